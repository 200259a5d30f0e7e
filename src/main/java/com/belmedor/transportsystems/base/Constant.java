/*
 * Holds app-wide constants and mutable global state as static fields: map layer names, fixed
 * reference coordinates, the last located position, broadcast actions, map-app package names, the
 * download directory, third-party app identifiers, database and folder names, and integer codes
 * for requests and results. Fields without final, such as gCurrentLat or isLogin, are shared state
 * that any class may read and overwrite, so readers see whatever value was assigned last.
 */
package com.belmedor.transportsystems.base;

import android.os.Environment;

import com.baidu.mapapi.model.inner.GeoPoint;

public class Constant {
    public static final String COVERAGENAME = "ZhengZhouPOI@ZhengZhouPOI";
    public static final String DATANAME = "ZhengZhouPOI:ZhengZhouPOI";

    public static final int LOCATE_SUCCESS = 1;
    public static final int LOCATE_FAILURE = 0;
    public static double gzzLat = 34.7568711;
    public static double gzzLon = 113.663221;
    public static double gzjsLat = 34.768363;
    public static double gzjsLon = 113.688746;
    /**
     * Zero until some code assigns a located position, since static doubles default to 0.0;
     * gCurrentCity and gCurProvince stay null until set.
     */
    public static double gCurrentLat;
    public static double gCurrentLon;
    public static String gCurrentCity;
    public static String gCurProvince;//当前定位省份

    public static String locationBroadcast = "broadcast_locationbroadcast";//定位广播
    public static String updateBroadcast = "broadcast_update_broadcast";//更新版本
    public static String setCommonAddressBroadcast = "broadcast_setcommonaddress";//更新常用地址广播
    public static String busstateupdateBroadcast = "busstateupdate_broadcast";

    public static final String baidu_map_package = "com.baidu.BaiduMap";// 百度地图客户端包名
    public static final String tencent_map_package = "com.tencent.map";// 腾讯地图客户端包名
    public static final String navi_map_package = "com.autonavi.minimap";// 高德地图客户端包名
    /**
     * Computed once, when the class is first loaded, from the external storage root at that moment
     * with the download folder path appended.
     */
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/com.belmedor.transportsystems/download";
    public static String ALARM_GETON_SERVICE_ACTION = "com.belmedor.transportsystems.service.AlarmGetonService_action";
    public static String ALARM_GETON_SERVICE = "com.belmedor.transportsystems.service.AlarmGetonService";


    public static final String QQAPP_ID = "YOUR_QQ_APP_ID";
    public static String WXAPP_ID = "YOUR_WX_APP_ID";
    public static String SinaAPP_KEY = "YOUR_SINA_APP_KEY";
    public static final String ACTION_RECEIVE_OFFICEMAP = "ACTION_RECEIVE_OFFICEMAP";
    public static boolean IS_DEBUG = false;
    public static Boolean isLogin = false;
    public static String databaseName = "cityplatformDB";
    public static String APP_FOLDER_NAME = "cityplatform";
    /**
     * Request and result codes in steps of one hundred, giving each of these seven login, register
     * and password steps a distinct value.
     */
    public static int requestLogin = 100;
    public static int requestRegister = 200;
    public static int registerSucess = 300;
    public static int forgetPassword = 400;
    public static int resetPassword = 500;
    public static int resetPasswordSucess = 600;
    public static int resetPasswordFailed = 700;
    public static String loginErrorEnterException = "UMS-001005";
    public static String loginErrorCode = "UMS-002004";
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_FAILURE = 0;
    public static final int REGISTER_SUCCESS = 2;
    public static final int LOCATION_SUCESS = 100;
    public static final int LOCATION_FAIL = 101;

    /**
     * Both points are built from the same arguments but are separate objects, so reassigning or
     * changing geoPoint leaves defaultpoint as it was.
     */
    public static GeoPoint geoPoint = new GeoPoint(3.475E7, 1.1366E8);
    public static GeoPoint defaultpoint = new GeoPoint(3.475E7, 1.1366E8);
    public static int load_picture_request = 98;
    public static int load_picture_sucess = 99;
    public static int load_picture_failed = 97;

}
