package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push server's device report plugin (query
 * {@code com.fenrorex.mpush.plugins.reportdeviceinfo}), which can't be had here. It keeps the last
 * report of each device (by the push account that sent it) and answers {@code <query>.reply}:
 * 8000 when the report names the device (serial number or uuid), 9001 when it names none.
 */
public final class ReportStandIn {

    public static final String QUERY = "com.fenrorex.mpush.plugins.reportdeviceinfo";

    /** The last report each device sent. */
    public static final Map<String, JsonObject> reports = new ConcurrentHashMap<>();

    private ReportStandIn() {
    }

    private static boolean registered;

    public static synchronized void register() {
        if (registered) {
            return;
        }
        registered = true;
        PushStandInServer.addPlugin((from, packetJson, binary, out) -> {
            JsonObject packet = JsonParser.parseString(packetJson).getAsJsonObject();
            if (!packet.has("query") || !QUERY.equals(packet.get("query").getAsString())) {
                return false;
            }
            JsonObject msg = packet.has("body") && packet.get("body").isJsonObject() ? packet.getAsJsonObject("body") : new JsonObject();
            JsonObject info = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : new JsonObject();
            JsonObject reply = new JsonObject();
            if (info.has("serialNumber") || info.has("uuid")) {
                reports.put(from.deviceId, info);
                reply.addProperty("code", 8000);
                reply.add("body", new JsonObject());
            } else {
                reply.addProperty("code", 9001);
                reply.addProperty("msg", "the report names no device");
            }
            JsonObject p = new JsonObject();
            p.addProperty("msgName", "iq");
            p.addProperty("query", QUERY + ".reply");
            p.addProperty("ver", "1.0.0");
            p.add("body", reply);
            out.send(from.deviceId, p.toString());
            return true;
        });
    }
}
