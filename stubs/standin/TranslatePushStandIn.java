package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the push server's translation plugins (queries
 * {@code com.fenrorex.mpush.plugins.speech.translate} on the BPush channel and
 * {@code com.fenrorex.mpush.plugins.speech.mq.translate} on the MPush channel), which can't be had
 * here. The push stand-in hands it each "iq" packet a device sends ({@link #handle}); it answers
 * the sender with the text translated through {@link TranslationStandIn}'s glossary between the
 * languages of the ids sent (see {@link TranslationStandIn#languageId}), the session (mid) echoed.
 */
public final class TranslatePushStandIn {

    public static final String BPUSH_QUERY = "com.fenrorex.mpush.plugins.speech.translate";
    public static final String MPUSH_QUERY = "com.fenrorex.mpush.plugins.speech.mq.translate";

    private TranslatePushStandIn() {
    }

    /**
     * Handles one packet sent by {@code from}; false when it isn't a translation query (left to the
     * other plugins).
     */
    public static boolean handle(String from, String packetJson, IntercomPushStandIn.Outbox out) {
        JsonObject packet = JsonParser.parseString(packetJson).getAsJsonObject();
        String query = str(packet, "query");
        if (!"iq".equals(str(packet, "msgName")) || !(BPUSH_QUERY.equals(query) || MPUSH_QUERY.equals(query))) {
            return false;
        }
        JsonObject msg = packet.has("body") && packet.get("body").isJsonObject() ? packet.getAsJsonObject("body") : new JsonObject();
        JsonObject data = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : null;
        JsonObject reply = new JsonObject();
        String text = data == null ? null : str(data, "sourceText");
        String src = data == null ? null : TranslationStandIn.language(intOf(data, "sourceTid"));
        String dst = data == null ? null : TranslationStandIn.language(intOf(data, "targetTid"));
        if (text == null) {
            reply.addProperty("code", 9001);
            reply.addProperty("msg", "no text");
        } else if (src == null || dst == null) {
            reply.addProperty("code", 9004);
            reply.addProperty("msg", "unsupported language " + intOf(data, "sourceTid") + " - " + intOf(data, "targetTid"));
        } else {
            JsonObject result = data.deepCopy();
            result.addProperty("translateText", TranslationStandIn.translate(text, src, dst));
            reply.addProperty("code", 8000);
            reply.add("body", result);
        }
        JsonObject p = new JsonObject();
        p.addProperty("msgName", "iq");
        p.addProperty("query", query);
        p.addProperty("ver", "1.0.0");
        p.add("body", reply);
        out.send(from, p.toString());
        return true;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }
}
