package com.sigmob.sdk.common.models;

/**
 * Errors of the sigmob channel; the codes match the WindAdError of the same name.
 */
public enum SigmobError {

    ERROR_SIGMOB_REQUEST(600100, "request error"),
    ERROR_SIGMOB_SPLASH_TIMEOUT(600115, "splash load timeout");

    private final int errorCode;
    private final String message;

    SigmobError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
