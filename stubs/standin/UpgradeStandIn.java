package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the upgrade server ({@code api.example/mono-biz-app/update/getVersion}) and the host
 * of its packages ({@code api.example/upgrade-files/<name>}), which can't be had here. It holds one
 * published package (version, type, bytes). To a version request it answers with that package's
 * version, size, md5 and address when the published version is newer than the one the request
 * names (app version for type 1, firmware version for type 0), else with code 9002 (no newer
 * version). The package is served with HTTP Range: a request from byte n gets 206 and the bytes
 * from n. A test may make the next download break off after some bytes (a dropped connection).
 */
public final class UpgradeStandIn {

    public static final String HOST = "api.example";
    public static final int NO_NEWER_VERSION = 9002;

    private static volatile String version;
    private static volatile int firmwareType;
    private static volatile byte[] packet;
    private static volatile int breakAfter = -1;
    private static final List<String> ranges = new CopyOnWriteArrayList<>();

    private UpgradeStandIn() {
    }

    /** Publishes a package: its version name, type (1 app, 0 firmware) and content. */
    public static synchronized void publish(String versionName, int type, byte[] content) {
        StandInServer.route(HOST + "/mono-biz-app/update", UpgradeStandIn::version);
        StandInServer.route(HOST + "/upgrade-files", UpgradeStandIn::download);
        version = versionName;
        firmwareType = type;
        packet = content;
        breakAfter = -1;
        ranges.clear();
    }

    /** The next package download stops after this many bytes, as a dropped connection does. */
    public static void breakNextDownloadAfter(int bytes) {
        breakAfter = bytes;
    }

    /** The Range header of each package download so far ("" for none). */
    public static List<String> ranges() {
        return ranges;
    }

    private static void version(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(StandInServer.text(exchange)).getAsJsonObject();
        JsonObject body = request.has("body") && request.get("body").isJsonObject()
                ? request.getAsJsonObject("body") : new JsonObject();
        String field = firmwareType == 1 ? "versionName" : "firmwareVersion";
        String current = body.has(field) && !body.get(field).isJsonNull() ? body.get(field).getAsString() : "";
        JsonObject reply = new JsonObject();
        if (packet == null || compare(version, current) <= 0) {
            reply.addProperty("code", NO_NEWER_VERSION);
            reply.addProperty("msg", "No version newer than " + current);
        } else {
            String name = "package-" + version + (firmwareType == 1 ? ".apk" : ".bin");
            JsonObject info = new JsonObject();
            info.addProperty("firmwareType", firmwareType);
            info.addProperty("forces", 0);
            info.addProperty("packageSize", packet.length);
            info.addProperty("versionName", version);
            info.addProperty("versionCode", version.replaceAll("\\D", ""));
            info.addProperty("url", "https://" + HOST + "/upgrade-files/" + name);
            info.addProperty("md5", md5(packet));
            info.addProperty("description", "Version " + version + " for " + body.get("productModel").getAsString());
            info.addProperty("packageDifference", 0);
            reply.addProperty("code", 8000);
            reply.addProperty("msg", "");
            reply.add("body", info);
        }
        StandInServer.json(exchange, reply.toString());
    }

    private static void download(HttpExchange exchange) throws IOException {
        byte[] content = packet;
        String range = exchange.getRequestHeaders().getFirst("Range");
        ranges.add(range == null ? "" : range);
        int from = 0;
        if (range != null && range.matches("bytes=\\d+-")) {
            from = Integer.parseInt(range.substring(6, range.length() - 1));
        }
        if (content == null || from > content.length) {
            StandInServer.reply(exchange, content == null ? 404 : 416, "text/plain", new byte[0]);
            return;
        }
        int length = content.length - from;
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, length);
        int cut = breakAfter;
        breakAfter = -1;
        OutputStream out = exchange.getResponseBody();
        if (cut >= 0 && cut < length) {
            out.write(content, from, cut);
            out.flush();
            exchange.close();
            return;
        }
        out.write(content, from, length);
        out.close();
    }

    /** Compares dotted versions by their numbers ("1.10" is newer than "1.9"). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.isEmpty() ? new String[0] : b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static String md5(byte[] content) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
