// Stand-in for the core SDK's native interaction listener.
package com.sigmob.sdk.nativead;

public interface NativeAdInteractionListener {

    void onAdClicked(NativeAd ad);

    void onAdDetailShow(NativeAd ad);

    void onAdDetailDismiss(NativeAd ad);

    void onAdShow(NativeAd ad);

    void onAdError(int code, String message, NativeAd ad);
}
