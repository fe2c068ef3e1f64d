/*
 * Connects the Sigmob video ad manager to the WindAd mediation adapter interface and passes the
 * manager's events back to the connector. initWithAdConnector must run first, because it stores
 * the connector and creates the VideoAdManager that isReady, loadAd, presentVideoAd and destroy
 * use. loadAd stores the strategy and a LoadAdRequest under the placement id, registers this
 * adapter as the listener and starts the load. presentVideoAd looks that request up by placement
 * to show the ad. Each listener callback finds the stored strategy by placement id and forwards
 * the matching connector event, so a placement this adapter never loaded arrives with a null
 * strategy.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SdkManager;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.rewardVideoAd.AdCloseInfo;
import com.sigmob.sdk.rewardVideoAd.VideoAdListener;
import com.sigmob.sdk.rewardVideoAd.VideoAdManager;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdBaseConnector;
import com.sigmob.windad.base.WindAdConnector;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import java.util.HashMap;

/**
 * The manager's load, play, click and close events come back through the VideoAdListener methods,
 * once loadAd has registered this instance.
 */
public class SigmobInterstitialAdapter extends WindAdAdapter implements VideoAdListener {


    private WindAdConnector connector;
    /**
     * Not changed anywhere in this class, so getAdapterVersion always returns 3100.
     */
    private int adapterVersion = 3100;
    // placement id -> strategy of the last load for that placement
    private HashMap<String, ADStrategy> strategyMap = new HashMap<String, ADStrategy>();


    /**
     * Null until initWithAdConnector runs. Until then isReady returns false and destroy does
     * nothing, while loadAd and presentVideoAd throw inside their try blocks and report a failure.
     */
    private VideoAdManager videoAdManager;

    /**
     * Built by loadAd for each placement and taken by placement in presentVideoAd, so a show must
     * follow a load of its placement. If no request exists yet, the exception is caught in
     * presentVideoAd and reported as a play failure.
     */
    private LoadAdRequest loadRequest;
    /**
     * Keyed by placement id, so a second load of the same placement replaces the earlier request.
     */
    private HashMap<String, LoadAdRequest> loadRequests = new HashMap<String, LoadAdRequest>();

    /**
     * Holds an activity only while an AdActivity is between onCreate and onDestroy.
     */
    private Activity activity;

    @Override
    public void initWithAdConnector(WindAdBaseConnector connector) {



        // Throws ClassCastException unless the connector is a WindAdConnector.
        this.connector = (WindAdConnector) connector;
        videoAdManager = new VideoAdManager();
    }


    @Override
    public boolean isReady(ADStrategy strategy) {
        if (videoAdManager != null) {
            // Readiness is decided by the manager per placement id. A null strategy throws here.
            return videoAdManager.isReady(strategy.getPlacement_id());
        }
        return false;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        // Initializes with the shared WindAds context, so the context argument is not used.
        SdkManager.initialize(WindAds.sharedAds().getContext());
        SigmobLog.i(getClass().getName() + "initializeSdk Success");
    }


