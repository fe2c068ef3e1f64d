/*
 * Connects the WindAd framework's rewarded-video flow to Sigmob's RewardVideoAdManager. A
 * connector is set first, then initializeSdk starts the SDK and builds the manager, and only then
 * can loadAd, isReady and presentVideoAd run. Load and play events come back through the
 * RewardVideoAdListener methods. These resolve the placement id to the strategy saved at load time
 * and pass the event to the connector. The activity hooks remember the open AdActivity and finish
 * it when some other activity starts.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SigmobSdk;
import com.sigmob.sdk.base.common.AdActivity;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.rewardVideoAd.VideoAdCloseInfo;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import java.util.HashMap;
import java.util.Map;

public class SigmobRewardVideoAdAdapter extends WindVideoAdAdapter
        implements RewardVideoAdListener {   

    /**
     * Assigned in initWithWADVideoAdConnector. loadAd rejects a null connector, and the callbacks
     * skip forwarding while it is null.
     */
    private WindVideoAdConnector videoAdConnector;
    /**
     * Built only by initializeSdk; any call that reaches the manager before that throws
     * NullPointerException.
     */
    private RewardVideoAdManager videoAdManager;
    /**
     * Non-null only between an AdActivity's onCreate and its onDestroy.
     */
    private Activity adActivity;
    /**
     * Keyed by placement id and filled by loadAd. Loading the same placement again overwrites the
     * entry, and a callback for an unknown placement passes a null strategy to the connector.
     */
    private HashMap<String,ADStrategy> adStrategies = new HashMap<>();
    /**
     * Fixed value returned by getAdapterVersion.
     */
    private int adapterVersion = 2230;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {
        videoAdConnector = connector;
        SigmobLog.i(getClass().getName()+" initWithWADRewardVideoAdConnector Success");
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // Readiness is decided by the manager for the strategy's placement id.
        return videoAdManager.isReady(adStrategy.getPlacement_id());
    }

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        // Uses the shared WindAds context, not the argument, and calls init on every invocation.
        SigmobSdk.init(WindAds.sharedAds().getContext());
        // A new manager replaces any earlier one, so loadAd must set the listener on the current
        // manager.
        videoAdManager = new RewardVideoAdManager();
        SigmobLog.i(getClass().getName()+" initializeSdk Success");
    }

    @Override
    public void loadAd(WindAdRequest request, ADStrategy strategy) {
        // Fails before any state is touched if no connector has been set.
        if (videoAdConnector == null){
            throw new IllegalArgumentException("load ,WindVideoAdConnector is Null" );
        }
        boolean enableScreenLockDisPlayAd = false;
        boolean enableKeepOn = false;
        // Reads the keep-on and lock-screen flags from either request subtype; other request types
        // keep both at false.
        if (request instanceof WindFullScreenAdRequest){
            enableKeepOn = ((WindFullScreenAdRequest) request).isEnableKeepOn();
            enableScreenLockDisPlayAd  = ((WindFullScreenAdRequest) request).isEnableScreenLockDisPlayAd();
        }else if (request instanceof WindRewardAdRequest) {
            enableKeepOn = ((WindRewardAdRequest) request).isEnableKeepOn();
            enableScreenLockDisPlayAd = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }

        // Saved first so that callbacks, which get only a placement id, can find this strategy
        // again.
        adStrategies.put(strategy.getPlacement_id(),strategy);
        // Mixes sources: the load id comes from the strategy, and everything else comes from the
        // request.
        LoadAdRequest adRequest = new LoadAdRequest(request.getUserId(), request.getPlacementId(), request.getAdType(), strategy.getSig_load_id(), request.getOptions());

        // Drops ad_scene and adds the two flags to the request options. Any throwable here, such
        // as an absent options map, is ignored and the load goes ahead.
        try {

            Map options = adRequest.getOptions();
            options.remove("ad_scene");
            options.put("enablescreenlockdisplayad", enableScreenLockDisPlayAd);
            options.put("enablekeepon", enableKeepOn);


        }catch (Throwable e){

        }

        // A throwable from setting the listener or starting the load becomes a load failure on the
        // connector, using the SDK request error code and the exception message.
        try {
            videoAdManager.setListener(this);
            videoAdManager.loadAd(adRequest);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            videoAdConnector.adapterDidFailToLoadVideoAd(this,
                    createAdapterError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(),e.getMessage()),strategy);
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy strategy) {
        // The request is rebuilt from the strategy with a null user id; the original WindAdRequest
        // is not needed to show the ad.
        LoadAdRequest adRequest = new LoadAdRequest(null, strategy.getPlacement_id(),
                strategy.getAdType(),  strategy.getSig_load_id(), strategy.getOptions());
        videoAdManager.showAd(activity, adRequest);
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isInit() {
        return SigmobSdk.isInitialized();
    }

    @Override
    public int getAdapterVersion() {
        return this.adapterVersion;
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        // Each callback below looks up the saved strategy, calls the matching connector method if
        // a connector exists, and logs.
        ADStrategy adStrategy = adStrategies.get(placementId);
        if (videoAdConnector !=null)
            videoAdConnector.adapterDidLoadAdSuccessVideoAd(this,adStrategy);
        SigmobLog.i("onVideoAdLoadSuccess() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {

        ADStrategy adStrategy = adStrategies.get(placementId);
        if (videoAdConnector !=null)
            videoAdConnector.adapterDidPreLoadSuccessVideoAd(this,adStrategy);
        SigmobLog.i("onVideoAdPreLoadSuccess() called with: placementId = [" + placementId + "]");

    }

    @Override
    public void onVideoAdPreLoadFail(int error, String message, String placementId) {

        // Preload failure forwards only the strategy; the error code and message are dropped.
        ADStrategy adStrategy = adStrategies.get(placementId);
        if (videoAdConnector !=null)
            videoAdConnector.adapterDidPreLoadFailVideoAd(this,adStrategy);
        SigmobLog.i("onVideoAdPreLoadFail() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {

        ADStrategy adStrategy = adStrategies.get(placementId);
        if (videoAdConnector !=null)
            videoAdConnector.adapterDidStartPlayingVideoAd(this,adStrategy);
        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");

    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {

        ADStrategy adStrategy = adStrategies.get(placementId);
        if (videoAdConnector !=null)
            videoAdConnector.adapterDidPlayCompleteVideoAd(this,adStrategy);
        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");

    }

    @Override
    public void onVideoAdClicked(String placementId) {
        ADStrategy adStrategy = adStrategies.get(placementId);
        if (videoAdConnector !=null)
            videoAdConnector.adapterDidAdClick(this,adStrategy);
        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        ADStrategy adStrategy = adStrategies.get(placementId);
        if (videoAdConnector !=null)
            videoAdConnector.adapterDidPlayEndVideoAd(this,adStrategy);
        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");
    }

    /**
     * Shared by the load-failure and play-failure paths to build the connector's error type.
     */
    private WindAdAdapterError createAdapterError(int errorCode, String message) {
        return new WindAdAdapterError(errorCode, message);
    }

    @Override
    public void onVideoAdClosed(VideoAdCloseInfo info, String placementId) {

        // The close result is read from info only when a connector is set.
        if (videoAdConnector !=null) {
            ADStrategy adStrategy = adStrategies.get(placementId);
            videoAdConnector.adapterDidCloseVideoAd(this,info.getCloseResult(),adStrategy);
        }
        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + info + "], placementId = [" + placementId + "]");


    }


    @Override
    public void onVideoAdLoadError(int error, String message, String placementId) {
        // Forwards the SDK's error code and message unchanged.
        if (videoAdConnector !=null) {
            ADStrategy adStrategy = adStrategies.get(placementId);
            videoAdConnector.adapterDidFailToLoadVideoAd(this,
                    createAdapterError(error, message),adStrategy);
        }
        SigmobLog.e("onVideoAdLoadError() called with: error = ["
                + error + "], placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayError(int error, String message, String placementId) {
        if (videoAdConnector !=null) {
            ADStrategy adStrategy = adStrategies.get(placementId);
            videoAdConnector.adapterDidFailToPlayingVideoAd(this,
                    createAdapterError(error, message),adStrategy);
        }
        SigmobLog.e("onVideoAdPlayError() called with: error = ["
                + error + "], placementId = [" + placementId + "]");
    }


    @Override
    public void onCreate(Activity activity) {
        // Remembers the ad activity only when the created activity is an AdActivity.
        if (activity instanceof AdActivity){
            adActivity = activity;
        }
    }

    @Override
    public void onStart(Activity activity) {
        // Starting any activity other than the remembered AdActivity finishes the ad activity; its
        // own start does nothing.
        if (adActivity!=null && activity!= adActivity) {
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
        // Dropping the reference on destroy prevents a later onStart from finishing a destroyed
        // activity.
        if (activity instanceof AdActivity){
            adActivity = null;
        }
    }


}
