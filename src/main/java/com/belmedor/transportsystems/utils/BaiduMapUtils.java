package com.belmedor.transportsystems.utils;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * 百度地图工具
 */
public class BaiduMapUtils {

    /**
     * 百度地图导航：没有安装百度地图客户端时用网页导航
     */
    public static void openBaiduNavi(Context context, LatLng start, String startName, LatLng end, String endName) {
        NaviPara para = new NaviPara();
        para.startPoint = new GeoPoint((int) (start.latitude * 1E6), (int) (start.longitude * 1E6));
        para.startName = startName;
        para.endPoint = new GeoPoint((int) (end.latitude * 1E6), (int) (end.longitude * 1E6));
        para.endName = endName;
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, context);
        } catch (BaiduMapAppNotSupportNaviException e) {
            BaiduMapNavigation.openWebBaiduMapNavi(para, context);
        }
    }
}
