/*
 * Holds the same bus endpoint table but sends requests through xUtils x.http(). getParam builds
 * every request: it adds a token header from convertToken, blanks the User-Agent header and
 * attaches an SSL socket factory from SSLUtil when one is available. Most static helpers add form
 * body fields and post with the caller's MyCommonCallback. Two instance methods put the query in
 * the URL and post through getBusInfo instead; getBusInfo only shows toasts and returns nothing to
 * the caller.
 */
package com.belmedor.transportsystems.interfaces;

import android.net.Uri;
import android.widget.Toast;

import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.base.MyCommonCallback;
import com.belmedor.transportsystems.utils.LogUtil;
import com.belmedor.transportsystems.utils.SSLUtil;

import java.util.Date;

import javax.net.ssl.SSLContext;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Only getStationLike and getLineLike need an instance, because they write the url field; all
 * other members are static.
 */
public class ZhengZhouBusURL {
	public static final String IP_ZhengZhouBus = "https://transit-api.example/";
	public static final String WIFIBUS_INTERFACE = "WifiBusInterface/";
	// 到站时间:
	public static final String zzjtcx_getBusCome = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/bus!getBusCome.action";
	// 查询所有路线
	public static String url_SearchZhengZhouBusGetAllLines = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/line!getAllLines.action";
	// 查询附近路线：
	public static String url_SearchZhengZhouBusGetNearLine = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/line!getNearLine.action";
	// 查询站点(叮当)：
	public static String url_SearchZhengZhouBusGetStationLike = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/station!getStationLike.action";
	// 查询站点(单次)：
	public static String url_SearchZhengZhouBusGetStationLikeMore = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/station!getStationLikeMore.action";
	// 查询等待公交
	public static String url_SearchZhengZhouBusWaiting = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/bus!WaitBusLine.action";
	// 查询路线信息(返回上下行)
	public static String url_SearchZhengZhouBusLineAll = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/line!getLineAll.action";
	// 路线模糊查询
	public static String url_SearchZhengZhouBusLineLike = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/line!getLineLike.action";

	// 获取附近站点
	public static String url_getNearStation = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/station!getNearStation.action";

	// 查询路况
	public static String url_queryRoadState = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/bus!queryRoadState.action";

	// 查询所有站点
	public static String url_getAway = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/line!getAway.action";

	// 接口名称 查询线路
	public static String url_getLine = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/line!getLine.action";

	// 查询舒适公交线路
	public static String url_getComfortLine = IP_ZhengZhouBus + WIFIBUS_INTERFACE
			+ "transfer/line!getComfortLine.action";

	// 线路上下站点
	public static String url_sendLineStation = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "ana/sendLineStation.action";

	/**
	 * Last URL built by getStationLike or getLineLike on this instance.
	 */
	private String url;
	static String result;

	/**
	 * Each call gives a fresh token, because the clock moves between calls.
	 */
	public static String convertToken() {
		// Current time in milliseconds as decimal text; a 13-digit timestamp gives 13 characters.
		String inStr = "" + new Date().getTime();// 当前时间
		char[] a = inStr.toCharArray();
		for (int i = 0; i < a.length; i++) {
			// Each character is XORed with 'u', so the output has exactly one character per input
			// digit.
			a[i] = (char) (a[i] ^ 'u');
		}
		String s = new String(a); // 异或处理后
		return s;
	}

