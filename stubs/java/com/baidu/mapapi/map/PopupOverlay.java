/*
 * Stand-in for Baidu map SDK v2's PopupOverlay: shows one view as a bubble above a map point (a
 * child of the MapView, its bottom yOffset pixels above the point); a click on it that the view
 * does not handle itself reaches onClickedPopup(0).
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay {

    private final MapView map;
    private final PopupClickListener listener;
    View view;
    GeoPoint pt;
    int dy;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        map = mapView;
        this.listener = listener;
        map.pops.add(this);
    }

    public void showPopup(View v, GeoPoint point, int yOffset) {
        hidePop();
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        if (!v.hasOnClickListeners() && listener != null) {
            v.setOnClickListener(x -> listener.onClickedPopup(0));
        }
        view = v;
        pt = point;
        dy = yOffset;
        map.addView(v, v.getLayoutParams() != null ? v.getLayoutParams()
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void hidePop() {
        if (view != null) {
            map.removeView(view);
            view = null;
        }
    }
}
