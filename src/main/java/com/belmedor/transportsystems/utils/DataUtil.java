/*
 * Looks up points of interest whose NAME contains a search text, and offers helpers for rewriting
 * Chinese numerals in short route names, converting service geometry points to map points, and
 * measuring great-circle distance. excute_geoSQL builds the query parameters and starts the query
 * with a fresh MyGetFeaturesEventListener. It then waits on that listener and returns the result
 * the listener captured in onGetFeaturesStatusChanged. getLikeString relies on toLowerCase to turn
 * each numeral into a digit. The remaining helpers are independent static functions with no shared
 * state.
 */
package com.belmedor.transportsystems.utils;

import android.util.Log;

import com.torrerio.android.commons.EventStatus;
import com.torrerio.android.data.GetFeaturesByGeometryService;
import com.torrerio.android.data.GetFeaturesBySQLParameters;
import com.torrerio.android.data.GetFeaturesBySQLService;
import com.torrerio.android.data.GetFeaturesResult;
import com.torrerio.android.maps.Point2D;
import com.torrerio.services.components.commontypes.Geometry;
import com.torrerio.services.components.commontypes.QueryParameter;
import com.torrerio.services.rest.util.JsonConverter;
import com.belmedor.android.commonlib.util.StringUtils;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtil {

	public static GetFeaturesResult excute_geoSQL(String data){
		GetFeaturesBySQLParameters parameters = new GetFeaturesBySQLParameters();
		// At most 30 features come back, grouped by NAME and ordered by STATION_ID descending.
		parameters.maxFeatures=30;
		parameters.datasetNames=new String[] { "ZhengZhouPOI:ZhengZhouPOI" };;
		QueryParameter filter= new QueryParameter();
		// 转义单引号，防止拼接进过滤条件
		String safeData = data == null ? null : data.replace("'", "''");
		filter.attributeFilter="NAME like '%"+safeData+"%'";
		filter.fields=new String[] { "NAME","ADDRESS", "SMX" , "SMY" };
		filter.orderBy="STATION_ID  DESC";
		filter.groupBy="NAME";
		filter.name="ZhengZhouPOI@ZhengZhouPOI";
		parameters.queryParameter = filter;
		GetFeaturesBySQLService geoSQLService = new GetFeaturesBySQLService(ServerURL.url_getpoilike);
		MyGetFeaturesEventListener listener = new MyGetFeaturesEventListener();
		geoSQLService.process(parameters,listener);
		try {
			// If the wait throws, the exception is printed and whatever the listener holds at that
			// point, possibly null, is returned.
			listener.waitUntilProcessed();
		} catch (Exception e) {
			e.printStackTrace();
		}
		GetFeaturesResult result=  listener.getReult();
		Log.d("SQLQueryResult",JsonConverter.toJson(result));
		return  result;
	}


	/**
	 * Only status-change sources that are a GetFeaturesResult are stored, and the last one wins;
	 * getReult returns null until one arrives.
	 */
	static class MyGetFeaturesEventListener extends GetFeaturesByGeometryService.GetFeaturesEventListener {
		//查询结果
		private GetFeaturesResult lastResult;

		public MyGetFeaturesEventListener() {

		}

		public GetFeaturesResult getReult() {
			return lastResult;
		}

		@Override
		public void onGetFeaturesStatusChanged(Object sourceObject,
			EventStatus status) {
			if (sourceObject instanceof GetFeaturesResult) {
				lastResult = (GetFeaturesResult) sourceObject;
			}
		}
	}

	/**
	 * Only inputs of up to three characters from 1-9 and the listed numerals, optionally ending in
	 * 路, are rewritten. Anything else, such as "10路" (0 is not in the class), is returned
	 * unchanged. An empty string also matches and comes back empty.
	 */
	public static String  getLikeString(String input ){
			String returnStr=input;
			String  regex = "^([1-9一二三四五六七八九十]{1,3})?路?$";
			Pattern p= Pattern.compile(regex);
			Matcher matcher = p.matcher(input);
			if (matcher.matches()) {
				String matchStr;
				//匹配整个正则 无路
				if(input.indexOf("路")==-1) {
					matchStr = matcher.group();
				}else{
					matchStr=input.substring(0,input.length()-1);
				}
				int index;
				// A 十 is read by its position: "十" gives "10", "十二" gives "12", "二十" gives "20",
				// "二十三" gives "23". Any other arrangement leaves temp blank, so returnStr is not
				// replaced.
				if((index  = matchStr.indexOf("十"))!=-1){
					String temp="";
					if(matchStr.length()==1 && index==0){
						temp="10";
					}else if(matchStr.length()==2 && index==0){
						// The int 1 plus a String concatenates, so "十五" gives "1" + "5" = "15".
						temp=1+toLowerCase(matchStr.charAt(1))+"";
					}else if(matchStr.length()==2&& index==1){
						temp=toLowerCase(matchStr.charAt(0))+"0";
					}else if(matchStr.length()==3&&index==1){
						temp=toLowerCase(matchStr.charAt(0))+""+toLowerCase(matchStr.charAt(2));
					}
					//替换
					if(StringUtils.isNotBlank(temp)){
						returnStr=temp;
					}
				}else{
					// Without 十 each character is mapped on its own, so "一二" gives "12" and Arabic
					// digits pass through the default branch unchanged.
					StringBuffer convert_number=new StringBuffer();
					for(int i=0;i<matchStr.length();i++){
						char temp=matchStr.charAt(i);
						convert_number.append(toLowerCase(temp));
					}
					returnStr=convert_number.toString();
				}

				// Puts back the 路 that was removed before conversion.
				if(input.indexOf("路")!=-1){
					returnStr=returnStr+"路";
				}
			}

		return returnStr;
	}

	/**
	 * Maps one character to a digit string; any character not listed is returned as it is.
	 */
	private static String toLowerCase(char upCase){
		String temp=String.valueOf(upCase);
		String returnStr="";
		switch (temp){
			case "一":
				returnStr="1";
				break;
			case "二":
				returnStr="2";
				break;
			case "三":
				returnStr="3";
				break;
			case "四":
				returnStr="4";
				break;
			case "五":
				returnStr="5";
				break;
			case "六":
				returnStr="6";
				break;
			case "七":
				returnStr="7";
				break;
			case "八":
				returnStr="8";
				break;
			case "九":
			case "十":
				returnStr="9";
				break;
			default:
				returnStr=temp;
				break;
		}
		return  returnStr;
	}

	public static void main(String[] args) {

		System.out.println(getLikeString("1路"));
	}

	/**
	 * 根据超图几何信息获取点坐标
	 * @param geometry
	 * @return
	 */
	public static List<Point2D> getPiontsFromGeometry(Geometry geometry) {

		// Copies each service point's x and y into a new map Point2D, keeping the original order.
		List<Point2D> geoPoints=new ArrayList<>();
		for (com.torrerio.services.components.commontypes.Point2D p:geometry.points
		) {
			Point2D geoPoint=new Point2D(p.x,p.y);
			geoPoints.add(geoPoint);
		}
		return  geoPoints;
	}

	/**
	 * 获取所在的定位点（laglat）与坐标点（long，lat）之间的距离
	 * @param   long1,lat1 定位
	 *          long2,lat2 点
	 * @return  两点之间的距离 单位：米
	 */
	public static double getDistance(double long1, double lat1, double long2,
			double lat2) {
		// Haversine formula on a sphere of radius 6378137 m, with arguments in degrees and
		// longitude first. For two points one degree of latitude apart on the same meridian, sa2 =
		// sin(π/360) ≈ 0.0087265, giving d ≈ 2·6378137·0.0087266 ≈ 111319 m.
		double a, b, R;
		R = 6378137; // 地球半径
		// 维度
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;

		a = lat1 - lat2;
		// The latitudes were already converted to radians in place above; only the longitude
		// difference is converted here.
		b = (long1-long2)* Math.PI/180.0;
		double d;
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		d = 2 * R * Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2)
				* sb2 * sb2));
		return d;
		}

}
