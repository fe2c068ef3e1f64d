/*
 * Declares the abstract contract each ad-network adapter fulfils: set up its SDK from an
 * ADStrategy, load an ad against an activity and container, answer readiness per strategy, present
 * the ad, report an integer version and release its resources.
 */
package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.LifecycleListener;
import com.sigmob.windad.WindAdRequest;

/**
 * 适配类基类
 */

public abstract class WindAdAdapter implements LifecycleListener {


    public abstract void initializeSdk(Context context, ADStrategy adStrategy);

    /**
     * 是否初始化
     */
    public abstract boolean isInit();


    /**
     * The ADStrategy passed here is the same type the connector callbacks carry back with each
     * load and playback outcome.
     */
    public abstract void loadAd(Activity activity, ViewGroup viewGroup, WindAdRequest windAdRequest, ADStrategy adStrategy);

    public abstract boolean isReady(ADStrategy adStrategy);


    public abstract void presentVideoAd(Activity activity, ViewGroup viewGroup, ADStrategy adStrategy);

    public abstract int getAdapterVersion();


    public abstract void destroy();

    /***
     * 初始化连接器
     */
    public abstract void initWithAdConnector(WindAdBaseConnector adapterConnector);


}
