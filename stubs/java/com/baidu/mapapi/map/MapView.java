/*
 * Stand-in for Baidu map SDK's MapView, for its v2 callers (getController, overlays, popups, MK*
 * listeners) and its v3 callers (getMap). A plain view without tiles: it keeps the centre (BD09),
 * zoom, overlays, popups and listeners the code sets, draws overlay items as plain marks, and
 * hands a tap on one to the overlay's onTap, a tap on empty map to onTap(GeoPoint, MapView) and
 * onMapClick. Children: zoom controls, logo, scale bar,
 * then the shown popups. Zoom level z shows 2^(18-z) metres per pixel.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

import standin.BaiduStandIn;
import standin.CityData;

public class MapView extends FrameLayout {

    static final float MIN = 3, MAX = 19;
    private static final double M_LAT = 110574, M_LNG = 111320;

    double lat, lng;
    float zoom = 12;
    boolean clickable = true, zoomGestures = true;
    final List<Overlay> overlays = new ArrayList<Overlay>();
    final List<PopupOverlay> pops = new ArrayList<PopupOverlay>();
    private final MapController controller = new MapController(this);
    private final ZoomControls zoomControls;
    private final TextView scale;
    private final GestureDetector gestures;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaiduMap map;
    private MKMapTouchListener touchListener;
    private MKMapViewListener viewListener;
    private MKMapStatusChangeListener statusListener;
    private Point scalePos;
    private boolean loaded, panned, doubleClickZoom = true;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        CityData.City c = CityData.get().city;
        double[] p = BaiduStandIn.toBd(c.lng, c.lat);
        lng = p[0];
        lat = p[1];
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> controller.setZoom(zoom + 1));
        zoomControls.setOnZoomOutClickListener(v -> controller.setZoom(zoom - 1));
        zoomControls.setVisibility(GONE);
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        TextView logo = new TextView(context);
        logo.setText("Baidu");
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
        scale = new TextView(context);
        scale.setVisibility(GONE);
        addView(scale, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scale.setText(scaleText());
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onMapDoubleClick(point(e.getX(), e.getY()));
                }
                // Here zoomGestures only gates double-tap zoom, as this stub has no pinch zoom,
                // which the real map offers.
                if (doubleClickZoom && zoomGestures) {
                    controller.setZoom(zoom + 1);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (touchListener != null) {
                    touchListener.onMapLongClick(point(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                lng += dx * mpp() / (M_LNG * Math.cos(Math.toRadians(lat)));
                lat -= dy * mpp() / M_LAT;
                panned = true;
                invalidate();
                requestLayout();
                return true;
            }
        });
    }

    // ---- v2

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return new GeoPoint((int) Math.round(lat * 1e6), (int) Math.round(lng * 1e6));
    }

    public Projection getProjection() {
        return (x, y) -> point(x, y);
    }

    public void refresh() {
        invalidate();
    }

    public void setBuiltInZoomControls(boolean on) {
        showZoomControls(on);
    }

    public void setDoubleClickZooming(boolean on) {
        doubleClickZoom = on;
    }

    /** No tiles, so no traffic layer to show. */
    public void setTraffic(boolean on) {
    }

    public void regMapTouchListner(MKMapTouchListener l) {
        touchListener = l;
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener l) {
        viewListener = l;
    }

    public void regMapStatusChangeListener(MKMapStatusChangeListener l) {
        statusListener = l;
    }

    public void onSaveInstanceState(Bundle out) {
        out.putDoubleArray("standin.map", new double[] {lat, lng, zoom});
    }

    public void onRestoreInstanceState(Bundle in) {
        double[] s = in.getDoubleArray("standin.map");
        if (s != null) {
            move(s[0], s[1], (float) s[2]);
        }
    }

    /**
     * Empty in this stub, as there is no map engine to pause; the real MapView pauses its
     * rendering here and resumes it in onResume.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Here it only clears overlays, popups and listeners; the real MapView also frees its map
     * engine's resources.
     */
    public void destroy() {
        overlays.clear();
        pops.clear();
        touchListener = null;
        viewListener = null;
        statusListener = null;
    }

    // ---- v3

    public BaiduMap getMap() {
        if (map == null) {
            map = new BaiduMap(this);
        }
        return map;
    }

    public void onDestroy() {
        destroy();
    }

    public void showZoomControls(boolean on) {
        zoomControls.setVisibility(on ? VISIBLE : GONE);
    }

    public void showScaleControl(boolean on) {
        scale.setVisibility(on ? VISIBLE : GONE);
    }

    public void setScaleControlPosition(Point p) {
        scalePos = p;
        requestLayout();
    }

    // ---- the stand-in's own work

    double mpp() {
        return Math.pow(2, 18 - zoom);
    }

    int w() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int h() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    PointF px(double plat, double plng) {
        return new PointF((float) (w() / 2.0 + (plng - lng) * M_LNG * Math.cos(Math.toRadians(lat)) / mpp()),
                (float) (h() / 2.0 - (plat - lat) * M_LAT / mpp()));
    }

    PointF px(GeoPoint p) {
        return px(p.getLatitudeE6() / 1e6, p.getLongitudeE6() / 1e6);
    }

    GeoPoint point(float x, float y) {
        double plat = lat - (y - h() / 2.0) * mpp() / M_LAT;
        double plng = lng + (x - w() / 2.0) * mpp() / (M_LNG * Math.cos(Math.toRadians(lat)));
        return new GeoPoint((int) Math.round(plat * 1e6), (int) Math.round(plng * 1e6));
    }

    /** The zoom at which a span of microdegrees fits the view. */
    float zoomFor(int latSpanE6, int lonSpanE6) {
        double m = Math.max(latSpanE6 / 1e6 * M_LAT / h(), lonSpanE6 / 1e6 * M_LNG * Math.cos(Math.toRadians(lat)) / w());
        return m <= 0 ? MAX : (float) Math.floor(18 - Math.log(m) / Math.log(2));
    }

    /** Where a mark sits: an image of w x h anchored at (ax, ay) on the point, or a 24 px dot. */
    Rect box(PointF p, int w, int h, float ax, float ay) {
        if (w <= 0 || h <= 0) {
            w = h = 24;
            ax = ay = 0.5f;
        }
        int l = Math.round(p.x - ax * w), t = Math.round(p.y - ay * h);
        return new Rect(l, t, l + w, t + h);
    }

    void dot(Canvas c, Rect r) {
        paint.setColor(0xFFE53935);
        c.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint);
    }

    void line(Canvas c, PointF a, PointF b) {
        paint.setColor(0xFF1E88E5);
        paint.setStrokeWidth(6);
        c.drawLine(a.x, a.y, b.x, b.y, paint);
    }

    /** Moves the map and tells the listeners, as the SDK does, on the main thread. */
    void move(double newLat, double newLng, float newZoom) {
        float old = zoom;
        boolean moved = newLat != lat || newLng != lng;
        lat = newLat;
        lng = newLng;
        zoom = Math.max(MIN, Math.min(MAX, newZoom));
        changed(old, moved);
    }

    private void changed(float oldZoom, final boolean moved) {
        invalidate();
        requestLayout();
        scale.setText(scaleText());
        final MKMapStatusChangeListener s = statusListener;
        final MKMapViewListener v = viewListener;
        final BaiduMap.OnMapStatusChangeListener m = map == null ? null : map.statusListener;
        final MKMapStatus status = new MKMapStatus(zoom);
        final MapStatus before = new MapStatus(oldZoom), after = new MapStatus(zoom);
        BaiduStandIn.post(() -> {
            if (s != null) {
                s.onMapStatusChange(status);
            }
            if (v != null && moved) {
                v.onMapMoveFinish();
            }
            if (m != null) {
                m.onMapStatusChangeStart(before);
                m.onMapStatusChange(after);
                m.onMapStatusChangeFinish(after);
            }
        });
    }

    /**
     * The label is the ground length of 100 px, unrounded: zoom 16 gives 400米, zoom 12 gives 6.4公里
     * and zoom 9 gives 51.2公里, where the real scale control shows round distances.
     */
    private String scaleText() {
        int m = (int) Math.round(100 * mpp());
        return m >= 1000 ? m / 1000.0 + "公里" : m + "米";
    }

    void tap(float x, float y) {
        if (!clickable) {
            return;
        }
        List<Overlay> l = new ArrayList<Overlay>(overlays);
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).tap(this, x, y)) {
                return;
            }
        }
        GeoPoint pt = point(x, y);
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i) instanceof ItemizedOverlay && ((ItemizedOverlay<?>) l.get(i)).onTap(pt, this)) {
                return;
            }
        }
        if (touchListener != null) {
            touchListener.onMapClick(pt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        gestures.onTouchEvent(e);
        // A pan tells the listeners once, when the finger lifts, with start, change and finish
        // together; the real v3 map calls onMapStatusChange repeatedly while the map moves.
        if (e.getAction() == MotionEvent.ACTION_UP && panned) {
            panned = false;
            changed(zoom, true);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas c) {
        c.drawColor(0xFFF2EFE9);
        for (Overlay o : overlays) {
            o.draw(c, this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scalePos != null) {
            scale.layout(scalePos.x, scalePos.y, scalePos.x + scale.getMeasuredWidth(), scalePos.y + scale.getMeasuredHeight());
        }
        for (PopupOverlay p : pops) {
            if (p.view != null && p.view.getParent() == this && p.pt != null) {
                PointF q = px(p.pt);
                int w = p.view.getMeasuredWidth(), h = p.view.getMeasuredHeight();
                int x = Math.round(q.x - w / 2f), y = Math.round(q.y) - h - p.dy;
                p.view.layout(x, y, x + w, y + h);
            }
        }
        if (!loaded) {
            loaded = true;
            final MKMapViewListener v = viewListener;
            final BaiduMap.OnMapLoadedCallback m = map == null ? null : map.loadedCallback;
            BaiduStandIn.post(() -> {
                if (v != null) {
                    v.onMapLoadFinish();
                }
                if (m != null) {
                    m.onMapLoaded();
                }
            });
        }
    }
}
