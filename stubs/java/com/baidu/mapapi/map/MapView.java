/*
 * Plain stand-in for the map SDK's MapView, not the real library: the map SDK renders tiles from
 * its own server, which this build cannot reach. It draws no map; it only keeps the centre and
 * zoom level it is given (through its MapController) and writes the centre as text.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapView extends View {

    private final MapController controller = new MapController(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return controller.center;
    }

    public int getZoomLevel() {
        return controller.zoom;
    }

    /**
     * Empty here, unlike the real MapView, which pauses, resumes and frees its map engine in these
     * calls.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(232, 228, 216));
        GeoPoint c = controller.center;
        if (c != null) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(28);
            canvas.drawText(c.getLatitudeE6() / 1E6 + ", " + c.getLongitudeE6() / 1E6, 20, getHeight() / 2f, paint);
        }
    }
}
