package com.dorvero.android.ads.api;

/**
 * The mediation partner that served an ad, as the partner's adapter names it.
 */
public class VmaxAdPartner {

    /**
     * Both stay null until their setters are called.
     */
    private String partnerName;
    private String partnerSDKVersion;

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPartnerSDKVersion(String partnerSDKVersion) {
        this.partnerSDKVersion = partnerSDKVersion;
    }
}
