/*
 * Each test builds an Activity whose content is a FrameLayout container, starts the SDK and points
 * it at a StrategyServer offering one sigmob strategy for placement splash. The test is the
 * listener and records each callback as a word, with failures recorded as fail: plus the error
 * code. The tests cover load-and-show with a click and auto close, load first and show later,
 * timeouts with late or absent strategies, and running without a listener. Timers are driven by
 * advancing the main looper clock instead of by real sleeps.
 */
package com.sigmob.windad.Splash;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sigmob.sdk.common.SDKConfig;
import com.sigmob.sdk.splash.SplashAdManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import strategyserver.StrategyServer;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindSplashADTest implements WindSplashADListener {

    private StrategyServer server;
    private Activity activity;
    private FrameLayout container;
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("app", "key", true));
        server = new StrategyServer(List.of("splash 1 5 9 sigmob sig-s1 app key 600"));
        SDKConfig.sharedInstance().setStrategyUrl(server.getUrl());
    }

    @After
    public void stop() {
        server.stop();
    }

    public void onSplashAdSuccessLoad() { events.add("load"); }

    public void onSplashAdSuccessPresent() { events.add("present"); }

    public void onSplashAdFailToLoad(WindAdError error, String placementId) { events.add("fail:" + error.getErrorCode()); }

    public void onSplashAdClicked() { events.add("click"); }

    public void onSplashClosed() { events.add("closed"); }

    private TextView adView() {
        ViewGroup splashContainer = (ViewGroup) container.getChildAt(0);
        // Returns null until the splash has put its container and ad view in place, so the waits
        // can poll it.
        return splashContainer == null || splashContainer.getChildCount() == 0 ? null : (TextView) splashContainer.getChildAt(0);
    }

    @Test
    public void loadAdAndShowPresentsThenCloses() {
        new WindSplashAD(activity, new WindSplashAdRequest("splash", "user", null), this).loadAdAndShow(container);
        assertTrue(Waits.until(() -> events.contains("present"), 10000));
        assertEquals("Ad", adView().getText().toString());
        adView().performClick();
        // Advancing the paused main looper by SHOW_MILLIS lets any task timed within that span run
        // without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAdManager.SHOW_MILLIS));
        assertEquals(List.of("load", "present", "click", "closed"), events);
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void loadOnlyThenShow() {
        WindSplashAD early = new WindSplashAD(activity, new WindSplashAdRequest("splash", "user", null), this);
        early.loadAdOnly();
        // Shown before its load can finish, so the not-ready failure checked below is expected
        // from this object.
        early.showAd(container);
        WindSplashAdRequest request = new WindSplashAdRequest("splash", "user", null);
        // With auto hide off, the splash stays visible after closing, as the last assertion
        // checks.
        request.setDisableAutoHideAd(true);
        WindSplashAD splash = new WindSplashAD(activity, request, this);
        splash.loadAdOnly();
        assertTrue(Waits.until(() -> events.contains("load") && splash.isReady(), 10000));
        assertTrue(events.contains("fail:" + WindAdError.ERROR_SIGMOB_NOT_READY.getErrorCode()));
        // Loading alone must not present the ad.
        assertFalse(events.contains("present"));
        splash.showAd(container);
        assertTrue(Waits.until(() -> events.contains("present"), 5000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAdManager.SHOW_MILLIS));
        assertTrue(events.contains("closed"));
        assertEquals(View.VISIBLE, ((View) adView().getParent()).getVisibility());
    }

    @Test
    public void strategiesAfterTheTimeoutLoadNothingAndTheNextLoadReportsAgain() {
        WindSplashAdRequest request = new WindSplashAdRequest("splash", "user", null);
        // A zero fetch delay lets the timeout fire before the server can answer.
        request.setFetchDelay(0);
        WindSplashAD splash = new WindSplashAD(activity, request, this);
        splash.loadAdAndShow(container);
        // the strategies arrive after the timeout has fired
        Waits.until(() -> events.size() > 1, 2000);
        splash.loadAdAndShow(container);
        Waits.until(() -> events.size() > 1, 1000);
        String timeout = "fail:" + WindAdError.ERROR_SIGMOB_SPLASH_TIMEOUT.getErrorCode();
        assertEquals(List.of(timeout, timeout), events);
    }

    @Test
    public void showsAndClosesWithoutAListener() {
        new WindSplashAD(activity, new WindSplashAdRequest("splash", "user", null), null).loadAdAndShow(container);
        assertTrue(Waits.until(() -> adView() != null, 10000));
        adView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAdManager.SHOW_MILLIS));
        assertEquals(View.GONE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void silentServerTimesOutAfterFetchDelay() throws Exception {
        // A bound socket that never accepts still lets the client connect through the OS backlog,
        // but no response ever comes.
        try (ServerSocket silent = new ServerSocket(0)) {
            SDKConfig.sharedInstance().setStrategyUrl("http://127.0.0.1:" + silent.getLocalPort() + "/");
            WindSplashAdRequest request = new WindSplashAdRequest("splash", "user", null);
            request.setFetchDelay(2);
            new WindSplashAD(activity, request, this).loadAdAndShow(container);
            // 1900 ms is short of the 2 s fetch delay, so nothing has been reported yet; another
            // 200 ms reaches 2100 ms and the timeout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
            assertTrue(events.isEmpty());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(List.of("fail:" + WindAdError.ERROR_SIGMOB_SPLASH_TIMEOUT.getErrorCode()), events);
        }
    }
}
