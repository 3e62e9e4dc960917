package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFormat;

import de.sciss.jump3r.lowlevel.LameEncoder;
import de.sciss.jump3r.mp3.MPEGMode;

/**
 * Stand-in for the cloud speech servers the app's engines call (recognition and synthesis of
 * Mirai, Google's translate_tts, Microsoft's speech REST service, the SoltaVex cloud). It can't
 * recognise real speech: it answers with the transcript a test put beside the audio
 * ({@link #transcript}), or else with a description of what it was sent (its length). Synthesis
 * answers with real audio: a 16 kHz tone whose length follows the text (PCM, WAV or MP3). On the
 * push server ({@link PushStandInServer}) it is the speech plugin: short recognition and synthesis
 * requests sent as push packets ("iq") with the audio after the JSON; the push server's audio
 * channel is answered as the websocket recognition is ({@link SocketSpeechStandIn#push}).
 */
public final class SpeechStandIn {

    public static final int SAMPLE_RATE = 16000;
    /** Audio length per character of synthesised text. */
    public static final int MS_PER_CHAR = 60;

    private static final Map<String, String> TRANSCRIPTS = new ConcurrentHashMap<>();
    private static final String PUSH_STT = "com.fenrorex.mpush.plugins.speech.stt";
    private static final String PUSH_TTS = "com.fenrorex.mpush.plugins.speech.tts";
    private static final String PUSH_MQ_STT = "com.fenrorex.mpush.plugins.speech.mq.stt";
    private static final String PUSH_MQ_TTS = "com.fenrorex.mpush.plugins.speech.mq.tts";
    private static boolean pushPlugin;
    private static int pushIds;

    private SpeechStandIn() {
    }

    /** Routes the speech hosts on {@link StandInServer}. */
    public static synchronized void start() {
        StandInServer.route("voicetrans.mirai-api.net", SpeechStandIn::mirai);
        StandInServer.route("translate.google.com", SpeechStandIn::googleTts);
        for (String region : MicrosoftSpeechStandIn.REGIONS) {
            StandInServer.route(region + ".tts.speech.microsoft.com", SpeechStandIn::microsoftTts);
        }
        StandInServer.route("api.soltavex.com:8888", SpeechStandIn::soltavex);
        StandInServer.route("openapi.openspeech.cn", SpeechStandIn::iflytek);
        StandInServer.route("ist.openspeech.cn:1028", SpeechStandIn::iflytekMsp);
        StandInServer.route("stt-api.service.example", SpeechStandIn::cloudStt);
        StandInServer.route("tts-api.acme.example", SpeechStandIn::cloudTts);
        if (!pushPlugin) {
            pushPlugin = true;
            PushStandInServer.addPlugin((from, json, binary, out) -> push(from, json, binary));
            SocketSpeechStandIn.push();
        }
    }

    /**
     * A push speech request: BaseMsg of Speech {tid, mid, modes, content} with the PCM after the
     * JSON. Answered to the device as a binary push: the same query, BaseReply code 8000 with the
     * Speech (recognition: the content heard; synthesis: suffix 1 and the MP3 after the JSON).
     */
    private static boolean push(PushStandInServer.Session from, String json, byte[] binary) {
        JsonObject packet = JsonParser.parseString(json).getAsJsonObject();
        String query = packet.has("query") ? packet.get("query").getAsString() : "";
        boolean stt = query.equals(PUSH_STT) || query.equals(PUSH_MQ_STT);
        boolean tts = query.equals(PUSH_TTS) || query.equals(PUSH_MQ_TTS);
        if (!"iq".equals(packet.get("msgName").getAsString()) || !(stt || tts)) {
            return false;
        }
        JsonObject speech = packet.getAsJsonObject("body").getAsJsonObject("body");
        JsonObject body = new JsonObject();
        body.add("tid", speech.get("tid"));
        body.add("mid", speech.get("mid"));
        JsonObject reply = new JsonObject();
        byte[] audio = new byte[0];
        String text = speech.has("content") ? speech.get("content").getAsString() : "";
        if (stt && binary != null && binary.length > 0) {
            reply.addProperty("code", 8000);
            body.addProperty("content", recognize(binary));
        } else if (tts && !text.isEmpty()) {
            reply.addProperty("code", 8000);
            body.addProperty("suffix", 1);
            audio = mp3(tone(text));
        } else {
            reply.addProperty("code", 8001);
            reply.addProperty("msg", stt ? "no audio" : "no text");
        }
        reply.add("body", body);
        JsonObject answer = new JsonObject();
        answer.addProperty("msgName", "iq");
        answer.addProperty("query", query);
        answer.addProperty("to", packet.has("from") ? packet.get("from").getAsString() : "");
        answer.add("body", reply);
        byte[] head = answer.toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer frame = ByteBuffer.allocate(4 + head.length + audio.length);
        frame.putInt(head.length).put(head).put(audio);
        return from.send(PushStandInServer.BINARY, nextPushId(), frame.array());
    }

