// Stand-in for the core SDK's load request: what an adapter hands to the core's ad managers.
package com.sigmob.sdk.base.models;

import java.util.Map;

public class LoadAdRequest {

    private final String placementId;
    private int adCount = 1;

    public LoadAdRequest(boolean useMediation, String bidToken, String userId, String placementId, int adType, String loadId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void setLoadId(String loadId) {
    }

    public void setAdScene(String adScene) {
    }

    public void setEnable_keep_on(boolean enableKeepOn) {
    }

    public void setEnable_screen_lock_displayad(boolean enableScreenLockDisplayAd) {
    }
}
