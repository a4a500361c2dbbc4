/*
 * Stand-in for the shop API server's request handling: one HTTP request's parameters (query string,
 * url-encoded form or multipart form), read the way the app sends them.
 */
package com.pritelor.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

class Req {

    static final Charset UTF8 = Charset.forName("UTF-8");

    /** One uploaded file part. */
    static class Part {
        String fileName;
        String contentType;
        byte[] data;
    }

    final String path;
    final Map<String, String> params = new HashMap<>();
    final Map<String, Part> files = new HashMap<>();
    final Map<String, String> headers = new HashMap<>();

    Req(String path) {
        this.path = path;
    }

    static Req parse(String path, String query, String contentType, InputStream body) throws IOException {
        Req r = new Req(path);
        if (query != null) {
            r.parseForm(query);
        }
        byte[] data = readAll(body);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            r.parseMultipart(contentType, data);
        } else if (data.length > 0) {
            r.parseForm(new String(data, UTF8));
        }
        return r;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.put(k, v);
        }
    }

    private void parseMultipart(String contentType, byte[] data) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        }
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int next = indexOf(data, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(UTF8), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(data, start, headEnd - start, UTF8);
            int bodyStart = headEnd + 4;
            int bodyEnd = next - 2; // CRLF before the delimiter
            byte[] body = new byte[Math.max(0, bodyEnd - bodyStart)];
            System.arraycopy(data, bodyStart, body, 0, body.length);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    Part p = new Part();
                    p.fileName = fileName;
                    p.data = body;
                    for (String line : head.split("\r\n")) {
                        if (line.toLowerCase().startsWith("content-type:")) {
                            p.contentType = line.substring(13).trim();
                        }
                    }
                    files.put(name, p);
                } else {
                    params.put(name, new String(body, UTF8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String key) {
        String lower = head.toLowerCase();
        int i = -1;
        String find = key + "=\"";
        while ((i = lower.indexOf(find, i + 1)) >= 0) {
            // "name=" must not match the tail of "filename="
            if (i == 0 || !Character.isLetter(lower.charAt(i - 1))) {
                int s = i + find.length();
                return head.substring(s, head.indexOf('"', s));
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] find, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - find.length; i++) {
            for (int j = 0; j < find.length; j++) {
                if (data[i + j] != find[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The value, or null when absent, empty or "null". */
    String str(String key) {
        String v = params.get(key);
        if (v == null || v.isEmpty() || "null".equals(v)) {
            return null;
        }
        return v;
    }

    String need(String key) {
        String v = str(key);
        if (v == null || v.trim().isEmpty()) {
            throw new Fail("缺少参数" + key);
        }
        return v;
    }

    Integer integer(String key) {
        String v = str(key);
        if (v == null) {
            return null;
        }
        try {
            return Integer.valueOf(v.trim());
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(v.trim());
            } catch (NumberFormatException e2) {
                throw new Fail("参数" + key + "格式错误");
            }
        }
    }

    int needInt(String key) {
        Integer v = integer(key);
        if (v == null) {
            throw new Fail("缺少参数" + key);
        }
        return v;
    }

    int intOr(String key, int def) {
        Integer v = integer(key);
        return v == null ? def : v;
    }

    Double dbl(String key) {
        String v = str(key);
        if (v == null) {
            return null;
        }
        try {
            return Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail("参数" + key + "格式错误");
        }
    }

    double needDbl(String key) {
        Double v = dbl(key);
        if (v == null) {
            throw new Fail("缺少参数" + key);
        }
        return v;
    }

    /** A date sent as yyyy-MM-dd HH:mm:ss (local time), as epoch ms; null when absent. */
    Long date(String key) {
        String v = str(key);
        if (v == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(v.trim()).getTime();
        } catch (ParseException e) {
            try {
                return Long.valueOf(v.trim());
            } catch (NumberFormatException e2) {
                throw new Fail("参数" + key + "时间格式错误");
            }
        }
    }

    /** Page number: 1-based, anything below 1 counts as 1. */
    int pageNum() {
        return Math.max(1, intOr("pageNum", 1));
    }

    int pageSize() {
        int size = intOr("pageSize", 10);
        return size < 1 ? 10 : size;
    }
}
