/*
 * Plain stand-in for the Baidu location SDK, not the real library. It never locates anything
 * by itself: a run or test hands it a fix with setFix(BDLocation), and the client passes that
 * fix to its registered listeners, synchronously on the calling thread:
 *  - setFix while started delivers at once; a fix given before start() is delivered by start();
 *  - requestLocation() re-delivers the current fix (only while started);
 *  - requestPoi() delivers the current fix through onReceivePoi (only while started);
 *  - after stop() nothing is delivered until start() is called again.
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private BDLocation fix;
    private boolean started;

    public LocationClient(Context context) {
        // Only kept; the real client uses the context to reach its location service.
        this.context = context;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Only stored: the real client follows the option, for example locating again every scanSpan
     * milliseconds, while here fixes come only from setFix.
     */
    public synchronized void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        synchronized (this) {
            if (started) {
                return;
            }
            started = true;
        }
        deliverLocation();
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        deliverLocation();
    }

    public void requestPoi() {
        List<BDLocationListener> targets;
        BDLocation current;
        synchronized (this) {
            if (!started || fix == null) {
                return;
            }
            targets = new ArrayList<BDLocationListener>(listeners);
            current = fix;
        }
        for (BDLocationListener l : targets) {
            l.onReceivePoi(current);
        }
    }

    /**
     * Gives the client a fix (null clears it). Delivered at once when the client is started,
     * otherwise by the next start().
     */
    public void setFix(BDLocation location) {
        synchronized (this) {
            fix = location;
        }
        deliverLocation();
    }

    private void deliverLocation() {
        List<BDLocationListener> targets;
        BDLocation current;
        synchronized (this) {
            if (!started || fix == null) {
                return;
            }
            targets = new ArrayList<BDLocationListener>(listeners);
            current = fix;
        }
        for (BDLocationListener l : targets) {
            l.onReceiveLocation(current);
        }
    }
}
