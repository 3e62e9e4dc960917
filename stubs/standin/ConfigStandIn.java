package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the config server (the push plugin
 * {@code com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler} and the file host behind
 * it), which can't be had here. It holds the config files published to it by type; to a device's
 * request (the md5 of each local config file) it answers with the type, md5 and address of every
 * published file whose md5 differs, and serves those files over HTTP (a file that was changed
 * after publishing is served as it is now, so its md5 no longer matches).
 */
public final class ConfigStandIn {

    public static final String QUERY = "com.fenrorex.mpush.plugins.translation.ConfigurationFileHandler";

    private static final Map<Integer, byte[]> published = new ConcurrentHashMap<>();
    private static final Map<Integer, String> md5s = new ConcurrentHashMap<>();
    private static final Map<Integer, byte[]> served = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> downloads = new ConcurrentHashMap<>();
    private static boolean routed;

    private ConfigStandIn() {
    }

    /** Publishes a config file of a type (1 languages, 2 flags, 3 keys ... 10 language ISO). */
    public static synchronized void publish(int type, byte[] content) {
        route();
        published.put(type, content);
        md5s.put(type, md5(content));
        served.put(type, content);
    }

    /** Serves other bytes than published for a type (a download that arrives damaged). */
    public static void damage(int type, byte[] content) {
        served.put(type, content);
    }

    /** How often the file of a type was downloaded. */
    public static int downloads(int type) {
        return downloads.getOrDefault(type, 0);
    }

    public static void reset() {
        downloads.clear();
        published.clear();
        md5s.clear();
        served.clear();
    }

    /** Where a published file of a type is served. */
    public static String fileUrl(int type) {
        return StandInServer.base() + "/config-files/" + type;
    }

    static boolean handle(String from, String packetJson, IntercomPushStandIn.Outbox out) {
        JsonObject packet = JsonParser.parseString(packetJson).getAsJsonObject();
        if (!"iq".equals(text(packet.get("msgName"))) || !QUERY.equals(text(packet.get("query")))) {
            return false;
        }
        JsonArray result = new JsonArray();
        JsonElement body = packet.get("body");
        if (body != null && body.isJsonObject() && body.getAsJsonObject().has("requestList")) {
            for (JsonElement e : body.getAsJsonObject().getAsJsonArray("requestList")) {
                JsonObject item = e.getAsJsonObject();
                int type = item.get("type").getAsInt();
                String md5 = md5s.get(type);
                if (md5 != null && !md5.equalsIgnoreCase(text(item.get("md5")))) {
                    JsonObject answer = new JsonObject();
                    answer.addProperty("type", type);
                    answer.addProperty("md5", md5);
                    answer.addProperty("fileUrl", fileUrl(type));
                    result.add(answer);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("msgName", "iq");
        reply.addProperty("query", QUERY);
        reply.addProperty("to", from);
        JsonObject replyBody = new JsonObject();
        replyBody.add("result", result);
        reply.add("body", replyBody);
        out.send(from, reply.toString());
        return true;
    }

    private static synchronized void route() {
        if (!routed) {
            StandInServer.route("config-files", ConfigStandIn::serve);
            routed = true;
        }
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] content = null;
        try {
            content = served.get(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
        } catch (NumberFormatException ignored) {
            // not a config type
        }
        if (content == null) {
            StandInServer.reply(exchange, 404, "text/plain", "no such config".getBytes());
        } else {
            downloads.merge(Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), 1, Integer::sum);
            StandInServer.reply(exchange, 200, "application/json", content);
        }
    }

    static String md5(byte[] content) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
