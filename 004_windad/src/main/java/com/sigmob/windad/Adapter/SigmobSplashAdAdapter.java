/*
 * Adapts a SplashAd to the framework's splash adapter contract. load first checks the application
 * context with LoadAdChecker; if the checker returns an error, load records it, reports it to the
 * connector and stops. Otherwise load builds a LoadAdRequest, creates a new SplashAd with this
 * adapter as its listener and starts loading. show renders into the given container when a
 * SplashAd exists and reports a present failure otherwise. SplashAdListener events are forwarded
 * to the connector, and resume and pause are passed on to the current SplashAd.
 */
package com.sigmob.windad.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.SigmobSdk;
import com.sigmob.sdk.base.common.LoadAdChecker;
import com.sigmob.sdk.base.models.LoadAdRequest;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.sdk.common.models.SigmobError;
import com.sigmob.sdk.common.mta.PointEntitySigmobError;
import com.sigmob.sdk.splash.SplashAdListener;
import com.sigmob.sdk.splash.SplashAd;
import com.sigmob.windad.Splash.WindSplashAdAdapter;
import com.sigmob.windad.Splash.WindSplashAdBridge;
import com.sigmob.windad.Splash.WindSplashAdConnector;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;

public class SigmobSplashAdAdapter extends WindSplashAdAdapter implements SplashAdListener {

    private int adapterVersion = 2250;
    private SplashAd  splashAd;
    private  WindSplashAdConnector connector;


    @Override
    public void initWithWAdConnector(WindSplashAdBridge connector) {
        // The bridge is stored in a field of type WindSplashAdConnector, and every callback sends
        // its event through it.
        this.connector = connector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {

        // Unlike the video adapters, this one initialises the SDK only once. The context argument
        // is ignored.
        if (!SigmobSdk.isInit()) {
            SigmobSdk.init(WindAds.sharedAds().getContext());
        }

        SigmobLog.i(getClass().getName() + "initializeSdk Success");
    }

    @Override
    public boolean isReady() {
        // The result is false until load has created a SplashAd.
        if (splashAd != null) {
            return splashAd.isReady();
        }
        return false;

    }

    @Override
    public void load(Activity activity, ViewGroup adContainer, WindAdRequest request, ADStrategy adStrategy) {

        // The check runs only when an activity is given. An exception thrown by the checker is
        // printed, and loading continues.
        try {


            if (activity != null) {
                SigmobError sigmobErr = LoadAdChecker.check(activity.getApplicationContext());

                if (sigmobErr != null) {
                    SigmobLog.e("check loadAd error " + sigmobErr.toString());
                    // The error is recorded as a tracking point before the connector is told, and
                    // the method then returns without creating a SplashAd, so any earlier one
                    // stays in place.
                    PointEntitySigmobError.SigmobError("load", sigmobErr.getErrorCode(), sigmobErr.getMessage()).commit();


                    if (connector != null) {
                        connector.adapterDidFailLoadScreenSplashAd(SigmobSplashAdAdapter.this, buildError(sigmobErr.getErrorCode(), sigmobErr.getMessage()));
                    }

                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        SigmobLog.i(getClass().getName() + "loadAd: " + adStrategy.getPlacement_id());
        // The load id comes from the request, whereas the video adapters take it from the
        // strategy.
        LoadAdRequest loadRequest = new LoadAdRequest(adStrategy.isUseMediation(), request.getUserId(), adStrategy.getPlacement_id(), adStrategy.getAdType(),request.getLoadId(), request.getOptions());
        // Each load replaces the previous SplashAd, so isReady and show refer only to the newest
        // one.
        splashAd = new  SplashAd(activity,loadRequest, this);
        // load() runs even without a connector. A false result is reported with code 0.
        if (!splashAd.load() && connector != null) {
            connector.adapterDidFailLoadScreenSplashAd(SigmobSplashAdAdapter.this, buildError(0, "sigmob load adManager is null"));
        }
    }

    @Override
    public void show(ViewGroup adContainer) {
    SigmobLog.i(getClass().getName()+ " show");
        if(splashAd != null ){
            // show returning false and a missing SplashAd both report code 0, but with different
            // messages.
            if(!splashAd.show(adContainer) && connector != null){
                connector.adapterDidFailPresentScreenSplashAd(this, buildError(0, "sigmob show adManager is null"));
            }
        }else {
            if(connector != null){
                connector.adapterDidFailPresentScreenSplashAd(this, buildError(0, "mSplashAd is null"));
            }
        }
    }


    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }


    private WindAdAdapterError buildError(int error, String message) {
        return new WindAdAdapterError(error, message);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
    // Resume and pause are forwarded only once a SplashAd exists.
    if(splashAd != null)
    {
      splashAd.onResume(activity);
      }
    }

    @Override
    public void onPause(Activity activity) {
        if(splashAd != null){
            splashAd.onPause(activity);
        }

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onSplashAdLoadSuccess() {

        if (connector != null) {
            connector.adapterDidReceiveSplashAd(SigmobSplashAdAdapter.this);
        }

    }

    @Override
    public void onSplashAdLoadFail(int error, String message) {
        if (connector != null) {
            // The SDK's code and message are wrapped unchanged.
            connector.adapterDidFailLoadScreenSplashAd(SigmobSplashAdAdapter.this, buildError(error, message));
        }

    }

    @Override
    public void onSplashAdSuccessPresentScreen() {


        if (connector != null) {
            connector.adapterDidSuccessPresentScreenSplashAd(SigmobSplashAdAdapter.this);
        }

    }

    @Override
    public boolean isInit() {
        return SigmobSdk.isInit();
    }

    @Override
    public void onSplashAdFailToPresent(int errorCode, String message) {

        if (connector != null) {
            // Present failures signalled asynchronously by the SDK keep the SDK's own code, unlike
            // the code 0 that show reports synchronously.
            connector.adapterDidFailPresentScreenSplashAd(SigmobSplashAdAdapter.this, buildError(errorCode, message));
        }
    }

    @Override
    public void onSplashAdClicked() {
        if (connector != null) {
              connector.adapterDidAdClickSplashAd(SigmobSplashAdAdapter.this);
        }

    }

    @Override
    public void onSplashAdSkip() {

        if (connector != null) {
            connector.adapterDidSkipSplashAd(SigmobSplashAdAdapter.this);
        }

    }

    @Override
    public void onSplashClosed() {

        if (connector != null) {
              connector.adapterDidCloseSplashAd(SigmobSplashAdAdapter.this);
        }

    }
}
