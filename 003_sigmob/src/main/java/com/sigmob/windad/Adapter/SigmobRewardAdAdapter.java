/*
 * Connects the WindAd mediation layer to a RewardVideoAdManager for rewarded video placements.
 * initWithAdConnector must run before any load, show or readiness check, since it creates the
 * manager they use. loadAd stores both the strategy and the built LoadAdRequest under the
 * placement id, and presentVideoAd later shows the stored request for the placement it is given.
 * Manager callbacks arrive here as the listener, look up the strategy by placement id and forward
 * the event to the connector. The activity lifecycle hooks track an ad activity and finish it when
 * another activity starts.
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

public class SigmobRewardAdAdapter extends WindAdAdapter implements RewardVideoAdListener {

    /**
     * Receives all load, show and playback reports. Callbacks skip reporting while it is null.
     */
    private WindAdConnector adapterConnector;
    /**
     * The AdActivity most recently created, cleared when any AdActivity is destroyed. onStart
     * reads it.
     */
    private Activity adActivity;

    private RewardVideoAdManager adManager;

    /**
     * Maps each placement id to the strategy from its latest loadAd. A later load for the same
     * placement replaces it, and lookups for unknown placements return null.
     */
    private HashMap<String, ADStrategy> strategyMap = new HashMap<String, ADStrategy>();
    private int adapterVersion = 3000;
    /**
     * Shared by loadAd and presentVideoAd. presentVideoAd takes the request loaded for its
     * placement from loadAdRequests and replaces its load id and scene.
     */
    private LoadAdRequest loadAdRequest;
    /**
     * Maps each placement id to the request from its latest loadAd. A new load for the same
     * placement replaces the request.
     */
    private HashMap<String, LoadAdRequest> loadAdRequests = new HashMap<String, LoadAdRequest>();

    @Override
    public void initWithAdConnector(WindAdConnector connector) {
        this.adapterConnector = connector;

        adManager = new RewardVideoAdManager();
    }

    @Override
    public boolean isReady(ADStrategy strategy) {
        // Returns false until initWithAdConnector has created the manager. After that, the manager
        // answers per placement id.
        if (adManager != null) return adManager.isReady(strategy.getPlacement_id());
        return false;
    }


    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        // Uses the context held by WindAds; the context argument is not used.
        SdkManager.initialize(WindAds.sharedAds().getContext());
        SigmobLog.i(getClass().getName() + " initializeSdk Success");
    }

    @Override
    public void loadAd(Activity activity, ViewGroup containerView, WindAdRequest request, ADStrategy strategy) {
        // Both flags stay false unless the request is an interstitial request or a rewarded
        // request.
        boolean enable_keep_on = false, enable_screen_lock_displayad = false;
        if (request instanceof WindInterstitialAdRequest) {
            enable_keep_on = ((WindInterstitialAdRequest) request).isEnableKeepOn();
            enable_screen_lock_displayad = ((WindInterstitialAdRequest) request).isEnableScreenLockDisPlayAd();
        } else if (request instanceof WindRewardAdRequest) {
            enable_keep_on = ((WindRewardAdRequest) request).isEnableKeepOn();
            enable_screen_lock_displayad = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }
        // Stored before loading so every callback for this placement can find its strategy.
        strategyMap.put(strategy.getPlacement_id(), strategy);

        loadAdRequest = new LoadAdRequest(strategy.isUseMediation(), request.getUserId(), strategy.getPlacement_id(), strategy.getAdType(), strategy.getSig_load_id(), request.getOptions());
        // The request is stored before its flags are set. Because the map holds the same object,
        // the stored request carries the flags too.
        loadAdRequests.put(strategy.getPlacement_id(), loadAdRequest);
        loadAdRequest.setEnable_keep_on(enable_keep_on);
        loadAdRequest.setEnable_screen_lock_displayad(enable_screen_lock_displayad);

        try {
            // The listener is set before each load so the manager's callbacks reach this adapter.
            adManager.setListener(this);
            adManager.loadAd(loadAdRequest);

        } catch (Throwable throwable) {
            // If setListener or loadAd throws, it is reported as a load failure with the request
            // error code and the throwable's message.
            if (adapterConnector != null)
                adapterConnector.adapterDidFailToLoadAd(SigmobRewardAdAdapter.this, strategy,
                        createError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(), throwable.getMessage()));
        }
    }


    @Override
    public void presentVideoAd(Activity activity, ViewGroup containerView, ADStrategy strategy) {
        try {
            // If no request was stored for this placement, get returns null and the next call
            // throws. The catch below then reports that as a play failure.
            loadAdRequest = loadAdRequests.get(strategy.getPlacement_id());
            // Load id and scene from the show-time strategy overwrite the stored request's values.
            // A later show of the same placement reuses this object with the new values.
            loadAdRequest.setLoadId(strategy.getSig_load_id());
            loadAdRequest.setAdScene(strategy.getAdScene());
            adManager.showAd(activity, loadAdRequest);

        } catch (Throwable e) {
            // A show failure is logged and then reported as a play failure with code 0.
            SigmobLog.e(e.getMessage());
            adapterConnector.adapterDidFailToPlayingAd(SigmobRewardAdAdapter.this, strategy, createError(0, e.getMessage()));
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
        // A placement with no stored strategy yields null, which goes to the connector unchanged.
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidLoadAdSuccessAd(SigmobRewardAdAdapter.this, strategy);

    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        SigmobLog.i("onVideoAdPreLoadSuccess() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidPreLoadSuccessAd(SigmobRewardAdAdapter.this, strategy);
    }

    @Override
    public void onVideoAdPreLoadFail(int code, String message, String placementId) {

        SigmobLog.i("onVideoAdPreLoadFail() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        // Only the placement id is logged; the manager's code and message are not passed to the
        // connector.
        if (adapterConnector != null)
            adapterConnector.adapterDidPreLoadFailAd(SigmobRewardAdAdapter.this, strategy);

    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidStartPlayingAd(SigmobRewardAdAdapter.this, strategy);

    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        // Playback completion is what the connector receives as the reward event.
        if (adapterConnector != null)
            adapterConnector.adapterDidRewardAd(SigmobRewardAdAdapter.this, strategy);
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidAdClick(SigmobRewardAdAdapter.this, strategy);
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (adapterConnector != null)
            adapterConnector.adapterDidPlayEndAd(SigmobRewardAdAdapter.this, strategy);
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
            adapterConnector.adapterDidCloseAd(SigmobRewardAdAdapter.this, strategy, info.isComplete());
        }
    }

    @Override
    public void onVideoAdLoadError(int error, String msg, String placementId) {
        SigmobLog.e("onVideoAdLoadError() called with: error = [" + error + "], placementId = [" + placementId + "]");
        if (adapterConnector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            // The manager's error code and message pass through unchanged in the adapter error.
            adapterConnector.adapterDidFailToLoadAd(SigmobRewardAdAdapter.this, strategy, createError(error, msg));
        }
    }

    @Override
    public void onVideoAdPlayError(int error, String msg, String placementId) {
        SigmobLog.e("onVideoAdPlayError() called with: error = [" + error + "], placementId = [" + placementId + "]");

        if (adapterConnector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            // Playback errors use the manager's own code, unlike show-time exceptions, which are
            // reported with code 0.
            adapterConnector.adapterDidFailToPlayingAd(SigmobRewardAdAdapter.this, strategy, createError(error, msg));
        }
    }


    @Override
    public void onCreate(Activity activity) {
        // Only AdActivity instances are recorded; other activities leave the field unchanged.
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
