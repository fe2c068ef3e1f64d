/*
 * Adapts a RewardVideoAdManager to the framework's video-ad adapter contract. The call order
 * matters: initWithWADVideoAdConnector supplies the connector that loadAd requires, and
 * initializeSdk creates the manager that isReady, loadAd and presentVideoAd all use. Each load
 * stores its strategy under the placement id and remembers the built LoadAdRequest, and showing
 * builds a fresh request from the strategy plus that remembered user id and options. Manager
 * callbacks map the placement id back to its strategy and forward the event to the connector, and
 * the lifecycle hooks finish a remembered AdActivity when some other activity starts.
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
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdInfo;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdManager;
import com.sigmob.sdk.rewardVideoAd.RewardVideoAdListener;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindVideoAdAdapter;
import com.sigmob.windad.base.WindVideoAdConnector;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import java.util.HashMap;

public class SigmobRewardVideoAdAdapter extends WindVideoAdAdapter implements RewardVideoAdListener {

    /**
     * One entry per placement id, with the latest load winning. Entries are never removed here,
     * and callbacks for unknown ids forward null.
     */
    private HashMap<String, ADStrategy> strategyMap = new HashMap<>();
    private RewardVideoAdManager adManager;
    private int adapterVersion = 2250;
    private WindVideoAdConnector connector;
    /**
     * Set in onCreate only for an AdActivity and cleared in onDestroy by any AdActivity.
     */
    private Activity activity;
    /**
     * Holds the request from the latest loadAd. presentVideoAd depends on it being non-null.
     */
    private LoadAdRequest loadRequest;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {
        this.connector = connector;
        SigmobLog.i(getClass().getName() + " initWithWADRewardVideoAdConnector Success");
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // Throws a NullPointerException if initializeSdk has not created adManager yet.
        return adManager.isReady(adStrategy.getPlacement_id());
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        // The context argument is not used; the shared WindAds context is always passed.
        SigmobSdk.init(WindAds.sharedAds().getContext());

        // A new manager replaces the previous one on every call, which drops any ads loaded
        // through the old instance.
        adManager = new RewardVideoAdManager();

        SigmobLog.i(getClass().getName() + " initializeSdk Success");

    }

    @Override
    public void loadAd(WindAdRequest request, ADStrategy adStrategy) {


        // Every outcome is reported through the connector, so a load without one is rejected
        // before any state changes.
        if (connector == null) {
            throw new IllegalArgumentException("load ,WindVideoAdConnector is Null");
        }


        boolean enablescreenlockdisplayad = false;
        boolean enablekeepon = false;

        // Both request types expose the same two flags. Any other WindAdRequest leaves them false.
        if (request instanceof WindInterstitialAdRequest) {

            enablekeepon = ((WindInterstitialAdRequest) request).isEnableKeepOn();
            enablescreenlockdisplayad = ((WindInterstitialAdRequest) request).isEnableScreenLockDisPlayAd();

        } else if (request instanceof WindRewardAdRequest) {

            enablekeepon = ((WindRewardAdRequest) request).isEnableKeepOn();
            enablescreenlockdisplayad = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }


        // The strategy is stored before the request is built and loaded, so early callbacks can
        // resolve it.
        strategyMap.put(adStrategy.getPlacement_id(), adStrategy);
        // The load id comes from the strategy's sig_load_id, while the user id and options come
        // from the request.
        loadRequest = new LoadAdRequest(adStrategy.isUseMediation(), request.getUserId(), adStrategy.getPlacement_id(), adStrategy.getAdType(), adStrategy.getSig_load_id(), request.getOptions());


        // Editing the options may throw, for example on a null or read-only map. That failure is
        // ignored and the load still proceeds.
        try {
            loadRequest.getOptions().remove("ad_scene");
            loadRequest.getOptions().put("enablescreenlockdisplayad", enablescreenlockdisplayad);
            loadRequest.getOptions().put("enablekeepon", enablekeepon);
        } catch (Throwable ignored) {
        }


        try {

            // Registering the listener first ensures that the load callbacks land in this adapter.
            adManager.setListener(this);
            adManager.loadAd(loadRequest);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            // A throwable from the manager becomes a load failure carrying the generic request
            // error code.
            connector.adapterDidFailToLoadVideoAd(this, buildError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage()), adStrategy);
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy adStrategy) {
        // The base options come from the strategy and the user id from the last load.
        LoadAdRequest loadAdRequest = new LoadAdRequest(adStrategy.isUseMediation(), loadRequest.getUserId(), adStrategy.getPlacement_id(), adStrategy.getAdType(), adStrategy.getSig_load_id(), adStrategy.getOptions());

        if (loadRequest.getOptions().size() > 0) {
            // putAll lets the load options override strategy options with the same key. For
            // example, {k:"a"} merged with {k:"b"} yields k = "b".
            loadAdRequest.getOptions().putAll(loadRequest.getOptions());
        }

        adManager.showAd(activity, loadAdRequest);
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean isInit() {
        return SigmobSdk.isInit();
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        ADStrategy adStrategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidLoadAdSuccessVideoAd(this, adStrategy);
        }
        SigmobLog.i("onVideoAdLoadSuccess() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {
        ADStrategy adStrategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidPreLoadSuccessVideoAd(this, adStrategy);
        }


        SigmobLog.i("onVideoAdPreLoadSuccess() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPreLoadFail(int error, String message, String placementId) {

        // Only the placement id is logged, and the error code and message are dropped.
        ADStrategy adStrategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidPreLoadFailVideoAd(this, adStrategy);
        }
        SigmobLog.i("onVideoAdPreLoadFail() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        ADStrategy adStrategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidStartPlayingVideoAd(this, adStrategy);
        }

        SigmobLog.i("onVideoAdPlayStart() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayComplete(String placementId) {

        ADStrategy adStrategy = strategyMap.get(placementId);

        if (connector != null) {
            connector.adapterDidPlayCompleteVideoAd(this, adStrategy);
        }
        SigmobLog.i("onVideoAdPlayComplete() called with: placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        ADStrategy adStrategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidAdClick(this, adStrategy);
        }

        SigmobLog.i("onVideoAdClicked() called with: placementId = [" + placementId + "]");

    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        ADStrategy adStrategy = strategyMap.get(placementId);
        if (connector != null) {
            connector.adapterDidPlayEndVideoAd(this, adStrategy);
        }
        SigmobLog.i("onVideoAdPlayEnd() called with: placementId = [" + placementId + "]");

    }


    private WindAdAdapterError buildError(int error, String message) {
        return new WindAdAdapterError(error, message);
    }

    @Override
    public void onVideoAdClosed(RewardVideoAdInfo videoAdInfo, String placementId) {
        if (connector != null) {
            ADStrategy adStrategy = strategyMap.get(placementId);
            // getRewardInfo is called only when a connector is set.
            connector.adapterDidCloseVideoAd(this, videoAdInfo.getRewardInfo(), adStrategy);
        }

        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + videoAdInfo + "]" + ", placementId = [" + placementId + "]");

    }

    @Override
    public void onVideoAdLoadError(int error, String message, String placementId) {
        if (connector != null) {
            ADStrategy adStrategy = strategyMap.get(placementId);
            // The manager's code and message reach the connector unchanged.
            connector.adapterDidFailToLoadVideoAd(this, buildError(error, message), adStrategy);
        }
        SigmobLog.e("onVideoAdLoadError() called with: error = [" + error + "], placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdPlayError(int error, String message, String placementId) {

        if (connector != null) {

            ADStrategy adStrategy = strategyMap.get(placementId);
            connector.adapterDidFailToPlayingVideoAd(this, buildError(error, message), adStrategy);
        }
        SigmobLog.e("onVideoAdPlayError() called with: error = [" + error + "], placementId = [" + placementId + "]");
    }

    @Override
    public void onCreate(Activity activity) {
        // Only an AdActivity is tracked.
        if (activity instanceof AdActivity) {
            this.activity = activity;
        }
    }

    @Override
    public void onStart(Activity activity) {
        // Another activity came to the front: close the remembered ad activity.
        if (this.activity != null && activity != this.activity) {
            // The reference is kept after finish, so further starts of other activities repeat the
            // call until onDestroy clears it.
            this.activity.finish();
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
        // Any AdActivity destruction clears the reference, not only the remembered one.
        if (activity instanceof AdActivity) {
            this.activity = null;
        }
    }
}
