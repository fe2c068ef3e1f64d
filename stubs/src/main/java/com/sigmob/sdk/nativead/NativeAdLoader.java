// Stand-in for the core SDK's native ad loader (an ad service): on the main looper it hands back
// as many plain ads as the request asks for, or an error for an empty placement.
package com.sigmob.sdk.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.sdk.base.models.LoadAdRequest;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    private final LoadAdRequest request;
    private final NativeAdLoadListener listener;

    public NativeAdLoader(Context context, LoadAdRequest request, NativeAdLoadListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(request.getPlacementId())) {
                listener.onNativeAdLoadFail(600102, "placementId is empty");
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (int i = 1; i <= request.getAdCount(); i++) {
                ads.add(new NativeAd("Ad " + i));
            }
            listener.onNativeAdLoaded(ads);
        });
    }
}
