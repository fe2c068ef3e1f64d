package com.sigmob.windad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.strategy.RequestQueueManager;

import java.lang.ref.WeakReference;

/**
 * Entry point of the SDK. startWithOptions keeps the app's context and options, starts the
 * lifecycle manager and the strategy request queue; the ad controllers refuse to load before it.
 */
public class WindAds {

    /**
     * Ad types, as WindAdRequest carries them to the strategy server and AdapterClsUtil.
     */
    public static final int REWARD_VIDEO = 1;
    public static final int SPLASH = 2;
    public static final int INTERSTITIAL = 4;
    public static final int NATIVE = 5;

    private static final WindAds instance = new WindAds();

    private Context context;
    private WindAdOptions options;
    private WeakReference<Activity> activity;
    private boolean init = false;
    private final boolean personalizedAdvertisingOn = true;

    public static WindAds sharedAds() {
        return instance;
    }

    /**
     * An Activity passed here is kept weakly and handed to adapters that load with one. Returns
     * false when the options lack an app id.
     */
    public synchronized boolean startWithOptions(Context context, WindAdOptions options) {
        if (context == null || options == null || TextUtils.isEmpty(options.getAppId())) {
            SigmobLog.e("startWithOptions fail: context or appId is empty");
            return false;
        }
        if (context instanceof Activity) {
            activity = new WeakReference<>((Activity) context);
        }
        this.context = context.getApplicationContext();
        this.options = options;
        WindAdLifecycleManager.initialize((Application) this.context);
        RequestQueueManager.initialize(this.context);
        init = true;
        SigmobLog.i("WindAds start appId " + options.getAppId());
        return true;
    }

    public boolean isInit() {
        return init;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity != null ? activity.get() : null;
    }

    public WindAdOptions getOptions() {
        return options;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

}
