/*
 * Stand-in for Account Kit's login result: plain. Parcelable, as it travels in the login screen's
 * result Intent under "account_kit_log_in_result".
 */
package com.facebook.accountkit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the real result, it gives no access token or authorization code.
 */
public final class AccountKitLoginResult implements Parcelable {

    private final String error;
    private final boolean cancelled;

    /** error is null on success. */
    public AccountKitLoginResult(String error, boolean cancelled) {
        this.error = error;
        this.cancelled = cancelled;
    }

    public AccountKitError getError() {
        return error == null ? null : new AccountKitError(error);
    }

    public boolean wasCancelled() {
        return cancelled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(error);
        dest.writeInt(cancelled ? 1 : 0);
    }

    public static final Creator<AccountKitLoginResult> CREATOR = new Creator<AccountKitLoginResult>() {
        @Override
        public AccountKitLoginResult createFromParcel(Parcel in) {
            return new AccountKitLoginResult(in.readString(), in.readInt() != 0);
        }

        @Override
        public AccountKitLoginResult[] newArray(int size) {
            return new AccountKitLoginResult[size];
        }
    };
}
