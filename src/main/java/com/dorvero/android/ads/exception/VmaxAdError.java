package com.dorvero.android.ads.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * An ad error: a code and a description that the reporting code may replace.
 */
public class VmaxAdError {

    private String errorCode;
    private String errorDescription;

    public VmaxAdError(String errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * The known errors by code, made anew on each call, so a description set on one does not
     * carry over to the next report.
     */
    public static Map<String, VmaxAdError> getErrorList() {
        // Only code 1010 is listed; looking up any other code gives null.
        Map<String, VmaxAdError> errors = new HashMap<String, VmaxAdError>();
        errors.put("1010", new VmaxAdError("1010", "Error in rendering ad"));
        return errors;
    }

    /**
     * This changes only this instance, which is why getErrorList builds fresh ones.
     */
    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
