/* Stand-in for Account Kit's phone number: plain; toString gives "+" country code and number. */
package com.facebook.accountkit;

import java.io.Serializable;

public final class PhoneNumber implements Serializable {

    private final String countryCode;
    private final String number;

    public PhoneNumber(String countryCode, String phoneNumber) {
        this.countryCode = countryCode.startsWith("+") ? countryCode.substring(1) : countryCode;
        this.number = phoneNumber;
    }

    @Override
    public String toString() {
        return "+" + countryCode + number;
    }
}
