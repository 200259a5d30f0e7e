/*
 * Stand-in for Baidu map SDK v2's ItemizedOverlay: items drawn as their marker (or the default
 * one, or a dot); a tap on an item reaches onTap(index), a tap elsewhere onTap(point, mapView).
 */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        this.defaultMarker = defaultMarker;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public void addItem(List<Item> list) {
        items.addAll(list);
    }

    public Item getItem(int index) {
        return items.get(index);
    }

    public void removeAll() {
        items.clear();
    }

    protected boolean onTap(int index) {
        return false;
    }

    public boolean onTap(GeoPoint pt, MapView mapView) {
        return false;
    }

    public int getLatSpanE6() {
        int[] b = bounds();
        return b == null ? 0 : b[2] - b[0];
    }

    public int getLonSpanE6() {
        int[] b = bounds();
        return b == null ? 0 : b[3] - b[1];
    }

    public GeoPoint getCenter() {
        int[] b = bounds();
        return b == null ? null : new GeoPoint((b[0] + b[2]) / 2, (b[1] + b[3]) / 2);
    }

    /** {min lat, min lon, max lat, max lon} of the items that have a point, null if none has. */
    private int[] bounds() {
        int[] b = null;
        for (Item i : items) {
            GeoPoint p = i.getPoint();
            if (p != null) {
                int la = p.getLatitudeE6(), lo = p.getLongitudeE6();
                b = b == null ? new int[] {la, lo, la, lo}
                        : new int[] {Math.min(b[0], la), Math.min(b[1], lo), Math.max(b[2], la), Math.max(b[3], lo)};
            }
        }
        return b;
    }

    private Rect box(MapView v, Item i) {
        Drawable d = i.marker != null ? i.marker : defaultMarker;
        return d == null ? v.box(v.px(i.getPoint()), 0, 0, 0, 0)
                : v.box(v.px(i.getPoint()), d.getIntrinsicWidth(), d.getIntrinsicHeight(), 0.5f, i.anchorY);
    }

    @Override
    void draw(Canvas c, MapView v) {
        for (Item i : items) {
            if (i.getPoint() != null) {
                Drawable d = i.marker != null ? i.marker : defaultMarker;
                Rect r = box(v, i);
                if (d != null && d.getIntrinsicWidth() > 0) {
                    d.setBounds(r);
                    d.draw(c);
                } else {
                    // PoiOverlay and RouteOverlay pass no default marker, so their items come out
                    // as red dots here, where the real SDK overlays draw their own built-in icons.
                    v.dot(c, r);
                }
            }
        }
    }

    @Override
    boolean tap(MapView v, float x, float y) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getPoint() != null && box(v, items.get(i)).contains((int) x, (int) y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
