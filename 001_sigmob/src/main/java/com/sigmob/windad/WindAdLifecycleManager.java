/*
 * Tracks app usage sessions from Android activity lifecycle callbacks and passes each callback on
 * to listeners held by weak reference. initialize builds the single instance from an Application;
 * the constructor reports a session_start right away and registers the callbacks. The callbacks
 * share session state (sessionActive, pendingNewSession, currentActivityName, activityChanged,
 * activityNames). When the current activity stops, or the last live activity is destroyed, a
 * session_end is reported with its duration in seconds, and a later resume opens a new session
 * with a fresh random id. getInstance returns null until initialize has built an instance.
 */
package com.sigmob.windad;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.PrivacyUtils;
import com.sigmob.sdk.common.mta.PointEntityActive;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class WindAdLifecycleManager {

    private static WindAdLifecycleManager instance = null;

    /**
     * Listeners are held weakly, so registering here does not keep them alive. A collected entry
     * stays in the set and is skipped on dispatch, because its get() returns null.
     */
    private final Set<WeakReference<LifecycleListener>> listeners;
    /**
     * Incremented on every start and decremented on every stop, so it counts activities that have
     * started but not yet stopped.
     */
    private int activityCount = 0;
    /**
     * Starts true because the constructor opens the first session.
     */
    private boolean sessionActive = true;
    /**
     * Set on resume when the resumed activity is not the one last recorded as current, for example
     * on returning from B back to an existing A.
     */
    private boolean activityChanged = false;
    private boolean pendingNewSession = false;  // 标记是否需要在下次 onResume 时开始新会话
    private String currentActivityName;
    /**
     * Each key maps to itself, so this acts as a set of live activity keys. An empty map means
     * every activity is destroyed.
     */
    private Map<String, String> activityNames = new HashMap<>();
    /**
     * Also reset to the end time when a session ends, and reset again when the next session
     * starts.
     */
    private long sessionStartTime = 0;
    private String sessionId;

    /**
     * Any Throwable from tracking or registration is logged and swallowed, so the instance still
     * exists even if its callbacks were never registered.
     */
    WindAdLifecycleManager(Application application) {
        listeners = new HashSet<>();
        try {
            //添加session_start
            sessionStartTime = System.currentTimeMillis();
            sessionId = UUID.randomUUID().toString();
            SigmobLog.i("session_start: "+sessionStartTime+":"+sessionId);
            // A start event reports "0" as its duration and the start time in epoch milliseconds.
            PointEntityActive.ActiveTracking("session_start",sessionId,"0",String.valueOf(sessionStartTime));

            registerLifecycleCallbacks(application);
        } catch (Throwable e) {
            SigmobLog.e(e.getMessage());
        }
    }

    /**
     * The lock is double-checked so concurrent calls build only one instance. A null application
     * leaves instance null, so a later call with a real application can still build it.
     */
    public static void initialize(Application application) {
        if (instance == null) {
            synchronized (WindAdLifecycleManager.class) {
                if (instance == null && application != null) {
                    instance = new WindAdLifecycleManager(application);
                }
            }
        }
    }

    /**
     * Returns null before a successful initialize.
     */
    public static WindAdLifecycleManager getInstance() {
        return instance;
    }

    /**
     * The callbacks below run on the main thread, which is why they can share the plain session
     * fields without locking.
     */
    private void registerLifecycleCallbacks(Application application) {

        if (application == null) {
            SigmobLog.e("activityCallBack error, application is null");
            return;
        }

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                SigmobLog.d("onActivityCreated() called with: activity = [" + activity + "], savedInstanceState = [" + savedInstanceState + "]");
                dispatchCreate(activity);
                currentActivityName = activityKey(activity);
                // One entry per activity instance, so two live instances of one class are two
                // entries and destroying one leaves the other.
                activityNames.put(currentActivityName, currentActivityName);
                // A create after the session ended (in the background, or after all activities
                // were destroyed) marks pendingNewSession, so the next resume opens a new session.
                if (!sessionActive) {
                    pendingNewSession = true;
                }
                // onCreate always marks the session active, so a new session after a stop or full
                // destroy depends on pendingNewSession being set.
                sessionActive = true;
                activityChanged = false;
            }

            @Override
            public void onActivityStarted(Activity activity) {
                SigmobLog.d("onActivityStarted() called with: activity = [" + activity + "]");
                dispatchStart(activity);
                activityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                SigmobLog.d("onActivityResumed() called with: activity = [" + activity + "]");

                // getRootWindowInsets exists only from API 23, so older devices skip the inset
                // update.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final View targetView = activity.getWindow().getDecorView();
                    WindowInsets rootWindowInsets = targetView.getRootWindowInsets();
                    PrivacyUtils.getInstance().setWindowInsets(rootWindowInsets);
                }

                dispatchResume(activity);
                // Trace: A launches B. B's create already set currentActivityName to B, so B's
                // resume gives false. Pressing back resumes A while the current name is still B,
                // which gives true.
                activityChanged = !activityKey(activity).equals(currentActivityName);
                currentActivityName = activityKey(activity);

                // 如果 session 已结束（sessionActive = false）或者标记了需要新会话，开始新会话
                if (!sessionActive || pendingNewSession) {
                    pendingNewSession = false;
                    sessionId = UUID.randomUUID().toString();
                    sessionStartTime = System.currentTimeMillis();
                    sessionActive = true;
                    SigmobLog.i("onActivityResumed session_start: " + sessionStartTime + ":" + sessionId);
                    PointEntityActive.ActiveTracking("session_start", sessionId, "0", String.valueOf(sessionStartTime));
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                SigmobLog.d("onActivityPaused() called with: activity = [" + activity + "]");
                dispatchPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                SigmobLog.d("onActivityStopped() called with: activity = [" + activity + "]");
                dispatchStop(activity);
                activityCount--;
                // A switch is over once the activity it left stops.
                if (!activityKey(activity).equals(currentActivityName)) {
                    activityChanged = false;
                }
                // Ends the session only when the current activity stops, and only if it was not
                // just a switch between activities or only one activity is known. This keeps
                // a switch from ending the session.
                if (activityKey(activity).equals(currentActivityName) && (!activityChanged || activityNames.size() == 1)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Integer division truncates to whole seconds, so 90500 ms becomes a duration
                    // of 90.
                    long duration = (currentTimeMillis - sessionStartTime) / 1000;
                    SigmobLog.i("onActivityStopped session_end: " + currentTimeMillis + ":" + sessionId + ":" + duration);
                    PointEntityActive.ActiveTracking("session_end", sessionId, String.valueOf(duration), String.valueOf(currentTimeMillis));
                    sessionStartTime = System.currentTimeMillis();
                    // Clearing the flag makes the next resume start a new session and stops
                    // onActivityDestroyed from sending a second session_end.
                    sessionActive = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                SigmobLog.d("onActivitySaveInstanceState() called with: activity = [" + activity + "], outState = [" + outState + "]");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                SigmobLog.d("onActivityDestroyed() called with: activity = [" + activity + "]");
                dispatchDestroy(activity);
                activityNames.remove(activityKey(activity));
                // The sessionActive check avoids a second session_end when a stop has already
                // ended the session. For example, after the home button the stop ends the session,
                // and a later system destroy sends nothing.
                if (activityNames.size() == 0 && sessionActive) {
                    long currentTimeMillis = System.currentTimeMillis();
                    long duration = (currentTimeMillis - sessionStartTime) / 1000;
                    SigmobLog.i("onActivityDestroyed session_end: " + currentTimeMillis + ":" + sessionId + ":" + duration);
                    PointEntityActive.ActiveTracking("session_end", sessionId, String.valueOf(duration), String.valueOf(currentTimeMillis));
                    sessionStartTime = System.currentTimeMillis();
                    sessionActive = false;
                }
                // 如果所有 Activity 都销毁了，标记需要新会话
                if (activityNames.size() == 0) {
                    pendingNewSession = true;
                }
            }
        });
    }

    /**
     * The simple class name plus the instance's identity, so each live activity has its own key.
     */
    private static String activityKey(Activity activity) {
        // Keys combine the simple class name with the identity hash code, so the key does not
        // depend on the activity's equals or hashCode.
        return activity.getClass().getSimpleName() + "@" + System.identityHashCode(activity);
    }

    /**
     * Returns the count of started but not yet stopped activities. It is not synchronized and is
     * read as-is.
     */
    public int getActivityCount() {
        return activityCount;
    }

    /**
     * 注册监听器，注意内存泄漏
     */
    public void addLifecycleListener(LifecycleListener listener) {

        // A null listener is ignored. Duplicates are detected by identity against still-live
        // references, so the same listener is wrapped at most once.
        if (listener == null) {
            return;
        }

        if (listeners != null && !containsListener(listener)) {
            listeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Compares with ==, so two distinct listeners that are equal by equals are both kept. A
     * cleared reference never matches the non-null argument.
     */
    private boolean containsListener(LifecycleListener listener) {
        for (WeakReference<LifecycleListener> reference : listeners) {
            LifecycleListener weakReferenceListener = reference.get();
            if (weakReferenceListener == listener) {
                return true;
            }
        }

        return false;
    }

    /**
     * The wrapper itself is returned because WeakReference keeps Object identity equality, so only
     * the exact wrapper stored in the set can remove it.
     */
    private WeakReference<LifecycleListener> findListenerReference(LifecycleListener listener) {
        for (WeakReference<LifecycleListener> reference : listeners) {
            LifecycleListener weakReferenceListener = reference.get();
            if (weakReferenceListener == listener) {
                return reference;
            }
        }
        return null;
    }

    /**
     * 移除监听器
     */
    public void removeLifecycleListener(LifecycleListener listener) {

        if (listener == null) {
            return;
        }

        // An unknown or already collected listener yields null, and nothing is removed.
        WeakReference<LifecycleListener> reference = findListenerReference(listener);

        if (listeners != null && reference != null) {
            listeners.remove(reference);
        }

    }

    private void dispatchCreate(Activity activity) {
        // Iteration order follows the HashSet and is unspecified, so listeners must not rely on
        // being called in registration order.
        for (WeakReference<LifecycleListener> reference : listeners) {
            LifecycleListener lifecycleListener = reference.get();
            if (lifecycleListener != null) {
                lifecycleListener.onCreate(activity);
            }
        }
    }

    /**
     * Runs before activityCount is incremented, so a listener that reads getActivityCount here
     * sees the count from before this start.
     */
    private void dispatchStart(Activity activity) {
        for (WeakReference<LifecycleListener> reference : listeners) {
            LifecycleListener lifecycleListener = reference.get();
            if (lifecycleListener != null) {
                lifecycleListener.onStart(activity);
            }
        }
    }

    private void dispatchPause(Activity activity) {
        for (WeakReference<LifecycleListener> reference : listeners) {
            LifecycleListener lifecycleListener = reference.get();
            if (lifecycleListener != null) {
                lifecycleListener.onPause(activity);
            }
        }
    }

    private void dispatchResume(Activity activity) {
        for (WeakReference<LifecycleListener> reference : listeners) {
            LifecycleListener lifecycleListener = reference.get();
            if (lifecycleListener != null) {
                lifecycleListener.onResume(activity);
            }
        }
    }

    /**
     * Runs before activityCount is decremented and before any session_end for this stop is
     * reported.
     */
    private void dispatchStop(Activity activity) {
        for (WeakReference<LifecycleListener> reference : listeners) {
            LifecycleListener lifecycleListener = reference.get();
            if (lifecycleListener != null) {
                lifecycleListener.onStop(activity);
            }
        }
    }

    private void dispatchDestroy(Activity activity) {

        // 遍历副本，监听器可在回调中移除自身
        Iterator<WeakReference<LifecycleListener>> iterator = new CopyOnWriteArraySet<>(listeners).iterator();
        while (iterator.hasNext()) {
            WeakReference<LifecycleListener> listener = iterator.next();
            LifecycleListener lifecycleListener = listener.get();
            if (lifecycleListener != null) {
                lifecycleListener.onDestroy(activity);
            }
        }

    }

}
