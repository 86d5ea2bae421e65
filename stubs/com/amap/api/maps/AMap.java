// Stand-in for the AMap SDK: the map of a MapView; it keeps its overlays and camera and calls the listeners set on it.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Overlay;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnPOIClickListener { void onPOIClick(Poi poi); }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();
        void onCancel();
    }

    final List<Overlay> overlays = new ArrayList<>();
    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0f, 0f);
    private int mapType = 1;
    OnMapClickListener mapClickListener;
    OnMapTouchListener mapTouchListener;
    OnMarkerClickListener markerClickListener;
    OnMarkerDragListener markerDragListener;
    OnCameraChangeListener cameraChangeListener;
    OnPOIClickListener poiClickListener;

    AMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) { return new Marker(overlays, options); }
    public Polyline addPolyline(PolylineOptions options) { return new Polyline(overlays, options); }
    public Polygon addPolygon(PolygonOptions options) { return new Polygon(overlays, options); }
    public Circle addCircle(CircleOptions options) { return new Circle(overlays, options); }
    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) { return new GroundOverlay(overlays, options); }

    public UiSettings getUiSettings() { return uiSettings; }
    public Projection getProjection() { return new Projection(this, view); }
    public CameraPosition getCameraPosition() { return camera; }
    public int getMapType() { return mapType; }
    public void setMapType(int type) { mapType = type; }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : camera.target;
        float zoom = update.zoom != null ? update.zoom : camera.zoom;
        if (update.bounds != null) {
            // The bounds' centre in Mercator terms, at the highest zoom that fits them inside the padding.
            double[] sw = Projection.toWorld(update.bounds.southwest, 1), ne = Projection.toWorld(update.bounds.northeast, 1);
            target = Projection.fromWorld((sw[0] + ne[0]) / 2, (sw[1] + ne[1]) / 2, 1);
            double w = view.getWidth() - 2.0 * update.padding, h = view.getHeight() - 2.0 * update.padding;
            double base = Projection.worldSize(view, 0);
            if (w > 0 && h > 0)
                zoom = (float) Math.min(Math.log(w / (base * Math.max(ne[0] - sw[0], 1e-9))), Math.log(h / (base * Math.max(sw[1] - ne[1], 1e-9)))) / (float) Math.log(2);
        }
        camera = new CameraPosition(target, Math.max(3f, Math.min(20f, zoom)), camera.tilt, camera.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Jumps to the new camera with no animation, where AMap moves it smoothly.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once; the callback hears onFinish on the main thread afterwards. */
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::onFinish);
    }

    public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
    public void setOnMapTouchListener(OnMapTouchListener l) { mapTouchListener = l; }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }
    public void setOnMarkerDragListener(OnMarkerDragListener l) { markerDragListener = l; }
    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    public void setOnPOIClickListener(OnPOIClickListener l) { poiClickListener = l; }

    void setCamera(CameraPosition position) {
        camera = position;
    }
}
