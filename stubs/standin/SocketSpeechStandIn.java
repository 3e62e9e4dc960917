package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the cloud websocket recognition service (stt-api.service.example/websocket) on
 * {@link SocketStandInServer}. Packets are JSON {cmd, flags, sessionId, body}: cmd 27 is the config
 * ({body: {lang, state "0" start / "1" finish, messageId, sign}}), cmd 26 audio ({audiobuffer:
 * Base64 PCM}). Replies carry an AudioResponse as JSON text in {body: {content}}: the config's
 * acknowledgement (cmd 27), and at finish the transcript (isFinal 1) and then completed "1" (cmd 26).
 * Audio outside a configured session gets code 9052; a finish with no audio gets 10118 (no speech).
 * It answers as {@link SpeechStandIn#recognize} does; {@link #push} answers the same packets on the push
 * server's audio channel.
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

    /**
     * The same answering on the push server's audio channel ({@link PushStandInServer}): command 0
     * carries the config packet's body (Content of AudioConfig), command 1 the raw PCM; replies go
     * back as the AudioResponse JSON, the config's on command 0, the others on command 1.
     */
    public static void push() {
        Map<PushStandInServer.Session, Recognition> devices = new ConcurrentHashMap<>();
        PushStandInServer.audioPlugin((session, command, id, payload) -> {
            Recognition recognition = devices.computeIfAbsent(session, device -> new Recognition((cmd, response) ->
                    session.sendAudio(cmd == 27 ? 0 : 1, response.get("messageId").getAsInt(),
                            response.toString().getBytes(StandardCharsets.UTF_8))));
            if (command == 1) {
                recognition.audio(id, payload);
            } else {
                JsonObject content = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
                recognition.config(content.getAsJsonObject("body"));
            }
        });
    }

    private static final class Session implements SocketStandInServer.Session {
        private final Recognition recognition;

        Session(WebSocket socket) {
            recognition = new Recognition((cmd, response) -> {
                JsonObject content = new JsonObject();
                content.addProperty("content", response.toString());
                JsonObject packet = new JsonObject();
                packet.addProperty("cmd", cmd);
                packet.addProperty("flags", 16);
                packet.addProperty("sessionId", response.get("messageId").getAsInt());
                packet.add("body", content);
                socket.send(packet.toString());
            });
        }

        @Override
        public void text(String message) {
            JsonObject packet = JsonParser.parseString(message).getAsJsonObject();
            JsonObject body = packet.getAsJsonObject("body");
            if (packet.get("cmd").getAsInt() == 26) {
                recognition.audio(packet.get("sessionId").getAsInt(),
                        Base64.getDecoder().decode(body.get("audiobuffer").getAsString()));
            } else {
                recognition.config(body.getAsJsonObject("body"));
            }
        }
    }

    /** A device's recognition session, whatever carries its packets; replies by cmd (27 config, 26 audio). */
    private static final class Recognition {
        interface Replies {
            void reply(int cmd, JsonObject response);
        }

        private final Replies replies;
        private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
        private boolean open;
        private int messageId;
        private String lang;

        Recognition(Replies replies) {
            this.replies = replies;
        }

        synchronized void audio(int sessionId, byte[] pcm) {
            if (!open) {
                replies.reply(26, response(NO_SESSION, "no session configured", sessionId));
            } else {
                audio.writeBytes(pcm);
            }
        }

        synchronized void config(JsonObject config) {
            int id = config.get("messageId").getAsInt();
            if (!config.has("sign") || config.get("sign").getAsString().isEmpty() || !config.has("lang")) {
                replies.reply(27, response(UNSIGNED, "unsigned config", id));
            } else if ("0".equals(config.get("state").getAsString())) {
                open = true;
                messageId = id;
                lang = config.get("lang").getAsString();
                audio.reset();
                replies.reply(27, response(0, "ok", id));
            } else if (!open) {
                replies.reply(26, response(NO_SESSION, "no session configured", id));
            } else {
                open = false;
                JsonObject heard = response(audio.size() == 0 ? NO_SPEECH : 0, audio.size() == 0 ? "no speech" : "ok", messageId);
                if (audio.size() > 0) {
                    heard.addProperty("transcript", SpeechStandIn.recognize(audio.toByteArray()));
                    heard.addProperty("isFinal", 1);
                }
                heard.addProperty("completed", "0");
                replies.reply(26, heard);
                JsonObject done = response(0, "ok", messageId);
                done.addProperty("completed", "1");
                replies.reply(26, done);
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
    }
}
