/*
 * Stand-in for Baidu map SDK v2's MKOfflineMap. The data's city is the one offline package:
 * start(its code) "downloads" it, 10% every 200 ms, telling the listener TYPE_DOWNLOAD_UPDATE with
 * the city code on the main thread. Downloaded state lasts for the process.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;

import standin.BaiduStandIn;
import standin.CityData;

public class MKOfflineMap {

    public static final int TYPE_DOWNLOAD_UPDATE = 0, TYPE_NEW_OFFLINE = 6;
    private static MKOLUpdateElement city;
    private static boolean downloading;
    private MKOfflineMapListener listener;

    public boolean init(MapController controller, MKOfflineMapListener l) {
        listener = l;
        return true;
    }

    /** Imports offline packages copied onto the device; the stand-in has none. */
    public int scan() {
        return 0;
    }

    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        if (city == null) {
            return null;
        }
        ArrayList<MKOLUpdateElement> l = new ArrayList<MKOLUpdateElement>();
        l.add(city);
        return l;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return cityId == CityData.get().city.code ? city : null;
    }

    /** Lets go of the listener; a download under way goes on for the process. */
    public void destroy() {
        listener = null;
    }

    public boolean start(final int cityId) {
        if (cityId != CityData.get().city.code) {
            return false;
        }
        if (city == null) {
            city = new MKOLUpdateElement();
            city.cityName = CityData.get().city.name + "市";
        }
        if (!downloading && city.ratio < 100) {
            downloading = true;
            BaiduStandIn.postDelayed(new Runnable() {
                @Override
                public void run() {
                    city.ratio = Math.min(100, city.ratio + 10);
                    downloading = city.ratio < 100;
                    if (listener != null) {
                        listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
                    }
                    if (downloading) {
                        BaiduStandIn.postDelayed(this, 200);
                    }
                }
            }, 200);
        }
        return true;
    }
}
