/*
 * Part of the stand-in for the HTTP gateway that can't be had (see GatewayServer): the endpoints of
 * the app's background work. It keeps the device reports (deviceinfo/gather) and device states
 * (deviceStatus/upload) that terminals upload, and serves the staff-star pictures that it holds
 * beside the gateway's seed (sfStar/download?picUrl=<path>, a plain GET without credentials).
 */
package gateway;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackgroundDesk {
    public static final String PICTURE_PATH = "/gwproxy/sfStar/download";
    private static BackgroundDesk current;

    private final Path pictures;
    private final Map<String, List<Map<?, ?>>> deviceInfos = new LinkedHashMap<>();
    private final Map<String, List<Map<?, ?>>> deviceStates = new LinkedHashMap<>();

    private BackgroundDesk(Path pictures) {
        this.pictures = pictures;
    }

    /** Registers the background paths; the pictures are the files beside the gateway's seed. */
    static void open(Path gatewayData, Map<String, GatewayServer.Handler> handlers, Set<String> openPaths) {
        BackgroundDesk desk = new BackgroundDesk(gatewayData.toAbsolutePath().getParent());
        current = desk;
        handlers.put("/gwproxy/deviceinfo/gather", call -> desk.hold(desk.deviceInfos, call.accountId, call.bodyAs(Map.class)));
        handlers.put("/gwproxy/deviceStatus/upload", call -> desk.hold(desk.deviceStates, call.accountId, call.bodyAs(Map.class)));
        handlers.put(PICTURE_PATH, call -> desk.picture(call.query));
        openPaths.add(PICTURE_PATH);
    }

    /** The desk of the gateway that runs in this process. */
    public static BackgroundDesk current() {
        return current;
    }

    /** The device reports that the courier's terminal uploaded, in order. */
    public synchronized List<Map<?, ?>> deviceInfosOf(String courier) {
        return new ArrayList<>(deviceInfos.getOrDefault(courier, List.of()));
    }

    /** The device states that the courier's terminal uploaded, in order. */
    public synchronized List<Map<?, ?>> deviceStatesOf(String courier) {
        return new ArrayList<>(deviceStates.getOrDefault(courier, List.of()));
    }

    /** Holds an upload; answers how many the courier has sent. */
    private synchronized GatewayServer.Reply hold(Map<String, List<Map<?, ?>>> uploads, String courier, Map<?, ?> upload) {
        if (upload == null) {
            return GatewayServer.Reply.failed(Map.of("message", "empty upload"));
        }
        return GatewayServer.Reply.held(uploads, courier, upload);
    }

    /** The bytes of the picture that picUrl names; failed when the desk holds none there. */
    private GatewayServer.Reply picture(String query) {
        String picUrl = query == null || !query.startsWith("picUrl=") ? "" : query.substring("picUrl=".length());
        Path file = pictures.resolve(picUrl);
        try {
            if (!picUrl.isEmpty() && Files.isRegularFile(file)) {
                return GatewayServer.Reply.ok(Files.readAllBytes(file));
            }
        } catch (IOException e) {
            return GatewayServer.Reply.failed(Map.of("message", e.getMessage()));
        }
        return GatewayServer.Reply.failed(Map.of("message", "no picture " + picUrl));
    }
}
