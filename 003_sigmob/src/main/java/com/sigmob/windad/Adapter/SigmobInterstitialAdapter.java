/*
 * Connects the WindAd mediation layer to a RewardVideoAdManager for interstitial placements.
 * initWithAdConnector must run first, because it stores the connector and creates the manager that
 * loadAd, presentVideoAd and isReady use. loadAd records the strategy under its placement id,
 * builds a LoadAdRequest and registers this object as the manager's listener. The manager's
 * callbacks then look the strategy up by placement id and report to the connector. Load and show
 * share one LoadAdRequest field, and the lifecycle hooks track an ad activity so it can be
 * finished when another activity starts.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SdkManager;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.rewardVideoAd.RewardInfo;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import java.util.HashMap;

public class SigmobInterstitialAdapter extends WindAdAdapter implements RewardVideoAdListener {

    /**
     * Receives every load, show and playback report. Callbacks skip reporting while it is null.
     */
    private WindAdConnector adapterConnector;
    /**
     * The AdActivity most recently created, cleared when an AdActivity is destroyed. onStart reads
     * it.
     */
    private Activity adActivity;

    private RewardVideoAdManager adManager;

    /**
     * Maps each placement id to the strategy from its latest loadAd, so a later load for the same
     * placement replaces the entry. Callbacks for a placement never loaded here get null.
     */
    private HashMap<String, ADStrategy> strategyMap = new HashMap<String, ADStrategy>();
    private int adapterVersion = 3000;
    /**
     * Built by the most recent loadAd, whatever its placement. presentVideoAd changes this object
     * and shows it.
     */
    private LoadAdRequest loadAdRequest;

    @Override
    public void initWithAdConnector(WindAdConnector connector) {
        this.adapterConnector = connector;

        adManager = new RewardVideoAdManager();
    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        // Returns false until initWithAdConnector has created the manager. After that, readiness
        // is asked per placement id.
        if (adManager != null) return adManager.isReady(strategy.getPlacement_id());
        return false;
    }


    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        // Initializes with the context held by WindAds; the context argument is not used.
        SdkManager.initialize(WindAds.sharedAds().getContext());
        SigmobLog.i(getClass().getName() + "initializeSdk Success");
    }

    @Override
    public void loadAd(Activity activity, ViewGroup containerView, WindAdRequest request, ADStrategy strategy) {
        // Both flags stay false when the request is neither an interstitial request nor a rewarded
        // request.
        boolean enable_keep_on = false, enable_screen_lock_displayad = false;
        if (request instanceof WindInterstitialAdRequest) {
            enable_keep_on = ((WindInterstitialAdRequest) request).isEnableKeepOn();
            enable_screen_lock_displayad = ((WindInterstitialAdRequest) request).isEnableScreenLockDisPlayAd();
        } else if (request instanceof WindRewardAdRequest) {
            enable_keep_on = ((WindRewardAdRequest) request).isEnableKeepOn();
            enable_screen_lock_displayad = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }
        // The strategy is stored before loading so the callbacks for this placement can find it.
        strategyMap.put(strategy.getPlacement_id(), strategy);

        loadAdRequest = new LoadAdRequest(strategy.isUseMediation(), request.getUserId(), strategy.getPlacement_id(), strategy.getAdType(), strategy.getSig_load_id(), request.getOptions());
        loadAdRequest.setEnable_keep_on(enable_keep_on);
        loadAdRequest.setEnable_screen_lock_displayad(enable_screen_lock_displayad);

        try {
            // The listener is set before each load so the manager's callbacks come back to this
            // adapter.
            adManager.setListener(this);
            adManager.loadAd(loadAdRequest);

        } catch (Throwable throwable) {
            // If setListener or loadAd throws, it becomes a load failure carrying the request
            // error code and the throwable's message.
            if (adapterConnector != null)
                adapterConnector.adapterDidFailToLoadAd(SigmobInterstitialAdapter.this, strategy,
                        createError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(), throwable.getMessage()));
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup containerView, ADStrategy strategy) {
        try {
            // Load id and scene come from the strategy passed at show time, not from the load-time
            // strategy, and they overwrite the shared request's values.
            loadAdRequest.setLoadId(strategy.getSig_load_id());
            loadAdRequest.setAdScene(strategy.getAdScene());
            adManager.showAd(activity, loadAdRequest);

        } catch (Throwable e) {
            // Any show failure is reported as a play failure with code 0.
            if (adapterConnector != null)
                adapterConnector.adapterDidFailToPlayingAd(SigmobInterstitialAdapter.this, strategy, createError(0, e.getMessage()));
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isInit() {
        // Reports the SDK-wide initialization state, not anything specific to this adapter.
        return SdkManager.isInitialized();
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }


    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        SigmobLog.i("onVideoAdLoadSuccess() called with: placementId = [" + placementId + "]");
        // A placement with no stored strategy yields null, and that null is passed to the
        // connector as is.
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidLoadAdSuccessAd(SigmobInterstitialAdapter.this, strategy);

    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        SigmobLog.i("onVideoAdPreLoadSuccess() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidPreLoadSuccessAd(SigmobInterstitialAdapter.this, strategy);
    }

    @Override
    public void onVideoAdPreLoadFail(int code, String message, String placementId) {

        SigmobLog.i("onVideoAdPreLoadFail() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidPreLoadFailAd(SigmobInterstitialAdapter.this, strategy);

    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidStartPlayingAd(SigmobInterstitialAdapter.this, strategy);

    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        // Playback completion is what the connector receives as the reward event.
        if (adapterConnector != null)
            adapterConnector.adapterDidRewardAd(SigmobInterstitialAdapter.this, strategy);
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        ADStrategy strategy = strategyMap.get(placementId);
        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");
        if (adapterConnector != null)
            adapterConnector.adapterDidAdClick(SigmobInterstitialAdapter.this, strategy);
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidPlayEndAd(SigmobInterstitialAdapter.this, strategy);
    }

    private WindAdAdapterError createError(int code, String reason) {
        return new WindAdAdapterError(code, reason);
    }

    @Override
    public void onVideoAdClosed(RewardInfo info, String placementId) {
        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + info + "], placementId = [" + placementId + "]");
        if (adapterConnector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            // info.isComplete() tells the connector whether playback had completed when the ad
            // closed.
            adapterConnector.adapterDidCloseAd(SigmobInterstitialAdapter.this, strategy, info.isComplete());
        }
    }

    @Override
    public void onVideoAdLoadError(int error, String msg, String placementId) {
        SigmobLog.e("onVideoAdLoadError() called with: error = [" + error + "], placementId = [" + placementId + "]");
        if (adapterConnector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            // The manager's error code and message pass through unchanged in the adapter error.
            adapterConnector.adapterDidFailToLoadAd(SigmobInterstitialAdapter.this, strategy, createError(error, msg));
        }
    }

    @Override
    public void onVideoAdPlayError(int error, String msg, String placementId) {
        SigmobLog.e("onVideoAdPlayError() called with: error = [" + error + "], placementId = [" + placementId + "]");

        if (adapterConnector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            adapterConnector.adapterDidFailToPlayingAd(SigmobInterstitialAdapter.this, strategy, createError(error, msg));
        }
    }


    @Override
    public void onCreate(Activity activity) {
        // Only AdActivity instances are recorded; any other activity leaves the field as it was.
        if (activity instanceof AdActivity)
            this.adActivity = activity;
    }


    @Override
    public void onStart(Activity activity) {
        // When a different activity starts while an ad activity is still recorded, that ad
        // activity is finished.
        if (adActivity != null && activity != adActivity) {
            adActivity.finish();
        }
    }

    @Override
    public void onPause(Activity activity) {

    }


    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {

    }


    @Override
    public void onDestroy(Activity activity) {
        // Destroying any AdActivity clears the field, not only the one that was recorded.
        if (activity instanceof AdActivity)
            this.adActivity = null;

    }
}
