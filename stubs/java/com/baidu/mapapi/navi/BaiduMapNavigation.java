/*
 * Stand-in for Baidu map SDK v2's BaiduMapNavigation: the Baidu Map app is never installed here,
 * so app navigation throws BaiduMapAppNotSupportNaviException; web navigation opens nothing.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviPara para, Context context) {
        throw new BaiduMapAppNotSupportNaviException("Baidu Map app not installed");
    }

    public static void openWebBaiduMapNavi(NaviPara para, Context context) {
    }
}
