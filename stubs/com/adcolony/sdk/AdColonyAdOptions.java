/*
 * Stand-in for AdColony's ad options (not the library): it takes the options and ignores them.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
