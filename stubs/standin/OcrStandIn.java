package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the OCR servers the app sends pictures to, which can't be had here: the Mono OCR
 * server (ocr-server.example, multipart "params" + "file", reply BaseReply code 8000 with an
 * OCRRespond), the Youdao OCR API (openapi.youdao.com/ocrapi, form field img in base64) and Google
 * Cloud Vision (vision.googleapis.com, images:annotate). Each reads the image it gets: the lines of
 * dark pixels on a light ground are the text regions, and each region is read as the next word of
 * a small glossary, with its box in image pixels; a picture with no dark lines gives no words.
 * Requests of the paid engine's OCR type go through {@link PurchaseStandIn} first.
 */
public final class OcrStandIn {

    /** The words read for the regions, top to bottom. */
    static final String[] GLOSSARY = {"hello", "good morning", "thank you", "where is the station", "how much"};

    private static final Gson GSON = new Gson();

    private OcrStandIn() {
    }

    public static void register() {
        StandInServer.route("ocr-server.example", OcrStandIn::mono);
        StandInServer.route("openapi.youdao.com", OcrStandIn::youdao);
        StandInServer.route("vision.googleapis.com", OcrStandIn::vision);
    }

    /** A text region: its box in image pixels and the word read there. */
    static final class Region {
        final int x, y, width, height;
        final String text;

