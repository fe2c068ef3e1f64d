/*
 * Builds a WindAdLifecycleManager on the application and drives three Activity classes through
 * forward and back navigation by hand. It then counts logged points by category, expecting one
 * session end when the app leaves and a new session start when it returns.
 */
package com.sigmob.windad;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WindAdLifecycleManagerTest {

    public static class First extends Activity { }

    public static class Second extends Activity { }

    public static class Third extends Activity { }

    private long points(String category) {
        return ShadowLog.getLogsForTag("sigmob").stream()
                .filter(log -> log.msg.startsWith("point ") && log.msg.contains("category=" + category + ",")).count();
    }

    @Test
    public void sessionEndsWhenTheAppLeavesAfterGoingBackAndRestartsOnReturn() {
        new WindAdLifecycleManager(RuntimeEnvironment.getApplication());
        ActivityController<First> first = Robolectric.buildActivity(First.class).setup();
        ActivityController<Second> second = Robolectric.buildActivity(Second.class);
        // The old screen pauses, the new one starts, then the old one stops, as Android orders it,
        // so some screen is always started.
        first.pause();
        second.setup();
        first.stop();
        ActivityController<Third> third = Robolectric.buildActivity(Third.class);
        second.pause();
        third.setup();
        second.stop();
        // back from the third screen to the second, then home
        third.pause();
        second.restart().resume();
        third.stop().destroy();
        second.pause().stop();
        assertEquals(1, points("session_end"));
        // a notification opens a new screen in the same task
        Robolectric.buildActivity(Third.class).setup();
        // One start came when First opened, and one comes now.
        assertEquals(2, points("session_start"));
    }
}
