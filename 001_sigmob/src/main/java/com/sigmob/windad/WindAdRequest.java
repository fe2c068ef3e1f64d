package com.sigmob.windad;

import java.util.Map;

/**
 * One ad load of one placement. The ad type tells the strategy server and AdapterClsUtil which
 * kind of ad is asked for; the load id is stamped by the controller on each load.
 */
public class WindAdRequest {

    private final int adType;
    private final String placementId;
    private final String userId;
    private Map<String, Object> options;
    private String loadId;
    private String bidToken;
    private int adCount = 1;

    public WindAdRequest(int adType, String placementId, String userId, Map<String, Object> options) {
        this.adType = adType;
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public void setOptions(Map<String, Object> options) {
        this.options = options;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    /**
     * A bid token makes the controller skip the strategy server and load one sigmob strategy.
     */
    public String getBidToken() {
        return bidToken;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    /**
     * How many ads a native load asks for.
     */
    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }
}
