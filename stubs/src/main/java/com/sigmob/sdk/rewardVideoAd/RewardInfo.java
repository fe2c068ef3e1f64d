// Stand-in for the core SDK's close info of a rewarded video.
package com.sigmob.sdk.rewardVideoAd;

public class RewardInfo {

    private final boolean complete;

    public RewardInfo(boolean complete) {
        this.complete = complete;
    }

    public boolean isComplete() {
        return complete;
    }
}
