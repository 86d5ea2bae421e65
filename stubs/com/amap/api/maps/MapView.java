// Stand-in for the AMap SDK: the map view; it draws no tiles, but plainly draws its overlays (ground images, circles, polygons, polylines, then marker icons at their anchors, by z-index) where the projection puts them. Touch reaches the touch listener, then a tap hits the topmost marker near it (marker click) or else the map (map click), a long press on a draggable marker drags it, and a drag pans the camera.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Overlay;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    /** Resource icons drawn as bitmaps, by resource id: each is drawn once, not on every draw and tap. */
    private final Map<Integer, Bitmap> drawnIcons = new HashMap<>();
    private Marker dragged;
    private boolean panned;
    private final GestureDetector detector;

    public MapView(Context context) {
        super(context);
        // Only taps, long presses and one-finger drags are read; pinch zoom, rotation and tilt
        // gestures do nothing here, unlike AMap.
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Marker marker = markerAt(e);
                // The listener's answer is ignored; in AMap a false answer lets the map go on with
                // its own handling, such as showing the marker's info window.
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

    /** The topmost marker whose icon, or the square 24 dp around whose point, the tap falls on. */
    private Marker markerAt(MotionEvent e) {
        float reach = 24 * getResources().getDisplayMetrics().density;
        Marker hit = null;
        for (Overlay o : map.overlays) {
            if (!(o instanceof Marker) || !o.isVisible() || ((Marker) o).getPosition() == null) continue;
            Point p = map.getProjection().toScreenLocation(((Marker) o).getPosition());
            RectF at = iconRect((Marker) o, p);
            if ((at != null && at.contains(e.getX(), e.getY()) || Math.abs(p.x - e.getX()) <= reach && Math.abs(p.y - e.getY()) <= reach)
                    && (hit == null || o.getZIndex() >= hit.getZIndex()))
                hit = (Marker) o;
        }
        return hit;
    }

    /** The marker's icon as a bitmap: the one it was given, or its drawable resource drawn at its own size; null without one. */
    private Bitmap icon(Marker m) {
        if (m.getIcon() == null) return null;
        if (m.getIcon().getBitmap() != null) return m.getIcon().getBitmap();
        return drawnIcons.computeIfAbsent(m.getIcon().getResourceId(), id -> {
            Drawable d = getContext().getDrawable(id);
            if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) return null;
            Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, b.getWidth(), b.getHeight());
            d.draw(new Canvas(b));
            return b;
        });
    }

    /** Where the marker's icon lies on screen, its anchor on the point [p]. */
    private RectF iconRect(Marker m, Point p) {
        Bitmap b = icon(m);
        if (b == null) return null;
        float left = p.x - m.getAnchorU() * b.getWidth(), top = p.y - m.getAnchorV() * b.getHeight();
        return new RectF(left, top, left + b.getWidth(), top + b.getHeight());
    }

    private Path path(List<LatLng> points, boolean close) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            Point p = map.getProjection().toScreenLocation(points.get(i));
            if (i == 0) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        if (close) path.close();
        return path;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        List<Overlay> shown = new ArrayList<>(map.overlays);
        shown.sort((a, b) -> Float.compare(a.getZIndex() + (a instanceof Marker ? 1000 : 0), b.getZIndex() + (b instanceof Marker ? 1000 : 0)));
        Projection projection = map.getProjection();
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG), stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeJoin(Paint.Join.ROUND);
        stroke.setStrokeCap(Paint.Cap.ROUND);
        for (Overlay o : shown) {
            if (!o.isVisible()) continue;
            if (o instanceof GroundOverlay) {
                GroundOverlay g = (GroundOverlay) o;
                if (g.getImage() == null || g.getImage().getBitmap() == null || g.getBounds() == null) continue;
                Point sw = projection.toScreenLocation(g.getBounds().southwest), ne = projection.toScreenLocation(g.getBounds().northeast);
                canvas.drawBitmap(g.getImage().getBitmap(), null, new RectF(sw.x, ne.y, ne.x, sw.y), null);
            } else if (o instanceof Circle) {
                Circle c = (Circle) o;
                if (c.getCenter() == null) continue;
                Point p = projection.toScreenLocation(c.getCenter());
                // Metres to pixels at the circle's latitude, on the Mercator world of the camera's zoom.
                float r = (float) (c.getRadius() / (2 * Math.PI * 6378137 * Math.cos(Math.toRadians(c.getCenter().latitude)))
                    * Projection.worldSize(this, map.getCameraPosition().zoom));
                fill.setColor(c.getFillColor());
                canvas.drawCircle(p.x, p.y, r, fill);
                stroke.setColor(c.getStrokeColor());
                stroke.setStrokeWidth(c.getStrokeWidth());
                stroke.setPathEffect(null);
                if (c.getStrokeWidth() > 0) canvas.drawCircle(p.x, p.y, r, stroke);
            } else if (o instanceof Polygon) {
                Polygon g = (Polygon) o;
                Path path = path(g.getPoints(), true);
                fill.setColor(g.getFillColor());
                canvas.drawPath(path, fill);
                stroke.setColor(g.getStrokeColor());
                stroke.setStrokeWidth(g.getStrokeWidth());
                stroke.setPathEffect(null);
                if (g.getStrokeWidth() > 0) canvas.drawPath(path, stroke);
            } else if (o instanceof Polyline) {
                Polyline l = (Polyline) o;
                stroke.setColor(l.getColor());
                stroke.setStrokeWidth(l.getWidth());
                stroke.setPathEffect(l.isDottedLine() ? new DashPathEffect(new float[]{l.getWidth() * 2, l.getWidth() * 2}, 0) : null);
                canvas.drawPath(path(l.getPoints(), false), stroke);
            } else if (o instanceof Marker) {
                Marker m = (Marker) o;
                if (m.getPosition() == null) continue;
                Point p = projection.toScreenLocation(m.getPosition());
                Bitmap b = icon(m);
                canvas.save();
                // AMap turns a marker anticlockwise by its rotate angle, about its anchor.
                canvas.rotate(-m.getRotateAngle(), p.x, p.y);
                if (b != null) canvas.drawBitmap(b, p.x - m.getAnchorU() * b.getWidth(), p.y - m.getAnchorV() * b.getHeight(), null);
                else {
                    // A marker without an icon gets a plain red dot a little above its point,
                    // where AMap draws its default pin.
                    fill.setColor(0xffe53935);
                    canvas.drawCircle(p.x, p.y - 12 * getResources().getDisplayMetrics().density, 8 * getResources().getDisplayMetrics().density, fill);
                }
                canvas.restore();
            }
        }
        super.dispatchDraw(canvas);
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
    /**
     * These lifecycle calls do nothing here; in AMap, onCreate must be called before the map
     * works, and the others resume, pause, free and save it.
     */
    public void onCreate(Bundle savedInstanceState) {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void onLowMemory() {}
    public void onSaveInstanceState(Bundle outState) {}
}
