package com.sigmob.windad.common;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAds;

/**
 * Names the adapter class that serves a strategy's channel and ad type. Only the sigmob channel
 * (id 9) has adapters in this SDK; anything else gets an empty name.
 */
public class AdapterClsUtil {

    private static final int SIGMOB_CHANNEL = 9;
    private static final String PACKAGE = "com.sigmob.windad.Adapter.";

    public static String getAdapterClsName(ADStrategy strategy) {
        if (strategy.getChannel_id() != SIGMOB_CHANNEL && !"sigmob".equalsIgnoreCase(strategy.getName())) {
            return "";
        }
        switch (strategy.getAdType()) {
            case WindAds.REWARD_VIDEO:
                return PACKAGE + "SigmobRewardAdAdapter";
            case WindAds.INTERSTITIAL:
                return PACKAGE + "SigmobInterstitialAdapter";
            case WindAds.SPLASH:
                return PACKAGE + "SigmobSplashAdAdapter";
            case WindAds.NATIVE:
                return PACKAGE + "SigmobNativeUnifiedAdapter";
            default:
                return "";
        }
    }
}
