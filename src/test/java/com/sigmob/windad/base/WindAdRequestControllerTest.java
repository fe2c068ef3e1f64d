/*
 * Robolectric tests that drive WindAdRequestController for rewarded and interstitial requests
 * against a local StrategyServer. The server is fed one text line per strategy entry. The first
 * word of each line is the placement a test asks for, and the sixth word is that entry's placement
 * id. One AdEvents object serves as init, load and show listener and turns each callback into a
 * string. Waits.until runs the main looper's posted tasks while network threads work. Tests
 * compare the strings exactly, so the order and count of callbacks are checked too.
 */
package com.sigmob.windad.base;

import android.app.Activity;
import android.os.Looper;

import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import strategyserver.StrategyServer;
import testsupport.AdEvents;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindAdRequestControllerTest {

    private StrategyServer server;
    private Activity activity;
    /**
     * JUnit builds a new instance per test, so each test starts with an empty list. Every
     * controller in one test shares this list, so events from an earlier controller stay in it.
     */
    private final AdEvents events = new AdEvents();

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("app", "key", true));
        // Lines with the same first word form one placement's list, in order. "none" holds only
        // entries whose fifth word is not sigmob. "unknown" and "bid-pl" have no lines at all.
        server = new StrategyServer(List.of(
                "rw 1 10 9 sigmob sig-r1 app key 600",
                "rw 1 10 9 sigmob sig-r2 app key 600",
                "backup 1 10 7 other oth-1 app key 600",
                "backup 1 10 9 sigmob sig-b2 app key 600",
                "none 2 10 7 other oth-1 app key 600",
                "none 2 10 8 else els-1 app key 600",
                "slow 1 60 9 sigmob sig-s1 app key 600",
                "slow 1 60 9 sigmob sig-s2 app key 600",
                "two 2 10 9 sigmob sig-t1 app key 600",
                "two 2 10 9 sigmob sig-t2 app key 600"));
        SDKConfig.sharedInstance().setStrategyUrl(server.getUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Loads with the same request the controller was built with. If the wanted string does not
     * appear within ten seconds, it fails with the whole event list as the message.
     */
    private WindAdRequestController loadUntil(WindAdRequest request, String event) {
        WindAdRequestController controller = new WindAdRequestController(request, events, events, events);
        controller.loadAd(request);
        assertTrue(events.events.toString(), Waits.until(() -> events.has(event), 10000));
        return controller;
    }

    /**
     * The exact list means no other callback, such as a click, may come between load and close.
     * The last check expects the shown ad to be used up.
     */
    private void showAndClose(WindAdRequestController controller, String closed) {
        assertTrue(controller.isReady());
        HashMap<String, String> options = new HashMap<>();
        options.put("ad_scene", "level-end");
        controller.showAd(activity, options);
        assertTrue(Waits.until(() -> events.has(closed), 5000));
        assertEquals(List.of("loadStart", "loadSuccess", "playStart", "playEnd", closed), events.events);
        assertFalse(controller.isReady());
    }

    @Test
    public void rewardedLoadsAndShows() {
        WindAdRequestController controller = loadUntil(new WindRewardAdRequest("rw", "user", null), "loadSuccess");
        // The rewarded close is expected with ad type 1, and the interstitial below with 4.
        showAndClose(controller, "closed:1:rw:true");
    }

    @Test
    public void interstitialLoadsAndShows() {
        WindAdRequestController controller = loadUntil(new WindInterstitialAdRequest("rw", "user", null), "loadSuccess");
        showAndClose(controller, "closed:4:rw:true");
    }

    @Test
    public void bidTokenLoadsWithoutServer() {
        // With the server stopped, no strategy request can be answered, and "bid-pl" has no line
        // anyway. Even so, a load carrying a bid token is expected to succeed.
        server.stop();
        WindRewardAdRequest request = new WindRewardAdRequest("bid-pl", "user", null);
        request.setBidToken("token");
        WindAdRequestController controller = loadUntil(request, "loadSuccess");
        assertTrue(controller.isReady());
    }

    @Test
    public void failedFirstEntryStartsTheBackup() {
        // The first "backup" entry is not sigmob, so the second entry, sig-b2, is expected to be
        // the ready one.
        WindAdRequestController controller = loadUntil(new WindRewardAdRequest("backup", "user", null), "loadSuccess");
        assertTrue(controller.isReady());
        assertEquals("sig-b2", controller.getReadyList().values().iterator().next().getPlacement_id());
    }

    @Test
    public void loadFiltersAndFailures() {
        // This loads an empty placement id with no wait and no check. Only has() checks follow, so
        // whatever it reports does not upset them.
        WindAdRequestController empty = new WindAdRequestController(new WindRewardAdRequest("", null, null), events, events, events);
        empty.loadAd(new WindRewardAdRequest("", null, null));
        // every entry without an adapter
        loadUntil(new WindRewardAdRequest("none", null, null), "loadFail:600100");
        // the server does not know the placement, then a second load inside the load period
        WindAdRequestController unknown = loadUntil(new WindRewardAdRequest("unknown", null, null), "loadFail:600103");
        unknown.loadAd(new WindRewardAdRequest("unknown", null, null));
        assertTrue(Waits.until(() -> events.has("loadFail:600113"), 1000));
        // This is checked without waiting, so 600102 must already be in the list when 600113
        // arrives.
        assertTrue(events.has("loadFail:600102"));
        unknown.showAd(activity, null);
        assertTrue(Waits.until(() -> events.has("playError:600104"), 1000));
    }

    @Test
    public void secondLoadWhileLoadingIsRefusedAndDestroyStopsCallbacks() throws Exception {
        // The socket binds a free port, but the test never accepts on it or answers. The strategy
        // request therefore hangs and the first load stays in progress.
        try (ServerSocket silent = new ServerSocket(0)) {
            SDKConfig.sharedInstance().setStrategyUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
            WindRewardAdRequest request = new WindRewardAdRequest("rw", null, null);
            WindAdRequestController controller = new WindAdRequestController(request, events, events, events);
            controller.loadAd(request);
            // Waits.until with a false condition acts as a sleep that keeps running the main
            // looper. Waiting past the load period rules out the in-period refusal (600113) seen
            // in loadFiltersAndFailures. The second call is then refused only because the first
            // load is still running.
            Waits.until(() -> false, SDKConfig.sharedInstance().getLoadPeriodTime() + 100);
            controller.loadAd(request);
            assertTrue(Waits.until(() -> events.has("loadFail:600112"), 1000));

            // The 1.5 second wait leaves time for a loadSuccess to arrive after destroy, and the
            // exact list below expects none.
            SDKConfig.sharedInstance().setStrategyUrl(server.getUrl());
            WindAdRequestController destroyed = new WindAdRequestController(request, events, events, events);
            destroyed.loadAd(request);
            destroyed.destroy();
            Waits.until(() -> false, 1500);
            // The first loadStart and the 600112 come from the silent-socket controller. The last
            // loadStart is the destroyed controller's only event.
            assertEquals(List.of("loadStart", "loadFail:600112", "loadStart"), events.events);
        }
    }

    @Test
    public void loadTimeoutCancelsTheStrategyTimers() throws Exception {
        WindRewardAdRequest request = new WindRewardAdRequest("slow", null, null);
        WindAdRequestController controller = new WindAdRequestController(request, events, events, events);
        controller.loadAd(request);
        // one task at a time until the strategies arrived, then the first adapter's load
        long deadline = System.currentTimeMillis() + 10000;
        // Stepping one task at a time, instead of Waits.until which idles the whole looper, halts
        // right after the strategies arrive and before the adapter can answer. While the looper is
        // idle, the network thread is still working, so the loop sleeps.
        while (controller.getStrategies().isEmpty() && System.currentTimeMillis() < deadline) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the core SDK never answers that load
        controller.getAdapterWithADStrategy(controller.getStrategies().get(0)).destroy();
        // idleFor advances Robolectric's paused clock by 61 seconds and runs every task that falls
        // due, so the timeout fires without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Exactly one failure is expected, so no strategy timer may report after the timeout.
        assertEquals(List.of("loadStart", "loadFail:600105"), events.events);
        // no backup was started after the failure
        assertTrue(controller.getReadyList().isEmpty());
    }

    @Test
    public void destroyReleasesTheAdaptersOfEarlierStrategyLists() throws Exception {
        WindAdRequestController controller = loadUntil(new WindRewardAdRequest("two", null, null), "loadSuccess");
        // "two" has two sigmob entries, so the test waits until the second entry's adapter is
        // ready as well.
        ADStrategy second = controller.getStrategies().get(1);
        WindAdAdapter secondAdapter = controller.getAdapterWithADStrategy(second);
        assertTrue(Waits.until(() -> secondAdapter.isReady(second), 1000));
        controller.showAd(activity, null);
        assertTrue(Waits.until(() -> events.has("closed:1:two:true"), 5000));
        // This server answers "two" with a single new entry, so the reload replaces the list that
        // held the second entry.
        StrategyServer other = new StrategyServer(List.of("two 1 10 9 sigmob sig-t3 app key 600"));
        SDKConfig.sharedInstance().setStrategyUrl(other.getUrl());
        // Clearing the list lets has("loadSuccess") below match only the reload's success, not the
        // first load's.
        events.events.clear();
        controller.loadAd(new WindRewardAdRequest("two", null, null));
        assertTrue(Waits.until(() -> events.has("loadSuccess"), 10000));
        other.stop();
        controller.destroy();
        // The second entry belongs only to the replaced list, yet destroy is expected to release
        // its adapter too.
        assertFalse(secondAdapter.isReady(second));
    }
}
