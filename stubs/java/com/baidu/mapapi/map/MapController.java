/*
 * Plain stand-in for the map SDK's MapController, not the real library: it only records the centre
 * and zoom level for the stand-in MapView.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

    private final MapView view;
    GeoPoint center;
    int zoom = 12;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        center = point;
        view.invalidate();
    }

    /**
     * Jumps at once; the real animateTo pans there with an animation.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public int setZoom(int level) {
        zoom = level;
        view.invalidate();
        return zoom;
    }

    public void enableClick(boolean enable) {
    }
}
