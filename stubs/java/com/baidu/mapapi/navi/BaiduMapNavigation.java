/*
 * Stand-in for Baidu map SDK v2's BaiduMapNavigation: the Baidu Map app is never installed here,
 * so app navigation throws BaiduMapAppNotSupportNaviException; web navigation opens the navigation
 * page (here a stand-in address, never loaded) in the browser with a VIEW intent.
 */
package com.baidu.mapapi.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviPara para, Context context) {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
    }

    public static void openWebBaiduMapNavi(NaviPara para, Context context) {
        Uri uri = Uri.parse("http://navi.map.example/direction").buildUpon()
                .appendQueryParameter("origin", latLng(para.startPoint, para.startName))
                .appendQueryParameter("destination", latLng(para.endPoint, para.endName)).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static String latLng(GeoPoint p, String name) {
        return "latlng:" + p.getLatitudeE6() / 1e6 + "," + p.getLongitudeE6() / 1e6 + "|name:" + (name == null ? "" : name);
    }
}
