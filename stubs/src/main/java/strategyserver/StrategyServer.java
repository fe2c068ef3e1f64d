// Stand-in for the strategy server: plain HTTP on 127.0.0.1. It decodes the SDK's BidRequest with
// the project's own classes and answers a StrategyResponseV4 built from a placement table.
package strategyserver;

import com.sigmob.sdk.common.models.sigdsp.pb.BidRequest;
import com.sigmob.sdk.common.models.ssp.pb.MediationApp;
import com.sigmob.sdk.common.models.ssp.pb.MediationChannel;
import com.sigmob.sdk.common.models.ssp.pb.MediationElement;
import com.sigmob.sdk.common.models.ssp.pb.StrategyResponseV4;
import com.sigmob.sdk.common.models.ssp.pb.StrategyWaterFall;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table has one line per waterfall entry, in waterfall order, fields split by blanks:
 * {@code sdkPlacementId concurrency timeoutSeconds channelId channelName channelPlacementId appId appKey expireSeconds}.
 * Lines starting with # are skipped. A placement not in the table gets code 500404.
 */
public class StrategyServer {

    public static final int UNKNOWN_PLACEMENT = 500404;

    private final Map<String, List<String[]>> table = new HashMap<>();
    private final HttpServer server;

    public StrategyServer(List<String> lines) throws IOException {
        for (String line : lines) {
            String[] f = line.trim().split("\\s+");
            if (f.length == 9 && !f[0].startsWith("#")) {
                table.computeIfAbsent(f[0], k -> new ArrayList<>()).add(f);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path and every method reaches this one handler and gets the same strategy answer,
        // although getUrl names /strategy.
        server.createContext("/", exchange -> {
            BidRequest request = BidRequest.ADAPTER.decode(exchange.getRequestBody().readAllBytes());
            byte[] body = answer(request).encode();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/strategy";
    }

    public void stop() {
        server.stop(0);
    }

    StrategyResponseV4 answer(BidRequest request) {
        String placementId = request.slots.isEmpty() ? "" : request.slots.get(0).adslot_id;
        String uid = request.device != null && request.device.did != null ? request.device.did.user_id : "";
        List<String[]> entries = table.get(placementId);
        if (entries == null) {
            return new StrategyResponseV4(UNKNOWN_PLACEMENT, "unknown placement " + placementId, uid,
                    Collections.emptyList(), Collections.emptyList(), Collections.emptyList(), 0,
                    Collections.emptyList(), false, new StrategyWaterFall(0, 0, 0, Collections.emptyList()), "");
        }
        List<MediationElement> elements = new ArrayList<>();
        List<MediationApp> apps = new ArrayList<>();
        List<MediationChannel> channels = new ArrayList<>();
        List<Integer> elementIds = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            String[] f = entries.get(i);
            int id = i + 1;
            int channelId = Integer.parseInt(f[3]);
            elements.add(new MediationElement(id, id, Collections.singletonMap("placementId", f[5])));
            Map<String, String> appOptions = new HashMap<>();
            appOptions.put("appId", f[6]);
            appOptions.put("apiKey", f[7]);
            apps.add(new MediationApp(id, channelId, appOptions));
            channels.add(new MediationChannel(channelId, f[4], Integer.parseInt(f[8]), false));
            elementIds.add(id);
        }
        String[] first = entries.get(0);
        StrategyWaterFall waterFall = new StrategyWaterFall(0, 100, Integer.parseInt(first[1]), elementIds);
        return new StrategyResponseV4(0, "", uid, elements, apps, Collections.emptyList(),
                Integer.parseInt(first[2]), channels, false, waterFall, "strategy-" + placementId);
    }

    /**
     * Runs alone: {@code StrategyServer tableFile}; prints the URL to point SDKConfig at.
     */
    public static void main(String[] args) throws IOException {
        StrategyServer server = new StrategyServer(Files.readAllLines(Paths.get(args[0])));
        System.out.println(server.getUrl());
    }
}
