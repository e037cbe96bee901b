/*
 * Application-wide singleton. getInstance(Context) stores the application context, replacing any
 * earlier one, while getInstance() reuses whatever context was stored, possibly none. The network
 * check and getConfig depend on getInstance(Context) having run at least once: without a context
 * the check returns false and getConfig throws. buildUrl, buildXML, dip2px and makeDirs need no
 * stored context.
 */
package cn.jalmetia.chargeclient.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.jalmetia.chargeclient.bean.Config;
import cn.jalmetia.chargeclient.ui.main.Constants;
import cn.solteto.chargeclient.fourgrid_15571.R;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * 通用工具：拼接请求地址和报文、网络/SD卡检测、读取 res/raw/config.xml 等。
 * 单例，保存最近一次传入的 Context（取其 ApplicationContext）。
 */
public class JalmetiaUtils {
    /**
     * 设置该系统属性可把请求指向其他服务器（如本地测试桩），否则使用 Constants.URL.BASE_URL
     */
    public static final String BASE_URL_PROPERTY = "jalmetia.baseUrl";

    /**
     * Created lazily; both getInstance variants are synchronized on the class, so only one
     * instance is ever built.
     */
    private static JalmetiaUtils instance;

    private Context context;

    private JalmetiaUtils() {
    }

    public static synchronized JalmetiaUtils getInstance(Context context) {
        if (instance == null) {
            instance = new JalmetiaUtils();
        }
        if (context != null) {
            // The application context is stored, so the singleton does not keep an Activity alive.
            // The given context is kept only when getApplicationContext returns null.
            Context app = context.getApplicationContext();
            instance.context = app != null ? app : context;
        }
        return instance;
    }

    /**
     * 返回之前创建的实例（沿用之前的 Context）；还没有实例时创建一个不带 Context 的实例
     */
    public static synchronized JalmetiaUtils getInstance() {
        if (instance == null) {
            instance = new JalmetiaUtils();
        }
        return instance;
    }

    private static String getBaseUrl() {
        // Read on every call, so a change to the property affects the next URL built. A blank or
        // all-space value falls back to the constant.
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.trim().length() == 0) {
            return Constants.URL.BASE_URL;
        }
        return base.trim();
    }

    /**
     * 拼接请求地址：base + path + param。base 与 path 之间只保留一个 "/"；param 为 null 时不追加
     */
    public String buildUrl(String path, String param) {
        String base = getBaseUrl();
        StringBuilder sb = new StringBuilder(base);
        if (path != null && path.length() > 0) {
            boolean baseSlash = base.endsWith("/");
            boolean pathSlash = path.startsWith("/");
            if (baseSlash && pathSlash) {
                sb.append(path.substring(1));
            } else if (!baseSlash && !pathSlash) {
                sb.append('/').append(path);
            } else {
                sb.append(path);
            }
        }
        if (param != null) {
            sb.append(param);
        }
        return sb.toString();
    }

    /**
     * 拼接请求报文：&lt;parent&gt;&lt;name&gt;value&lt;/name&gt;...&lt;/parent&gt;，值做XML转义，null值为空元素
     */
    public String buildXML(String parent, List<Paramater> paraList) {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(parent).append('>');
        if (paraList != null) {
            for (Paramater p : paraList) {
                // Null entries and entries with a null name are skipped. Element names and the
                // parent name are written unescaped; only values are escaped.
                if (p == null || p.getName() == null) {
                    continue;
                }
                sb.append('<').append(p.getName()).append('>');
                // A null value yields an empty element such as "<phone></phone>".
                appendEscaped(sb, p.getValue());
                sb.append("</").append(p.getName()).append('>');
            }
        }
        sb.append("</").append(parent).append('>');
        return sb.toString();
    }

    /**
     * Replaces the five XML special characters, so "a<b&c" becomes "a&lt;b&amp;c". Every other
     * character, including control characters, is copied unchanged.
     */
    private static void appendEscaped(StringBuilder sb, String value) {
        if (value == null) {
            return;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\'':
                    sb.append("&apos;");
                    break;
                default:
                    sb.append(c);
            }
        }
    }

    /**
     * 当前是否有已连接的网络；没有 Context 时返回 false
     */
    public boolean checkIsNetAvailable() {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network or it is not connected. A true result says
        // nothing about whether a given server is reachable.
        return info != null && info.isConnected();
    }

    /**
     * SD卡是否已挂载
     */
    public boolean isSDCardAvaliable() {
        // MEDIA_MOUNTED means mounted read-write, so a read-only card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 创建目录（含上级目录），返回目录是否存在
     */
    public boolean makeDirs(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File dir = new File(path);
        // An existing directory returns true without creating anything. The isDirectory re-check
        // after mkdirs covers a directory that appeared in the meantime. A path that exists as a
        // plain file returns false.
        if (dir.isDirectory()) {
            return true;
        }
        return dir.mkdirs() || dir.isDirectory();
    }

    /**
     * dip 转像素（四舍五入）；context 为 null 时用系统的屏幕密度
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context != null
                ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so 5 px, and 10dp at density 0.75 gives 7.5 + 0.5 = 8.0, so 8
        // px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 读取 res/raw/config.xml 为 Config（忽略未映射的元素）
     */
    public Config getConfig() throws Exception {
        if (context == null) {
            throw new IllegalStateException("JalmetiaUtils has no context, call getInstance(Context) first");
        }
        InputStream is = context.getResources().openRawResource(R.raw.config);
        try {
            // Passing false as the strict flag makes the Persister ignore XML elements that Config
            // does not map. The finally block closes the raw stream even when parsing fails.
            return new Persister().read(Config.class, is, false);
        } finally {
            is.close();
        }
    }
}
