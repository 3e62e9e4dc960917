package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Stand-in for the cloud websocket recognition service (stt-api.service.example/websocket) on
 * {@link SocketStandInServer}. Packets are JSON {cmd, flags, sessionId, body}: cmd 27 is the config
 * ({body: {lang, state "0" start / "1" finish, messageId, sign}}), cmd 26 audio ({audiobuffer:
 * Base64 PCM}). Replies carry an AudioResponse as JSON text in {body: {content}}: the config's
 * acknowledgement (cmd 27), and at finish the transcript (isFinal 1) and then completed "1" (cmd 26).
 * Audio outside a configured session gets code 9052; a finish with no audio gets 10118 (no speech).
 * It answers as {@link SpeechStandIn#recognize} does.
 */
public final class SocketSpeechStandIn {

    private static final int NO_SESSION = 9052;
    private static final int NO_SPEECH = 10118;
    private static final int UNSIGNED = 10105;

    private SocketSpeechStandIn() {
    }

    public static void start() {
        SocketStandInServer.route("stt-api.service.example", (socket, handshake, path) -> new Session(socket));
    }

    private static final class Session implements SocketStandInServer.Session {
        private final WebSocket socket;
        private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        private boolean open;
        private int messageId;
        private String lang;

        Session(WebSocket socket) {
            this.socket = socket;
        }

        @Override
        public synchronized void text(String message) {
            JsonObject packet = JsonParser.parseString(message).getAsJsonObject();
            int cmd = packet.get("cmd").getAsInt();
            JsonObject body = packet.getAsJsonObject("body");
            if (cmd == 26) {
                if (!open) {
                    reply(26, response(NO_SESSION, "no session configured", packet.get("sessionId").getAsInt()));
                } else {
                    audio.writeBytes(Base64.getDecoder().decode(body.get("audiobuffer").getAsString()));
                }
                return;
            }
            JsonObject config = body.getAsJsonObject("body");
            int id = config.get("messageId").getAsInt();
            if (!config.has("sign") || config.get("sign").getAsString().isEmpty() || !config.has("lang")) {
                reply(27, response(UNSIGNED, "unsigned config", id));
            } else if ("0".equals(config.get("state").getAsString())) {
                open = true;
                messageId = id;
                lang = config.get("lang").getAsString();
                audio.reset();
                reply(27, response(0, "ok", id));
            } else if (!open) {
                reply(26, response(NO_SESSION, "no session configured", id));
            } else {
                open = false;
                JsonObject heard = response(audio.size() == 0 ? NO_SPEECH : 0, audio.size() == 0 ? "no speech" : "ok", messageId);
                if (audio.size() > 0) {
                    heard.addProperty("transcript", SpeechStandIn.recognize(audio.toByteArray()));
                    heard.addProperty("isFinal", 1);
                }
                heard.addProperty("completed", "0");
                reply(26, heard);
                JsonObject done = response(0, "ok", messageId);
                done.addProperty("completed", "1");
                reply(26, done);
            }
        }

        private JsonObject response(int code, String msg, int id) {
            JsonObject response = new JsonObject();
            response.addProperty("code", code);
            response.addProperty("msg", msg);
            response.addProperty("messageId", id);
            response.addProperty("lang", lang);
            return response;
        }

        private void reply(int cmd, JsonObject response) {
            JsonObject content = new JsonObject();
            content.addProperty("content", response.toString());
            JsonObject packet = new JsonObject();
            packet.addProperty("cmd", cmd);
            packet.addProperty("flags", 16);
            packet.addProperty("sessionId", response.get("messageId").getAsInt());
            packet.add("body", content);
            socket.send(packet.toString());
        }
    }
}
