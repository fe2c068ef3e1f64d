package com.sigmob.sdk.common.mta;

/**
 * An error point of the mediation layer; it takes the same extras as any PointEntityWind.
 */
public class PointEntityWindError extends PointEntityWind {

    private PointEntityWindError(String category) {
        super("wind_error", category);
    }

    public static PointEntityWindError WindError(String category, int errorCode, String errorMessage) {
        PointEntityWindError entity = new PointEntityWindError(category);
        entity.put("error_code", String.valueOf(errorCode));
        entity.put("error_message", errorMessage);
        return entity;
    }
}
