/*
 * Each public method creates a mediation point and passes it to commit, which fills the ad type
 * and placement from the request and the channel id and sub placement from the strategy, then lets
 * the caller's callback add fields before the point is logged. WindInit differs from WindTracking
 * only in passing no strategy.
 */
package com.sigmob.windad.common;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.mta.PointEntityWind;
import com.sigmob.sdk.common.mta.PointEntityWindError;
import com.sigmob.windad.WindAdRequest;

/**
 * Builds the mediation points of a request (and of a strategy, when one is given), lets the
 * caller add its extras, then commits them.
 */
public class PointEntityWindUtils {

    /**
     * The callback receives the point as an Object, but it is always a PointEntityWind (a
     * PointEntityWindError for WindError), so the callback casts it to set fields.
     */
    public interface OnPointEntityExtraInfo {
        void onAddExtra(Object object);
    }

    public static void WindTracking(String category, WindAdRequest request, ADStrategy strategy, OnPointEntityExtraInfo extraInfo) {
        commit(PointEntityWind.WindTracking(category), request, strategy, extraInfo);
    }

    public static void WindInit(String category, WindAdRequest request, OnPointEntityExtraInfo extraInfo) {
        commit(PointEntityWind.WindTracking(category), request, null, extraInfo);
    }

    public static void WindError(String category, WindAdRequest request, ADStrategy strategy, int errorCode, String errorMessage, OnPointEntityExtraInfo extraInfo) {
        commit(PointEntityWindError.WindError(category, errorCode, errorMessage), request, strategy, extraInfo);
    }

    private static void commit(PointEntityWind entity, WindAdRequest request, ADStrategy strategy, OnPointEntityExtraInfo extraInfo) {
        // A null request or strategy just leaves its fields unset; the point is still committed.
        if (request != null) {
            entity.setAdtype(String.valueOf(request.getAdType()));
            entity.setPlacement_id(request.getPlacementId());
        }
        if (strategy != null) {
            entity.setChannel_id(String.valueOf(strategy.getChannel_id()));
            entity.setSub_placement_id(strategy.getPlacement_id());
        }
        if (extraInfo != null) {
            extraInfo.onAddExtra(entity);
        }
        entity.commit();
    }
}
