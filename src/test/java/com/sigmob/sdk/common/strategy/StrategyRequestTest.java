/*
 * Starts the SDK, serves two waterfall lines for placement pl-1 from a local StrategyServer, and
 * collects what StrategyRequest reports through one listener. The tests check how a line maps onto
 * ADStrategy and StrategyConfig. They also check that a server error and an unreachable host reach
 * onErrorResponse, and that a bid token builds a strategy without the network.
 */
package com.sigmob.sdk.common.strategy;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import strategyserver.StrategyServer;
import testsupport.Waits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StrategyRequestTest {

    private StrategyServer server;
    private final List<ADStrategy> strategies = new ArrayList<>();
    private StrategyConfig config;
    /**
     * Holds the error code followed by the message, so a single failure adds two entries.
     */
    private final List<Object> error = new ArrayList<>();

    private final StrategyRequest.StrategyListener listener = new StrategyRequest.StrategyListener() {
        @Override
        public void onSuccess(List<ADStrategy> list, StrategyConfig strategyConfig, String sigPlacementId) {
            strategies.addAll(list);
            config = strategyConfig;
        }

        @Override
        public void onErrorResponse(String sigPlacementId, int adType, int errorCode, String message) {
            error.add(errorCode);
            error.add(message);
        }
    };

    @Before
    public void start() throws Exception {
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app", "key", true));
        // From the assertions below, the first line maps as: 2 max concurrent, 12 timeout seconds,
        // 9 channel id, then name, placement id, app id and app key, with the key also appearing
        // as the apiKey option.
        server = new StrategyServer(List.of(
                "pl-1 2 12 9 sigmob sig-a app-a key-a 600",
                "pl-1 2 12 7 other oth-b app-b key-b 300"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void waterfallBecomesStrategies() {
        StrategyRequest.loadStrategies(true, server.getUrl(), 1, "pl-1", "user", listener);
        // onSuccess sets config after adding the strategies, so a non-null config means the list
        // is already filled.
        assertTrue(Waits.until(() -> config != null, 10000));
        // The strategies keep the server's line order.
        assertEquals(2, strategies.size());
        ADStrategy first = strategies.get(0);
        assertEquals("sigmob", first.getName());
        assertEquals(9, first.getChannel_id());
        assertEquals("sig-a", first.getPlacement_id());
        assertEquals("app-a", first.getAppId());
        assertEquals("key-a", first.getAppKey());
        assertEquals("key-a", first.getOptions().get("apiKey"));
        assertEquals("pl-1", first.getSig_placement_id());
        ADStrategy second = strategies.get(1);
        assertEquals("other", second.getName());
        assertEquals(7, second.getChannel_id());
        assertEquals("oth-b", second.getPlacement_id());
        assertEquals(2, config.maxConcurrent);
        assertEquals(12, config.strategyTimeoutSeconds);
        assertEquals("strategy-pl-1", config.groupId);
    }

    @Test
    public void serverErrorsAndClosedPortReachTheListener() throws Exception {
        StrategyRequest.loadStrategies(true, server.getUrl(), 1, "nope", "user", listener);
        assertTrue(Waits.until(() -> !error.isEmpty(), 10000));
        assertEquals(List.of(StrategyServer.UNKNOWN_PLACEMENT, "unknown placement nope"), error);

        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves that port with
        // nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        error.clear();
        StrategyRequest.loadStrategies(true, "http://127.0.0.1:" + closedPort + "/", 1, "pl-1", "user", listener);
        assertTrue(Waits.until(() -> !error.isEmpty(), 10000));
        // Only the code is checked for the failed connection.
        assertEquals(600100, error.get(0));
    }

    @Test
    public void bidTokenLoadsOneStrategyWithoutNetwork() {
        // No wait follows, so the listener must be called before loadMockStrategies returns.
        StrategyRequest.loadMockStrategies(false, "token", "app", "key", "pl-2", 1, listener);
        assertEquals(1, strategies.size());
        assertEquals("sigmob", strategies.get(0).getName());
        assertEquals("token", strategies.get(0).getBidToken());
        assertEquals("pl-2", strategies.get(0).getPlacement_id());
    }
}
