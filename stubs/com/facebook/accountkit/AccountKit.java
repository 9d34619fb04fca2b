/*
 * Stand-in for the Account Kit sign-in service: plain. No one is signed in until the login screen
 * stand-in (ui.AccountKitActivity) calls logIn; then the token and account answer for that number.
 */
package com.facebook.accountkit;

import android.content.Context;

import java.util.UUID;

public final class AccountKit {

    private static volatile AccessToken currentToken;
    private static volatile Account currentAccount;

    public static void initialize(Context applicationContext) {
    }

    public static AccessToken getCurrentAccessToken() {
        return currentToken;
    }

    /**
     * Answers at once; real Account Kit fetches the account from its server.
     */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        Account account = currentAccount;
        if (account != null) {
            callback.onSuccess(account);
        } else {
            callback.onError(new AccountKitError("not logged in"));
        }
    }

    /** Signs in the given number; called by the login screen stand-in. */
    public static void logIn(PhoneNumber phoneNumber) {
        currentAccount = new Account(phoneNumber.toString().substring(1), phoneNumber);
        currentToken = new AccessToken(UUID.randomUUID().toString());
    }
}
