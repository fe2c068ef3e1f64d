/*
 * Builds a "sigmob_error" point with the numeric code stored as a string and the message; it is
 * not committed here, so the caller must call commit().
 */
package com.sigmob.sdk.common.mta;

/**
 * An error point of the sigmob channel itself.
 */
public class PointEntitySigmobError extends PointEntitySuper {

    private PointEntitySigmobError(String category) {
        super("sigmob_error", category);
    }

    public static PointEntitySigmobError SigmobError(String category, int errorCode, String errorMessage) {
        PointEntitySigmobError entity = new PointEntitySigmobError(category);
        entity.put("error_code", String.valueOf(errorCode));
        entity.put("error_message", errorMessage);
        return entity;
    }
}
