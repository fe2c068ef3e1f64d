// Stand-in for the core SDK's splash manager (an ad service): a load succeeds on the main looper
// for a non-empty placement; a show puts a plain placeholder ("Ad" on a solid colour) into the
// container, reports presented, a tap on it reports clicked, and it closes after a short time.
package com.sigmob.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.sdk.base.models.LoadAdRequest;

public class SplashAdManager {

    /**
     * How long the placeholder shows before it closes.
     */
    public static final long SHOW_MILLIS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LoadAdRequest request;
    private final SplashAdListener listener;
    private boolean ready;

    public SplashAdManager(Activity activity, LoadAdRequest request, SplashAdListener listener) {
        this.request = request;
        this.listener = listener;
    }

    public boolean loadAd() {
        handler.post(() -> {
            if (TextUtils.isEmpty(request.getPlacementId())) {
                listener.onSplashAdLoadFail(600102, "placementId is empty");
                return;
            }
            ready = true;
            listener.onSplashAdLoadSuccess();
        });
        return true;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show(ViewGroup container) {
        if (!ready || container == null) {
            return false;
        }
        ready = false;
        TextView adView = new TextView(container.getContext());
        adView.setText("Ad");
        adView.setTextColor(Color.WHITE);
        adView.setBackgroundColor(Color.rgb(0x1E, 0x5A, 0xA8));
        adView.setGravity(Gravity.CENTER);
        adView.setOnClickListener(v -> listener.onSplashAdClicked());
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onSplashAdSuccessPresentScreen();
        handler.postDelayed(listener::onSplashClosed, SHOW_MILLIS);
        return true;
    }

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        handler.removeCallbacksAndMessages(null);
    }
}
