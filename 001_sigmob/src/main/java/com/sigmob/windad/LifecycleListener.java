package com.sigmob.windad;

import android.app.Activity;

/**
 * Activity events that WindAdLifecycleManager forwards to its listeners (the adapters).
 */
public interface LifecycleListener {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
