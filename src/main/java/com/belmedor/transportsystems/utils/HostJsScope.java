/*
 * Exposes static methods to web pages through a WebView JavaScript bridge, where each method takes
 * the calling WebView as its first argument. chooseImage and getLocation work asynchronously. Each
 * stores the page's JsCallback in a static map under a new UUID and starts an activity for result,
 * passing the UUID and the callback type as extras. The returned Intent must then reach
 * executeCallBack, which finds the callback by UUID, hands it the payload, and removes the entry.
 * The other methods act at once on the WebView or its context (dialogs, toasts, history,
 * navigation, sharing, device info), and several simply echo their arguments back.
 */
package com.belmedor.transportsystems.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.Toast;

import cn.pedant.SafeWebViewBridge.JsCallback;

import com.baidu.mapapi.model.LatLng;
import com.belmedor.android.commonlib.util.StringUtils;
import com.belmedor.android.commonlib.util.ToastUtils;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.LocationActivity;
import com.belmedor.transportsystems.activity.LoginActivity;
import com.belmedor.transportsystems.activity.WebActivity;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.JSResult;
import com.belmedor.transportsystems.bean.LocationInfo;
import com.belmedor.transportsystems.interfaces.GetImgeInterfaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HostJsScope {

    /**
     * Extra key naming which asynchronous call produced a result; executeCallBack handles the
     * values "chooseImage" and "getLocation".
     */
    public static final String CALL_BACK_TYPE = "callBackType";
    private static final String CALL_BACK_ID = "uuid";
    /**
     * Shared by all WebViews. An entry is removed only after executeCallBack applies it without an
     * exception.
     */
    private static Map<String, JsCallback> callbacks = new HashMap<>();

    private static void addCallBack(String uuid, JsCallback jsCallback) {
        callbacks.put(uuid, jsCallback);
    }

    private static void removeCallBack(String uuid) {
        callbacks.remove(uuid);
    }

    private static JsCallback getCallBack(String uuid) {
        return callbacks.get(uuid);
    }

    /**
     * Returns silently when the Intent has no UUID or the UUID is unknown. For any type not
     * handled in the switch, nothing reaches JS, but the entry is still removed.
     */
    public static void executeCallBack(Intent data) {
        String uuid = data.getStringExtra(CALL_BACK_ID);
        String callBackType = data.getStringExtra(CALL_BACK_TYPE);
        if (uuid == null) return;
        JsCallback jsCallback = getCallBack(uuid);
        if (jsCallback == null) return;
        try {
            switch (callBackType){
                case "chooseImage":
                    String picPath = data.getStringExtra("picture_path");
                    jsCallback.apply(picPath);
                    break;
                case "getLocation":
                    JSResult<LocationInfo> JSResult = new JSResult<>();
                    // The parcelled LocationInfo supplies the message and result code and is also
                    // attached whole as the data.
                    LocationInfo locationInfo = data.getParcelableExtra("locationInfo");
                    JSResult.setMsg(locationInfo.getLocationMsg());
                    JSResult.setResultCode(locationInfo.getCode());
                    JSResult.setData(locationInfo);
                    jsCallback.apply(JSResult);
                    break;
            }
            removeCallBack(uuid);
        } catch (JsCallback.JsCallbackException e) {
            e.printStackTrace();
        }

    }

    /**
     * A user with a non-blank id gets that id passed to JS. Otherwise the login screen opens and,
     * if the context is an Activity, the current activity is finished.
     */
    public static void getUserToken(WebView webView, JsCallback jsCallback) {
        if (BaseApplication.mUserModel != null && StringUtils.isNotBlank(BaseApplication.mUserModel.getUserId())) {
            try {
                jsCallback.apply(BaseApplication.mUserModel.getUserId());
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        } else {
            Intent loginIntent = new Intent(webView.getContext(), LoginActivity.class);
            webView.getContext().startActivity(loginIntent);
            if (webView.getContext() instanceof Activity) {
                ((Activity) webView.getContext()).finish();
            }
        }
    }

    /**
     * 拍照、选择图片
     *
     * @param webView
     * @param sourceType
     * @param jsCallback
     * @return
     */
    public static String chooseImage(WebView webView, String sourceType, JsCallback jsCallback) {
        // A fresh UUID per call keeps results from overlapping requests matched to the right JS
        // callback.
        String uuid = StringUtils.getUUID();
        addCallBack(uuid, jsCallback);
        Intent gotoGetImgeView = new Intent(webView.getContext(), GetImgeInterfaces.class);
        gotoGetImgeView.putExtra(HostJsScope.CALL_BACK_ID, uuid);
        gotoGetImgeView.putExtra(HostJsScope.CALL_BACK_TYPE, "chooseImage");
        // sourceType travels as SELECT_TYPE; the two-argument overload sends an empty string.
        gotoGetImgeView.putExtra("SELECT_TYPE", sourceType);
        // Starting for a result needs an Activity; with any other context nothing starts and the
        // callback stays in the map.
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).startActivityForResult(gotoGetImgeView, 1);
        }
        // The image path does not come from this return value; it arrives later through
        // executeCallBack.
        return "testToken";
    }

    /**
     * 拍照、选择图片
     *
     * @param webView
     * @param jsCallback
     * @return
     */
    public static String chooseImage(WebView webView, JsCallback jsCallback) {
        return chooseImage(webView, "", jsCallback);
    }


    public static String startRecord(WebView webView, String localId) {
        return "testToken";
    }

    public static String stopRecord(WebView webView, String localId) {
        return "testToken";
    }

    public static String onVoiceRecordEnd(WebView webView) {
        return "testToken";
    }

    public static void playVoice(WebView webView, String localId) {
        ToastUtils.showShort("todo..");
    }

    public static void pauseVoice(WebView webView, String localId) {
        ToastUtils.showShort("todo..");
    }

    public static void stopVoice(WebView webView, String localId) {
        ToastUtils.showShort("todo..");
    }

    public static String onVoicePlayEnd(WebView webView) {
        return "todo..";
    }

    public static String uploadVoice(WebView webView, String localId) {
        return "todo..";
    }

    /**
     * @param webView
     * @param type             坐标类型，默认 wgs84
     * @param callBackFunction
     */
    public static void getLocation(WebView webView, String type, JsCallback callBackFunction) {
        // 获取唯一标志UNCODE
        String uuid = StringUtils.getUUID();
        // Same flow as chooseImage, but LocationActivity is started and the coordinate type
        // travels as GEO_TYPE.
        addCallBack(uuid, callBackFunction);
        Intent gotoWuYeHuFun = new Intent(webView.getContext(), LocationActivity.class);
        gotoWuYeHuFun.putExtra(HostJsScope.CALL_BACK_ID, uuid);
        gotoWuYeHuFun.putExtra(HostJsScope.CALL_BACK_TYPE, "getLocation");
        gotoWuYeHuFun.putExtra("GEO_TYPE", type);
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).startActivityForResult(gotoWuYeHuFun, 1);
        }
    }

    /**
     * @param webView
     * @param callBackFunction
     */
    public static void getLocation(WebView webView, JsCallback callBackFunction) {
        getLocation(webView, "wgs84", callBackFunction);
    }

    /**
     * All six keys are required. A missing or non-numeric value throws JSONException, which is
     * shown as a toast, and navigation is not started.
     */
    public static void navi(WebView webView, JSONObject jo) {
        try {
            Double startLat = jo.getDouble("startLat");
            Double startLong = jo.getDouble("startLong");
            String startName = jo.getString("startName");
            Double endLat = jo.getDouble("endLat");
            Double endLong = jo.getDouble("endLong");
            String endName = jo.getString("endName");
            // LatLng takes latitude first, so the start and end pairs are built as (lat, long).
            LatLng startLatLong = new LatLng(startLat, startLong);
            LatLng endLatLong = new LatLng(endLat, endLong);
            BaiduMapUtils.openBaiduNavi(webView.getContext(), startLatLong, startName, endLatLong, endName);
        } catch (JSONException e) {
            e.printStackTrace();
            toast(webView, e.getMessage());
        }
    }


    public static void shareCurrPage(WebView webView, JSONObject jo) {
        // Acts only when the page is hosted in a WebActivity; a missing key is printed and the
        // share data is left unset.
        if (webView.getContext() instanceof WebActivity) {
            try {
                String title = jo.getString("title");
                String imgUrl = jo.getString("imgUrl");
                String desc = jo.getString("desc");
                ((WebActivity) webView.getContext()).setShareCurrPage(title, imgUrl, desc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void toast(WebView webView, String message) {
        Toast.makeText(webView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * isShowLong is passed straight through as the Toast duration, so it should be
     * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void toast(WebView webView, String message, int isShowLong) {
        Toast.makeText(webView.getContext(), message, isShowLong).show();
    }

    /**
     * 检测JSBridge链路耗时,
     *
     * @param webView
     * @param linkTime
     */
    public static void testLossTime(WebView webView, long linkTime) {
        // linkTime is a millisecond timestamp taken before the bridge call, so the dialog shows
        // the elapsed milliseconds; a linkTime 35 ms in the past shows "35".
        alert(webView, String.valueOf(System.currentTimeMillis() - linkTime));
    }

    /**
     * 回到上一页面
     *
     * @param webView
     */
    public static void historyBack(WebView webView) {
        historyGo(webView, "-1");
    }

    /**
     * "-1" is handed to WebActivity.historyBack. Any other text is trimmed and parsed as a step
     * count, so " 2 " moves two pages forward and "-2" two back, but only when the history allows
     * it. Non-numeric text throws NumberFormatException. Nothing happens outside a WebActivity.
     */
    public static void historyGo(WebView webView, String go) {
        if (webView.getContext() instanceof WebActivity) {
            if ("-1".equals(go)) {
                ((WebActivity) webView.getContext()).historyBack();
            } else {
                int steps = Integer.parseInt(go.trim());
                if (webView.canGoBackOrForward(steps)) {
                    webView.goBackOrForward(steps);
                }
            }
        }
    }

    /**
     * 弹出对话框
     *
     * @param webView
     * @param alertText
     */
    public static void alert(WebView webView, String alertText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
        builder.setTitle(webView.getContext().getString(R.string.dialog_title_system_msg));
        builder.setMessage(alertText);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through its OK button.
        builder.setCancelable(false);
        builder.create();
        builder.show();
    }

    /**
     * The int and boolean overloads let pages pass those types directly; both show the value's
     * String.valueOf text.
     */
    public static void alert(WebView webView, int alertText) {
        alert(webView, String.valueOf(alertText));
    }

    public static void alert(WebView webView, boolean alertText) {
        alert(webView, String.valueOf(alertText));
    }

    /**
     * @param webView
     * @return IMSI
     */
    public static String getIMSI(WebView webView) {
        TelephonyManager tm = (TelephonyManager) webView.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String IMSI = tm.getSubscriberId();
        return IMSI;
    }

    /**
     * @param webView
     * @return 手机系统版本
     */
    public static int getOsSdk(WebView webView) {
        int osSdk = Build.VERSION.SDK_INT;
        return osSdk;
    }

    /**
     * Finishes the whole hosting activity, unlike historyBack, which moves within the page
     * history.
     */
    public static void goBack(WebView webView) {
        if (webView.getContext() instanceof Activity) {
            ((Activity) webView.getContext()).finish();
        }
    }

    /* JsBridge数据交互接口 */

    /**
     * pass json object from js to java object.
     */
    public static String passJson2Java(WebView webView, JSONObject jsonObject) {
        // Only the first key the iterator yields is formatted, as "key: value". An empty object,
        // or a failure reading that key, returns null.
        String str = null;
        Iterator it = jsonObject.keys();
        if (it.hasNext()) {
            try {
                String key = (String) it.next();
                str = key + ": " + jsonObject.getString(key);

            } catch (JSONException e) {

            }
        }
        return str;
    }

    /**
     * return json object to jsbridge from java object.
     */
    public static JSONObject retBackPassJson(WebView webView, JSONObject jsonObject) {
        // This method and the ones below return their inputs, or fixed objects, unchanged so
        // values can be round-tripped through the bridge.
        return jsonObject;
    }

    /**
     * overload Java methods.
     */
    public static int overloadMethod(WebView webView, int a) {
        return a;
    }

    public static String overloadMethod(WebView webView, String a) {
        return a;
    }

    /**
     * return java object to jsbridge as parameter of callback.
     */
    public static List<RetJavaObj> retJavaObject(WebView webView) {
        // Builds a one-element list whose fields hold fixed values: 1, "mine str" and true.
        RetJavaObj obj = new RetJavaObj();
        obj.intField = 1;
        obj.strField = "mine str";
        obj.boolField = true;
        List<RetJavaObj> rets = new ArrayList<>();
        rets.add(obj);
        return rets;
    }

    /**
     * test for js.
     */
    public static void delayJsCallBack(WebView webView, int time, final String backMsg, final JsCallback jsCallback) {
        // time is in seconds and converted to milliseconds, so 3 schedules the callback 3000 ms
        // later on the UI thread.
        TaskExecutor.scheduleTaskOnUiThread(time * 1000, new Runnable() {
            @Override
            public void run() {
                try {
                    jsCallback.apply(backMsg);
                } catch (JsCallback.JsCallbackException je) {
                    je.printStackTrace();
                }
            }
        });
    }

    public static long passLongType(WebView webView, long num) {
        return num;
    }

    /**
     * Plain holder with public fields, returned to pages by retJavaObject.
     */
    public static class RetJavaObj {
        public int intField;
        public String strField;
        public boolean boolField;
    }
}
