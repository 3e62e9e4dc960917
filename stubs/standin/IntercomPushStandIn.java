package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the push server's intercom plugin (queries
 * {@code com.fenrorex.mpush.plugins.intercom.*}), which can't be had here. The push stand-in hands
 * it each "iq" packet a device sends ({@link #handle}); it keeps channels, invitation codes,
 * members, their own settings and the messages of offline members in memory, answers the sender
 * and relays to the other members through the {@link Outbox}. Every answer is computed from what
 * it has received: codes are drawn at random, a wrong or expired code is refused (9002), a second
 * join refused (9001), only the owner may rename, and a translation is the transcript put beside
 * the uploaded audio ({@link IntercomUploadStandIn}) mapped through a small glossary, words it
 * doesn't know marked as passed through.
 */
public final class IntercomPushStandIn {

    public static final String PREFIX = "com.fenrorex.mpush.plugins.intercom.";
    /** Seconds an invitation code stays valid. */
    public static final int CODE_VALIDITY = 600;
    private static final int MAX_CHANNEL = 6;

    /** Delivers a packet (JSON) to a device; false when the device isn't connected. */
    public interface Outbox {
        boolean send(String deviceId, String packetJson);
    }

    private static final class Member {
        String deviceId;
        int channelIndex;
        int languageId;
        int mute;
    }

    private static final class Channel {
        String gid;
        String gname;
        String owner;
        String code;
        long codeExpiry;
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Channel> channels = new LinkedHashMap<>();
    private static final Map<String, List<JsonObject>> offline = new HashMap<>();

    private IntercomPushStandIn() {
    }

    /** Forgets every channel, code and queued message. */
    public static synchronized void reset() {
        channels.clear();
        offline.clear();
    }

    /**
     * Handles one packet sent by {@code from}; false when it isn't an intercom query (left to the
     * other plugins).
     */
    public static synchronized boolean handle(String from, String packetJson, Outbox out) {
        JsonObject packet = JsonParser.parseString(packetJson).getAsJsonObject();
        String query = str(packet, "query");
        if (query == null || !query.startsWith(PREFIX) || !"iq".equals(str(packet, "msgName"))) {
            return false;
        }
        JsonObject msg = packet.has("body") && packet.get("body").isJsonObject() ? packet.getAsJsonObject("body") : new JsonObject();
        JsonObject body = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : new JsonObject();
        String device = str(body, "deviceId") != null && !query.endsWith(".plus.chat") ? str(body, "deviceId") : from;
        switch (query.substring(PREFIX.length())) {
            case "findlist":
                JsonArray list = new JsonArray();
                for (Channel c : channels.values()) {
                    if (c.members.containsKey(device)) {
                        list.add(view(c, device));
                    }
                }
                reply(out, from, query, 8000, list);
                break;
            case "create":
                create(out, from, query, device, intOf(body, "languageId"));
                break;
            case "join":
                join(out, from, query, device, str(body, "invitationCode"), intOf(body, "languageId"));
                break;
            case "applyinvitationcode": {
                Channel c = channels.get(str(body, "gid"));
                if (c == null || !c.members.containsKey(device)) {
                    reply(out, from, query, 9004, null);
                } else {
                    newCode(c);
                    reply(out, from, query, 8000, view(c, device));
                }
                break;
            }
            case "setprivateconfiguration": {
                Channel c = channels.get(str(body, "gid"));
                Member m = c == null ? null : c.members.get(device);
                if (m == null) {
                    reply(out, from, query, 9004, null);
                } else {
                    m.languageId = intOf(body, "languageId");
                    m.mute = intOf(body, "mute");
                    reply(out, from, query, 8000, view(c, device));
                }
                break;
            }
            case "exit": {
                Channel c = channels.get(str(body, "gid"));
                if (c == null || c.members.remove(device) == null) {
                    reply(out, from, query, 9004, null);
                    break;
                }
                JsonObject left = view(c, device);
                if (c.members.isEmpty()) {
                    channels.remove(c.gid);
                } else {
                    if (device.equals(c.owner)) {
                        c.owner = c.members.keySet().iterator().next();
                    }
                    countChanged(out, c);
                }
                reply(out, from, query, 8000, left);
                break;
            }
            case "plus.chat":
                chat(out, from, query, body);
                break;
            case "getofflinemessage": {
                List<JsonObject> queued = offline.remove(device);
                JsonArray messages = new JsonArray();
                if (queued != null) {
                    for (JsonObject m : queued) {
                        messages.add(m);
                    }
                }
                reply(out, from, query, 8000, messages);
                break;
            }
            case "plus.recognitiontranslation":
                translate(out, from, query, body);
                break;
            case "plus.setgname":
                rename(out, from, query, body);
                break;
            default:
                reply(out, from, query, 9000, null);
                break;
        }
        return true;
    }

    private static void create(Outbox out, String from, String query, String device, int languageId) {
        int index = freeIndex(device);
        if (index < 0) {
            reply(out, from, query, 9003, null);
            return;
        }
        Channel c = new Channel();
        c.gid = UUID.randomUUID().toString().replace("-", "");
        c.owner = device;
        add(c, device, index, languageId);
        newCode(c);
        channels.put(c.gid, c);
        reply(out, from, query, 8000, view(c, device));
    }

    private static void join(Outbox out, String from, String query, String device, String code, int languageId) {
        Channel c = null;
        for (Channel ch : channels.values()) {
            if (ch.code != null && ch.code.equals(code) && ch.codeExpiry > System.currentTimeMillis()) {
                c = ch;
            }
        }
        if (c == null) {
            reply(out, from, query, 9002, null);
        } else if (c.members.containsKey(device)) {
            reply(out, from, query, 9001, null);
        } else if (freeIndex(device) < 0) {
            reply(out, from, query, 9003, null);
        } else {
            add(c, device, freeIndex(device), languageId);
            reply(out, from, query, 8000, view(c, device));
            countChanged(out, c);
        }
    }

    private static void chat(Outbox out, String from, String query, JsonObject message) {
        Channel c = channels.get(str(message, "gid"));
        if (c == null || !c.members.containsKey(from)) {
            reply(out, from, query, 9004, null);
            return;
        }
        reply(out, from, query, 8000, null);
        for (String member : c.members.keySet()) {
            if (!member.equals(from)) {
                JsonObject copy = message.deepCopy();
                copy.remove("id");
                JsonObject wrapped = new JsonObject();
                wrapped.add("body", copy);
                if (!out.send(member, packet(PREFIX + "plus.chat.receive", wrapped))) {
                    offline.computeIfAbsent(member, k -> new ArrayList<>()).add(copy);
                }
            }
        }
    }

    private static void translate(Outbox out, String from, String query, JsonObject message) {
        String transcript = IntercomUploadStandIn.transcriptOf(str(message, "audioUrl"));
        if (transcript == null) {
            reply(out, from, query, 9005, null);
            return;
        }
        JsonObject result = new JsonObject();
        result.addProperty("gid", str(message, "gid"));
        result.addProperty("uniqueId", str(message, "uniqueId"));
        result.addProperty("source", transcript);
        result.addProperty("target", Glossary.translate(transcript, intOf(message, "targetLang")));
        result.addProperty("targetLang", intOf(message, "targetLang"));
        reply(out, from, query, 8000, result);
    }

    private static void rename(Outbox out, String from, String query, JsonObject body) {
        Channel c = channels.get(str(body, "gid"));
        String gname = str(body, "gname");
        if (c == null || !c.members.containsKey(from)) {
            reply(out, from, query, 9004, null);
        } else if (!from.equals(c.owner) || !c.owner.equals(str(body, "deviceId"))) {
            reply(out, from, query, 9006, null);
        } else if (gname == null || gname.trim().isEmpty()) {
            reply(out, from, query, 9007, null);
        } else {
            c.gname = gname;
            JsonObject result = new JsonObject();
            result.addProperty("gid", c.gid);
            result.addProperty("gname", gname);
            result.addProperty("deviceId", c.owner);
            result.addProperty("serialNumber", c.owner);
            reply(out, from, query, 8000, result);
            for (String member : c.members.keySet()) {
                if (!member.equals(from)) {
                    out.send(member, packet(PREFIX + "plus.setgname.reply", replyBody(8000, result)));
                }
            }
        }
    }

    private static void countChanged(Outbox out, Channel c) {
        for (String member : c.members.keySet()) {
            JsonObject wrapped = new JsonObject();
            wrapped.add("body", view(c, member));
            out.send(member, packet(PREFIX + "realtimepush", wrapped));
        }
    }

    private static void add(Channel c, String device, int index, int languageId) {
        Member m = new Member();
        m.deviceId = device;
        m.channelIndex = index;
        m.languageId = languageId;
        c.members.put(device, m);
    }

    /** The lowest channel slot (0..5) the device has free, or -1. */
    private static int freeIndex(String device) {
        Set<Integer> used = new LinkedHashSet<>();
        for (Channel c : channels.values()) {
            Member m = c.members.get(device);
            if (m != null) {
                used.add(m.channelIndex);
            }
        }
        for (int i = 0; i < MAX_CHANNEL; i++) {
            if (!used.contains(i)) {
                return i;
            }
        }
        return -1;
    }

    private static void newCode(Channel c) {
        String code;
        boolean taken;
        do {
            code = String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000));
            taken = false;
            for (Channel ch : channels.values()) {
                taken |= code.equals(ch.code) && ch.codeExpiry > System.currentTimeMillis();
            }
        } while (taken);
        c.code = code;
        c.codeExpiry = System.currentTimeMillis() + CODE_VALIDITY * 1000L;
    }

    /** The channel as one member sees it. */
    private static JsonObject view(Channel c, String device) {
        JsonObject o = new JsonObject();
        Member m = c.members.get(device);
        o.addProperty("gid", c.gid);
        if (c.gname != null) {
            o.addProperty("gname", c.gname);
        }
        o.addProperty("deviceId", device);
        o.addProperty("serialNumber", device);
        o.addProperty("deviceIdOwner", c.owner);
        o.addProperty("count", c.members.size());
        if (m != null) {
            o.addProperty("channelIndex", m.channelIndex);
            o.addProperty("languageId", m.languageId);
            o.addProperty("mute", m.mute);
        }
        long left = (c.codeExpiry - System.currentTimeMillis()) / 1000;
        if (c.code != null && left > 0) {
            o.addProperty("invitationCode", c.code);
            o.addProperty("validity", left);
        }
        return o;
    }

    private static void reply(Outbox out, String to, String query, int code, JsonElement body) {
        out.send(to, packet(query, replyBody(code, body)));
    }

    private static JsonObject replyBody(int code, JsonElement body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        if (body != null) {
            reply.add("body", body);
        }
        return reply;
    }

    private static String packet(String query, JsonObject body) {
        JsonObject p = new JsonObject();
        p.addProperty("msgName", "iq");
        p.addProperty("query", query);
        p.addProperty("ver", "1.0.0");
        p.add("body", body);
        return GSON.toJson(p);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /**
     * A small English/Chinese glossary: each word it knows turns into its other side, a word it
     * lacks passes through marked as «word». The target language id is echoed by the caller.
     */
    static final class Glossary {
        private static final Map<String, String> WORDS = new HashMap<>();

        static {
            String[][] pairs = {{"hello", "你好"}, {"thanks", "谢谢"}, {"yes", "是"}, {"no", "不"},
                    {"water", "水"}, {"where", "哪里"}, {"friend", "朋友"}};
            for (String[] pair : pairs) {
                WORDS.put(pair[0], pair[1]);
                WORDS.put(pair[1], pair[0]);
            }
        }

        static String translate(String text, int targetLang) {
            StringBuilder sb = new StringBuilder();
            for (String word : text.trim().split("\\s+")) {
                String known = WORDS.get(word.toLowerCase(Locale.ROOT));
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(known != null ? known : "«" + word + "»");
            }
            return sb.toString();
        }
    }

    /** Reads a text file as UTF-8, or null. */
    static String read(Path path) {
        try {
            return Files.isRegularFile(path) ? new String(Files.readAllBytes(path), StandardCharsets.UTF_8).trim() : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
