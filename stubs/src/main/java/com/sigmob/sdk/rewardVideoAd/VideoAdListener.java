// Stand-in for the core SDK's video (interstitial) listener: the callbacks SigmobInterstitialAdapter takes.
package com.sigmob.sdk.rewardVideoAd;

public interface VideoAdListener {

    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(int code, String message, String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayComplete(String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdClosed(AdCloseInfo closeInfo, String placementId);

    void onVideoAdLoadError(int code, String message, String placementId);

    void onVideoAdPlayError(int code, String message, String placementId);
}
