/*
 * Callbacks a splash ad reports to the app; a failed load passes the error and the placement it
 * was for.
 */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

/**
 * What WindSplashAD reports to the app.
 */
public interface WindSplashADListener {

    void onSplashAdSuccessLoad();

    void onSplashAdSuccessPresent();

    void onSplashAdFailToLoad(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashClosed();
}
