/* Stand-in for Account Kit's access token: plain, only the member SigmaActivity calls. */
package com.facebook.accountkit;

public final class AccessToken {

    private final String token;

    AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
