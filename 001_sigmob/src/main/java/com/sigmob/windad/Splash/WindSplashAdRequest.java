package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

import java.util.Map;

/**
 * A splash load. fetchDelay is how many seconds the load may take before it fails; with an app
 * title the ad shows above a banner with the app's icon, title and description.
 */
public class WindSplashAdRequest extends WindAdRequest {

    private int fetchDelay = 5;
    private boolean disableAutoHideAd;
    private String appTitle;
    private String appDesc;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(WindAds.SPLASH, placementId, userId, options);
    }

    public int getFetchDelay() {
        return fetchDelay;
    }

    public void setFetchDelay(int fetchDelay) {
        this.fetchDelay = fetchDelay;
    }

    /**
     * When set, the splash container stays visible after the ad closes, for the app to remove.
     */
    public boolean isDisableAutoHideAd() {
        return disableAutoHideAd;
    }

    public void setDisableAutoHideAd(boolean disableAutoHideAd) {
        this.disableAutoHideAd = disableAutoHideAd;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }
}
