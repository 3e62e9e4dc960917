package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app backend's device services, which can't be had here: the country lookup
 * ({@code www.translate-service.example/mono-biz-app/ips/getIpInfo}) and the public-address page
 * ({@code pv.sohu.com/cityjson}), both answering from the caller's address (or the
 * {@code X-Forwarded-For} it names) through a small table of address ranges; the log upload
 * ({@code www.device-logs.example/mono-biz-app/devicelog/upfile.shtml}, which keeps the file part
 * and answers with its name and size, refusing a request without one with code 9010) and the
 * exception report ({@code .../deviceExceptionMsg/batchReportExcMsg}, which keeps the reports and
 * answers with their count, refusing an empty batch with code 9001).
 */
public final class DeviceBackendStandIn {

    /** Address prefixes and their countries; the first match wins. */
    private static final Map<String, String> RANGES = new LinkedHashMap<>();

    static {
        RANGES.put("127.", "CN");
        RANGES.put("10.", "CN");
        RANGES.put("192.168.", "CN");
        RANGES.put("133.", "JP");
        RANGES.put("126.", "JP");
        RANGES.put("175.", "KR");
        RANGES.put("8.", "US");
        RANGES.put("81.", "DE");
    }

    /** The log files received: name to content. */
    public static final Map<String, byte[]> logs = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The exception reports received, each as JSON. */
    public static final List<String> exceptions = Collections.synchronizedList(new ArrayList<>());

    private static boolean started;

    private DeviceBackendStandIn() {
    }

    public static synchronized void start() {
        if (!started) {
            StandInServer.route("www.translate-service.example", DeviceBackendStandIn::ipInfo);
            StandInServer.route("pv.sohu.com", DeviceBackendStandIn::cityJson);
            StandInServer.route("www.device-logs.example", DeviceBackendStandIn::deviceLogs);
            started = true;
        }
    }

    /** The country of an address by the table, "" when none matches. */
    public static String country(String address) {
        for (Map.Entry<String, String> range : RANGES.entrySet()) {
            if (address.startsWith(range.getKey())) {
                return range.getValue();
            }
        }
        return "";
    }

    private static String caller(HttpExchange exchange) {
        String forwarded = exchange.getRequestHeaders().getFirst("X-Forwarded-For");
        if (forwarded != null && !forwarded.isEmpty()) {
            return forwarded.split(",")[0].trim();
        }
        InetAddress address = exchange.getRemoteAddress().getAddress();
        return address.getHostAddress();
    }

    private static void ipInfo(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().endsWith("/mono-biz-app/ips/getIpInfo")) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.body(exchange);
        String country = country(caller(exchange));
        JsonObject reply = new JsonObject();
        if (country.isEmpty()) {
            reply.addProperty("code", 9004);
            reply.addProperty("msg", "unknown address");
        } else {
            reply.addProperty("code", 8000);
            reply.addProperty("msg", "ok");
            JsonObject body = new JsonObject();
            body.addProperty("countryCode", country);
            reply.add("body", body);
        }
        StandInServer.json(exchange, reply.toString());
    }

    private static void cityJson(HttpExchange exchange) throws IOException {
        String address = caller(exchange);
        JsonObject city = new JsonObject();
        city.addProperty("cip", address);
        city.addProperty("cid", country(address));
        city.addProperty("cname", country(address).isEmpty() ? "unknown" : country(address));
        StandInServer.reply(exchange, 200, "text/javascript; charset=utf-8",
                ("var returnCitySN = " + city + ";").getBytes(StandardCharsets.UTF_8));
    }

    private static void deviceLogs(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] request = StandInServer.body(exchange);
        JsonObject reply = new JsonObject();
        if (path.endsWith("/mono-biz-app/devicelog/upfile.shtml")) {
            String boundary = Multipart.boundary(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] file = Multipart.parts(request, boundary, "file");
            String description = new String(Multipart.parts(request, boundary, "description"), StandardCharsets.UTF_8);
            if (file.length == 0) {
                reply.addProperty("code", 9010);
                reply.addProperty("msg", "no file");
            } else {
                String name = logName(description);
                logs.put(name, file);
                reply.addProperty("code", 8000);
                reply.addProperty("msg", "ok");
                reply.addProperty("body", name + " " + file.length);
            }
        } else if (path.endsWith("/mono-biz-app/deviceExceptionMsg/batchReportExcMsg")) {
            JsonElement body = JsonParser.parseString(new String(request, StandardCharsets.UTF_8))
                    .getAsJsonObject().get("body");
            JsonArray list = body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
            if (list.size() == 0) {
                reply.addProperty("code", 9001);
                reply.addProperty("msg", "no exceptions");
            } else {
                for (JsonElement e : list) {
                    exceptions.add(e.toString());
                }
                reply.addProperty("code", 8000);
                reply.addProperty("msg", "ok");
                reply.addProperty("body", String.valueOf(list.size()));
            }
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StandInServer.json(exchange, reply.toString());
    }

    /** The log's name as its description gives it (logtime), else a running number. */
    private static String logName(String description) {
        try {
            JsonObject desc = JsonParser.parseString(description).getAsJsonObject();
            JsonElement body = desc.get("body");
            if (body != null && body.isJsonObject() && body.getAsJsonObject().has("logtime")) {
                return body.getAsJsonObject().get("logtime").getAsString();
            }
        } catch (RuntimeException ignored) {
            // not JSON
        }
        return "log-" + (logs.size() + 1);
    }
}
