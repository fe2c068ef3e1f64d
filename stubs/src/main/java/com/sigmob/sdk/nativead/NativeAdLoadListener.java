// Stand-in for the core SDK's native load listener.
package com.sigmob.sdk.nativead;

import java.util.List;

public interface NativeAdLoadListener {

    void onNativeAdLoaded(List<NativeAd> ads);

    void onNativeAdLoadFail(int code, String message);
}
