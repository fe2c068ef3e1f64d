// Stand-in for the sigmob core SDK's manager (an ad service, not part of this program): one init
// state that the sigmob adapters start and check.
package com.sigmob.sdk;

import android.content.Context;

import com.sigmob.sdk.common.models.SigmobError;

public class SdkManager {

    private static final SdkManager instance = new SdkManager();
    private static Context context;

    public static SdkManager getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context appContext) {
        if (appContext != null) {
            context = appContext.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return context != null;
    }

    /**
     * Null when an ad may load; a request error before initialize.
     */
    public SigmobError checkLoadError() {
        return isInitialized() ? null : SigmobError.ERROR_SIGMOB_REQUEST;
    }
}
