/*
 * Bridges the Sigmob reward-video manager to the WindAd mediation connector. initWithAdConnector
 * must run first: it stores the connector and creates the manager that isReady, loadAd,
 * presentVideoAd and destroy rely on. loadAd records the strategy and the built LoadAdRequest per
 * placement id, registers this object as the manager's listener and starts the load, and
 * presentVideoAd later reuses that request. Each listener callback maps its placement id back to
 * the stored strategy and forwards the matching event to the connector, so an event for a
 * placement never loaded here carries a null strategy.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SdkManager;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.rewardVideoAd.RewardInfo;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdBaseConnector;
import com.sigmob.windad.base.WindAdConnector;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import java.util.HashMap;

public class SigmobRewardAdAdapter extends WindAdAdapter implements RewardVideoAdListener {

    /**
     * Set by initWithAdConnector; the listener callbacks check it for null, so events arriving
     * before that call are only logged.
     */
    private WindAdConnector connector;
    /**
     * Filled by loadAd and read by every callback; a second load of the same placement replaces
     * the earlier strategy.
     */
    private HashMap<String, ADStrategy> strategies = new HashMap<>();
    /**
     * Created in initWithAdConnector; until then isReady answers false, and loadAd's use of it
     * throws into its catch, which reports a load failure.
     */
    private RewardVideoAdManager rewardVideoAdManager;
    private int adapterVersion = 3100;
    /**
     * Holds the activity only while it is an AdActivity, from its onCreate to its onDestroy.
     */
    private Activity activity;
    /**
     * The request of the placement being loaded or shown. presentVideoAd takes the one loaded for
     * its placement from loadRequests and mutates it; for a placement never loaded it is null, so
     * the resulting throw lands in that method's catch.
     */
    private LoadAdRequest loadRequest;
    /**
     * Keyed by placement id so presentVideoAd can reuse the request built at load time; each
     * reload of a placement replaces its entry.
     */
    private HashMap<String, LoadAdRequest> loadRequests = new HashMap<>();


    @Override
    public void initWithAdConnector(WindAdBaseConnector connector) {
        // The cast requires the mediation layer to pass a WindAdConnector; any other connector
        // type throws ClassCastException here.
        this.connector = (WindAdConnector) connector;
        // Each call replaces the manager, so a manager from an earlier call is no longer reached
        // through this adapter.
        this.rewardVideoAdManager = new RewardVideoAdManager();
    }

    @Override
    public boolean isReady(ADStrategy strategy) {

        // Readiness is asked per placement of the manager.
        return rewardVideoAdManager != null ? rewardVideoAdManager.isReady(strategy.getPlacement_id()) : false;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {

        // Uses the shared WindAds context rather than the context argument, and runs on every call
        // without checking isInitialized.
        SdkManager.initialize(WindAds.sharedAds().getContext());
        SigmobLog.i(getClass().getName() + " initializeSdk Success");
    }

    @Override
    public void loadAd(
            Activity activity,
            ViewGroup container,
            WindAdRequest request,
            ADStrategy strategy) {

        // Both flags stay false for any request that is neither an interstitial nor a reward
        // request.
        boolean enable_keep_on = false;
        boolean enable_screen_lock_displayad = false;

        if (request instanceof WindInterstitialAdRequest) {
            enable_keep_on = ((WindInterstitialAdRequest) request).isEnableKeepOn();
            enable_screen_lock_displayad = ((WindInterstitialAdRequest) request).isEnableScreenLockDisPlayAd();
        } else if (request instanceof WindRewardAdRequest) {
            enable_keep_on = ((WindRewardAdRequest) request).isEnableKeepOn();
            enable_screen_lock_displayad = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }

        strategies.put(strategy.getPlacement_id(), strategy);

        // The load id starts as the strategy's Sig_load_id here and is overwritten with the
        // show-time strategy's value in presentVideoAd.
        loadRequest = new LoadAdRequest(
                strategy.isUseMediation(),
                strategy.getBidToken(),
                request.getUserId(),
                strategy.getPlacement_id(),
                strategy.getAdType(),
                strategy.getSig_load_id(),
                request.getOptions());
        loadRequests.put(strategy.getPlacement_id(), loadRequest);

        // The flags are set on the same object already stored in loadRequests, so the stored entry
        // carries them too.
        loadRequest.setEnable_keep_on(enable_keep_on);
        loadRequest.setEnable_screen_lock_displayad(enable_screen_lock_displayad);

        try {
            // Only an option equal to the String "1" enables the dialog: "0", a missing key, or an
            // Integer 1 (Integer.equals of a String is false) all disable it. The setting lives in
            // PrivacyUtils, so it lasts until the next load sets it.
            Object downloadDialog = strategy.getOptions().get("showDownloadDialog");
            if (downloadDialog != null && downloadDialog.equals("1")) {
                PrivacyUtils.getInstance().setShowDownloadDialog(true);
            } else {
                PrivacyUtils.getInstance().setShowDownloadDialog(false);
            }
            // The listener is registered before the load starts so that load callbacks reach this
            // adapter.
            rewardVideoAdManager.setListener(this);
            rewardVideoAdManager.loadAd(loadRequest);
        } catch (Throwable e) {
            // Any throw in the try, such as a null options map or a manager not yet created,
            // becomes a load failure with the request error code and the exception message.
            if (connector != null) {
                connector.adapterDidFailToLoadAd(this, strategy, createError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage()));
            }
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy strategy) {
        try {
            // A placement never loaded yields null here, and the next call throws into the catch
            // below.
            loadRequest = loadRequests.get(strategy.getPlacement_id());
            // Load id and scene come from the strategy given at show time, not from the one given
            // at load time.
            loadRequest.setLoadId(strategy.getSig_load_id());
            loadRequest.setAdScene(strategy.getAdScene());
            rewardVideoAdManager.showAd(activity, loadRequest);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            // A show-time throw is reported as a play failure with code 0.
            connector.adapterDidFailToPlayingAd(this, strategy, createError(0, e.getMessage()));
        }
    }

    @Override
    public void destroy() {
        if (rewardVideoAdManager != null) {
            rewardVideoAdManager.destroy();
        }
    }

    @Override
    public boolean isInit() {
        return SdkManager.isInitialized();
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {

        SigmobLog.i("onVideoAdLoadSuccess() called with: placementId = [" + placementId + "]");

        ADStrategy adStrategy = strategies.get(placementId);

        if (connector != null)
            this.connector.adapterDidLoadAdSuccessAd(this, adStrategy);
    }


    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {

        SigmobLog.i("onVideoAdPreLoadSuccess() called with: placementId = [" + placementId + "]");

        ADStrategy adStrategy = strategies.get(placementId);

        if (connector != null)
            this.connector.adapterDidPreLoadSuccessAd(this, adStrategy);

    }

    @Override
    public void onVideoAdPreLoadFail(int code, String message, String placementId) {

        SigmobLog.i("onVideoAdPreLoadFail() called with: placementId = [" + placementId + "]");

        ADStrategy adStrategy = strategies.get(placementId);

        if (connector != null)
            this.connector.adapterDidPreLoadFailAd(this, adStrategy);
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {

        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");

        ADStrategy adStrategy = strategies.get(placementId);

        if (connector != null)
            this.connector.adapterDidStartPlayingAd(this, adStrategy);
    }


    @Override
    public void onVideoAdPlayComplete(String placementId) {

        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");

        ADStrategy adStrategy = strategies.get(placementId);

        // Finished playback is what triggers the reward report; closing is reported separately
        // below.
        if (connector != null)
            this.connector.adapterDidRewardAd(this, adStrategy);
    }

    @Override
    public void onVideoAdClicked(String placementId) {

        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");

        ADStrategy adStrategy = strategies.get(placementId);

        if (connector != null)
            this.connector.adapterDidAdClick(this, adStrategy);
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {

        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");

        ADStrategy adStrategy = strategies.get(placementId);

        if (connector != null)
            this.connector.adapterDidPlayEndAd(this, adStrategy);
    }

    private WindAdAdapterError createError(int code, String errorMessage) {
        return new WindAdAdapterError(code, errorMessage);
    }

    @Override
    public void onVideoAdClosed(RewardInfo info, String placementId) {

        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + info + "], placementId = [" + placementId + "]");

        if (connector != null) {

            ADStrategy adStrategy = strategies.get(placementId);

            // The reward info's completion flag tells the connector whether the ad closed after a
            // full play.
            this.connector.adapterDidCloseAd(this, adStrategy, info.isComplete());
        }
    }

    @Override
    public void onVideoAdLoadError(int code, String message, String placementId) {
        SigmobLog.e("onVideoAdLoadError() called with: error = [" + code + "], placementId = [" + placementId + "]");
        if (connector != null) {
            ADStrategy adStrategy = strategies.get(placementId);
            this.connector.adapterDidFailToLoadAd(this, adStrategy, createError(code, message));
        }
    }

    @Override
    public void onVideoAdPlayError(int code, String message, String placementId) {

        SigmobLog.e("onVideoAdPlayError() called with: error = [" + code + "], placementId = [" + placementId + "]");

        if (connector != null) {
            ADStrategy adStrategy = strategies.get(placementId);
            this.connector.adapterDidFailToPlayingAd(this, adStrategy, createError(code, message));
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Activities other than AdActivity pass through the lifecycle without being kept.
        if (activity instanceof AdActivity) {
            this.activity = activity;
        }
    }

    @Override
    public void onStart(Activity activity) {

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

        if (activity instanceof AdActivity) {
            this.activity = null;
        }
    }
}
