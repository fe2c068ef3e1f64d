/*
 * Checks the SDK before and after start. A reward load and a splash load made before
 * startWithOptions must each report ERROR_SIGMOB_NOT_INIT. Start must then return true and mark
 * the SDK initialised, and a listener added to WindAdLifecycleManager must receive each lifecycle
 * step of an Activity in order.
 */
package com.sigmob.windad;

import android.app.Activity;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.base.WindAdRequestController;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import testsupport.AdEvents;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsAndLifecycleReachesListeners() {
        assertFalse(WindAds.sharedAds().isInit());
        // Built but not yet set up, so no lifecycle step runs until the listener is in place.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        AdEvents events = new AdEvents();
        // The same AdEvents serves as all three listeners, so its events list collects the load
        // failure.
        new WindAdRequestController(new WindRewardAdRequest("p", null, null), events, events, events)
                .loadAd(new WindRewardAdRequest("p", null, null));
        new WindSplashAD(controller.get(), new WindSplashAdRequest("s", null, null), new WindSplashADListener() {
            public void onSplashAdSuccessLoad() { }
            public void onSplashAdSuccessPresent() { }
            public void onSplashAdFailToLoad(WindAdError error, String placementId) { events.events.add("splashFail:" + error.getErrorCode()); }
            public void onSplashAdClicked() { }
            public void onSplashClosed() { }
        }).loadAdAndShow(null);
        // The wait's result is ignored; the next assertion checks that both failures arrived, with
        // the splash failure first.
        Waits.until(() -> events.events.size() == 2, 1000);
        int notInit = WindAdError.ERROR_SIGMOB_NOT_INIT.getErrorCode();
        assertEquals(List.of("splashFail:" + notInit, "loadFail:" + notInit), events.events);

        assertTrue(WindAds.sharedAds().startWithOptions(controller.get(), new WindAdOptions("app", "key", true)));
        assertTrue(WindAds.sharedAds().isInit());

        List<String> lifecycle = new ArrayList<>();
        LifecycleListener listener = new LifecycleListener() {
            public void onCreate(Activity activity) { lifecycle.add("create"); }
            public void onStart(Activity activity) { lifecycle.add("start"); }
            public void onPause(Activity activity) { lifecycle.add("pause"); }
            public void onResume(Activity activity) { lifecycle.add("resume"); }
            public void onStop(Activity activity) { lifecycle.add("stop"); }
            public void onDestroy(Activity activity) { lifecycle.add("destroy"); }
        };
        WindAdLifecycleManager.getInstance().addLifecycleListener(listener);
        // setup runs create, start and resume, so together with the later steps the listener must
        // see all six in order.
        controller.setup().pause().stop().destroy();
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "destroy"), lifecycle);
    }
}
