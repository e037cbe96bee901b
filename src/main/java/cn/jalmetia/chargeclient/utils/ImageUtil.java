/*
 * Downloads an image with GET and copies the entire body into memory before returning it as a
 * ByteArrayInputStream. This lets the connection close in the finally block while the caller still
 * reads the bytes. It returns null for a null or empty path, a non-2xx status, or any exception;
 * only exceptions are logged to stderr. The call blocks, so it belongs off the main thread.
 */
package cn.jalmetia.chargeclient.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载
 */
public class ImageUtil {
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * GET 下载图片，返回内容的输入流（已读入内存，连接已关闭）；失败或非2xx返回 null
     */
    public static InputStream getRequest(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            int code = conn.getResponseCode();
            // A status such as 404 returns null without a log line, unlike the exception path.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
                // The caller receives a stream over the in-memory copy, so no network resource is
                // left for it to close. The whole image stays in memory until the stream is
                // dropped.
                return new ByteArrayInputStream(out.toByteArray());
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.err.println("ImageUtil: " + path + " -> " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
