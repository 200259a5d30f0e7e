/*
 * Holds the request addresses the app calls, as strings. Most are formed by appending a path to
 * one of three base constants, and a few are written out in full. Each field copies its base's
 * value when the class loads, so editing a base in source moves every field built from it, but not
 * the ones spelled out. Every url_ field is public, static and not final, so any caller can
 * reassign one at runtime, and every later reader then sees the new value.
 */
package com.belmedor.transportsystems.util;

/**接口
 */
public class ServerURL {

	/**
	 * This is the base for the passtra, road, swStation, railway, user, lost, tbNews and other
	 * endpoints below. It is private, so callers only see the finished URLs.
	 */
	private static final String IP_URL = "http://api.transit-info.example";

	/**
	 * This is the base for the WifiBusInterface endpoints. Their paths end in a name, an
	 * exclamation mark and an action name ending in .action.
	 */
	public static final String IP_zhezhouxing = "http://wifibus.example";
	/**
	 * This base includes a host and port, and it is used by the map, data and analyst service
	 * paths from url_map to url_poitoAddress.
	 */
	public static final String IP_MAP = "http://203.0.113.10:10521/iserver/services";

	/**
	 * Returns a fixed image address whose host text matches IP_URL but is written out, so it does
	 * not follow edits to IP_URL; getChangXing1 differs only in the file name.
	 */
	public static String getChangXing() {
		return "http://api.transit-info.example/image/bus2.png";
	}
	
	public static String getChangXing1(){
		return "http://api.transit-info.example/image/bus.png";
	}

	/**
	 * Like the other WifiBusInterface fields, this is the base plus a path, joined once at class
	 * load.
	 */
	public static String url_naoling = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/bus!getBusCome.action";

	public static String url_getComfortLine = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/line!getComfortLine.action"; // 获取三个舒适的数据

	public static String url_getLineLike = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/line!getLineLike.action";// 模糊搜索线路,

	public static String url_getStationLikeMore = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/station!getStationLikeMore.action";// 模糊搜索站点
	/**
	 * Shares the transfer/station path with url_getStationLikeMore; only the action after the
	 * exclamation mark differs.
	 */
	public static String url_getStationLike = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/station!getStationLike.action";// 获取站点

	public static String url_getNearLine = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/line!getNearLine.action";// 站点获取线路

	public static String url_getNearStation = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/station!getNearStation.action"; // 获取附近站点

	public static String url_getLineAll = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/line!getLineAll.action";

	public static String url_getLine = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/line!getLine.action"; // 根据线路名称获取表数据

	public static String url_getBusWaiting = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/bus!getBusWaiting.action";// 候车人数

	public static String url_getAway = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/line!getAway.action";

	public static String url_queryBusTransfer = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/bus!queryBusTransfer.action";

	public static String url_getAllLines = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/line!getAllLines.action";

	public static String url_queryRoadState = IP_zhezhouxing
			+ "/WifiBusInterface/transfer/bus!queryRoadState.action";

	/**
	 * The map fields append a service path to IP_MAP, so all of them share its host and port.
	 */
	public static String url_map = IP_MAP
			+ "/map-mongodb/rest/maps/China";

	public static String url_getpoilike = IP_MAP
			+ "/data-ZhengZhouPOI/rest/data";

	public static String url_mapTraffic = IP_MAP
			+ "/traffictransferanalyst-ZhengZhou/restjsr/traffictransferanalyst/transferNetwork-ZhengZhou";

	public static String url_excutePath = IP_MAP
			+ "/transportationanalyst-TM410100/rest/networkanalyst/RoadNetwork@TM410100";

	public static String url_poisearch = IP_MAP
			+ "/map-China2014spr/rest/maps/China";

	public static String url_poitoAddress = IP_MAP
			+ "/map-ZhengZhouPOI/rest/maps/ZhengZhouPOI";

	/**
	 * Writes the host out instead of using IP_URL, although the text is the same, so editing
	 * IP_URL would not move this address.
	 */
	public static String url_queryStationInfo = "http://api.transit-info.example"
			+ "/passtra/getAllStationList.do";

	/**
	 * 疑问投诉列表数据
	 */
	public static String url_adviceComplaint = IP_URL
			+ "/adviceComplaint/getList.do";
	/***
	 * 疑问投诉详情
	 */
	public static String url_adviceComplaintInfo = IP_URL
			+ "/adviceComplaint/getInfo.do?";
	/***
	 * 添加疑问投诉 url ,
	 */
	public static String url_adviceComplaintaddInfo = IP_URL
			+ "/adviceComplaint/addInfo.do";

	/**
	 * From here on, the endpoints are built on IP_URL. Some end in .do and some have no suffix, so
	 * each string must be used exactly as written.
	 */
	public static String url_queryBusInfo = IP_URL
			+ "/passtra/getStationLinesById.do";
	public static String url_queryAllStation = IP_URL
			+ "/passtra/getAllTicketStationList.do";
	public static String url_queryticket = IP_URL + "/passtra/schedule";
	public static String url_endStation = IP_URL
			+ "/passtra/getStationsByPy";

