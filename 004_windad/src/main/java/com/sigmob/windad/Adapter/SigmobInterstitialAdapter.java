/*
 * Connects the framework's video-ad adapter contract to a RewardVideoAdManager. initializeSdk must
 * run before isReady, loadAd or presentVideoAd, because each of them dereferences adManager.
 * initWithWADVideoAdConnector must run before loadAd, which throws without a connector. loadAd
 * records the strategy under its placement id and keeps the request it builds, and presentVideoAd
 * reuses that request's user id and options when it builds the show request. The manager's
 * listener callbacks look the strategy up by placement id and forward each event to the connector,
 * while the lifecycle hooks track the current AdActivity so it can be finished when another
 * activity starts.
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

public class SigmobInterstitialAdapter extends WindVideoAdAdapter implements RewardVideoAdListener {

    /**
     * Keyed by placement id. A later load of the same placement overwrites the entry, and the
     * shown code never removes entries. A callback for a placement that was never loaded forwards
     * a null strategy.
     */
    private HashMap<String, ADStrategy> strategyMap = new HashMap<>();
    private RewardVideoAdManager adManager;
    private int adapterVersion = 2250;
    private WindVideoAdConnector connector;
    /**
     * Holds only an AdActivity. onCreate sets it and onDestroy clears it.
     */
    private Activity activity;
    /**
     * Holds the most recent load request. presentVideoAd reads its user id and options, so it must
     * not run before a loadAd.
     */
    private LoadAdRequest loadRequest;

    @Override
    public void initWithWADVideoAdConnector(WindVideoAdConnector connector) {
        this.connector = connector;
        SigmobLog.i(getClass().getName() + "SigmobFullScreenVideoAdAdapter Success");
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) {
        // adManager is created only in initializeSdk, so calling this earlier throws a
        // NullPointerException.
        return adManager.isReady(adStrategy.getPlacement_id());
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        // The context parameter is ignored, and the SDK is initialised with the shared WindAds
        // context on every call.
        SigmobSdk.init(WindAds.sharedAds().getContext());

        // Each call replaces any earlier manager, so ads loaded through the previous instance are
        // no longer reachable from this adapter.
        adManager = new RewardVideoAdManager();
        SigmobLog.i(getClass().getName() + "initializeSdk Success");
    }

    @Override
    public void loadAd(WindAdRequest request, ADStrategy adStrategy) {


        // The method fails fast before anything is stored, because every result is reported
        // through the connector.
        if (connector == null) {
            throw new IllegalArgumentException("load ,WindVideoAdConnector is Null");
        }

        boolean enablescreenlockdisplayad = false;
        boolean enablekeepon = false;

        // Only these two request types carry the keep-on and lock-screen flags. Any other request
        // type loads with both flags false.
        if (request instanceof WindInterstitialAdRequest) {

            enablekeepon = ((WindInterstitialAdRequest) request).isEnableKeepOn();
            enablescreenlockdisplayad = ((WindInterstitialAdRequest) request).isEnableScreenLockDisPlayAd();

        } else if (request instanceof WindRewardAdRequest) {

            enablekeepon = ((WindRewardAdRequest) request).isEnableKeepOn();
            enablescreenlockdisplayad = ((WindRewardAdRequest) request).isEnableScreenLockDisPlayAd();
        }

        // The strategy is stored before loading starts, so callbacks fired during loadAd can
        // already find it by placement id.
        strategyMap.put(adStrategy.getPlacement_id(), adStrategy);
        loadRequest = new LoadAdRequest(adStrategy.isUseMediation(), request.getUserId(), adStrategy.getPlacement_id(), adStrategy.getAdType(), adStrategy.getSig_load_id(), request.getOptions());

        // Any throwable raised while editing the options is swallowed, so a missing or read-only
        // map does not stop the load. ad_scene is removed before the two flags are written.
        try {
            loadRequest.getOptions().remove("ad_scene");
            loadRequest.getOptions().put("enablescreenlockdisplayad", enablescreenlockdisplayad);
            loadRequest.getOptions().put("enablekeepon", enablekeepon);
        } catch (Throwable ignored) {
        }

        try {
            // The listener is set before loading so that the load callbacks reach this adapter.
            adManager.setListener(this);
            adManager.loadAd(loadRequest);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
            // A synchronous failure is reported with the generic request error code and the
            // exception message, in place of a manager callback.
            connector.adapterDidFailToLoadVideoAd(this, buildError(SigmobError.ERROR_SIGMOB_REQUEST.getErrorCode(), e.getMessage()), adStrategy);
        }
    }

    @Override
    public void presentVideoAd(Activity activity, ADStrategy adStrategy) {

        // The show request takes its mediation flag, ad type, load id and base options from the
        // strategy passed in here, and its user id from the last load.
        LoadAdRequest loadAdRequest = new LoadAdRequest(adStrategy.isUseMediation(), loadRequest.getUserId(), adStrategy.getPlacement_id(), adStrategy.getAdType(), adStrategy.getSig_load_id(), adStrategy.getOptions());

        if (loadRequest.getOptions().size() > 0) {
            // The load options are merged over the strategy options, so the same key takes the
            // load value. For example, strategy {x:1} and load {x:2, enablekeepon:false} give
            // {x:2, enablekeepon:false}.
            loadAdRequest.getOptions().putAll(loadRequest.getOptions());
        }


        // The activity passed in is the one used for showing, not the remembered activity field.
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

        // Each callback resolves the strategy in the same way. The log line is written whether or
        // not a connector is set.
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
        // The error code and message are not forwarded to the connector. Only the placement id is
        // logged.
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
            // Reward info is read from videoAdInfo only when a connector exists to receive it.
            ADStrategy adStrategy = strategyMap.get(placementId);
            connector.adapterDidCloseVideoAd(this, videoAdInfo.getRewardInfo(), adStrategy);
        }

        SigmobLog.i("onVideoAdClosedWithInfo() called with: info = [" + videoAdInfo + "]" + ", placementId = [" + placementId + "]");
    }

    @Override
    public void onVideoAdLoadError(int error, String message, String placementId) {

        if (connector != null) {
            ADStrategy adStrategy = strategyMap.get(placementId);
            // The manager's own code and message are passed through unchanged into a
            // WindAdAdapterError.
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
        // Only AdActivity instances are remembered. Other activities created meanwhile leave the
        // field untouched.
        if (activity instanceof AdActivity) {
            this.activity = activity;
        }
    }

    @Override
    public void onStart(Activity activity) {

        // Another activity came to the front: close the remembered ad activity.
        if (this.activity != null && activity != this.activity) {
            // The field stays set until an AdActivity is destroyed, so each later start of a
            // different activity calls finish on it again.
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
        // Any AdActivity being destroyed clears the field, even one that is not the remembered
        // instance.
        if (activity instanceof AdActivity) {
            this.activity = null;
        }
    }
}
