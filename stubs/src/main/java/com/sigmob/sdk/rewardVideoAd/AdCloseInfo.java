// Stand-in for the core SDK's close info of a video ad; getRewardInfo tells whether it completed.
package com.sigmob.sdk.rewardVideoAd;

public class AdCloseInfo {

    private final boolean rewardInfo;

    public AdCloseInfo(boolean rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public boolean getRewardInfo() {
        return rewardInfo;
    }
}
