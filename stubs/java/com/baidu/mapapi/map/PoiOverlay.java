/* Stand-in for Baidu map SDK v2's PoiOverlay: the places of a search answer as items (index = place index). */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends ItemizedOverlay<OverlayItem> {

    private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

    public PoiOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(ArrayList<MKPoiInfo> data) {
        pois = data;
        removeAll();
        for (MKPoiInfo p : data) {
            addItem(new OverlayItem(p.pt, p.name, p.address));
        }
    }

    public MKPoiInfo getPoi(int index) {
        return pois.get(index);
    }
}
