/*
 * Stand-in for Account Kit's login screen: plain, built in code. It shows the configured phone
 * number and a "Log in" button (android.R.id.button1). Logging in signs that number in through
 * AccountKit and returns RESULT_OK; without a number the result carries an error. Leaving the
 * screen otherwise returns a cancelled result.
 */
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {

    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitConfiguration";
    static final String RESULT_KEY = "account_kit_log_in_result";

    public enum ResponseType {
        CODE,
        TOKEN
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AccountKitConfiguration configuration =
                (AccountKitConfiguration) getIntent().getSerializableExtra(ACCOUNT_KIT_ACTIVITY_CONFIGURATION);
        setResult(RESULT_CANCELED, result(new AccountKitLoginResult(null, true)));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView number = new TextView(this);
        number.setText(configuration != null && configuration.initialPhoneNumber != null
                ? configuration.initialPhoneNumber.toString() : "No phone number");
        layout.addView(number);
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("Log in");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap signs the number in, with no SMS code or server check as in real Account
                // Kit.
                if (configuration != null && configuration.initialPhoneNumber != null) {
                    AccountKit.logIn(configuration.initialPhoneNumber);
                    setResult(RESULT_OK, result(new AccountKitLoginResult(null, false)));
                } else {
                    setResult(RESULT_OK, result(new AccountKitLoginResult("no phone number", false)));
                }
                finish();
            }
        });
        layout.addView(login);
        setContentView(layout);
    }

    private static Intent result(AccountKitLoginResult loginResult) {
        return new Intent().putExtra(RESULT_KEY, loginResult);
    }
}
