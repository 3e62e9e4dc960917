package standin;

import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Microsoft speech recognition service (the Speech SDK's websocket protocol at
 * {region}.stt.speech.microsoft.com) on {@link SocketStandInServer}. Text messages are headers
 * ("Name:value" lines), a blank line and a JSON body; audio messages are binary: a 2-byte big-endian
 * header length, the headers, then the audio (a WAV header first, then PCM; an empty body ends the
 * audio). When the audio ends it answers the turn: turn.start, speech.startDetected, speech.phrase
 * with the text {@link SpeechStandIn#recognize} gives, speech.endDetected, turn.end. A connection
 * without a subscription key or a language is closed.
 */
public final class MicrosoftSpeechStandIn {

    /** The Azure regions the app picks its Microsoft hosts from (speech, synthesis, tokens). */
    static final String[] REGIONS = {"eastasia", "southeastasia", "eastus", "eastus2", "westus",
            "westus2", "westeurope", "northeurope"};

    private MicrosoftSpeechStandIn() {
    }

    public static void start() {
        for (String region : REGIONS) {
            SocketStandInServer.route(region + ".stt.speech.microsoft.com", MicrosoftSpeechStandIn::open);
        }
    }

    private static SocketStandInServer.Session open(WebSocket socket, ClientHandshake handshake, String path) {
        String key = handshake.getFieldValue("Ocp-Apim-Subscription-Key");
        if (key == null || key.isEmpty() || !path.contains("language=")) {
            socket.close(1008, key == null || key.isEmpty() ? "no subscription key" : "no language");
            return null;
        }
        return new Turn(socket);
    }

    private static final class Turn implements SocketStandInServer.Session {
        private final WebSocket socket;
        private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        private boolean started;

        Turn(WebSocket socket) {
            this.socket = socket;
        }

        @Override
        public void text(String message) {
            // speech.config and speech.context need no answer; the turn starts with the audio
        }

        @Override
        public synchronized void binary(ByteBuffer message) {
            ByteBuffer in = message.order(ByteOrder.BIG_ENDIAN);
            byte[] head = new byte[in.getShort() & 0xffff];
            in.get(head);
            Map<String, String> headers = headers(new String(head, StandardCharsets.UTF_8));
            byte[] body = new byte[in.remaining()];
            in.get(body);
            String id = headers.get("x-requestid");
            if (!"audio".equals(headers.get("path")) || id == null) {
                return;
            }
            if (!started) {
                started = true;
                send(id, "turn.start", "{\"context\":{\"serviceTag\":\"standin\"}}");
            }
            if (body.length > 0) {
                int pcm = pcmStart(body);
                audio.write(body, pcm, body.length - pcm);
                return;
            }
            byte[] pcm = audio.toByteArray();
            long ticks = pcm.length * 10_000_000L / (SpeechStandIn.SAMPLE_RATE * 2);
            if (pcm.length > 0) {
                send(id, "speech.startDetected", "{\"Offset\":0}");
                JsonObject phrase = new JsonObject();
                phrase.addProperty("RecognitionStatus", "Success");
                phrase.addProperty("DisplayText", SpeechStandIn.recognize(pcm));
                phrase.addProperty("Offset", 0);
                phrase.addProperty("Duration", ticks);
                send(id, "speech.phrase", phrase.toString());
                send(id, "speech.endDetected", "{\"Offset\":" + ticks + "}");
            }
            send(id, "turn.end", "{}");
            audio.reset();
            started = false;
        }

        private void send(String id, String path, String json) {
            socket.send("X-RequestId:" + id + "\r\nPath:" + path
                    + "\r\nContent-Type:application/json; charset=utf-8\r\n\r\n" + json);
        }
    }

    private static Map<String, String> headers(String text) {
        Map<String, String> headers = new HashMap<>();
        for (String line : text.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** Where the PCM starts: after the data chunk's header when the body is a WAV header, else at 0. */
    private static int pcmStart(byte[] body) {
        if (body.length < 12 || !new String(body, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
            return 0;
        }
        ByteBuffer wav = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
        int at = 12;
        while (at + 8 <= body.length) {
            String chunk = new String(body, at, 4, StandardCharsets.US_ASCII);
            if (chunk.equals("data")) {
                return at + 8;
            }
            at += 8 + wav.getInt(at + 4);
        }
        return body.length;
    }
}