        Region(int x, int y, int width, int height, String text) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.text = text;
        }
    }

    /** The regions of an image (null when the bytes are no image). */
    static List<Region> read(byte[] image) throws IOException {
        BufferedImage picture = ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return null;
        }
        int w = picture.getWidth(), h = picture.getHeight();
        List<Region> regions = new ArrayList<>();
        int top = -1, left = w, right = -1;
        for (int y = 0; y <= h; y++) {
            int rowLeft = w, rowRight = -1;
            if (y < h) {
                for (int x = 0; x < w; x++) {
                    int rgb = picture.getRGB(x, y);
                    int lum = (((rgb >> 16) & 0xff) * 3 + ((rgb >> 8) & 0xff) * 6 + (rgb & 0xff)) / 10;
                    if (lum < 96) {
                        rowLeft = Math.min(rowLeft, x);
                        rowRight = x;
                    }
                }
            }
            boolean dark = rowRight >= 0 && rowRight - rowLeft + 1 < w;
            if (dark) {
                if (top < 0) {
                    top = y;
                }
                left = Math.min(left, rowLeft);
                right = Math.max(right, rowRight);
            } else if (top >= 0) {
                if (y - top >= 2) {
                    regions.add(new Region(left, top, right - left + 1, y - top,
                            GLOSSARY[regions.size() % GLOSSARY.length]));
                }
                top = -1;
                left = w;
                right = -1;
            }
        }
        return regions;
    }

    private static void mono(HttpExchange exchange) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(StandInServer.body(exchange), contentType);
        JsonObject reply = new JsonObject();
        int refusal = PurchaseStandIn.refusal(ocrType(parts.get("params")));
        if (refusal != 0) {
            reply.addProperty("code", refusal);
            reply.addProperty("msg", "engine not purchased");
            StandInServer.json(exchange, GSON.toJson(reply));
            return;
        }
        byte[] file = parts.get("file");
        List<Region> regions = file == null ? null : read(file);
        if (regions == null) {
            reply.addProperty("code", 59001);
            reply.addProperty("msg", "no image");
            StandInServer.json(exchange, GSON.toJson(reply));
            return;
        }
        JsonArray words = new JsonArray();
        for (Region region : regions) {
            JsonObject word = new JsonObject();
            word.addProperty("text", region.text);
            JsonObject box = new JsonObject();
            box.addProperty("x", region.x);
            box.addProperty("y", region.y);
            box.addProperty("width", region.width);
            box.addProperty("height", region.height);
            word.add("boundingBox", box);
            words.add(word);
        }
        JsonObject body = new JsonObject();
        body.addProperty("multiples", 1);
        body.add("words", words);
        reply.addProperty("code", 8000);
        reply.add("body", body);
        StandInServer.json(exchange, GSON.toJson(reply));
    }

    /** The type of a Mono request's "params" part ({"body":{"type":..,"from":..}}), 0 if none. */
    private static int ocrType(byte[] params) {
        try {
            JsonObject msg = JsonParser.parseString(new String(params, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject body = msg.has("body") ? msg.getAsJsonObject("body") : msg;
            return body.has("type") ? body.get("type").getAsInt() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static void youdao(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(StandInServer.text(exchange));
        JsonObject reply = new JsonObject();
        String img = form.get("img");
        List<Region> regions = null;
        try {
            regions = img == null ? null : read(Base64.getDecoder().decode(img));
        } catch (IllegalArgumentException ignored) {
            // not base64
        }
        if (regions == null || form.get("appKey") == null || form.get("sign") == null) {
            reply.addProperty("errorCode", regions == null ? "1001" : "108");
            StandInServer.json(exchange, GSON.toJson(reply));
            return;
        }
        JsonArray regionArray = new JsonArray();
        for (Region region : regions) {
            JsonObject line = new JsonObject();
            line.addProperty("text", region.text);
            line.addProperty("boundingBox", box(region));
            JsonArray lines = new JsonArray();
            lines.add(line);
            JsonObject item = new JsonObject();
            item.addProperty("boundingBox", box(region));
            item.add("lines", lines);
            regionArray.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("orientation", "UP");
        result.add("regions", regionArray);
        reply.addProperty("errorCode", "0");
        reply.add("result", result);
        StandInServer.json(exchange, GSON.toJson(reply));
    }

    private static String box(Region r) {
        int x2 = r.x + r.width, y2 = r.y + r.height;
        return r.x + "," + r.y + "," + x2 + "," + r.y + "," + x2 + "," + y2 + "," + r.x + "," + y2;
    }

    private static void vision(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseString(StandInServer.text(exchange)).getAsJsonObject();
        JsonArray responses = new JsonArray();
        for (com.google.gson.JsonElement element : request.getAsJsonArray("requests")) {
            String content = element.getAsJsonObject().getAsJsonObject("image").get("content").getAsString();
            List<Region> regions = read(Base64.getUrlDecoder().decode(content));
            JsonObject response = new JsonObject();
            JsonArray annotations = new JsonArray();
            if (regions != null && !regions.isEmpty()) {
                StringBuilder all = new StringBuilder();
                int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE, right = 0, bottom = 0;
                for (Region region : regions) {
                    all.append(all.length() > 0 ? "\n" : "").append(region.text);
                    left = Math.min(left, region.x);
                    top = Math.min(top, region.y);
                    right = Math.max(right, region.x + region.width);
                    bottom = Math.max(bottom, region.y + region.height);
                }
                annotations.add(annotation("en", all.toString(), left, top, right, bottom));
                for (Region region : regions) {
                    annotations.add(annotation(null, region.text, region.x, region.y,
                            region.x + region.width, region.y + region.height));
                }
                response.add("textAnnotations", annotations);
            }
            responses.add(response);
        }
        JsonObject reply = new JsonObject();
        reply.add("responses", responses);
        StandInServer.json(exchange, GSON.toJson(reply));
    }

    private static JsonObject annotation(String locale, String text, int left, int top, int right, int bottom) {
        JsonObject annotation = new JsonObject();
        if (locale != null) {
            annotation.addProperty("locale", locale);
        }
        annotation.addProperty("description", text);
        JsonArray vertices = new JsonArray();
        int[][] points = {{left, top}, {right, top}, {right, bottom}, {left, bottom}};
        for (int[] point : points) {
            JsonObject vertex = new JsonObject();
            vertex.addProperty("x", point[0]);
            vertex.addProperty("y", point[1]);
            vertices.add(vertex);
        }
        JsonObject poly = new JsonObject();
        poly.add("vertices", vertices);
        annotation.add("boundingPoly", poly);
        return annotation;
    }

    static Map<String, String> form(String body) {
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            return parts;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0 || headerStart >= body.length) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"");
            if (nameAt >= 0) {
                String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
                int dataStart = headerEnd + 4;
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
                System.arraycopy(body, dataStart, data, 0, data.length);
                parts.put(name, data);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
