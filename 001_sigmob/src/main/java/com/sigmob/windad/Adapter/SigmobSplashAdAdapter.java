/*
 * Bridges one Sigmob splash ad to the WindAd mediation connector. A single strategy field, set by
 * initializeSdk and by each loadAd, is what every callback reports against, so callbacks after a
 * later load describe the newest strategy. loadAd may stop early on an SDK load error; otherwise
 * it builds a request, replaces the SplashAdManager and starts it, and presentVideoAd then shows
 * that manager's ad in the given container. Activity pause, resume and destroy are forwarded to
 * the current manager.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SdkManager;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.mta.PointEntitySigmobError;
import com.sigmob.sdk.splash.SplashAdListener;
import com.sigmob.sdk.splash.SplashAdManager;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdBaseConnector;
import com.sigmob.windad.base.WindAdConnector;

public class SigmobSplashAdAdapter extends WindAdAdapter implements SplashAdListener {

    private WindAdConnector connector;
    private SplashAdManager splashAdManager;
    private int adapterVersion = 3100;// adapter version
    /**
     * Shared by all callbacks, which receive no placement id; only the most recently stored
     * strategy is ever reported.
     */
    private ADStrategy strategy;

    @Override
    public void initWithAdConnector(WindAdBaseConnector connector) {

        this.connector = (WindAdConnector) connector;
    }


    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {

        this.strategy = strategy;

        // A second call finds the SDK already initialized and only logs.
        if (!SdkManager.isInitialized()) {
            SdkManager.initialize(WindAds.sharedAds().getContext());
        }
        SigmobLog.i(getClass().getName() + "initializeSdk Success");
    }

    @Override
    public void loadAd(Activity activity, ViewGroup container, WindAdRequest request, ADStrategy strategy) {
        try {

            this.strategy = strategy;

            // The SDK load-error check runs only when an activity is given; with a null activity
            // the load goes ahead without it.
            if (activity != null) {
                SigmobError err = SdkManager.getInstance().checkLoadError();
                if (err != null) {
                    SigmobLog.e("check loadAd error " + err.toString());
                    // The error is committed as a tracking point before the connector hears of it,
                    // and the return stops the load before any manager is built.
                    PointEntitySigmobError.SigmobError("load", err.getErrorCode(), err.getMessage()).commit();

                    if (connector != null)
                        connector.adapterDidFailToLoadAd(this, this.strategy, createError(err.getErrorCode(), err.getMessage()));

                    return;
                }
            }
            // Only the String "1" turns the download dialog on; "0", a missing key or a non-String
            // value turns it off.
            Object downloadDialog = strategy.getOptions().get("showDownloadDialog");
            if (downloadDialog != null && downloadDialog.equals("1")) {
                PrivacyUtils.getInstance().setShowDownloadDialog(true);
            } else {
                PrivacyUtils.getInstance().setShowDownloadDialog(false);
            }
        } catch (Exception e) {
            // Exceptions here, for example a null options map, are only printed, and the load then
            // continues.
            e.printStackTrace();
        }

        SigmobLog.i(getClass().getName() + "loadAd: " + strategy.getPlacement_id());

        // Unlike the strategy-based fields, the load id here comes from the request.
        LoadAdRequest loadAdRequest = new LoadAdRequest(
                strategy.isUseMediation(),
                strategy.getBidToken(),
                request.getUserId(),
                strategy.getPlacement_id(),
                strategy.getAdType(),
                request.getLoadId(),
                request.getOptions()
        );

        // Each load builds a new manager, replacing the one that isReady, presentVideoAd and the
        // lifecycle methods use.
        splashAdManager = new SplashAdManager(activity, loadAdRequest, this);
        boolean validAd = splashAdManager.loadAd();


        /**
         * If the load can't be started, report the failure directly
         */
        if (!validAd) {
            // A false return from the manager's loadAd is reported as a load failure with code 0.
            if (connector != null) {
                connector.adapterDidFailToLoadAd(this, strategy, createError(0, "sigmob load adManager is null"));
            }
        }

    }


    @Override
    public boolean isReady(ADStrategy strategy) {
        if (splashAdManager != null) {
            // Readiness ignores the strategy argument and reflects only the latest load's manager.
            return splashAdManager.isReady();
        }
        return false;
    }


    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy strategy) {

        SigmobLog.i(getClass().getName() + " show");

        // Without a prior loadAd there is no manager, and the show is reported as failed at once.
        if (splashAdManager != null) {
            boolean success = splashAdManager.show(container);
            /**
             * If the show method fails, it will directly return to the failure
             */
            if (!success) {
                if (connector != null) {
                    connector.adapterDidFailToPlayingAd(this, strategy, createError(0, "sigmob show adManager is null"));
                }
            }
        } else {
            if (connector != null) {
                connector.adapterDidFailToPlayingAd(this, strategy, createError(0, "mSplashAd is null"));
            }
        }

    }

    @Override
    public void destroy() {

    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }


    private WindAdAdapterError createError(int code, String errorMessage) {
        return new WindAdAdapterError(code, errorMessage);
    }

    @Override
    public void onSplashAdLoadSuccess() {

        if (connector != null) {

            this.connector.adapterDidLoadAdSuccessAd(this, strategy);
        }
    }

    @Override
    public void onSplashAdLoadFail(int code, String message) {

        /**
         * load error
         */
        if (connector != null)
            this.connector.adapterDidFailToLoadAd(this, strategy, createError(code, message));
    }


    @Override
    public void onSplashAdSuccessPresentScreen() {


        if (connector != null)
            this.connector.adapterDidStartPlayingAd(this, strategy);
    }

    @Override
    public boolean isInit() {
        return SdkManager.isInitialized();
    }

    @Override
    public void onSplashAdFailToPresent(int code, String message) {

        /**
         * show error
         */
        if (connector != null)
            this.connector.adapterDidFailToPlayingAd(this, strategy, createError(code, message));

    }


    @Override
    public void onSplashAdClicked() {

        if (connector != null)
            this.connector.adapterDidAdClick(this, strategy);
    }


    @Override
    public void onSplashAdSkip() {

        if (connector != null)
            this.connector.adapterDidSkipAd(this, strategy);

    }


    @Override
    public void onSplashClosed() {
        // Closing is always reported with completion set to true.
        if (connector != null)
            this.connector.adapterDidCloseAd(this, strategy, true);
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Lifecycle events go only to the current manager and are ignored before any load.
        if (splashAdManager != null) {
            splashAdManager.onPause(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {

        if (splashAdManager != null) {
            splashAdManager.onResume(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

        if (splashAdManager != null) {
            splashAdManager.onDestroy(activity);
        }
    }

}
