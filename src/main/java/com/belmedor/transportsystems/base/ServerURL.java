/*
 * Keeps the HTTP endpoint addresses the app calls, and wraps several of them in static request
 * helpers built on xUtils. Most addresses join a shared host prefix to a service path. The four
 * points-endpoint addresses are filled in by setUrls, which the static initializer runs. Helpers
 * get a RequestParams from getParam, may add form fields taken from device info through
 * SystemMethod and from BaseApplication's user model, and then send the request asynchronously
 * through x.http(). The class keeps no per-request state of its own; it reads the static
 * BaseApplication.mUserModel.
 */
package com.belmedor.transportsystems.base;

import android.text.TextUtils;

import com.belmedor.android.commonlib.bean.ApiResult;
import com.belmedor.android.commonlib.util.SystemMethod;
import com.belmedor.transportsystems.bean.AppInfo;

import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ServerURL {
    private static final String SERVICELNAME = "/platform.mtps.service";
    private static final String IP_URL = "http://api.transit.example";

    //提交反馈路径
    private static final String FEED_BACK = "http://app.transit.example/platform.mtps" + SERVICELNAME + "/terminalApplication/feedback.do";
    //版本更新检查路径
    private static final String CHECK_VERSION = "http://manage.transit.example/admin/getNewApp.htm";
    //应用统计路径
    private static final String APP_STATISTIC = "http://app.transit.example/platform.mtps" + SERVICELNAME + "/terminalApplication/appStatistic.do";
    /**
     * Read only by getWeather, which sends it with GET and no parameters; the other helpers here
     * use POST.
     */
    private static final String GET_WEATHER = "http://api.transit.example/weather/baidu/v3";       // 获取天气情况状态
    public static final String MTPS_URL = "http://app.transit.example";
    /**
     * Base for the account, password, app-list and points URLs below. Changing MTPS_URL moves all
     * of them, along with zzjtcx_getNewInfo and IP_appH5Manager.
     */
    public static final String IP_platformServer = MTPS_URL + "/platform.mtps";
    public static final String zzjtcx_getScrollNews = "http://api.transit.example/tbNews/getRollList";// 新闻滚动标题
    public static final String zzjtcx_getStationName = "http://api.transit.example/swStation/getStationName"; //根据经纬度获取周边公交站
    public static final String zzjtcx_getSwStationInfoAndLineInfo = "http://api.transit.example/swStation/getSwStationInfoAndLineInfo"; //根据公交站名称查询站牌
    public static final String zzjtcx_getSwStationEntrance = "http://api.transit.example/swStation/getSwStationEntrance";//根据站牌名称获取站牌信息
    public static final String zzjtcx_getSwStationLinename = "http://api.transit.example/swStation/getLineNoInfo";// 根据公交路线编号查询实时车辆信息
    /**
     * Built from MTPS_URL directly, without the "/platform.mtps" segment that IP_platformServer
     * adds.
     */
    public static final String zzjtcx_getNewInfo = MTPS_URL+"/APPH5Manager/gjds/trafficInfoMsg/detail.do";// 获取交通信息平台消息
    //地图服务
    public static final String IP_MAP = "http://203.0.113.10:10521/iserver/services";
    //获取站点信息
    public static String GET_STATION_INFO = "http://api.transit.example/passtra/getAllStationList.do";
    /**
     * The trailing slash lets relative paths such as "gjds/integral/detail.do" be appended with no
     * separator.
     */
    public static final String IP_appH5Manager = MTPS_URL + "/APPH5Manager/";
    //分享
    public static String App_Share = "http://wx.transit.example/pages/app.jsp";
    // H5积分商城  积分详情链接
    public static String url_jiFenShuoMing = IP_appH5Manager + "gjds/integral/detail.do";
    //地图
    public static String url_map = "http://203.0.113.10:10521/iserver/services/map-mongodb/rest/maps/China";
    /**
     * These map addresses share IP_MAP's host and port but repeat that prefix as literals instead
     * of building on IP_MAP. Editing IP_MAP alone does not change them.
     */
    public static String url_getpoilike = "http://203.0.113.10:10521/iserver/services/data-ZhengZhouPOI/rest/data";
    public static String url_mapTraffic = "http://203.0.113.10:10521/iserver/services/traffictransferanalyst-ZhengZhou/restjsr/traffictransferanalyst/transferNetwork-ZhengZhou";
    public static String url_excutePath = "http://203.0.113.10:10521/iserver/services/transportationanalyst-TM410100/rest/networkanalyst/RoadNetwork@TM410100";
    public static String url_poisearch = "http://203.0.113.10:10521/iserver/services/map-China2014spr/rest/maps/China";
    public static String url_poitoAddress = "http://203.0.113.10:10521/iserver/services/map-ZhengZhouPOI/rest/maps/ZhengZhouPOI";
    /** 用户账号 **/
    //用户注册
    public static String url_register = IP_platformServer + SERVICELNAME + "/userManage/registered.do";
    //用户名是否存在
    public static String url_isPhoneExist = IP_platformServer + SERVICELNAME + "/userManage/checkPhoneNumber.do";
    //用户登录
    public static String url_login = IP_platformServer + SERVICELNAME + "/userAuthenticate/login.do";
    //获取用户头像
    public static String url_getHeadImage = IP_platformServer + SERVICELNAME + "/userManage/getHeadImage.do";
    //上传用户头像
    public static String url_updateHeadImage = IP_platformServer + SERVICELNAME + "/userManage/updateHeadImage.do";
    //检测用户Token有效性
    public static String url_checkUserIsLogin = IP_platformServer + SERVICELNAME + "/userAuthenticate/authenticate.do";
    //获取用户信息
    public static String url_getUserInfo = IP_platformServer + SERVICELNAME + "/userManage/getUserInfo.do";
    //更新用户个人信息
    public static String url_updateUserInfo = IP_platformServer + SERVICELNAME + "/userManage/update.do";
    //修改用户昵称
    public static String url_setUserName = IP_platformServer + SERVICELNAME + "/userManage/setUsername.do";

    //获取验证码
    public static String url_getVerificationCode = IP_platformServer + SERVICELNAME + "/verificationCode/getVerificationCode.do";
    //获取验证码
    public static String url_sendVerificationCodeFromBelmedor = "http://192.168.241.55:8083/SendMessage/Gjds/SendMsg/sendStr.action";
    //验证验证码
    public static String url_checkVerificationCode = IP_platformServer + SERVICELNAME + "/verificationCode/checkVerificationCode.do";
    //重置密码
    public static String url_retrievePassword = IP_platformServer + SERVICELNAME + "/passwordManage/retrievePassword.do";
    //修改密码
    public static String url_modifyPassword = IP_platformServer + SERVICELNAME + "/passwordManage/updatePassword.do";
    // 获取APP H5 应用 列表
    public static String url_getPublishApp = IP_platformServer + SERVICELNAME + "/terminalApplication/getPublishApp.do";
    /**
     * Uses "/ams" in place of SERVICELNAME, so this path has only one "platform.mtps" segment.
     */
    public static String url_getAppInfo = IP_platformServer + "/ams" + "/getAppInfo";
    //退出登陆
    public static String url_logout = IP_platformServer + SERVICELNAME + "/userAuthenticate/logout.do";
    // 获取用户积分信息
    public static String url_getIntegralInfo;
    // 获取用户积分任务记录
    public static String url_getIntegralLog;
    // 获取用户经验值任务记录
    public static String url_getExperienceLog;
    // 添加用户积分任务记录信息
    public static String url_addIntegralLog;

    static {
        // Runs once when the class loads, so the four points URLs declared without initializers
        // are set before any helper reads them.
        setUrls();
    }

    public static void setUrls() {
        String SERVICE_IntegralManage = SERVICELNAME + "/IntegralManage";
        url_addIntegralLog = IP_platformServer + SERVICE_IntegralManage + "/addIntegralLog.do";
        url_getIntegralInfo = IP_platformServer + SERVICE_IntegralManage + "/getIntegralInfo.do";
        url_getIntegralLog = IP_platformServer + SERVICE_IntegralManage + "/getIntegralLog.do";
        url_getExperienceLog = IP_platformServer + SERVICE_IntegralManage + "/getExperienceLog.do";
    }

    /**
     * 获取 APP H5 应用 列表
     */
    public static void getPublishApp(Callback.CommonCallback<ApiResult<List<AppInfo>>> requestCallBack) {
        // Sends no body fields; the request is only the bare endpoint.
        RequestParams params = getParam(url_getPublishApp);
        x.http().post(params, requestCallBack);
    }

    /**
     * Every helper here creates its RequestParams through this method, so a parameter added here
     * would reach all of their requests.
     */
    public static RequestParams getParam(String url) {
        RequestParams params = new RequestParams(url);
        return params;
    }

    public static void getWeather(MyCommonCallback<JSONObject> myCommonCallback) {
        RequestParams params = getParam(GET_WEATHER);
        x.http().get(params, myCommonCallback);
    }

    /**
     * @param content 提交反馈:
     */
    public static void feedback(String content, MyCommonCallback<ApiResult<String>> myCommonCallback) {
        // Device and app details are read fresh on each call and sent alongside the feedback text.
        String appVersion = SystemMethod.getVersion(BaseApplication.context());
        String phoneModel = SystemMethod.getPhoneModel();
        String sdkVersion = SystemMethod.getSdkVersion();
        String fireWare = SystemMethod.getPhoneFrimware();
        RequestParams params = getParam(FEED_BACK);
        params.addBodyParameter("appVersion", appVersion);
        params.addBodyParameter("phoneModel", phoneModel);
        params.addBodyParameter("sdkVersion", sdkVersion);
        params.addBodyParameter("phoneFrimware", fireWare);
        params.addBodyParameter("content", content);
        // The userId field is only added when a user model is present. Without one, the feedback
        // goes out with no user field.
        if (null != BaseApplication.mUserModel) {
            String userId = BaseApplication.mUserModel.getUserId();
            params.addBodyParameter("userId", userId);
        }
        x.http().post(params, myCommonCallback);
    }

    /**
     * 检查版本信息
     */
    public static void checkVersion(MyCommonCallback<JSONObject> myCommonCallback) {
        // Sends only the installed version; the reply is passed to the caller's callback as a
        // JSONObject.
        String appVersion = SystemMethod.getVersion(BaseApplication.context());
        RequestParams params = getParam(CHECK_VERSION);
        params.addBodyParameter("version", appVersion);
        x.http().post(params, myCommonCallback);
    }

    /**
     * 获取站点信息
     */
    public static void getLongDistance(MyCommonCallback<JSONObject> myCommonCallback) {
        // Posts with no body fields to GET_STATION_INFO. That field is not final, so the request
        // uses whatever value it holds at the moment of the call.
        RequestParams params = getParam(GET_STATION_INFO);
        x.http().post(params, myCommonCallback);
    }

    /**
     * 添加H5页面访问次数
     */
    public static void appStatictis(String id, String version) {
        // Sends one visit record for the H5 app identified by id and version, together with the
        // same device details that feedback sends.
        RequestParams params = getParam(APP_STATISTIC);
        String appVersion = SystemMethod.getVersion(BaseApplication.context());
        String phoneModel = SystemMethod.getPhoneModel();
        String sdkVersion = SystemMethod.getSdkVersion();
        String fireWare = SystemMethod.getPhoneFrimware();
        params.addBodyParameter("appVersion", appVersion);
        // appType is always sent as the fixed value "1".
        params.addBodyParameter("appType", "1");
        params.addBodyParameter("phoneModel", phoneModel);
        params.addBodyParameter("sdkVersion", sdkVersion);
        params.addBodyParameter("phoneFrimware", fireWare);
        params.addBodyParameter("appH5Id", id);
        params.addBodyParameter("appH5Version", version);
        // User id, phone and name are sent only when a user model exists.
        if (null != BaseApplication.mUserModel) {
            String userId = BaseApplication.mUserModel.getUserId();
            params.addBodyParameter("userId", userId);
            params.addBodyParameter("userPhone", BaseApplication.mUserModel.getUserPhoneNum());
            params.addBodyParameter("userName", BaseApplication.mUserModel.getUserName());
        }
        // The caller gets no callback, so the response never reaches the caller. The only
        // override, onError, has an empty body.
        x.http().post(params, new MyCommonCallback<String>() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * Picks the account key the points service expects: the phone number if it is non-empty,
     * otherwise the user name, otherwise null. For example, phone "" and name "li" send
     * username="li". BaseApplication.mUserModel must be non-null before calling, since it is read
     * without a check.
     */
    public static void getJiFenList(Callback.CommonCallback<JSONObject> myCommonCallback) {
        String userString = null;
        if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserPhoneNum())) {
            userString = BaseApplication.mUserModel.getUserPhoneNum();
        } else if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserName())) {
            userString = BaseApplication.mUserModel.getUserName();
        }
        RequestParams params = getParam(url_getIntegralLog);
        // The chosen phone or name is always sent under the key "username", whichever one was
        // picked.
        params.addBodyParameter("username", userString);
        x.http().post(params, myCommonCallback);
    }

    /**
     * Uses the same phone-then-name selection and the same non-null user-model precondition as
     * getJiFenList, but posts to the experience-log endpoint.
     */
    public static void getJingyanZhiList(Callback.CommonCallback<JSONObject> myCommonCallback) {
        String userString = null;
        if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserPhoneNum())) {
            userString = BaseApplication.mUserModel.getUserPhoneNum();
        } else if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserName())) {
            userString = BaseApplication.mUserModel.getUserName();
        }
        RequestParams params = getParam(url_getExperienceLog);
        params.addBodyParameter("username", userString);
        x.http().post(params, myCommonCallback);
    }

    /**
     * Uses the same user-key selection as the other points calls and posts it to the
     * points-summary endpoint.
     */
    public static void getIntegralInfo(Callback.CommonCallback<JSONObject> myCommonCallback) {
        String userString = null;
        if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserPhoneNum())) {
            userString = BaseApplication.mUserModel.getUserPhoneNum();
        } else if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserName())) {
            userString = BaseApplication.mUserModel.getUserName();
        }
        RequestParams params = getParam(url_getIntegralInfo);
        params.addBodyParameter("username", userString);
        x.http().post(params, myCommonCallback);
    }

    /**
     * Records that the current user completed the task identified by taskCode. It uses the same
     * phone-then-name key as the other points calls.
     */
    public static void addIntegralLog(String taskCode, Callback.CommonCallback<JSONObject> myCommonCallback) {
        String userString = null;
        if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserPhoneNum())) {
            userString = BaseApplication.mUserModel.getUserPhoneNum();
        } else if (!TextUtils.isEmpty(BaseApplication.mUserModel.getUserName())) {
            userString = BaseApplication.mUserModel.getUserName();
        }
        RequestParams params = getParam(url_addIntegralLog);
        params.addBodyParameter("username", userString);
        params.addBodyParameter("taskCode", taskCode);
        // logType is always "1" from this helper; no other value is sent.
        params.addBodyParameter("logType", "1");
        x.http().post(params, myCommonCallback);
    }

    /**
     * 获取新闻滚动标题
     */
    public static void getScrollNews(MyCommonCallback<JSONObject> myCommonCallback) {
        RequestParams params = getParam(zzjtcx_getScrollNews);
        x.http().post(params, myCommonCallback);
    }

    /**
     * The phone number goes under "username", the same key the points calls use for the account,
     * and the code goes under "verificationCode".
     */
    public static void checkVerificationCode(String code, String phoneNum, MyCommonCallback<JSONObject> myCommonCallback) {
        RequestParams params = getParam(url_checkVerificationCode);
        params.addBodyParameter("username", phoneNum);
        params.addBodyParameter("verificationCode", code);
        x.http().post(params, myCommonCallback);
    }
}
