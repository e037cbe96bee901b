/*
 * One private execute method serves both verbs: a null body means GET and any non-null body means
 * POST, which is why executeHttpPost turns a null body into "". The call blocks for up to the
 * connect and read timeouts, so it belongs off the main thread, where Android rejects network
 * access. Every failure is written to stderr and returned as null, so callers cannot tell an HTTP
 * error status from a network error.
 */
package cn.jalmetia.chargeclient.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求（HttpURLConnection），返回UTF-8解码后的响应内容；任何失败（含非2xx状态）返回 null
 */
public class HttpUtils {
    /**
     * 10 seconds to connect and 20 seconds to read.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;
    private static final String CHARSET = "UTF-8";

    private static HttpUtils instance;

    private HttpUtils() {
    }

    public static synchronized HttpUtils getInstance() {
        if (instance == null) {
            instance = new HttpUtils();
        }
        return instance;
    }

    /**
     * GET 请求
     */
    public String executeHttpGet(String url) {
        return execute(url, null);
    }

    /**
     * POST 请求，xml 作为请求体（text/xml; charset=UTF-8）
     */
    public String executeHttpPost(String url, String xml) {
        // A null xml still produces a POST, with an empty body and a length of 0.
        return execute(url, xml == null ? "" : xml);
    }

    private String execute(String url, String body) {
        if (url == null) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            if (body != null) {
                // The body is encoded before the length is set, so the length counts bytes, not
                // characters; two Chinese characters are six UTF-8 bytes.
                byte[] data = body.getBytes(CHARSET);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                // A fixed-length stream sends a Content-Length header and lets the connection skip
                // buffering the whole body.
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(data);
                    os.flush();
                } finally {
                    os.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            // Reading the response code sends the request and waits for the status line.
            int code = conn.getResponseCode();
            // Any status outside 200 to 299, such as 404 or 500, is logged and returns null
            // without reading the body.
            if (code < 200 || code >= 300) {
                System.err.println("HttpUtils: " + url + " -> HTTP " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // The body is always decoded as UTF-8, whatever charset the response declares.
                return new String(readAll(in), CHARSET);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.err.println("HttpUtils: " + url + " -> " + e);
            return null;
        } finally {
            // Runs on every path, including early returns and exceptions, releasing the
            // connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads to end of stream in 4096-byte chunks and keeps the whole body in memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }
}
