/* Stand-in for Baidu map SDK v2's MKPoiResult: the places found (one page), or the cities that have some. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {

    final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
    final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

    public int getCurrentNumPois() {
        return pois.size();
    }

    public ArrayList<MKPoiInfo> getAllPoi() {
        return pois;
    }

    public MKPoiInfo getPoi(int i) {
        return pois.get(i);
    }

    public int getCityListNum() {
        return cities.size();
    }

    public MKCityListInfo getCityListInfo(int i) {
        return cities.get(i);
    }
}
