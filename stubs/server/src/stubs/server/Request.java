/*
 * Stand-in for the vendor's server (stubs/server): not the vendor's code. It reads one request of
 * the app: query, form or multipart body, and headers.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parameters of one request, read once: query parameters first, then the fields of a
 * url-encoded form body (a form field wins over a query parameter of the same name), and the file
 * parts of a multipart body.
 */
final class Request {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpExchange mExchange;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private final List<Part> mParts = new ArrayList<>();

    /**
     * One part of a multipart body. fileName is null for a plain field.
     */
    static final class Part {
        final String name;
        final String fileName;
        final byte[] data;

        Part(String name, String fileName, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private Request(HttpExchange exchange) {
        mExchange = exchange;
    }

    static Request read(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        parseForm(exchange.getRequestURI().getRawQuery(), request.mParams);
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && body.length > 0) {
            String lower = type.toLowerCase();
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.mParams);
            } else if (lower.startsWith("multipart/")) {
                Matcher m = BOUNDARY.matcher(type);
                if (m.find()) {
                    request.parseMultipart(body, m.group(1));
                }
            }
        }
        return request;
    }

    String method() {
        return mExchange.getRequestMethod();
    }

    String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /**
     * The value as sent, or null when the key is absent. An empty value stays "".
     */
    String param(String name) {
        return mParams.get(name);
    }

    /**
     * The value, or null when it is absent, blank or the text "null" (the app's form builder
     * writes a missing value as that text).
     */
    String given(String name) {
        String value = mParams.get(name);
        if (value == null || value.trim().isEmpty() || value.equals("null")) {
            return null;
        }
        return value.trim();
    }

    List<Part> parts() {
        return mParts;
    }

    /**
     * Splits "k=v&k=v" and decodes each side; a value that is not valid percent-encoding is kept
     * as sent.
     */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    /**
     * Each part lies between "--boundary" lines: its headers, a blank line, then its bytes up to
     * the CRLF before the next boundary. Plain fields also go into the parameters.
     */
    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--boundary--" closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, blank, start);
            if (headerEnd < 0) {
                break;
            }
            int end = indexOf(body, next, headerEnd + blank.length);
            if (end < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + blank.length, end);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILENAME.matcher(headers);
            Part part = new Part(name.find() ? name.group(1) : "",
                    fileName.find() ? fileName.group(1) : null, data);
            if (part.fileName == null) {
                mParams.put(part.name, new String(data, StandardCharsets.UTF_8));
            } else {
                mParts.add(part);
            }
            pos = end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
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
