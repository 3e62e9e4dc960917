package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in for the activation server (auth host, {@code biz-web-auth/takumCodeService/*}), which
 * can't be had here. It always refuses: the device check and the code list answer that the device
 * (by the imei the request sends) is not activated; a code query answers that the code sent is not
 * valid (state 2), or an error when no code was sent. It never answers an activated state.
 */
public final class ActivationStandIn {

    public static final String HOST = "auth.server.example";
    /** Server code of the refusals (anything but the success code 8000). */
    public static final int NOT_ACTIVATED = 9002;
    public static final int NO_CODE = 9001;

    private ActivationStandIn() {
    }

    public static void register() {
        StandInServer.route(HOST, exchange -> {
            String path = exchange.getRequestURI().getPath();
            JsonObject request = JsonParser.parseString(StandInServer.text(exchange)).getAsJsonObject();
            JsonObject body = request.has("body") && request.get("body").isJsonObject()
                    ? request.getAsJsonObject("body") : new JsonObject();
            String imei = body.has("imei") ? body.get("imei").getAsString() : "";
            JsonObject reply = new JsonObject();
            if (path.endsWith("/queryactivationcode")) {
                String code = body.has("code") && !body.get("code").isJsonNull() ? body.get("code").getAsString().trim() : "";
                if (code.isEmpty()) {
                    reply.addProperty("code", NO_CODE);
                    reply.addProperty("msg", "No activation code was sent");
                    reply.addProperty("body", "");
                } else {
                    JsonObject state = new JsonObject();
                    state.addProperty("state", 2);
                    state.addProperty("code", code);
                    state.addProperty("tclist", "");
                    reply.addProperty("code", 8000);
                    reply.addProperty("msg", "Code " + code + " is not valid for device " + imei);
                    reply.addProperty("body", state.toString());
                }
            } else {
                reply.addProperty("code", NOT_ACTIVATED);
                reply.addProperty("msg", "Device " + imei + " is not activated");
                reply.addProperty("body", "");
            }
            StandInServer.json(exchange, reply.toString());
        });
    }
}
