/* Stand-in for Account Kit's result callback: plain, the two members SigmaActivity implements. */
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {

    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
