/*
 * Holds one ad channel's settings for a placement (adapter class, app credentials, ad type, init
 * options) plus its load state. setReady stamps the time a load became ready, and isExpired
 * measures the age of that stamp against expiredTime; resetReady clears it. The options map is
 * kept by reference, so addOptions changes the map given to the constructor.
 */
package com.sigmob.sdk.common.models;

import java.util.HashMap;
import java.util.Map;

/**
 * WindAd strategy
 */
public class ADStrategy {


    /**
     * ad channel id
     */
    private final String channelId;

    /**
     * adapter class name
     */
    private final String adapterClass;

    /**
     * adapter instance name
     */
    private final String name;

    /**
     * init params
     */
    private final Map<String, Object> options;

    /**
     * app connect config
     */
    private final String appId;
    private final String appKey;

    private final int adType;

    private final String placementId;

    private final String sigPlacementId;

    private final int expiredTime;

    /**
     * Wall-clock milliseconds from setReady; stays 0 until then.
     */
    private long readyTime;

    private boolean extraCloseCallBack;

    private String sigLoadId;

    public ADStrategy(String adapterClass, String name, Map<String, Object> options, String channelId, String appId, String appKey, int adType, String placementId, String sigPlacementId, int expiredTime) {
        this.adapterClass = adapterClass;
        this.name = name;
        this.options = options;
        this.channelId = channelId;
        this.appId = appId;
        this.appKey = appKey;
        this.adType = adType;
        this.placementId = placementId;
        this.sigPlacementId = sigPlacementId;
        this.expiredTime = expiredTime;
    }

    public void setReady() {
        this.readyTime = System.currentTimeMillis();
    }

    public boolean isExpired() {

        // expiredTime is in seconds: with 30, the ad expires once more than 30000 ms have passed
        // since setReady. Zero or negative means it never expires. If readyTime is still 0, the
        // elapsed time is the whole clock value, so any positive expiredTime reports expired.
        if (expiredTime > 0)
            return System.currentTimeMillis() - this.readyTime > expiredTime * 1000;
        else
            return false;
    }

    public long getReadyTime() {
        return readyTime;
    }

    public void setExtraCloseCallBack(boolean extraCloseCallBack) {
        this.extraCloseCallBack = extraCloseCallBack;
    }

    public boolean isExtraCloseCallBack() {
        return extraCloseCallBack;
    }

    public String getSig_load_id() {
        return sigLoadId;
    }

    public void setSig_load_id(String sig_load_id) {
        this.sigLoadId = sig_load_id;
    }

    /**
     * Merges into the constructor's map; a null options map throws NullPointerException here.
     */
    public void addOptions(HashMap<String, String> map) {
        this.options.putAll(map);
    }

    public int getAdType() {
        return adType;
    }

    public String getSig_placement_id() {
        return sigPlacementId;
    }

    public int getExpired_time() {
        return expiredTime;
    }

    public String getAdapterClass() {
        return adapterClass;
    }

    public String getChannel_id() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacement_id() {
        return placementId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Setting 0 makes isExpired report true whenever expiredTime is positive.
     */
    public void resetReady() {
        this.readyTime = 0;
    }
}
