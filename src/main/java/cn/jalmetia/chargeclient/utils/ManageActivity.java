/*
 * Keeps a process-wide list of weak references to open activities so all of them can be finished
 * at once. Adding an activity prunes references whose activity is gone and skips one already
 * listed. exit empties the list before finishing whatever is still alive.
 */
package cn.jalmetia.chargeclient.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 管理已打开的Activity，退出程序时统一关闭。
 * 只保存弱引用，已被回收的Activity不会因登记而泄漏。
 */
public class ManageActivity {
    private static ManageActivity instance;

    /**
     * Guarded by this instance's lock. It holds at most one reference per live activity.
     */
    private final List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    private ManageActivity() {
    }

    public static synchronized ManageActivity getInstance() {
        if (instance == null) {
            instance = new ManageActivity();
        }
        return instance;
    }

    /**
     * 登记Activity，同一个实例只记录一次
     */
    public synchronized void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Compares by identity and removes references whose activity has been collected during the
        // same scan, so the list does not fill with dead entries.
        Iterator<WeakReference<Activity>> it = activityList.iterator();
        while (it.hasNext()) {
            Activity a = it.next().get();
            if (a == null) {
                it.remove();
            } else if (a == activity) {
                return;
            }
        }
        activityList.add(new WeakReference<Activity>(activity));
    }

    /**
     * 关闭所有登记的Activity并清空列表
     */
    public void exit() {
        List<WeakReference<Activity>> list;
        // Snapshots and clears under the lock, then calls finish() outside it, so the loop never
        // walks the shared list while other calls change it.
        synchronized (this) {
            list = new ArrayList<WeakReference<Activity>>(activityList);
            activityList.clear();
        }
        for (WeakReference<Activity> ref : list) {
            Activity activity = ref.get();
            // Skips activities that are already finishing, so finish() is not requested twice.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
