/*
 * Holds one waterfall entry for a placement. The mediation flag, ad type, placement id, strategy
 * id and A/B settings are fixed at construction. Channel credentials, options, name and expiry are
 * filled in later through setters once the strategy response has been matched. Readiness timing
 * works as a set: setReady stamps the current time, isExpired measures elapsed time against
 * expiredTime seconds, and resetReady clears the stamp. isRightObject marks whether the entry was
 * fully resolved and may be used.
 */
package com.sigmob.sdk.common.models;

import java.util.HashMap;
import java.util.Map;

public class ADStrategy {
    private final int adType;
    private final String sigPlacementId;
    private final boolean enableAbTest;
    private final int abFlag;
    private final String strategyId;
    private final boolean useMediation;
    private String name;

    /**
     * addOptions merges into this map with putAll, so a later call overwrites keys set by an
     * earlier one. getOptions hands out this same live map, so changes made by callers show up
     * here.
     */
    private Map<String, Object> options = new HashMap();
    private int channelId;
    private int elementId;
    private String appId;
    private String appKey;
    private String placementId;
    private boolean extraCloseCallBack;
    /**
     * When this is zero or negative, expiry is switched off and isExpired always returns false.
     */
    private int expiredTime;/*Second*/
    /**
     * Epoch milliseconds set by setReady and put back to 0 by resetReady.
     */
    private long readyTime;
    private String sigLoadId;
    /**
     * Starts as an empty string, so the six-argument constructor never leaves it null. Passing
     * null to the seven-argument constructor or to setBidToken replaces that default.
     */
    private String bidToken = "";
    private String adScene;
    /**
     * StrategyRequest sets this to true only after an element, its app and its channel all match.
     * Entries still false are dropped there.
     */
    private boolean rightObject = false;
    private boolean personalizedAdvertisingOn;
    private String offerId;



    public ADStrategy(boolean useMediation, int adType, String sigPlacementId, String strategyId, boolean enableAbTest, int abFlag) {
        this.useMediation = useMediation;
        this.adType = adType;
        this.sigPlacementId = sigPlacementId;
        this.strategyId = strategyId;
        this.enableAbTest = enableAbTest;
        this.abFlag = abFlag;
    }
    /**
     * Same as the first constructor, plus a bid token. loadMockStrategies passes its strategy URL
     * into this slot.
     */
    public ADStrategy(boolean useMediation,String bidToken, int adType, String sigPlacementId, String strategyId, boolean enableAbTest, int abFlag) {
        this.useMediation = useMediation;
        this.bidToken = bidToken;
        this.adType = adType;
        this.sigPlacementId = sigPlacementId;
        this.strategyId = strategyId;
        this.enableAbTest = enableAbTest;
        this.abFlag = abFlag;
    }

    public String getOffer_id() {
        return offerId;
    }

    public void setOffer_id(String offerid) {
        this.offerId = offerid;
    }

    public boolean isRightObject() {
        return rightObject;
    }

    public void setRightObject(boolean rightObject) {
        this.rightObject = rightObject;
    }

    /**
     * Builds a key of channel id and placement id joined by a colon. For example, channel 9 and
     * placement "abc" give "9:abc", and an unset placement gives "9:null".
     */
    public String getADStrategyID() {
        return new StringBuilder()
                .append(channelId)
                .append(":")
                .append(placementId)
                .toString();
    }

    public int getElement_id() {
        return elementId;
    }

    public void setElement_id(int element_id) {
        this.elementId = element_id;
    }

    public boolean isUseMediation() {
        return useMediation;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void setBidToken(String bidToken) {
        this.bidToken = bidToken;
    }

    public void setReady() {
        this.readyTime = System.currentTimeMillis();
    }

    /**
     * Compares elapsed milliseconds since readyTime against expiredTime converted to milliseconds.
     * For example, 3600 seconds gives 3,600,000 ms. If setReady was never called, or resetReady
     * ran, readyTime is 0, so the elapsed time equals the current epoch time and any positive
     * expiry reports expired.
     */
    public boolean isExpired() {
        if (this.expiredTime > 0) {
            if (System.currentTimeMillis() - this.readyTime > (this.expiredTime * 1000)) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    public void setPersonalizedAdvertisingOn(boolean personalizedAdvertisingOn) {
        this.personalizedAdvertisingOn = personalizedAdvertisingOn;
    }

    public long getReadyTime() {
        return readyTime;
    }

    public String getAdScene() {
        return adScene;
    }

    public void setAdScene(String adScene) {
        this.adScene = adScene;
    }

    public boolean isExtraCloseCallBack() {
        return extraCloseCallBack;
    }

    public void setExtraCloseCallBack(boolean extraCloseCallBack) {
        this.extraCloseCallBack = extraCloseCallBack;
    }

    public String getSig_load_id() {
        return sigLoadId;
    }

    public void setSig_load_id(String sig_load_id) {
        this.sigLoadId = sig_load_id;
    }

    /**
     * Copies every entry of the given map into the shared options map; duplicate keys take the new
     * value.
     */
    public void addOptions(HashMap<String, String> options) {
        this.options.putAll(options);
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

    public void setExpired_time(int expired_time) {
        this.expiredTime = expired_time;
    }

    public int getChannel_id() {
        return channelId;
    }

    public void setChannel_id(int channel_id) {
        this.channelId = channel_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacement_id() {
        return placementId;
    }

    public void setPlacement_id(String placement_id) {
        this.placementId = placement_id;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The parameter name differs, but the value is stored as appKey; StrategyRequest fills it from
     * the app's "apiKey" option.
     */
    public void setAppKey(String apiKey) {
        this.appKey = apiKey;
    }

    public void resetReady() {
        this.readyTime = 0;
    }

    public String getStrategy_id() {
        return strategyId;
    }

    public int getAb_flag() {
        return abFlag;
    }

    public boolean isEnable_ab_test() {
        return enableAbTest;
    }

    @Override
    public String toString() {
        // Used in log lines for dropped entries; bidToken, adScene, offerId, elementId and the
        // right-object flag are not included.
        return "ADStrategy{" +
                "name='" + name + '\'' +
                ", options=" + options +
                ", channel_id=" + channelId +
                ", strategy_id='" + strategyId + '\'' +
                ", ab_flag=" + abFlag +
                ", enable_ab_test=" + enableAbTest +
                ", appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", adType=" + adType +
                ", placement_id='" + placementId + '\'' +
                ", sig_placement_id='" + sigPlacementId + '\'' +
                ", expired_time=" + expiredTime +
                ", sig_load_id='" + sigLoadId + '\'' +
                ", ready_time=" + readyTime +
                ", isExtraCloseCallBack=" + extraCloseCallBack +
                ", mUseMediation=" + useMediation +
                '}';
    }
}
