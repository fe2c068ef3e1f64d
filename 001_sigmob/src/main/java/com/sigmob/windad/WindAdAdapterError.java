package com.sigmob.windad;

/**
 * An error an adapter reports to its connector: the channel's code and message.
 */
public class WindAdAdapterError {

    private final int errorCode;
    private final String message;

    public WindAdAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "{errorCode=" + errorCode + ", message=" + message + "}";
    }
}
