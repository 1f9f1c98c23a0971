/*
 * Stand-in for the app's web API server, used by the runner and the tests (see StandInServer).
 * One request as the handlers see it: host, path, and the form fields the app posted, read from
 * the multipart/form-data body that connection/HttpRequest.sendPostParameter writes (its body ends
 * with "--BOUNDARY\r\n" when no file is sent), from an urlencoded body, or from the query string.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Request {

    /** A posted file ("file" field of HttpRequest). */
    public static final class Part {
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String fileName, String contentType, byte[] data) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String method;
    /** Host name in lower case, without port. */
    public final String host;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();

    Request(String method, String host, String path, String query, String contentType, byte[] body) {
        this.method = method;
        String h = host == null ? "" : host.toLowerCase(Locale.ROOT);
        int colon = h.indexOf(':');
        this.host = colon >= 0 ? h.substring(0, colon) : h;
        this.path = path;
        if (query != null) {
            parseUrlEncoded(query);
        }
        if (body.length > 0 && contentType != null) {
            String ct = contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(boundaryOf(contentType), body);
            } else if (ct.startsWith("application/x-www-form-urlencoded")) {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
            }
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public boolean has(String name) {
        String v = params.get(name);
        return v != null && !v.isEmpty();
    }

    /** The field as an int, or def when it is absent; NumberFormatException when it is not a number. */
    public int intParam(String name, int def) {
        String v = params.get(name);
        if (v == null || v.isEmpty()) {
            return def;
        }
        return Integer.parseInt(v.trim());
    }

    private static String boundaryOf(String contentType) {
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = p.substring("boundary=".length());
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) {
                    b = b.substring(1, b.length() - 1);
                }
                return b;
            }
        }
        throw new IllegalArgumentException("multipart without boundary");
    }

    private void parseMultipart(String boundary, byte[] body) {
        // ISO-8859-1 maps each byte to one char, so indexes are byte offsets and files stay intact.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) {
                break; // closing delimiter
            }
            if (all.startsWith("\r\n", start)) {
                start += 2;
            }
            int nextAt = all.indexOf(delimiter, start);
            int end = nextAt >= 0 ? nextAt : all.length();
            if (end > start) {
                readPart(all.substring(start, end));
            }
            at = nextAt;
        }
    }

    private void readPart(String part) {
        int headerEnd = part.indexOf("\r\n\r\n");
        if (headerEnd < 0) {
            return;
        }
        String headers = part.substring(0, headerEnd);
        String data = part.substring(headerEnd + 4);
        if (data.endsWith("\r\n")) {
            data = data.substring(0, data.length() - 2);
        }
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring("content-type:".length()).trim();
            }
        }
        if (name == null) {
            return;
        }
        byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
        if (fileName != null) {
            files.put(name, new Part(fileName, type, bytes));
        } else {
            params.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String header, String attr) {
        for (String piece : header.split(";")) {
            String p = piece.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1);
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1);
                }
                return v;
            }
        }
        return null;
    }

    private void parseUrlEncoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
