/* Stand-in for Account Kit's login types: plain, only the one SigmaActivity uses. */
package com.facebook.accountkit.ui;

public enum LoginType {
    /**
     * Real Account Kit also has EMAIL.
     */
    PHONE
}
