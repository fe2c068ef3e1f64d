/*
 * Contract for a splash ad network adapter: report whether it is initialized, initialize with a
 * strategy, load into a container for an activity, and show into a container. It also takes the
 * bridge it reports events to, and gets lifecycle events through LifecycleListener.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.LifecycleListener;
import com.sigmob.windad.WindAdRequest;

public abstract class WindSplashAdAdapter implements LifecycleListener {

    public abstract boolean isInit();

    public abstract void initializeSdk(final Context context, ADStrategy strategy);

    public abstract void load(final Activity activity, final ViewGroup containerView, WindAdRequest adRequest, ADStrategy strategy);

    public abstract void show(ViewGroup container);

    /**
     * The adapter reports its load, show, click, skip and close events through the bridge it is
     * given here.
     */
    public abstract void initWithWAdConnector(WindSplashAdBridge bridge);

    public abstract int getAdapterVersion();

}
