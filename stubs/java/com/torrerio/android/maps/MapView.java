/*
 * Stand-in for the GIS SDK's MapView: a plain view that keeps its layers, overlays, centre and
 * zoom and draws overlay points as marks (x/y as degrees, 256 * 2^zoom / 360 pixels per degree
 * around the centre). A tap within 30 px of an ItemizedOverlay item calls its OnClickListener.
 */
package com.torrerio.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import standin.CityData;

public class MapView extends View {
    private final List<LayerView> layers = new ArrayList<LayerView>();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Controller controller = new Controller();
    private Point2D center = new Point2D(CityData.get().city.lng, CityData.get().city.lat);
    private int zoom;

    public class Controller {
        public void setZoom(int level) {
            zoom = Math.max(0, Math.min(level, levels() - 1));
            invalidate();
        }

        public void setCenter(Point2D point) {
            center = point;
            invalidate();
        }
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Controller getController() {
        return controller;
    }

    public void addLayer(LayerView layer) {
        layers.add(layer);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public Point2D getCenter() {
        return center;
    }

    public void zoomIn() {
        controller.setZoom(zoom + 1);
    }

    public void zoomOut() {
        controller.setZoom(zoom - 1);
    }

    /** No zoom buttons or tile cache here. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void setCacheSize(int size) {
    }

    public void destroy() {
        overlays.clear();
        layers.clear();
    }

    private int levels() {
        return layers.isEmpty() || layers.get(0).scales == null ? 19 : layers.get(0).scales.length;
    }

    PointF toPixels(Point2D p) {
        double ppd = 256 * Math.pow(2, zoom) / 360;
        return new PointF((float) (getWidth() / 2 + (p.x - center.x) * ppd),
                (float) (getHeight() / 2 - (p.y - center.y) * ppd));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay o : new ArrayList<Overlay>(overlays)) {
            o.draw(canvas, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP) {
            tap(e.getX(), e.getY());
        }
        return true;
    }

    private void tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof ItemizedOverlay) {
                ItemizedOverlay o = (ItemizedOverlay) overlays.get(i);
                for (OverlayItem item : o.items) {
                    PointF p = toPixels(item.point);
                    if (o.listener != null && Math.hypot(p.x - x, p.y - y) <= 30) {
                        o.listener.onClicked(o, item);
                        return;
                    }
                }
            }
        }
    }
}
