package com.sigmob.windad;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsAndLifecycleReachesListeners() {
        assertFalse(WindAds.sharedAds().isInit());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        assertTrue(WindAds.sharedAds().startWithOptions(controller.get(), new WindAdOptions("app", "key", true)));
        assertTrue(WindAds.sharedAds().isInit());

        List<String> events = new ArrayList<>();
        LifecycleListener listener = new LifecycleListener() {
            public void onCreate(Activity activity) { events.add("create"); }
            public void onStart(Activity activity) { events.add("start"); }
            public void onPause(Activity activity) { events.add("pause"); }
            public void onResume(Activity activity) { events.add("resume"); }
            public void onStop(Activity activity) { events.add("stop"); }
            public void onDestroy(Activity activity) { events.add("destroy"); }
        };
        WindAdLifecycleManager.getInstance().addLifecycleListener(listener);
        controller.setup().pause().stop().destroy();
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "destroy"), events);
    }
}
