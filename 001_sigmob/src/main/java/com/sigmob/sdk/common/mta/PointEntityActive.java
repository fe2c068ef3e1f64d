/*
 * Builds a session tracking point of type "active" with the session id, duration and timestamp,
 * and commits it at once, so the caller gets back a point that is already logged.
 */
package com.sigmob.sdk.common.mta;

/**
 * Session points (session_start, session_end) of WindAdLifecycleManager.
 */
public class PointEntityActive extends PointEntitySuper {

    private PointEntityActive(String category) {
        super("active", category);
    }

    public static PointEntityActive ActiveTracking(String category, String sessionId, String duration, String timestamp) {
        PointEntityActive entity = new PointEntityActive(category);
        entity.put("session_id", sessionId);
        entity.put("duration", duration);
        entity.put("timestamp", timestamp);
        entity.commit();
        return entity;
    }
}
