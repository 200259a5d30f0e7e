/*
 * Holds endpoint URLs for the bus service, each built by joining the base host, the interface path
 * and an action path. Static helpers post form parameters to some of these URLs through the
 * HttpUtils singleton, using the caller's ResultCallBack. Each helper makes a fresh AjaxParams,
 * adds its fields and posts; the callback alone handles the response. All helpers take their
 * context from BaseApplication.context().
 */
package com.belmedor.transportsystems.interfaces;

import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.util.HttpUtils;

import net.tsz.afinal.http.AjaxParams;

/**
 * Has no instance state and every member is static. The URL fields other than the first three are
 * not final, so a helper posts to whatever value its field holds at call time.
 */
public class BusURL {
	/**
	 * Every URL field is this base plus WIFIBUS_INTERFACE plus an action path. For example, the
	 * all-lines URL ends in "WifiBusInterface/transfer/line!getAllLines.action".
	 */
	public static final String IP_ZhengZhouBus = "https://transit-api.example/";
	/**
	 * Path segment between the host and every action path; it ends with a slash so the action can
	 * be appended directly.
	 */
	public static final String WIFIBUS_INTERFACE = "WifiBusInterface/";
	//到站时间:
	public static final String zzjtcx_getBusCome = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/bus!getBusCome.action";
	//查询所有路线
	public static   String url_SearchZhengZhouBusGetAllLines = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/line!getAllLines.action";
	//查询附近路线：
	public static   String url_SearchZhengZhouBusGetNearLine = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/line!getNearLine.action";
	//查询站点(叮当)：
	public static   String url_SearchZhengZhouBusGetStationLike = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/station!getStationLike.action";
	//查询站点(单次)：
	public static   String url_SearchZhengZhouBusGetStationLikeMore = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/station!getStationLikeMore.action";
	//查询等待公交
	public static   String url_SearchZhengZhouBusWaiting = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/bus!WaitBusLine.action";
	//查询路线信息(返回上下行)
	public static   String url_SearchZhengZhouBusLineAll = IP_ZhengZhouBus + WIFIBUS_INTERFACE + "transfer/line!getLineAll.action";
	//路线模糊查询
	public static   String url_SearchZhengZhouBusLineLike = BusURL.IP_ZhengZhouBus + BusURL.WIFIBUS_INTERFACE + "transfer/line!getLineLike.action";

	//获取附近站点
	public static   String url_getNearStation = BusURL.IP_ZhengZhouBus + BusURL.WIFIBUS_INTERFACE + "transfer/station!getNearStation.action";

	//查询路况
	public static   String url_queryRoadState = BusURL.IP_ZhengZhouBus + BusURL.WIFIBUS_INTERFACE + "transfer/bus!queryRoadState.action";

	//查询所有站点
	public static   String url_getAway = BusURL.IP_ZhengZhouBus + BusURL.WIFIBUS_INTERFACE + "transfer/line!getAway.action";

	//接口名称 查询线路
	public static   String url_getLine = BusURL.IP_ZhengZhouBus + BusURL.WIFIBUS_INTERFACE + "transfer/line!getLine.action";

	//查询舒适公交线路
	public static   String url_getComfortLine = BusURL.IP_ZhengZhouBus + BusURL.WIFIBUS_INTERFACE + "transfer/line!getComfortLine.action";

	//线路上下站点
	public static String url_sendLineStation = BusURL.IP_ZhengZhouBus + BusURL.WIFIBUS_INTERFACE + "ana/sendLineStation.action";

	/**
	 * Posts an empty parameter set, so the server returns every line without any filter.
	 */
	public static void getAllLines(HttpUtils.ResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		HttpUtils.getSington(BaseApplication.context()).post(url_SearchZhengZhouBusGetAllLines, params, callBack);
	}

	/**
	 * Coordinates and search length are passed as the caller's strings unchanged.
	 */
	public static void getNearLine(String lng, String lat, String length, HttpUtils.ResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("length", length);
		HttpUtils.getSington(BaseApplication.context()).post(url_SearchZhengZhouBusGetNearLine, params, callBack);
	}

	/**
	 * Sends the station name as a form field; this helper does not encode it.
	 */
	public static void getStationLikeMore(String stationName, HttpUtils.ResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("stationName", stationName);
		HttpUtils.getSington(BaseApplication.context()).post(url_SearchZhengZhouBusGetStationLikeMore, params, callBack);
	}

	/**
	 * Doubles are turned into text with String.valueOf, so 113.6 is sent as "113.6".
	 */
	public static void queryNearStation(double lng, double lat, String length, HttpUtils.ResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("lng", String.valueOf(lng));
		params.put("lat", String.valueOf(lat));
		params.put("length", length);
		HttpUtils.getSington(BaseApplication.context()).post(url_getNearStation, params, callBack);
	}

	/**
	 * lineName must not be null, because replace is called on it before posting.
	 */
	public static void getBusState(String lineName, int isUpDown, HttpUtils.ResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("", String.valueOf(isUpDown));
		params.put("lineNo", lineName.replace("", ""));
		HttpUtils.getSington(BaseApplication.context()).post(url_SearchZhengZhouBusWaiting, params, callBack);
	}

	/**
	 * Sends the line name with the direction value as text, for example 1 becomes "1".
	 */
	public static void getRoadCondition(String lineName, int isUpDown, HttpUtils.ResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("lineName", lineName);
		params.put("", String.valueOf(isUpDown));
		HttpUtils.getSington(BaseApplication.context()).post(url_queryRoadState, params, callBack);
	}

	/**
	 * Builds the same parameter shape as getRoadCondition but posts to the stations URL.
	 */
	public static void getAwayStations(String lineName, int isUpDown, HttpUtils.ResultCallBack callBack) {
		AjaxParams params = new AjaxParams();
		params.put("lineName", lineName);
		params.put("", String.valueOf(isUpDown));
		HttpUtils.getSington(BaseApplication.context()).post(url_getAway, params, callBack);
	}

	/*
	 * 查询所有线路
	 */
	public static void queryLineAll(String lineName, HttpUtils.ResultCallBack callBack) {
		// Posts only the line name; the direction value is not sent.
		AjaxParams params = new AjaxParams();
		params.put("lineName", lineName);
		HttpUtils.getSington(BaseApplication.context()).post(url_SearchZhengZhouBusLineAll, params, callBack);
	}
	/*
	 * 查询所有线路(返回某个线路上下行数据)
	 */
	public static void queryLine(String lineName, int isUpDown, HttpUtils.ResultCallBack callBack) {
		// Posts the line name and direction to the single-line URL.
		AjaxParams params = new AjaxParams();
		params.put("lineName", lineName);
		params.put("", String.valueOf(isUpDown));
		HttpUtils.getSington(BaseApplication.context()).post(url_getLine, params, callBack);
	}


}
