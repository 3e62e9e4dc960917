package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the cloud translation servers the app's engines call (Baidu, Youdao, Microsoft
 * translator and its token service, Google translate v2, Mirai, Xinyi, Yunyi, the vendor's HTTP
 * translate API, the SoltaVex MT cloud, the paid classiii engine). Translations are computed from
 * the request: each word a small glossary knows turns into the target language's word, a word it
 * lacks passes through marked as «word». Every server checks the key or signature the request
 * carries the way the real one does. The classiii engine answers "not bought" unless a test sets
 * {@link #setClassiiiPaid}.
 */
public final class TranslationStandIn {

    public static final String BAIDU_APP_ID = "standin-baidu-translate-id";
    public static final String BAIDU_SECRET = "standin-baidu-translate-key";
    public static final String YOUDAO_APP_KEY = "standin-youdao-app-key";
    public static final String YOUDAO_SECRET = "standin-youdao-app-secret";
    public static final String MICROSOFT_KEY = "standin-microsoft-translate-key";
    public static final String GOOGLE_KEY = "standin-google-translate-key";
    /** Codes of the classiii engine: purchase expired, not bought. */
    public static final int CLASSIII_EXPIRED = 59004;
    public static final int CLASSIII_NOT_BOUGHT = 59005;

    private static final String[] LANGS = {"en", "zh", "ja", "fr"};
    private static final String[][] GLOSSARY = {
            {"hello", "你好", "こんにちは", "bonjour"},
            {"thanks", "谢谢", "ありがとう", "merci"},
            {"water", "水", "水", "eau"},
            {"where", "哪里", "どこ", "où"},
            {"station", "车站", "駅", "gare"},
            {"good", "好", "良い", "bon"},
            {"morning", "早上", "朝", "matin"},
            {"world", "世界", "世界", "monde"},
    };
    private static final Map<String, Map<String, Integer>> WORDS = new HashMap<>();

    static {
        for (int l = 0; l < LANGS.length; l++) {
            Map<String, Integer> words = new HashMap<>();
            for (int i = 0; i < GLOSSARY.length; i++) {
                words.put(GLOSSARY[i][l], i);
            }
            WORDS.put(LANGS[l], words);
        }
    }

    /** Language codes of the app's language ids, for the servers that are sent ids. */
    private static final Map<Integer, String> LANGUAGE_IDS = new ConcurrentHashMap<>();
    private static final Set<String> YUNYI_TOKENS = ConcurrentHashMap.newKeySet();
    private static volatile boolean classiiiPaid;
    private static final List<String> SERVED = java.util.Collections.synchronizedList(new ArrayList<>());

    private TranslationStandIn() {
    }

    /** Routes the translation hosts on {@link StandInServer}. */
    public static synchronized void start() {
        route("fanyi-api.baidu.com", TranslationStandIn::baidu);
        route("openapi.youdao.com/api", TranslationStandIn::youdao);
        route("api.cognitive.microsofttranslator.com", TranslationStandIn::microsoft);
        for (String region : MicrosoftSpeechStandIn.REGIONS) {
            route(region + ".api.cognitive.microsoft.com", TranslationStandIn::microsoftToken);
        }
        route("translation.googleapis.com", TranslationStandIn::google);
        route("voicetrans.mirai-api.net/v1.0/translate", TranslationStandIn::mirai);
        route("api.open.newtranx.com", TranslationStandIn::xinyi);
        route("xm-nmt-1.cloudtrans.org:2201", TranslationStandIn::yunyi);
        route("translate-api.acme.example", TranslationStandIn::cloud);
        route("api.soltavex.com:8888/mt", TranslationStandIn::soltavex);
        route("translate.classiii.info", TranslationStandIn::classiii);
    }

    private static void route(String host, HttpHandler handler) {
        StandInServer.route(host, exchange -> {
            SERVED.add(host.replaceAll("/.*", ""));
            handler.handle(exchange);
        });
    }

    /** The hosts that were asked, in order (what a test reads to see which engine answered). */
    public static List<String> served() {
        synchronized (SERVED) {
            return new ArrayList<>(SERVED);
        }
    }

    public static void clearServed() {
        SERVED.clear();
    }

    /** Says which language the app's language {@code id} is, for the servers that are sent ids. */
    public static void languageId(int id, String code) {
        LANGUAGE_IDS.put(id, code);
    }

    /** The language code of the app's language {@code id}, or null when none was given. */
    public static String language(int id) {
        return LANGUAGE_IDS.get(id);
    }

    /** Only a test sets the classiii purchase to paid. */
    public static void setClassiiiPaid(boolean paid) {
        classiiiPaid = paid;
    }

    /**
     * Translates {@code text} line by line from {@code from} to {@code to} (any engine's code:
     * "zh", "zh-CN", "zh-cn", "jp", ...): known words turn into the target's, others are «marked».
     */
    public static String translate(String text, String from, String to) {
        String f = norm(from);
        String t = norm(to);
        if (f.equals(t)) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            if (i > 0) {
                out.append('\n');
            }
            out.append(translateLine(lines[i], f, t));
        }
        return out.toString();
    }

    private static String translateLine(String line, String from, String to) {
        List<String> tokens = new ArrayList<>();
        Map<String, Integer> words = WORDS.getOrDefault(from, new HashMap<>());
        if (from.equals("zh") || from.equals("ja")) {
            StringBuilder unknown = new StringBuilder();
            int i = 0;
            while (i < line.length()) {
                String match = null;
                for (String w : words.keySet()) {
                    if (line.startsWith(w, i) && (match == null || w.length() > match.length())) {
                        match = w;
                    }
                }
                if (match == null) {
                    char c = line.charAt(i++);
                    if (!Character.isWhitespace(c)) {
                        unknown.append(c);
                    }
                    continue;
                }
                if (unknown.length() > 0) {
                    tokens.add(mark(unknown.toString()));
                    unknown.setLength(0);
                }
                tokens.add(word(words.get(match), to));
                i += match.length();
            }
            if (unknown.length() > 0) {
                tokens.add(mark(unknown.toString()));
            }
        } else {
            for (String w : line.trim().split("\\s+")) {
                if (w.isEmpty()) {
                    continue;
                }
                Integer known = words.get(w.toLowerCase(Locale.ROOT).replaceAll("[\\p{Punct}]+$", ""));
                tokens.add(known != null ? word(known, to) : mark(w));
            }
        }
        return String.join(to.equals("zh") || to.equals("ja") ? "" : " ", tokens);
    }

    private static String word(int index, String to) {
        for (int l = 0; l < LANGS.length; l++) {
            if (LANGS[l].equals(to)) {
                return GLOSSARY[index][l];
            }
        }
        return mark(GLOSSARY[index][0]);
    }

    private static String mark(String word) {
        return "«" + word + "»";
    }

    private static String norm(String code) {
        String c = code == null ? "" : code.toLowerCase(Locale.ROOT);
        switch (c) {
            case "jp": return "ja";
            case "fra": return "fr";
            case "cht": return "zh";
            default:
                int cut = c.indexOf('-') >= 0 ? c.indexOf('-') : c.indexOf('_');
                return cut > 0 ? c.substring(0, cut) : c;
        }
    }

    // ---------------------------------------------------------------------------------- servers

    /** Baidu: GET q, from, to, appid, salt, sign = md5(appid + q + salt + secret). */
    private static void baidu(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        String q = p.get("q");
        JsonObject reply = new JsonObject();
        if (!BAIDU_APP_ID.equals(p.get("appid"))) {
            reply.addProperty("error_code", "52003");
            reply.addProperty("error_msg", "UNAUTHORIZED USER");
        } else if (q == null || p.get("from") == null || p.get("to") == null || p.get("salt") == null) {
            reply.addProperty("error_code", "54000");
            reply.addProperty("error_msg", "PARAM_FROM_TO_OR_Q_EMPTY");
        } else if (!signed(p.get("sign"), BAIDU_APP_ID + q + p.get("salt") + BAIDU_SECRET)) {
            reply.addProperty("error_code", "54001");
            reply.addProperty("error_msg", "Invalid Sign");
        } else {
            reply.addProperty("from", p.get("from"));
            reply.addProperty("to", p.get("to"));
            JsonArray results = new JsonArray();
            for (String line : q.split("\n")) {
                JsonObject r = new JsonObject();
                r.addProperty("src", line);
                r.addProperty("dst", translate(line, p.get("from"), p.get("to")));
                results.add(r);
            }
            reply.add("trans_result", results);
        }
        StandInServer.json(exchange, reply.toString());
    }

    /** Youdao: form q, from, to, appKey, salt, sign = hash(appKey + q + salt + secret). */
    private static void youdao(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(StandInServer.text(exchange));
        String q = p.get("q");
        JsonObject reply = new JsonObject();
        if (!YOUDAO_APP_KEY.equals(p.get("appKey"))) {
            reply.addProperty("errorCode", "108");
        } else if (q == null || p.get("salt") == null) {
            reply.addProperty("errorCode", "101");
        } else if (!signed(p.get("sign"), YOUDAO_APP_KEY + q + p.get("salt") + YOUDAO_SECRET)) {
            reply.addProperty("errorCode", "202");
        } else {
            reply.addProperty("errorCode", "0");
            JsonArray translation = new JsonArray();
            translation.add(translate(q, p.get("from"), p.get("to")));
            reply.add("translation", translation);
        }
        StandInServer.json(exchange, reply.toString());
    }

    /** Microsoft translator v3: JSON [{text}] behind the subscription key. */
    private static void microsoft(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        String body = StandInServer.text(exchange);
        if (!MICROSOFT_KEY.equals(exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key"))) {
            StandInServer.reply(exchange, 401, "application/json",
                    "{\"error\":{\"code\":401000,\"message\":\"invalid subscription key\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (p.get("to") == null) {
            StandInServer.reply(exchange, 400, "application/json",
                    "{\"error\":{\"code\":400036,\"message\":\"target language missing\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonArray reply = new JsonArray();
        for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            String text = entry.has("text") ? entry.get("text").getAsString() : entry.get("Text").getAsString();
            JsonObject tr = new JsonObject();
            tr.addProperty("text", translate(text, p.get("from"), p.get("to")));
            tr.addProperty("to", p.get("to"));
            JsonArray translations = new JsonArray();
            translations.add(tr);
            JsonObject item = new JsonObject();
            item.add("translations", translations);
            reply.add(item);
        }
        StandInServer.json(exchange, reply.toString());
    }

    /** Microsoft token service: a token for a known subscription key. */
    private static void microsoftToken(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        StandInServer.body(exchange);
        if (key == null || !key.startsWith("standin-microsoft-") || !exchange.getRequestURI().getPath().endsWith("/issueToken")) {
            StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String token = "token-" + hex("SHA-1", key + ":" + UUID.randomUUID());
        StandInServer.reply(exchange, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
    }

    /** Google translate v2: q (one or more), source, target, format, key. HTML keeps its tags. */
    private static void google(HttpExchange exchange) throws IOException {
        Map<String, List<String>> p = multiParams(exchange.getRequestURI().getRawQuery());
        for (Map.Entry<String, List<String>> e : multiParams(StandInServer.text(exchange)).entrySet()) {
            p.computeIfAbsent(e.getKey(), k -> new ArrayList<>()).addAll(e.getValue());
        }
        if (!GOOGLE_KEY.equals(first(p, "key"))) {
            StandInServer.reply(exchange, 403, "application/json",
                    "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\"}}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String source = first(p, "source");
        String target = first(p, "target");
        boolean html = !"text".equals(first(p, "format"));
        JsonArray translations = new JsonArray();
        for (String q : p.getOrDefault("q", new ArrayList<>())) {
            JsonObject t = new JsonObject();
            t.addProperty("translatedText", html ? translateHtml(q, source, target) : translate(q, source, target));
            translations.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        StandInServer.json(exchange, reply.toString());
    }

    private static String translateHtml(String html, String from, String to) {
        Matcher m = Pattern.compile(">([^<]+)<").matcher(html);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(">" + translate(m.group(1), from, to) + "<"));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** Mirai: JSON {source} with langFrom, langTo and a subscription key. */
    private static void mirai(HttpExchange exchange) throws IOException {
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        String body = StandInServer.text(exchange);
        String key = p.get("subscription-key");
        if (key == null || key.isEmpty()) {
            StandInServer.reply(exchange, 401, "text/plain", "no subscription key".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject request = JsonParser.parseString(body).getAsJsonObject();
        if (!request.has("source") || p.get("langFrom") == null || p.get("langTo") == null) {
            StandInServer.reply(exchange, 400, "text/plain", "no source".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject response = new JsonObject();
        response.addProperty("translation", translate(request.get("source").getAsString(), p.get("langFrom"), p.get("langTo")));
        JsonObject reply = new JsonObject();
        reply.add("response", response);
        StandInServer.json(exchange, reply.toString());
    }

    /** Xinyi: POST .../common/&lt;src&gt;-&lt;dst&gt; with {text, merge} behind the apikey header. */
    private static void xinyi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StandInServer.text(exchange);
        String key = exchange.getRequestHeaders().getFirst("apikey");
        Matcher m = Pattern.compile("/common/([^/-]+(?:-[A-Za-z]+)?)-([^/]+)$").matcher(path);
        if (key == null || key.isEmpty()) {
            StandInServer.reply(exchange, 401, "application/json", "{\"retcode\":401}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!m.find()) {
            StandInServer.reply(exchange, 404, "application/json", "{\"retcode\":404}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String text = JsonParser.parseString(body).getAsJsonObject().get("text").getAsString();
        JsonObject translated = new JsonObject();
        translated.addProperty("text", translate(text, m.group(1), m.group(2)));
        translated.addProperty("src_text", text);
        translated.addProperty("rank", 0);
        translated.addProperty("score", 1.0);
        JsonArray translatedList = new JsonArray();
        translatedList.add(translated);
        JsonObject translation = new JsonObject();
        translation.addProperty("translationId", UUID.randomUUID().toString());
        translation.add("translated", translatedList);
        JsonArray list = new JsonArray();
        list.add(translation);
        JsonObject reply = new JsonObject();
        reply.addProperty("retcode", 0);
        reply.add("translation", list);
        StandInServer.json(exchange, reply.toString());
    }

    /** Yunyi: a token per app (auth), then form translate with that token; errors as "[ERR] ...". */
    private static void yunyi(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(StandInServer.text(exchange));
        if (path.endsWith("/auth")) {
            JsonObject reply = new JsonObject();
            String appid = p.get("appid");
            String secret = p.get("appsecret");
            if (!"getAccessTokenByApp".equals(p.get("action")) || appid == null || appid.isEmpty()
                    || secret == null || secret.isEmpty()) {
                reply.addProperty("errorMsg", "invalid app");
            } else {
                String token = hex("SHA-1", appid + ":" + secret + ":" + UUID.randomUUID());
                YUNYI_TOKENS.add(token);
                JsonArray accessToken = new JsonArray();
                accessToken.add(token);
                accessToken.add("7200");
                reply.add("accessToken", accessToken);
                reply.addProperty("errorMsg", "");
            }
            StandInServer.json(exchange, reply.toString());
        } else if (path.endsWith("/translate")) {
            String text;
            if (p.get("accesstoken") == null || !YUNYI_TOKENS.contains(p.get("accesstoken"))) {
                text = "[ERR] invalid access token";
            } else if (p.get("src") == null || p.get("srclang") == null || p.get("tgtlang") == null) {
                text = "[ERR] missing parameter";
            } else {
                text = translate(p.get("src"), p.get("srclang"), p.get("tgtlang"));
            }
            StandInServer.reply(exchange, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** The vendor's HTTP translate API: BaseMsg{body: {appKey, salt, content, sourceTid, targetTid, sign}}. */
    private static void cloud(HttpExchange exchange) throws IOException {
        JsonObject msg = JsonParser.parseString(StandInServer.text(exchange)).getAsJsonObject();
        JsonObject body = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : null;
        JsonObject reply = new JsonObject();
        if (body == null || !body.has("appKey") || !body.has("sign") || body.get("appKey").getAsString().isEmpty()) {
            reply.addProperty("code", 9001);
            reply.addProperty("msg", "no app key");
        } else {
            String from = language(body.get("sourceTid").getAsInt());
            String to = language(body.get("targetTid").getAsInt());
            if (from == null || to == null) {
                reply.addProperty("code", 9004);
                reply.addProperty("msg", "unsupported language " + body.get("sourceTid") + " - " + body.get("targetTid"));
            } else {
                JsonObject result = new JsonObject();
                result.addProperty("translatedText", translate(body.get("content").getAsString(), from, to));
                reply.addProperty("code", 8000);
                reply.add("body", result);
            }
        }
        StandInServer.json(exchange, reply.toString());
    }

    /** SoltaVex MT cloud: the text in, its translation out, by the capKey "mt.cloud.&lt;src&gt;2&lt;dst&gt;". */
    private static void soltavex(HttpExchange exchange) throws IOException {
        String text = StandInServer.text(exchange);
        String capKey = params(exchange.getRequestURI().getRawQuery()).get("capKey");
        if (exchange.getRequestHeaders().getFirst("x-app-key") == null) {
            StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        Matcher m = capKey == null ? null : Pattern.compile("^mt\\.cloud\\.(.+)2(.+)$").matcher(capKey);
        if (m == null || !m.find()) {
            StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StandInServer.reply(exchange, 200, "text/plain; charset=utf-8",
                translate(text, m.group(1), m.group(2)).getBytes(StandardCharsets.UTF_8));
    }

    /** The paid classiii engine: translates only when the purchase is paid. */
    private static void classiii(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(StandInServer.text(exchange)).getAsJsonObject();
        JsonObject reply = new JsonObject();
        String sn = request.has("sn") ? request.get("sn").getAsString() : "";
        if (!classiiiPaid) {
            reply.addProperty("code", CLASSIII_NOT_BOUGHT);
            reply.addProperty("msg", "classiii engine not bought for device " + sn);
        } else {
            reply.addProperty("code", 0);
            reply.addProperty("translation", translate(request.get("text").getAsString(),
                    request.get("from").getAsString(), request.get("to").getAsString()));
        }
        StandInServer.json(exchange, reply.toString());
    }

    // ---------------------------------------------------------------------------------- helpers

    private static boolean signed(String sign, String input) {
        return sign != null && (sign.equalsIgnoreCase(hex("MD5", input)) || sign.equalsIgnoreCase(hex("SHA-256", input)));
    }

    static String hex(String algorithm, String input) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(input.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : multiParams(raw).entrySet()) {
            map.put(e.getKey(), e.getValue().get(0));
        }
        return map;
    }

    private static Map<String, List<String>> multiParams(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return map;
    }

    private static String first(Map<String, List<String>> p, String name) {
        List<String> v = p.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }
}
