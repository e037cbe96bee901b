/*
 * Singleton store of string keys and values. When Constants.PROP_PATH names a directory, every get
 * and put reloads jalmetia.properties from disk, and put writes the whole set back through a
 * temporary file and a rename. Otherwise the values live in one in-memory Properties object for as
 * long as the process runs. Both public methods synchronize on the single instance, so the
 * load-modify-save in put never interleaves with other calls in the process.
 */
package cn.jalmetia.chargeclient.utils;

import cn.jalmetia.chargeclient.ui.main.Constants;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 键值存储：保存在 Constants.PROP_PATH 目录下的 properties 文件中。
 * PROP_PATH 未设置（为空）时只保存在内存中。
 */
public class PropUtil {
    public static final String PROP_FILE_NAME = "jalmetia.properties";

    private static PropUtil instance;

    // PROP_PATH 未设置时使用
    private final Properties memory = new Properties();

    private PropUtil() {
    }

    public static synchronized PropUtil getInstance() {
        if (instance == null) {
            instance = new PropUtil();
        }
        return instance;
    }

    /**
     * 读取值，不存在返回 null
     */
    public synchronized String get(String key) {
        if (key == null) {
            return null;
        }
        // Reads the file again on every call, so a value written by put is seen at once. A null
        // key returns null instead of throwing.
        return load().getProperty(key);
    }

    /**
     * 保存值并写回文件；value 为 null 时删除该键
     */
    public synchronized void put(String key, String value) {
        if (key == null) {
            return;
        }
        // In memory mode props is the shared memory object itself, so the change is kept even
        // though save then returns without writing anything.
        Properties props = load();
        if (value == null) {
            props.remove(key);
        } else {
            props.setProperty(key, value);
        }
        save(props);
    }

    private File getFile() {
        String dir = Constants.PROP_PATH;
        if (dir == null || dir.length() == 0) {
            return null;
        }
        return new File(dir, PROP_FILE_NAME);
    }

    private Properties load() {
        File file = getFile();
        if (file == null) {
            // Returns the live object, not a copy, which is what lets put change the in-memory
            // values directly.
            return memory;
        }
        Properties props = new Properties();
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                // If loading fails part way, the keys read so far are returned and the error is
                // only printed.
                props.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeQuietly(in);
            }
        }
        return props;
    }

    private void save(Properties props) {
        File file = getFile();
        if (file == null) {
            return;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // 先写临时文件再改名，避免写到一半时留下损坏的文件
        File tmp = new File(file.getPath() + ".tmp");
        OutputStream out = null;
        try {
            out = new FileOutputStream(tmp);
            props.store(out, "jalmetia");
            // The stream is closed before the rename so all bytes are on disk. It is then set to
            // null so the finally block does not close it a second time.
            out.close();
            out = null;
            // renameTo can refuse to replace an existing file, so the old file is deleted and the
            // rename is tried once more. If that also fails, the data stays in the .tmp file and
            // the old file is gone.
            if (!tmp.renameTo(file)) {
                file.delete();
                if (!tmp.renameTo(file)) {
                    System.err.println("PropUtil: cannot write " + file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