	public static String url_trafficReport = IP_URL
			+ "/road/congestion";// 拥堵信息
	public static String url_searchTrafficReport = IP_URL
			+ "/road/congestionByPlateName";// 根据车牌查找信息

	public static String url_construction = IP_URL + "/road/construction";// 施工信息

	/************************************************** 地铁 *******************************************************************/
	// 根据站点id或者站点名称获取地铁线路上地铁站点列表
	public static String url_getSubWayStationName = IP_URL
			+ "/swStation/getStationName";
	// 根据起点终点站获取地铁线路换乘方案
	public static String url_getSwTransferInfo = IP_URL
			+ "/swStation/getSwTransferInfo";
	// 根据地铁站id获取地铁站点具体信息和地铁线路信息
	public static String url_getSwStationInfoAndLineInfo = IP_URL
			+ "/swStation/getSwStationInfoAndLineInfo";
	// 根据航班数目获取航班列表
	public static String url_getFlightNumberList = IP_URL
			+ "/flightNumber/getFlightNumberList.do";
	// 根据航班信息获取航班到达大巴路线
	public static String url_getAirportBusLineList = IP_URL
			+ "/flightNumber/getAirportBusLineList.do";
	// 根据地铁线路id获取地铁可乘地铁站
	public static String url_getSwStationEntrance = IP_URL
			+ "/swStation/getSwStationEntrance";

	/************************************************** 铁路 *******************************************************************/

	// 根据关键字查询站名信息
	public static String url_railway_queryStations = IP_URL
			+ "/railway/query/stations";
	// 单程
	public static String url_railway_oneway = IP_URL
			+ "/railway/ticket/onway";
	// 查询票价
	public static String url_railway_queryPrice = IP_URL
			+ "/railway/query/ticketPrice";
	// 途径车次
	public static String url_railway_queryPassStations = IP_URL
			+ "/railway/query/passStations";
	// 返程车次
	public static String url_railway_backTrack = IP_URL
			+ "/railway/ticket/round";
	// 车次车站信息
	public static String url_railway_trainNum = IP_URL
			+ "/railway/ticket/trainNum";

	/************************************************** 天气 *******************************************************************/

	public static String url_weather = IP_URL + "/weather/baidu/v3";

	// 站点导航
	public static String url_queryStationNav = IP_URL + "/passtra/queryStationNav";


	/**
	 * An upload endpoint under the system/feature path of IP_URL.
	 */
	public static String url_locationRecord = IP_URL
			+ "/system/feature/upload";

	/**
	 * The lost endpoints here and below end in .do, while url_getDeptList under dept has no
	 * suffix.
	 */
	public static String url_getListByCompany = IP_URL
			+ "/lost/getListByCompany.do";
	public static String url_getDeptList = IP_URL + "/dept/getDeptList";

	public static String url_lostAndFound = IP_URL
			+ "/lost/getList.do";

	public static String url_getInfoNew = IP_URL + "/lost/getInfoNew.do";

	/**
	 * url_headimage and url_uploadHost both end in headimage under user; one sits under get and
	 * the other under upload.
	 */
	public static String url_headimage = IP_URL + "/user/get/headimage";

	public static String url_uploadHost = IP_URL
			+ "/user/upload/headimage";

	// 通知的入口
	public static String url_trafficInfoMsg = IP_URL
			+ "/tbNews/getGtzxList";

	// 用户 登录
	public static String url_login = IP_URL + "/user/login";

	// 用户注销
	public static String url_logout = IP_URL + "/user/logout";

	// 用户注册
	public static String url_regist = IP_URL + "/user/register";

	public static String url_tripfindall = IP_URL + "/trip/findAll";// 流程记录

	/**
	 * Sits under the same trip path as url_tripfindall.
	 */
	public static String url_uploadTraffic = IP_URL + "/trip/uploadTraffic";

	/**
	 * Resolves to the same address as url_trafficReportDetail below, so either name reaches one
	 * endpoint.
	 */
	public static String url_trafficInfoMsgDetail = IP_URL
			+ "/tbNews/getInfo";// 交通信息CS

	public static String url_lostAndFoundDetail = IP_URL
			+ "/lost/getInfo.do";
	/**
	 * Another tbNews endpoint on IP_URL, like url_trafficInfoMsg and the two detail URLs.
	 */
	public static String url_gettoplist = IP_URL + "/tbNews/getTopList";

	public static String url_trafficReportDetail = IP_URL
			+ "/tbNews/getInfo";

	/**
	 * Written out in full on a host that no other field uses, and not built from any base.
	 */
	public static String url_update = "http://manage.transit-info.example/admin/getNewApp.htm";

	public static String url_queryTexiInfo = IP_URL + "/txRunTimeInfo/getList.do";// 出租车

	/**
	 * Like its neighbours, a tbNews list endpoint on IP_URL with no suffix.
	 */
	public static String url_trafficReport_hight = IP_URL + "/tbNews/getGslkList";

	public static String url_transportCity = IP_URL + "/tbNews/getCskyList";// 城市快运(交通)

}
