/*
 * Builds a WindAdConnector with java.lang.reflect.Proxy that records each called method's name and
 * second argument and can throw. WindAdBridge must pass events through to it without letting a
 * connector's Throwable escape. The Sigmob reward adapter must report a play failure when shown
 * without a load. Both Sigmob adapters must play the placement asked for after two loads.
 */
package com.sigmob.windad.base;

import com.sigmob.sdk.common.models.ADStrategy;
import android.os.Looper;

import com.sigmob.windad.Adapter.SigmobInterstitialAdapter;
import com.sigmob.windad.Adapter.SigmobRewardAdAdapter;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WindAdBridgeTest {

    private final ADStrategy strategy = new ADStrategy(false, 1, "p", "s", false, 0);

    private WindAdConnector connector(List<Object> calls, boolean fail) {
        return (WindAdConnector) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{WindAdConnector.class},
                (proxy, method, args) -> {
                    calls.add(method.getName());
                    // The second argument is the ADStrategy in every call these tests check.
                    calls.add(args[1]);
                    if (fail) {
                        // This is an Error rather than an Exception, so the test passes only if
                        // the bridge catches Throwable.
                        throw new OutOfMemoryError("connector broke");
                    }
                    return null;
                });
    }

    @Test
    public void relaysEventsAndSwallowsConnectorThrowables() {
        List<Object> calls = new ArrayList<>();
        WindAdBridge bridge = WindAdBridge.Bridge();
        bridge.setAdConnectorListener(connector(calls, false));
        bridge.adapterDidLoadAdSuccessAd(null, strategy);
        bridge.adapterDidCloseAd(null, strategy, true);
        assertEquals(List.of("adapterDidLoadAdSuccessAd", strategy, "adapterDidCloseAd", strategy), calls);

        calls.clear();
        bridge.setAdConnectorListener(connector(calls, true));
        bridge.adapterDidFailToLoadAd(null, strategy, new WindAdAdapterError(1, "x"));
        // The call reached the connector, and its Error did not reach the test.
        assertEquals(List.of("adapterDidFailToLoadAd", strategy), calls);
    }

    @Test
    public void rewardShowWithoutLoadIsAPlayFailure() {
        List<Object> calls = new ArrayList<>();
        WindAdBridge bridge = WindAdBridge.Bridge();
        bridge.setAdConnectorListener(connector(calls, false));
        SigmobRewardAdAdapter adapter = new SigmobRewardAdAdapter();
        adapter.initWithAdConnector(bridge);
        adapter.presentVideoAd(null, null, strategy);
        assertEquals(List.of("adapterDidFailToPlayingAd", strategy), calls);
    }

    @Test
    public void showPlaysThePlacementAskedForAfterLoadingAnother() {
        for (WindAdAdapter adapter : List.of(new SigmobRewardAdAdapter(), new SigmobInterstitialAdapter())) {
            List<Object> calls = new ArrayList<>();
            WindAdBridge bridge = WindAdBridge.Bridge();
            bridge.setAdConnectorListener(connector(calls, false));
            adapter.initWithAdConnector(bridge);
            ADStrategy first = new ADStrategy(false, 1, "p", "s", false, 0);
            first.setPlacement_id("first");
            ADStrategy second = new ADStrategy(false, 1, "p", "s", false, 0);
            second.setPlacement_id("second");
            // Two loads in a row, so the adapter must still hold the first after loading the
            // second.
            adapter.loadAd(null, null, new WindRewardAdRequest("p", null, null), first);
            adapter.loadAd(null, null, new WindRewardAdRequest("p", null, null), second);
            // Runs anything the loads posted to the main looper, so clearing afterwards leaves
            // only events from the show.
            shadowOf(Looper.getMainLooper()).idle();
            calls.clear();
            adapter.presentVideoAd(null, null, first);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the first event is checked; more may follow it.
            assertEquals(List.of("adapterDidStartPlayingAd", first), calls.subList(0, 2));
        }
    }
}
