/*
 * Connects the WindAd video-ad framework to Sigmob's RewardVideoAdManager for full-screen video.
 * The framework first sets a connector, then calls initializeSdk to start the SDK and create the
 * manager, then loadAd and presentVideoAd. The manager reports back through the
 * RewardVideoAdListener methods. Each callback looks up the strategy stored by loadAd for the
 * placement id and forwards the event to the connector. Lifecycle hooks track the open AdActivity
 * so that a different activity starting finishes it.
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

public class SigmobFullScreenVideoAdAdapter extends WindVideoAdAdapter
        implements RewardVideoAdListener {


    /**
     * Set by initWithWADVideoAdConnector. loadAd throws while it is null, and every listener
     * callback skips forwarding while it is null.
     */
    private WindVideoAdConnector videoAdConnector;
    /**
     * Created only in initializeSdk, so isReady, loadAd and presentVideoAd all need initializeSdk
     * to have run first.
     */
    private RewardVideoAdManager videoAdManager;
    /**
     * Holds the AdActivity between its onCreate and onDestroy, so onStart can finish it when
     * another activity starts.
     */
    private Activity adActivity;
    /**
     * Maps a placement id to the strategy last passed to loadAd for it. A second load for the same
     * placement replaces the entry. A callback for a placement that was never loaded finds null
     * and passes null on to the connector.
     */
    private HashMap<String,ADStrategy> adStrategies = new HashMap<>();

    /**
     * Fixed value returned by getAdapterVersion.
     */
    private int adapterVersion = 2230;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {
        videoAdConnector = connector;
        SigmobLog.i(getClass().getName()+"SigmobFullScreenVideoAdAdapter Success");
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // Asks the manager about the strategy's placement id; this throws NullPointerException if
        // initializeSdk has not yet created the manager.
        return videoAdManager.isReady(adStrategy.getPlacement_id());
    }

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        // Starts the SDK with the shared WindAds context rather than the context argument. It runs
        // init on every call without first checking isInitialized.
        SigmobSdk.init(WindAds.sharedAds().getContext());
        // Each call creates a new manager, so a listener set by loadAd on an earlier manager is
        // not carried over.
        videoAdManager = new RewardVideoAdManager();
        SigmobLog.i(getClass().getName()+"initializeSdk Success");
    }

    @Override
    public void loadAd(WindAdRequest request, ADStrategy strategy) {
        // Checked before anything else, so a missing connector fails before the strategy is stored
        // or a request is sent.
        if (videoAdConnector == null){
            throw new IllegalArgumentException("load ,WindVideoAdConnector is Null" );
        }
        boolean enableScreenLockDisPlayAd = false;
        boolean enableKeepOn = false;
        // Only these two request types carry the keep-on and lock-screen flags; any other
        // WindAdRequest leaves both false.
        if (request instanceof WindFullScreenAdRequest){
            enableKeepOn = ((WindFullScreenAdRequest) request).isEnableKeepOn();
            enableScreenLockDisPlayAd  = ((WindFullScreenAdRequest) request).isEnableScreenLockDisPlayAd();
        }else if (request instanceof WindRewardAdRequest) {
            enableKeepOn = ((WindRewardAdRequest) request).isEnableKeepOn();
            enableScreenLockDisPlayAd = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }
        // Stored before loading because the async callbacks receive only a placement id and must
        // recover this strategy from it.
        adStrategies.put(strategy.getPlacement_id(),strategy);
        // The load id comes from the strategy; user id, placement id, ad type and options come
        // from the caller's request.
        LoadAdRequest adRequest = new LoadAdRequest(request.getUserId(), request.getPlacementId(), request.getAdType(), strategy.getSig_load_id(), request.getOptions());
        // Edits the new request's options: ad_scene is removed and the two flags are added under
        // lower-case keys. If the map is absent or cannot be changed, the throwable is swallowed
        // and loading continues with the options unchanged.
        try {
            Map options = adRequest.getOptions();
            options.remove("ad_scene");
            options.put("enablescreenlockdisplayad", enableScreenLockDisPlayAd);
            options.put("enablekeepon", enableKeepOn);
        }catch (Throwable e){

        }

        try {
            // The listener is set again on every load so results reach this adapter. A throwable
            // from either call is reported to the connector as a load failure, with the SDK
            // request error code and the exception message.
            videoAdManager.setListener(this);
            videoAdManager.loadAd(adRequest);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            videoAdConnector.adapterDidFailToLoadVideoAd(this,
                    createAdapterError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(),e.getMessage()),
                    strategy);
        }

    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy strategy) {
        // Rebuilds the request from the strategy alone with a null user id, so showing does not
        // depend on the original WindAdRequest.
        LoadAdRequest adRequest = new LoadAdRequest(null, strategy.getPlacement_id(),
                strategy.getAdType(), strategy.getSig_load_id(), strategy.getOptions());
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
        // The success and progress callbacks below share one pattern: fetch the stored strategy,
        // forward it to the matching connector method if a connector is set, then log.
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

        // The preload failure passes only the strategy; the error code and message reach the log
        // line only.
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
     * Wraps an SDK code and message in the framework error type that the connector's failure
     * methods take.
     */
    private WindAdAdapterError createAdapterError(int errorCode, String message) {
        return new WindAdAdapterError(errorCode, message);
    }

    @Override
    public void onVideoAdClosed(VideoAdCloseInfo info, String placementId) {

        // info is dereferenced only when a connector is set; the log line prints it either way.
        if (videoAdConnector !=null) {
            ADStrategy adStrategy = adStrategies.get(placementId);
            videoAdConnector.adapterDidCloseVideoAd(this,info.getCloseResult(),adStrategy);
        }
        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + info + "], placementId = [" + placementId + "]");
    }


    @Override
    public void onVideoAdLoadError(int error, String message, String placementId) {
        // Unlike a preload failure, a load failure passes the SDK's own error code and message
        // through to the connector.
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
        // Only AdActivity instances are tracked; other activities created while the ad is open
        // leave the field unchanged.
        if (activity instanceof AdActivity){
            adActivity = activity;
        }
    }

    @Override
    public void onStart(Activity activity) {
        // When any activity other than the tracked AdActivity starts, the ad activity is finished.
        // The AdActivity's own onStart does not finish itself.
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
        // Clearing the reference on destroy stops onStart from finishing an activity that has
        // already gone.
        if (activity instanceof AdActivity){
            adActivity = null;
        }
    }

}