    @Override
    public void loadAd(Activity activity, ViewGroup container, WindAdRequest request, ADStrategy strategy) {

        // Both flags stay false when the request is neither an interstitial request nor a reward
        // request.
        boolean enableKeepOn = false;

        boolean enableScreenLock = false;

        if (request instanceof WindInterstitialAdRequest) {
            enableKeepOn = ((WindInterstitialAdRequest) request).isEnableKeepOn();
            enableScreenLock = ((WindInterstitialAdRequest) request).isEnableScreenLockDisPlayAd();
        } else if (request instanceof WindRewardAdRequest) {
            enableKeepOn = ((WindRewardAdRequest) request).isEnableKeepOn();
            enableScreenLock = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }


        String placementId = strategy.getPlacement_id();


        // Stored before the load starts, so callbacks for this placement can find their strategy.
        strategyMap.put(placementId, strategy);

        // The field is also overwritten by presentVideoAd, so it only holds the request most
        // recently loaded or shown.
        loadRequest = new LoadAdRequest(strategy.isUseMediation(), strategy.getBidToken(), request.getUserId(), strategy.getPlacement_id(), strategy.getAdType(), strategy.getSig_load_id(), request.getOptions());
        loadRequests.put(placementId, loadRequest);
        loadRequest.setEnable_keep_on(enableKeepOn);
        loadRequest.setEnable_screen_lock_displayad(enableScreenLock);

        try {

            // Only a value equal to the String "1" turns the dialog on. A missing option, or any
            // other value such as the Integer 1, turns it off. If getOptions returns null, the
            // exception is caught below.
            Object showDownloadDialog = strategy.getOptions().get("showDownloadDialog");
            if(showDownloadDialog != null && showDownloadDialog.equals("1"))
            {
                PrivacyUtils.getInstance().setShowDownloadDialog(true);
            }else{
                PrivacyUtils.getInstance().setShowDownloadDialog(false);
            }
            // The listener is set before the load so that load callbacks reach this adapter.
            videoAdManager.setListener(this);
            videoAdManager.loadAd(loadRequest);

        } catch (Throwable throwable) {
            if (connector != null) {
                // Any throwable in the load path is reported as a request error, using the
                // throwable's message, which may be null.
                connector.adapterDidFailToLoadAd(this, strategy, createAdapterError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(), throwable.getMessage()));
            }
        }


    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy strategy) {

        try {
            // Returns null for a placement that was never loaded here, and the next line then
            // throws into the catch.
            loadRequest = loadRequests.get(strategy.getPlacement_id());
            // The load id and scene from the strategy at show time overwrite the ones set during
            // load.
            loadRequest.setLoadId(strategy.getSig_load_id());
            loadRequest.setAdScene(strategy.getAdScene());
            videoAdManager.showAd(activity, loadRequest);

        } catch (Throwable throwable) {

            if (connector != null) {
                // Show failures caught here are reported with error code 0.
                connector.adapterDidFailToPlayingAd(this, strategy, createAdapterError(0, throwable.getMessage()));
            }
        }


    }

    @Override
    public void destroy() {

        if(videoAdManager != null){
            videoAdManager.destroy();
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
        ADStrategy strategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidLoadAdSuccessAd(this, strategy);
        }
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        SigmobLog.i("onVideoAdPreLoadSuccess() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);

        if (connector != null) {
            connector.adapterDidPreLoadSuccessAd(this, strategy);
        }
    }

    @Override
    public void onVideoAdPreLoadFail(int errorCode, String message, String placementId) {
        SigmobLog.i("onVideoAdPreLoadFail() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidPreLoadFailAd(this, strategy);
        }
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidStartPlayingAd(this, strategy);

        }

    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {
        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (connector != null) {
            // A completed play is reported to the connector as a reward.
            connector.adapterDidRewardAd(this, strategy);
        }

    }

    @Override
    public void onVideoAdClicked(String placementId) {
        ADStrategy strategy = strategyMap.get(placementId);
        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");

        if (connector != null) {
            connector.adapterDidAdClick(this, strategy);

        }

    }


    @Override
    public void onVideoAdPlayEnd(String placementId) {
        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");
        ADStrategy strategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidPlayEndAd(this, strategy);
        }
    }

    private WindAdAdapterError createAdapterError(int errorCode, String message) {
        return new WindAdAdapterError(errorCode, message);
    }

    @Override
    public void onVideoAdClosed(AdCloseInfo closeInfo, String placementId) {
        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + closeInfo + "], placementId = [" + placementId + "]");
        if (connector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            // closeInfo must be non-null, and its reward info is passed through unchanged.
            connector.adapterDidCloseAd(this, strategy, closeInfo.getRewardInfo());
        }
    }

    @Override
    public void onVideoAdLoadError(int errorCode, String message, String placementId) {
        SigmobLog.e("onVideoAdLoadError() called with: error = [" + errorCode + "], placementId = [" + placementId + "]");
        if (connector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            connector.adapterDidFailToLoadAd(this, strategy, createAdapterError(errorCode, message));
        }
    }

    @Override
    public void onVideoAdPlayError(int errorCode, String message, String placementId) {
        SigmobLog.e("onVideoAdPlayError() called with: error = [" + errorCode + "], placementId = [" + placementId + "]");
        if (connector != null) {
            ADStrategy strategy = strategyMap.get(placementId);
            connector.adapterDidFailToPlayingAd(this, strategy, createAdapterError(errorCode, message));
        }
    }

    @Override
    public void onCreate(Activity activity) {


        // Only AdActivity instances are kept, so other activities leave the field untouched.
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
