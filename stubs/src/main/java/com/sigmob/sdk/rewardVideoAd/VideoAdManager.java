// Stand-in for the core SDK's video (interstitial) manager (an ad service): a load succeeds on the main
// looper for a non-empty placement; a show plays start, end, complete and a completed close.
package com.sigmob.sdk.rewardVideoAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.sdk.base.models.LoadAdRequest;

import java.util.HashSet;
import java.util.Set;

public class VideoAdManager {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> ready = new HashSet<>();
    private VideoAdListener listener;

    public void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(LoadAdRequest request) {
        String placementId = request.getPlacementId();
        handler.post(() -> {
            if (TextUtils.isEmpty(placementId)) {
                listener.onVideoAdLoadError(600102, "placementId is empty", placementId);
                return;
            }
            ready.add(placementId);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /**
     * In this stub the activity goes unused and no view appears, so onVideoAdClicked and the
     * preload callbacks never fire; the real SDK shows the video through that activity.
     */
    public void showAd(Activity activity, LoadAdRequest request) {
        String placementId = request.getPlacementId();
        handler.post(() -> {
            if (!ready.remove(placementId)) {
                listener.onVideoAdPlayError(600104, "ad is not ready", placementId);
                return;
            }
            listener.onVideoAdPlayStart(placementId);
            listener.onVideoAdPlayEnd(placementId);
            listener.onVideoAdPlayComplete(placementId);
            listener.onVideoAdClosed(new AdCloseInfo(true), placementId);
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        ready.clear();
    }
}
