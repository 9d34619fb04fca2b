/* Stand-in for an Account Kit error: plain, it only carries a message. */
package com.facebook.accountkit;

public final class AccountKitError {

    private final String message;

    public AccountKitError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
