// Stand-in for the core SDK's splash listener: the callbacks SigmobSplashAdAdapter takes.
package com.sigmob.sdk.splash;

public interface SplashAdListener {

    void onSplashAdLoadSuccess();

    void onSplashAdLoadFail(int code, String message);

    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(int code, String message);

    void onSplashAdClicked();

    void onSplashAdSkip();

    void onSplashClosed();
}
