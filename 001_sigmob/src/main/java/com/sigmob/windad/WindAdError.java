/*
 * Enumerates the error codes reported to the app, 600100 to 600116 plus 600200 for no ads, each
 * with a default message. getWindAdError maps a numeric code back to its constant by a linear
 * search. Because message is mutable and each enum constant is a single shared instance,
 * setMessage changes the message for every later user of that constant until it is set again.
 */
package com.sigmob.windad;

/**
 * Errors the SDK reports to the app. Some callers replace the message with details of the
 * failure before passing the constant on.
 */
public enum WindAdError {

    ERROR_SIGMOB_REQUEST(600100, "request error"),
    ERROR_SIGMOB_NOT_INIT(600101, "WindAds not initialize"),
    ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY(600102, "placementId is empty"),
    ERROR_SIGMOB_STRATEGY_EMPTY(600103, "strategy is empty"),
    ERROR_SIGMOB_NOT_READY(600104, "ad is not ready"),
    ERROR_SIGMOB_AD_TIME_OUT(600105, "ad load timeout"),
    ERROR_SIGMOB_NOT_FOUD_ADAPTER(600106, "adapter not found"),
    ERROR_SIGMOB_AD_ADAPTER_ERROR(600107, "adapter version too low"),
    ERROR_SIGMOB_INIT_FAIL(600108, "channel init fail"),
    ERROR_SIGMOB_AD_PLAY(600109, "ad play error"),
    ERROR_SIGMOB_GDPR_DENIED(600110, "gdpr consent denied"),
    ERROR_REQUEST_APP_NOT_SET_STRATEGY(600111, "no strategy for this placement"),
    ERROR_AD_LOAD_FAIL_LOADING(600112, "ad is loading"),
    ERROR_AD_LOAD_FAIL_INTERVAL(600113, "load interval too short"),
    ERROR_SIGMOB_AD_COUNT_IS_EMPTY(600114, "ad count is 0"),
    ERROR_SIGMOB_SPLASH_TIMEOUT(600115, "splash load timeout"),
    ERROR_SIGMOB_FILE_DOWNLOAD(600116, "file download fail"),
    RTB_SIG_DSP_NO_ADS_ERROR(600200, "no ads");

    private final int errorCode;
    private String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Null for a code that names no error here.
     */
    public static WindAdError getWindAdError(int errorCode) {
        // Searches values() in declaration order; the codes are distinct, so at most one matches,
        // and 600105 gives ERROR_SIGMOB_AD_TIME_OUT.
        for (WindAdError error : values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return null;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Reads the current message, so it shows any text a caller set with setMessage rather than
        // the default.
        return "WindAdError{errorCode=" + errorCode + ", message=" + message + "}";
    }
}
