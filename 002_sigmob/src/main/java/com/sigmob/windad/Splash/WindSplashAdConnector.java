/*
 * Callbacks a splash adapter uses to report click, receipt, successful presentation, skip, close,
 * and failure to load or present, each with the adapter and, for failures, an error.
 */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdAdapterError;

public interface WindSplashAdConnector<T extends WindSplashAdAdapter> {
    void adapterDidAdClickSplashAd(T adapter);

    void adapterDidReceiveSplashAd(T adapter);

    void adapterDidSuccessPresentScreenSplashAd(T adapter);

    void adapterDidSkipSplashAd(T adapter);

    void adapterDidCloseSplashAd(T adapter);

    void adapterDidFailLoadScreenSplashAd(T adapter, WindAdAdapterError error);

    void adapterDidFailPresentScreenSplashAd(T adapter, WindAdAdapterError error);


}
