package com.sigmob.windad.rewardedVideo;

/**
 * What onVideoAdClosed tells the app: which ad closed and whether it was watched to the end.
 */
public class WindRewardInfo {

    private final int adType;
    private final String placementId;
    private final boolean complete;

    public WindRewardInfo(int adType, String placementId, boolean complete) {
        this.adType = adType;
        this.placementId = placementId;
        this.complete = complete;
    }

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isComplete() {
        return complete;
    }
}
