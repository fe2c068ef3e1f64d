/*
 * Contract for a video ad network adapter: initialize, load and check readiness per strategy,
 * present in an activity, and reset. It takes the connector that receives its events and reports
 * its init state and version; LifecycleListener supplies lifecycle events.
 */
package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.LifecycleListener;
import com.sigmob.windad.WindAdRequest;

public abstract class WindVideoAdAdapter implements LifecycleListener {


    public abstract void initializeSdk(final Context context, ADStrategy strategy);

    public abstract void loadAd(final WindAdRequest request, ADStrategy strategy);

    /**
     * Readiness is checked per strategy, so one adapter can be asked about several strategies.
     */
    public abstract boolean isReady(ADStrategy strategy);

    public abstract void presentVideoAd(final Activity activity, ADStrategy strategy);

    public abstract void reset();

    public abstract void initWithWADVideoAdConnector(WindVideoAdConnector connector);

    public abstract boolean isInit();

    public abstract int getAdapterVersion();
}
