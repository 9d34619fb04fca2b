/*
 * Stand-in for Account Kit's login configuration: plain, only the builder members SigmaActivity
 * calls. Serializable, as it travels to the login screen in an Intent extra.
 */
package com.facebook.accountkit.ui;

import com.facebook.accountkit.PhoneNumber;

import java.io.Serializable;

public final class AccountKitConfiguration implements Serializable {

    final LoginType loginType;
    final AccountKitActivity.ResponseType responseType;
    String defaultCountryCode;
    PhoneNumber initialPhoneNumber;
    boolean readPhoneStateEnabled;
    boolean receiveSMS;

    AccountKitConfiguration(LoginType loginType, AccountKitActivity.ResponseType responseType) {
        this.loginType = loginType;
        this.responseType = responseType;
    }

    public static class AccountKitConfigurationBuilder {

        private final AccountKitConfiguration configuration;

        public AccountKitConfigurationBuilder(LoginType loginType, AccountKitActivity.ResponseType responseType) {
            configuration = new AccountKitConfiguration(loginType, responseType);
        }

        public AccountKitConfigurationBuilder setDefaultCountryCode(String countryCode) {
            configuration.defaultCountryCode = countryCode;
            return this;
        }

        public AccountKitConfigurationBuilder setInitialPhoneNumber(PhoneNumber phoneNumber) {
            configuration.initialPhoneNumber = phoneNumber;
            return this;
        }

        public AccountKitConfigurationBuilder setReadPhoneStateEnabled(boolean enabled) {
            configuration.readPhoneStateEnabled = enabled;
            return this;
        }

        public AccountKitConfigurationBuilder setReceiveSMS(boolean enabled) {
            configuration.receiveSMS = enabled;
            return this;
        }

        /**
         * build() hands back the builder's single configuration object, so setters called after
         * build still change it; the Account Kit builder makes a new configuration on each build.
         */
        public AccountKitConfiguration build() {
            return configuration;
        }
    }
}
