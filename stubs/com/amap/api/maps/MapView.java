// Stand-in for the AMap SDK: the map view; it draws no tiles. Touch reaches the touch listener, then a tap hits the topmost marker near it (marker click) or else the map (map click), a long press on a draggable marker drags it, and a drag pans the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Overlay;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private Marker dragged;
    private boolean panned;
    private final GestureDetector detector;

    public MapView(Context context) {
        super(context);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Marker marker = markerAt(e);
                if (marker != null && map.markerClickListener != null) map.markerClickListener.onMarkerClick(marker);
                else if (marker == null && map.mapClickListener != null)
                    map.mapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                Marker marker = markerAt(e);
                if (marker != null && marker.isDraggable()) {
                    dragged = marker;
                    if (map.markerDragListener != null) map.markerDragListener.onMarkerDragStart(marker);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                Projection projection = map.getProjection();
                if (dragged != null) {
                    dragged.setPosition(projection.fromScreenLocation(new Point((int) e2.getX(), (int) e2.getY())));
                    if (map.markerDragListener != null) map.markerDragListener.onMarkerDrag(dragged);
                } else if (map.getUiSettings().isScrollGesturesEnabled()) {
                    LatLng target = projection.fromScreenLocation(new Point((int) (getWidth() / 2f + dx), (int) (getHeight() / 2f + dy)));
                    CameraPosition old = map.getCameraPosition();
                    map.setCamera(new CameraPosition(target, old.zoom, old.tilt, old.bearing));
                    panned = true;
                    if (map.cameraChangeListener != null) map.cameraChangeListener.onCameraChange(map.getCameraPosition());
                }
                return true;
            }
        });
    }

    private Marker markerAt(MotionEvent e) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Overlay o : map.overlays) {
            if (!(o instanceof Marker) || !o.isVisible() || ((Marker) o).getPosition() == null) continue;
            Point p = map.getProjection().toScreenLocation(((Marker) o).getPosition());
            if (Math.abs(p.x - e.getX()) <= reach && Math.abs(p.y - e.getY()) <= reach && (hit == null || o.getZIndex() >= hit.getZIndex()))
                hit = (Marker) o;
        }
        return hit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) map.mapTouchListener.onTouch(event);
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (dragged != null && map.markerDragListener != null) map.markerDragListener.onMarkerDragEnd(dragged);
            dragged = null;
            if (panned && map.cameraChangeListener != null) map.cameraChangeListener.onCameraChangeFinish(map.getCameraPosition());
            panned = false;
        }
        return true;
    }

    public AMap getMap() { return map; }
    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle outState) {}
}