	private static void getBusInfo(String url) {
		RequestParams params = getParam(url);

		// The post runs asynchronously. Every outcome is reported only as a toast on the xUtils
		// app context.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(Throwable ex, boolean arg1) {
				if (ex instanceof HttpException) { // 网络错误
					HttpException httpEx = (HttpException) ex;
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					String errorResult = httpEx.getResult();
				}
				// Every error type, HTTP or not, ends in a toast of its message.
				Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// Shows the raw response body as a long toast.
				Toast.makeText(x.app(), result, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void getAllLines(MyCommonCallback<String> myCommonCallback) {
		RequestParams params = getParam(url_SearchZhengZhouBusGetAllLines);

		// The request carries only the token, User-Agent and SSL settings from getParam, with no
		// body fields.
		x.http().post(params, myCommonCallback);
	}

	/*
	 * 查询附近的线路
	 */
	public static void getNearLine(String lng, String lat, String length, MyCommonCallback<String> myCommonCallback) {
		RequestParams params = getParam(url_SearchZhengZhouBusGetNearLine);
		params.addBodyParameter("lng", lng);
		params.addBodyParameter("lat", lat);
		params.addBodyParameter("length", length);
		// Logs the full parameter object before the post.
		LogUtil.showLog("----params---" + params);
		x.http().post(params, myCommonCallback);
	}

	/*
	 * 叮当查询 根据站点名称进行模糊查询
	 */
	public void getStationLike(String stationName) {
		// The station name is URI-encoded into the query string, so a space becomes "%20".
		// getBusInfo then builds the request from this URL.
		url = url_SearchZhengZhouBusGetStationLike + "?stationName=" + Uri.encode(stationName);
		getBusInfo(url);
	}

	/*
	 * 单次查询 根据站点名称进行模糊查询
	 */
	public static void getStationLikeMore(String stationName, MyCommonCallback<String> myCommonCallback) {
		RequestParams params = getParam(url_SearchZhengZhouBusGetStationLikeMore);
		params.addBodyParameter("stationName", stationName);
		x.http().post(params, myCommonCallback);
	}

	public static RequestParams getParam(String url_getPublishApp) {
		RequestParams params = new RequestParams(url_getPublishApp);
		// Every request through getParam carries a new token made at build time.
		params.addHeader("token", convertToken()); // 生成token
		params.addHeader("User-Agent", "");// 清空UA
		SSLContext mSSLContext = SSLUtil.getSSLContext(BaseApplication.context());
		// If no SSLContext is available, the request is still returned, with no custom socket
		// factory, and only a log line records it.
		if (mSSLContext == null) {
			LogUtil.showLog("Error:Can't Get SSLContxt!");
		} else {
			params.setSslSocketFactory(mSSLContext.getSocketFactory());
			LogUtil.showLog("----params---" + params);
		}
		return params;
	}

	/*
	 * 路线模糊查询 根据路线名称进行模糊查询
	 */
	public void getLineLike(String lineLike) {
		// The line name is encoded into the query string the same way as in getStationLike.
		url = url_SearchZhengZhouBusLineLike + "?lineName=" + Uri.encode(lineLike);
		getBusInfo(url);
	}

	public static void queryNearStation(double lng, double lat, String length, MyCommonCallback<String> myCommonCallback) {
		RequestParams params = getParam(url_getNearStation);
		// Doubles are sent as String.valueOf text, for example 34.75 becomes "34.75".
		params.addBodyParameter("lng", String.valueOf(lng));
		params.addBodyParameter("lat", String.valueOf(lat));
		params.addBodyParameter("length", length);
		x.http().post(params, myCommonCallback);
	}

	/**
	 * 查询等待公交
	 * 
	 * @param stationNum
	 *            站序
	 * @param lineName
	 *            线路名
	 * @param isUpDown
	 *            上下行
	 */
	public static void getBusState(Integer stationNum, String lineName, int isUpDown,
			MyCommonCallback<String> myCommonCallback) {
		// The body holds the direction and line number; lineName must not be null, because replace
		// is called on it.
		RequestParams params = getParam(url_SearchZhengZhouBusWaiting);
		params.addBodyParameter("", String.valueOf(isUpDown));
		params.addBodyParameter("lineNo", lineName.replace("", ""));
		LogUtil.showLog("-----params-----" + params);
		x.http().post(params, myCommonCallback);
	}

	/**
	 * 查询路况
	 * 
	 * @param lineName
	 *            线路名
	 * @param isUpDown
	 *            上下行
	 */
	public static void getRoadCondition(String lineName, int isUpDown, MyCommonCallback<String> myCommonCallback) {
		// Body carries the line name and the direction as text.
		RequestParams params = getParam(url_queryRoadState);
		params.addBodyParameter("lineName", lineName);
		params.addBodyParameter("", String.valueOf(isUpDown));
		x.http().post(params, myCommonCallback);
	}

	/**
	 * 获取所有站点
	 * 
	 * @param lineName
	 * @param isUpDown
	 */
	public static void getAwayStations(String lineName, int isUpDown, MyCommonCallback<String> myCommonCallback) {
		// Same body as getRoadCondition, posted to the stations URL.
		RequestParams params = getParam(url_getAway);
		params.addBodyParameter("lineName", lineName);
		params.addBodyParameter("", String.valueOf(isUpDown));
		x.http().post(params, myCommonCallback);
	}

	/**
	 * 查询所有线路
	 * 
	 * @param lineName
	 *            模糊查询的条件
	 */
	public static void queryLineAll(String lineName, MyCommonCallback<String> myCommonCallback) {
		// Sends only the line name; there is no direction field.
		RequestParams params = getParam(url_SearchZhengZhouBusLineAll);
		params.addBodyParameter("lineName", lineName);
		x.http().post(params, myCommonCallback);
	}

	/**
	 * 查询所有线路(返回某个线路上下行数据)
	 * 
	 * @param lineName
	 *            线路名
	 * @param isUpDown
	 *            上下行
	 */
	public static void queryLine(String lineName, int isUpDown, MyCommonCallback<String> myCommonCallback) {
		// Line name and direction are posted to the single-line URL.
		RequestParams params = getParam(url_getLine);
		params.addBodyParameter("lineName", lineName);
		params.addBodyParameter("", String.valueOf(isUpDown));
		x.http().post(params, myCommonCallback);
	}

	private static String encodeHeadInfo(String headInfo) {
		StringBuffer sb = new StringBuffer();
		int length = headInfo.length();
		for (int i = 0; i < length; i++) {
			char c = headInfo.charAt(i);
			if (c <= '\u001F' || c >= '\u007F') {
				sb.append(String.format("", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