    private static synchronized int nextPushId() {
        return ++pushIds;
    }

    /** Says what the recognizer should hear in {@code pcm} (16-bit little-endian samples). */
    public static void transcript(byte[] pcm, String text) {
        TRANSCRIPTS.put(key(pcm), text);
    }

    /** The transcript put beside this audio, or a description of its length. */
    public static String recognize(byte[] pcm) {
        String text = TRANSCRIPTS.get(key(pcm));
        if (text != null) {
            return text;
        }
        return "audio of " + (pcm.length * 1000L / (SAMPLE_RATE * 2)) + " ms";
    }

    /** 16-bit little-endian mono PCM of a 440 Hz tone, {@link #MS_PER_CHAR} per character. */
    public static byte[] tone(String text) {
        int samples = SAMPLE_RATE * MS_PER_CHAR * Math.max(1, text.trim().length()) / 1000;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short v = (short) (Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE) * 8000);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    public static byte[] mp3(byte[] pcm) {
        AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
        LameEncoder encoder = new LameEncoder(format, 32, MPEGMode.MONO.ordinal(), 5, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[encoder.getPCMBufferSize()];
        int chunk = encoder.getPCMBufferSize() / 2;
        for (int offset = 0; offset < pcm.length; offset += chunk) {
            int n = encoder.encodeBuffer(pcm, offset, Math.min(chunk, pcm.length - offset), buffer);
            out.write(buffer, 0, n);
        }
        int n = encoder.encodeFinish(buffer);
        out.write(buffer, 0, n);
        encoder.close();
        return out.toByteArray();
    }

    private static String key(byte[] pcm) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(pcm)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            if (k.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static boolean keyed(HttpExchange exchange) throws IOException {
        String key = query(exchange, "subscription-key");
        if (key == null || key.isEmpty()) {
            StandInServer.reply(exchange, 401, "text/plain", "no subscription key".getBytes(StandardCharsets.UTF_8));
            return false;
        }
        return true;
    }

    /** Mirai: multipart recognize (big-endian PCM in voiceData parts) and JSON speak. */
    private static void mirai(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = StandInServer.body(exchange);
        if (!keyed(exchange)) {
            return;
        }
        if (path.endsWith("/recognize")) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] audio = swap(Multipart.parts(body, Multipart.boundary(type), "voiceData"));
            String json = audio.length == 0 ? "{\"sentenceInfo\":[]}"
                    : "{\"sentenceInfo\":[{\"utterance\":" + Multipart.quote(recognize(audio))
                    + ",\"words\":" + Multipart.quote(recognize(audio)) + ",\"confidence\":90}]}";
            StandInServer.json(exchange, json);
        } else if (path.endsWith("/speak")) {
            String text = Multipart.jsonString(new String(body, StandardCharsets.UTF_8), "text");
            if (text == null || text.isEmpty()) {
                StandInServer.reply(exchange, 400, "text/plain", "no text".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StandInServer.reply(exchange, 200, "audio/L16", tone(text));
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** translate_tts: MP3 of the q text. */
    private static void googleTts(HttpExchange exchange) throws IOException {
        String text = query(exchange, "q");
        if (text == null || text.isEmpty() || query(exchange, "tl") == null) {
            StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StandInServer.reply(exchange, 200, "audio/mpeg", mp3(tone(text)));
    }

    /** Microsoft speech REST: SSML in, raw 16 kHz PCM out, behind a bearer token. */
    private static void microsoftTts(HttpExchange exchange) throws IOException {
        String ssml = new String(StandInServer.body(exchange), StandardCharsets.UTF_8);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
            return;
        }
        String text = ssml.replaceAll("<[^>]*>", "").trim();
        if (text.isEmpty()) {
            StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StandInServer.reply(exchange, 200, "audio/x-wav", tone(text));
    }

    /** SoltaVex cloud: the licence check always refuses; ASR and TTS for a keyed app. */
    private static void soltavex(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = StandInServer.body(exchange);
        if (path.endsWith("/auth/check")) {
            StandInServer.reply(exchange, 403, "text/plain", "licence refused".getBytes(StandardCharsets.UTF_8));
        } else if (exchange.getRequestHeaders().getFirst("x-app-key") == null) {
            StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
        } else if (path.endsWith("/asr/recognise")) {
            StandInServer.reply(exchange, 200, "text/plain", recognize(body).getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/tts/synth")) {
            StandInServer.reply(exchange, 200, "audio/L16", tone(new String(body, StandardCharsets.UTF_8)));
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** iFlytek cloud: iat (PCM in, the recognition JSON out) and tts (text in, PCM out), by app id. */
    private static void iflytek(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = StandInServer.body(exchange);
        String appid = query(exchange, "appid");
        if (appid == null || appid.isEmpty()) {
            StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
        } else if (path.endsWith("/iat")) {
            StandInServer.json(exchange, "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
                    + Multipart.quote(recognize(body)) + "}]}]}");
        } else if (path.endsWith("/tts")) {
            StandInServer.reply(exchange, 200, "audio/L16", tone(new String(body, StandardCharsets.UTF_8)));
        } else if (path.endsWith("/understand")) {
            String said = Multipart.jsonString(new String(body, StandardCharsets.UTF_8), "w");
            StandInServer.json(exchange, "{\"rc\":4,\"text\":" + Multipart.quote(said == null ? "" : said) + "}");
        } else {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** iFlytek recognition server of the MSC business layer: PCM in, by app id; the recognition JSON out. */
    private static void iflytekMsp(HttpExchange exchange) throws IOException {
        byte[] body = StandInServer.body(exchange);
        String appid = query(exchange, "appid");
        if (appid == null || appid.isEmpty()) {
            StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
        } else {
            StandInServer.json(exchange, "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
                    + Multipart.quote(recognize(body)) + "}]}]}");
        }
    }

    /** Cloud recognition: BaseMsg of {appKey, salt, sign, bt (PCM bytes)}; BaseReply code 8000 {content}. */
    private static void cloudStt(HttpExchange exchange) throws IOException {
        JsonObject body = signedBody(exchange);
        if (body == null) {
            return;
        }
        JsonArray bt = body.has("bt") ? body.getAsJsonArray("bt") : new JsonArray();
        byte[] audio = new byte[bt.size()];
        for (int i = 0; i < audio.length; i++) {
            audio[i] = bt.get(i).getAsByte();
        }
        if (audio.length == 0) {
            StandInServer.json(exchange, "{\"code\":8001,\"msg\":\"no audio\"}");
            return;
        }
        StandInServer.json(exchange, "{\"code\":8000,\"msg\":\"ok\",\"body\":{\"content\":"
                + Multipart.quote(recognize(audio)) + "}}");
    }

    /** Cloud synthesis: BaseMsg of {appKey, salt, sign, content}; MP3 of the content. */
    private static void cloudTts(HttpExchange exchange) throws IOException {
        JsonObject body = signedBody(exchange);
        if (body == null) {
            return;
        }
        String text = body.has("content") ? body.get("content").getAsString() : "";
        if (text.isEmpty()) {
            StandInServer.reply(exchange, 400, "text/plain", new byte[0]);
            return;
        }
        StandInServer.reply(exchange, 200, "audio/mpeg", mp3(tone(text)));
    }

    /** The body of a BaseMsg request, or null (after answering 401) when it carries no app key or sign. */
    private static JsonObject signedBody(HttpExchange exchange) throws IOException {
        JsonObject msg = JsonParser.parseString(StandInServer.text(exchange)).getAsJsonObject();
        JsonObject body = msg.has("body") && msg.get("body").isJsonObject() ? msg.getAsJsonObject("body") : null;
        if (body == null || !body.has("appKey") || !body.has("sign") || body.get("appKey").getAsString().isEmpty()) {
            StandInServer.reply(exchange, 401, "text/plain", new byte[0]);
            return null;
        }
        return body;
    }

    private static byte[] swap(byte[] audio) {
        byte[] out = new byte[audio.length - audio.length % 2];
        for (int i = 0; i + 1 < audio.length; i += 2) {
            out[i] = audio[i + 1];
            out[i + 1] = audio[i];
        }
        return out;
    }
}
