package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

/**
 * Stand-in for the app backend's file upload ({@code POST https://www.api.example/mono-biz-app/
 * file/upload.shtml}, multipart parts "parameter" and "file") that the intercom sends its voice
 * messages to. It stores the file under a new name in a folder of its own and answers
 * {@code {code: 8000, body: {httpUrl, filePath}}}, httpUrl being where it serves the stored files
 * back; a request without a file part is refused (code 9010). A transcript of a stored audio is a
 * text file of the same name with ".txt" put beside it ({@link #dir()}), read by
 * {@link IntercomPushStandIn} for recognition.
 */
public final class IntercomUploadStandIn {

    private static Path dir;

    private IntercomUploadStandIn() {
    }

    /**
     * Registers the upload and the stored files on {@link StandInServer}. The upload path is
     * absolute in the app's Retrofit interface, so it arrives at the server's root.
     */
    public static synchronized void start() {
        dir();
        StandInServer.route("mono-biz-app/file", IntercomUploadStandIn::upload);
        StandInServer.route("www.api.example/intercom-files", IntercomUploadStandIn::download);
    }

    /** The folder the stored files (and transcripts put beside them) are in. */
    public static synchronized Path dir() {
        if (dir == null) {
            try {
                dir = Files.createTempDirectory("intercom-upload");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return dir;
    }

    /** The base of the stored files' addresses. */
    public static String filesUrl() {
        return StandInServer.base() + "/www.api.example/intercom-files/";
    }

    /** The transcript beside the stored audio at this address, or null. */
    public static String transcriptOf(String audioUrl) {
        if (audioUrl == null || !audioUrl.startsWith(filesUrl())) {
            return null;
        }
        String name = audioUrl.substring(filesUrl().length());
        if (name.contains("/") || name.contains("..")) {
            return null;
        }
        return IntercomPushStandIn.read(dir().resolve(name + ".txt"));
    }

    private static void upload(HttpExchange exchange) throws IOException {
        byte[] body = StandInServer.body(exchange);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] file = null;
        String fileName = null;
        int b = type == null ? -1 : type.indexOf("boundary=");
        if ("POST".equals(exchange.getRequestMethod()) && b >= 0) {
            String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
            for (byte[] part : split(body, boundary.getBytes(StandardCharsets.ISO_8859_1))) {
                int end = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                if (end < 0) {
                    continue;
                }
                String headers = new String(part, 0, end, StandardCharsets.ISO_8859_1);
                if (headers.contains("name=\"file\"")) {
                    int f = headers.indexOf("filename=\"");
                    fileName = f < 0 ? "audio" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                    int len = part.length - end - 4;
                    if (len >= 2 && part[part.length - 2] == '\r' && part[part.length - 1] == '\n') {
                        len -= 2;
                    }
                    file = new byte[len];
                    System.arraycopy(part, end + 4, file, 0, len);
                }
            }
        }
        JsonObject reply = new JsonObject();
        if (file == null) {
            reply.addProperty("code", 9010);
        } else {
            String ext = fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : "";
            String stored = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.a-zA-Z0-9]", "");
            Files.write(dir().resolve(stored), file);
            JsonObject result = new JsonObject();
            result.addProperty("httpUrl", filesUrl());
            result.addProperty("filePath", stored);
            reply.addProperty("code", 8000);
            reply.add("body", result);
        }
        StandInServer.json(exchange, reply.toString());
    }

    private static void download(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Path file = dir().resolve(name);
        if (name.isEmpty() || name.contains("..") || !Files.isRegularFile(file)) {
            StandInServer.reply(exchange, 404, "text/plain", new byte[0]);
        } else {
            StandInServer.reply(exchange, 200, "audio/amr", Files.readAllBytes(file));
        }
    }

    private static java.util.List<byte[]> split(byte[] data, byte[] boundary) {
        java.util.List<byte[]> parts = new java.util.ArrayList<>();
        int start = indexOf(data, boundary, 0);
        while (start >= 0) {
            int from = start + boundary.length;
            if (from + 2 <= data.length && data[from] == '\r' && data[from + 1] == '\n') {
                from += 2;
            }
            int next = indexOf(data, boundary, from);
            if (next < 0) {
                break;
            }
            byte[] part = new byte[next - from];
            System.arraycopy(data, from, part, 0, part.length);
            parts.add(part);
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = from; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
