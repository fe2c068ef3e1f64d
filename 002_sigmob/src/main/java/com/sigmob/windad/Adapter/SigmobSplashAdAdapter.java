/*
 * Adapts Sigmob's SplashAdManager to the WindAd splash framework. After a connector is set and
 * initializeSdk has started the SDK, load runs an environment check, builds a LoadAdRequest and
 * creates a new manager that loads into the given ViewGroup. show then asks that manager to
 * display the ad. Manager events arrive through the SplashAdListener methods and go to the
 * connector, and pause and resume are passed on to the manager.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SigmobSdk;
import com.sigmob.sdk.base.common.LoadChecker;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.mta.PointEntitySigmobError;
import com.sigmob.sdk.splash.SplashAdListener;
import com.sigmob.sdk.splash.SplashAdManager;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.Splash.WindSplashAdConnector;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

public class SigmobSplashAdAdapter extends WindSplashAdAdapter
        implements SplashAdListener {

    /**
     * Set by initWithWAdConnector. Every failure and event report is skipped while it is null.
     */
    private WindSplashAdConnector splashAdConnector;
    /**
     * Replaced on each load. show and the pause and resume hooks act on the most recent manager
     * and fail or do nothing until a load has run.
     */
    private SplashAdManager splashAdManager;
    private int adapterVersion = 2230;

    @Override
    public void initWithWAdConnector(WindSplashAdBridge connector) {
        splashAdConnector = connector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        // The guard makes repeated calls run init only once; later calls just log.
        if (!SigmobSdk.isInitialized()) {
            SigmobSdk.init(WindAds.sharedAds().getContext());
        }

        SigmobLog.i(getClass().getName()+"initializeSdk Success");
    }

    @Override
    public boolean isInit() {
        return SigmobSdk.isInitialized();
    }

    @Override
    public void load(Activity activity, ViewGroup viewGroup, WindAdRequest request, ADStrategy adStrategy) {


        // LoadChecker inspects the application context. A non-null error aborts the load after
        // logging it, committing an error point with the same code and message, and reporting the
        // failure to the connector. With a null activity the check is skipped. An exception from
        // the check is printed, and loading continues.
        try {
            if (activity != null) {
                SigmobError sigmobError = LoadChecker.check(activity.getApplicationContext());
                if (sigmobError != null) {
                    SigmobLog.e("check loadAd error " + sigmobError.toString());
                    PointEntitySigmobError.SigmobError("load", sigmobError.getErrorCode(), sigmobError.getMessage()).commit();
                    if (splashAdConnector != null) {
                        splashAdConnector.adapterDidFailLoadScreenSplashAd(this,
                                createAdapterError(sigmobError.getErrorCode(), sigmobError.getMessage()));
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SigmobLog.i(getClass().getName()+"loadAd: "  + request.getPlacementId());
        // The load id here comes from the request itself; the strategy argument is not read in
        // this method.
        LoadAdRequest adRequest = new LoadAdRequest(request.getUserId(), request.getPlacementId(),
                request.getAdType(), request.getLoadId(), request.getOptions());
        splashAdManager = new SplashAdManager(activity, viewGroup, adRequest, this);
        // A false return is reported as a load failure with code 0. Real success or failure
        // otherwise arrives later through the listener callbacks.
        if (!splashAdManager.loadAd()) {
            if (splashAdConnector != null) {
                splashAdConnector.adapterDidFailLoadScreenSplashAd(this,
                        createAdapterError(0, "sigmob load adManager is null"));
            }
        }
    }

    @Override
    public void show(ViewGroup container) {

        SigmobLog.i(getClass().getName()+ " show");
        // A false showAd and a missing manager, meaning load never ran, are both reported as
        // presentation failures with code 0 and different messages.
        if (splashAdManager != null) {
            if (!splashAdManager.showAd()) {
                if (splashAdConnector != null) {
                    splashAdConnector.adapterDidFailPresentScreenSplashAd(this,
                            createAdapterError(0, "sigmob show adManager is null"));
                }
            }
        } else {
            if (splashAdConnector != null) {
                splashAdConnector.adapterDidFailPresentScreenSplashAd(this,
                        createAdapterError(0, "mSplashAd is null"));
            }
        }

    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }


    private WindAdAdapterError createAdapterError(int errorCode, String message) {
        return new WindAdAdapterError(errorCode, message);
    }


    @Override
    public void onSplashAdLoadSuccess() {
        // Each listener callback maps directly to one connector method and is skipped when no
        // connector is set.
        if (splashAdConnector != null) {
            splashAdConnector.adapterDidReceiveSplashAd(this);
        }
    }

    @Override
    public void onSplashAdLoadFail(int errorCode, String message) {
        if (splashAdConnector != null) {
            splashAdConnector.adapterDidFailLoadScreenSplashAd(this,
                    createAdapterError(errorCode, message));
        }
    }

    @Override
    public void onSplashAdSuccessPresentScreen() {
        if (splashAdConnector != null) {
            splashAdConnector.adapterDidSuccessPresentScreenSplashAd(this);
        }
    }

    @Override
    public void onSplashAdFailToPresent(int errorCode, String message) {
        if (splashAdConnector != null) {
            splashAdConnector.adapterDidFailPresentScreenSplashAd(this,
                    createAdapterError(errorCode, message));
        }
    }

    @Override
    public void onSplashAdClicked() {
        if (splashAdConnector != null) {
            splashAdConnector.adapterDidAdClickSplashAd(this);
        }
    }

    @Override
    public void onSplashClosed() {
        if (splashAdConnector != null) {
            splashAdConnector.adapterDidCloseSplashAd(this);
        }
    }


    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
        // Forwarded so the manager can follow the host activity's pause and resume; before the
        // first load these hooks do nothing.
        if (splashAdManager != null)
            splashAdManager.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (splashAdManager != null)
            splashAdManager.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }


}
