/*
 * Defines the callbacks an adapter raises toward its owner, covering init, preload, load, playback
 * start, end and failure, reward, click, skip and close. Every callback carries the adapter and
 * the ADStrategy it acted on, and the init, load and play failures also carry a
 * WindAdAdapterError.
 */
package com.sigmob.windad.base;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;

/**
 * T fixes which adapter subtype the callbacks receive; since this extends WindAdBaseConnector, an
 * implementation can be handed to WindAdAdapter.initWithAdConnector.
 */
public interface WindAdConnector<T extends WindAdAdapter> extends WindAdBaseConnector {

    /**
     * 初始化成功
     */
    void adapterDidInitSuccess(T adapter, ADStrategy adStrategy);

    /**
     * 初始化失败
     */
    void adapterDidInitFail(T adapter, ADStrategy adStrategy, WindAdAdapterError error);

    /**
     * 广告点击
     */
    void adapterDidAdClick(T adapter, ADStrategy adStrategy);

    /**
     * 预加载广告成功
     */
    void adapterDidPreLoadSuccessAd(T adapter, ADStrategy adStrategy);

    /**
     * 预加载广告失败
     */
    void adapterDidPreLoadFailAd(T adapter, ADStrategy adStrategy);

    /**
     * 广告请求成功
     */
    void adapterDidLoadAdSuccessAd(T adapter, ADStrategy adStrategy);

    /**
     * 广告请求失败
     */
    void adapterDidFailToLoadAd(T adapter, ADStrategy adStrategy, WindAdAdapterError error);

    /**
     * 开始播放广告
     */
    void adapterDidStartPlayingAd(T adapter, ADStrategy adStrategy);

    /**
     * 播放广告失败
     */
    void adapterDidFailToPlayingAd(T adapter, ADStrategy adStrategy, WindAdAdapterError error);

    /**
     * 播放广告完成
     */
    void adapterDidPlayEndAd(T adapter, ADStrategy adStrategy);

    /**
     * 奖励广告
     */
    void adapterDidRewardAd(T adapter, ADStrategy adStrategy);

    /**
     * 广告关闭
     * @param complete 完成
     */
    void adapterDidCloseAd(T adapter, ADStrategy adStrategy, boolean complete);

    /**
     * 广告跳过
     */
    void adapterDidSkipAd(T adapter, ADStrategy adStrategy);


}
