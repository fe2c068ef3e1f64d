/*
 * Holds a rewarded-video ad request. The constructor fixes the ad type to WindAds.REWARD_VIDEO and
 * hands placement, user and options to WindAdRequest. The class adds two flags of its own; each
 * stays false until its setter is called.
 */
package com.sigmob.windad.rewardedVideo;

import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindRewardAdRequest extends WindAdRequest {

    /**
     * Boolean fields start false, so a request that never calls the setters carries both options
     * off.
     */
    private boolean enableKeepOn;
    private boolean enableScreenLockDisPlayAd;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(WindAds.REWARD_VIDEO, placementId, userId, options);
    }

    public boolean isEnableKeepOn() {
        return enableKeepOn;
    }

    public void setEnableKeepOn(boolean enableKeepOn) {
        this.enableKeepOn = enableKeepOn;
    }

    public boolean isEnableScreenLockDisPlayAd() {
        return enableScreenLockDisPlayAd;
    }

    public void setEnableScreenLockDisPlayAd(boolean enableScreenLockDisPlayAd) {
        this.enableScreenLockDisPlayAd = enableScreenLockDisPlayAd;
    }
}
