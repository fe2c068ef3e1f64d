/*
 * An interstitial load request fixed to the INTERSTITIAL ad type, with two display switches that
 * default to false and are only stored here for whatever reads the request.
 */
package com.sigmob.windad.interstitial;

import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindInterstitialAdRequest extends WindAdRequest {

    private boolean enableKeepOn;
    private boolean enableScreenLockDisPlayAd;

    /**
     * The load id, bid token and ad count keep the WindAdRequest defaults until set.
     */
    public WindInterstitialAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(WindAds.INTERSTITIAL, placementId, userId, options);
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
