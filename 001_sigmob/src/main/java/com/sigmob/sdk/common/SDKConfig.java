package com.sigmob.sdk.common;

/**
 * The SDK's settings. The strategy server's address is set by the app; the load timings are the
 * SDK's defaults.
 */
public class SDKConfig {

    /**
     * The lowest adapter version each channel id must declare; channel 9 is sigmob.
     */
    private static final int SIGMOB_CHANNEL = 9;
    private static final int SIGMOB_ADAPTER_VERSION = 3100;

    private static final SDKConfig instance = new SDKConfig();

    private String strategyUrl;

    public static SDKConfig sharedInstance() {
        return instance;
    }

    public static int getRequireAdapterVersion(int channelId) {
        return channelId == SIGMOB_CHANNEL ? SIGMOB_ADAPTER_VERSION : 0;
    }

    public String getStrategyUrl() {
        return strategyUrl;
    }

    public void setStrategyUrl(String strategyUrl) {
        this.strategyUrl = strategyUrl;
    }

    /**
     * Shortest time in ms between two strategy requests of one placement.
     */
    public long getLoadPeriodTime() {
        return 2000;
    }

    /**
     * How long in ms a strategy response may be reused by the next load.
     */
    public long getLoadExpired() {
        return 5 * 60 * 1000;
    }

    /**
     * Time in ms after which a whole load fails.
     */
    public long loadAdTimeout() {
        return 30 * 1000;
    }
}
