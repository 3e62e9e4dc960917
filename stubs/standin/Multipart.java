package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small request parsing for the stand-in servers: multipart parts by name, a string field of a
 * flat JSON object, JSON string quoting.
 */
final class Multipart {

    private Multipart() {
    }

    static String boundary(String contentType) {
        if (contentType == null) {
            return null;
        }
        int i = contentType.indexOf("boundary=");
        return i < 0 ? null : contentType.substring(i + 9).trim();
    }

    /** The contents of every part named {@code name}, joined in order. */
    static byte[] parts(byte[] body, String boundary, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (boundary == null) {
            return out.toByteArray();
        }
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, mark, 0);
        while (pos >= 0) {
            int start = pos + mark.length;
            int next = indexOf(body, mark, start);
            int end = next < 0 ? body.length : next;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd > 0 && headEnd < end) {
                String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                if (head.contains("name=\"" + name + "\"")) {
                    int contentEnd = end;
                    if (contentEnd - 2 >= headEnd + 4 && body[contentEnd - 2] == '\r' && body[contentEnd - 1] == '\n') {
                        contentEnd -= 2;
                    }
                    out.write(body, headEnd + 4, contentEnd - headEnd - 4);
                }
            }
            pos = next;
        }
        return out.toByteArray();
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

    /** The string value of {@code "field":"..."} in a JSON text, unescaped, or null. */
    static String jsonString(String json, String field) {
        int i = json.indexOf("\"" + field + "\"");
        if (i < 0) {
            return null;
        }
        int colon = json.indexOf(':', i + field.length() + 2);
        int q = json.indexOf('"', colon + 1);
        if (colon < 0 || q < 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int k = q + 1; k < json.length(); k++) {
            char c = json.charAt(k);
            if (c == '\\' && k + 1 < json.length()) {
                char e = json.charAt(++k);
                if (e == 'u' && k + 4 < json.length()) {
                    sb.append((char) Integer.parseInt(json.substring(k + 1, k + 5), 16));
                    k += 4;
                } else {
                    sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                }
            } else if (c == '"') {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        return null;
    }

    static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
