package standin.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A parsed request: the path, and the parameters from the query string, a form body
 * (application/x-www-form-urlencoded) or a multipart body (text fields as parameters, file
 * parts in {@link #files}).
 */
public final class Req {
    public final String method;
    public final String path;
    /** host:port the client used, for URLs that point back at this server. */
    public final String host;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final List<Upload> files = new ArrayList<>();

    public Req(String method, String path, String host) {
        this.method = method;
        this.path = path;
        this.host = host;
    }

    /** Parses query and body. */
    static Req parse(String method, String path, String rawQuery, String host, String contentType, byte[] body) {
        Req r = new Req(method, path, host);
        if (rawQuery != null) {
            r.parseForm(rawQuery);
        }
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        if (ct.startsWith("multipart/")) {
            String boundary = attribute(contentType, "boundary");
            if (boundary != null) {
                r.parseMultipart(body, boundary);
            }
        } else if (body.length > 0 && !ct.startsWith("application/json")) {
            r.parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    /** The parameter, or "" when absent. */
    public String str(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    public int integer(String name, int fallback) {
        try {
            return Integer.parseInt(str(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public long number(String name, long fallback) {
        try {
            return Long.parseLong(str(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The first file part sent under the field name, or null. */
    public Upload file(String field) {
        for (Upload u : files) {
            if (u.field.equals(field)) return u;
        }
        return null;
    }

    /** Absolute URL on this server for a path such as "/media/1.jpg". */
    public String url(String absPath) {
        return "http://" + host + absPath;
    }

    private void parseForm(String s) {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLine(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        String name = null, filename = null, type = null;
        int p = start;
        while (p < end) {
            int eol = p;
            while (eol < end && body[eol] != '\n') eol++;
            String line = new String(body, p, eol - p, StandardCharsets.UTF_8).trim();
            p = Math.min(eol + 1, end);
            if (line.isEmpty()) break;
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                name = attribute(line, "name");
                filename = attribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(line.indexOf(':') + 1).trim();
            }
        }
        if (name == null) return;
        byte[] data = new byte[Math.max(0, end - p)];
        System.arraycopy(body, p, data, 0, data.length);
        if (filename != null) {
            files.add(new Upload(name, filename, type, data));
        } else {
            params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** Value of name=value or name="value" in a header line. */
    static String attribute(String header, String name) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            int eq = t.indexOf('=');
            if (eq > 0 && t.substring(0, eq).trim().equalsIgnoreCase(name)) {
                String v = t.substring(eq + 1).trim();
                if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                return v;
            }
        }
        return null;
    }

    private static int skipLine(byte[] b, int p) {
        while (p < b.length && b[p] != '\n') p++;
        return p + 1;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
