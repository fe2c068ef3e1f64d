package com.sigmob.windad;

/**
 * What the app hands to WindAds.startWithOptions: its app id and key, and whether the strategy
 * server may mediate other channels.
 */
public class WindAdOptions {

    private final String appId;
    private final String appKey;
    private final boolean useMediation;

    public WindAdOptions(String appId, String appKey, boolean useMediation) {
        this.appId = appId;
        this.appKey = appKey;
        this.useMediation = useMediation;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean getUseMediation() {
        return useMediation;
    }
}
