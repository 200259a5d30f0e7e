/*
 * Queries a route-transfer web service for bus plans between two places and groups the plans it
 * returns. Both ends go through point(), which takes the stored coordinates or, if they are
 * missing, falls back to the shared current fix in AppContext.geoPoint. The GET request carries
 * both points as a JSON array, and the Gson-parsed Answer becomes a SolutionsResult keyed by each
 * plan's line sequence. The request is blocking network I/O, so it must not run on the main
 * thread. When the ends are too close together, openWalkingMapActivity hands the same points to
 * Baidu walking navigation instead.
 */
package com.belmedor.transportsystems.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.torrerio.android.maps.Point2D;
import com.torrerio.android.trafficTransferAnalyst.TransferTactic;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.info.LonLatInfo;
import com.belmedor.transportsystems.info.TrafficInfo;
import com.belmedor.transportsystems.utils.BaiduMapUtils;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 公交换乘分析：向换乘服务查询两点之间的乘车方案
 */
public class TrafficTransferUtil {

	/**
	 * Sent as solutionCount, the most plans the service is asked for.
	 */
	private static final int SOLUTION_COUNT = 5;

	/**
	 * 同步查询（在子线程调用），失败返回 null。坐标为 GCJ-02；没有经纬度的一端（如“我的位置”）取当前定位。
	 */
	public static SolutionsResult excuteTransferAnalyst(String url, TransferTactic tactic, TrafficInfo startInfo,
			TrafficInfo endInfo) {
		HttpURLConnection c = null;
		try {
			// If either end has no coordinates and there is no current fix, the method returns
			// null and sends no request.
			String[] start = point(startInfo), end = point(endInfo);
			if (start == null || end == null) {
				return null;
			}
			// x is longitude and y is latitude, in the order point() returns them. The strings are
			// written into the JSON without quotes, so they must be numeric text.
			String points = "[{\"x\":" + start[0] + ",\"y\":" + start[1] + "},{\"x\":" + end[0] + ",\"y\":" + end[1] + "}]";
			c = (HttpURLConnection) new URL(url + "/solutions.json?points="
					+ URLEncoder.encode(points, "UTF-8") + "&transferTactic=" + tactic.name() + "&solutionCount="
					+ SOLUTION_COUNT).openConnection();
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			// Any status other than 200 gives null without reading the body.
			if (c.getResponseCode() != 200) {
				Log.w("TrafficTransferUtil", "HTTP " + c.getResponseCode());
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = c.getInputStream();
			byte[] buf = new byte[8192];
			// Reads until read() reports end of stream, collecting the whole body before it is
			// decoded as UTF-8.
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			Answer answer = new Gson().fromJson(body.toString("UTF-8"), Answer.class);
			SolutionsResult result = new SolutionsResult();
			result.suggestWalking = answer.suggestWalking;
			result.startInfo = startInfo;
			result.endInfo = endInfo;
			// 方案名为所乘线路依次以“→”连接，同名方案只保留第一个
			for (Solution s : answer.solutionItems) {
				List<String> lines = new ArrayList<String>();
				for (SinglePath p : s.items) {
					if (!p.isWalking) {
						lines.add(p.lineName);
					}
				}
				// Only riding segments count toward the name. For example, walk, line A, walk,
				// line B gives "A→B", and an all-walking plan gets the empty name. Because of the
				// duplicate check, only the first all-walking plan is kept.
				String name = TextUtils.join("→", lines);
				if (!result.pathsResults.containsKey(name)) {
					PathsResult paths = new PathsResult();
					paths.paths = s.items;
					// groupNames lists the keys of pathsResults in the service's order, because
					// the map is a LinkedHashMap.
					result.groupNames.add(name);
					result.pathsResults.put(name, paths);
				}
			}
			return result;
		} catch (Exception e) {
			Log.w("TrafficTransferUtil", url, e);
			return null;
		} finally {
			// Runs on every path, including the early returns, so the connection is always
			// released.
			if (c != null) {
				c.disconnect();
			}
		}
	}

	/**
	 * 两点过近时步行前往：交给百度地图客户端步行导航，未安装时用网页版
	 */
	public static void openWalkingMapActivity(Context context, TrafficInfo startInfo, TrafficInfo endInfo) {
		// With no usable coordinates, nothing is opened and the caller is not told.
		String[] start = point(startInfo), end = point(endInfo);
		if (start == null || end == null) {
			return;
		}
		// The navigator takes Baidu coordinates, so the GCJ-02 pair is converted first.
		BaiduMapUtils.openBaiduNavi(context, baidu(start), startInfo.getName(), baidu(end), endInfo.getName());
	}

	/** 一端的 GCJ-02 经纬度；无经纬度时为当前位置（百度坐标 → WGS84 → GCJ-02），未定位为 null */
	private static String[] point(TrafficInfo info) {
		// Only when both strings are non-empty are they used verbatim; otherwise the current fix
		// replaces them.
		if (!TextUtils.isEmpty(info.getLng()) && !TextUtils.isEmpty(info.getLat())) {
			return new String[] {info.getLng(), info.getLat()};
		}
		if (AppContext.geoPoint == null) {
			return null;
		}
		// The fix is held in Baidu coordinates, so it goes to WGS84 and then to GCJ-02 to match
		// stored points.
		LonLatInfo lnlat = CoordinateChange.baiduChangeGPS(AppContext.geoPoint);
		Point2D point = WGSTOGCJ02.transformaspoint2(lnlat.getLng(), lnlat.getLat());
		return new String[] {point.x + "", point.y + ""};
	}

	/** GCJ-02 → 百度坐标 */
	private static LatLng baidu(String[] gcj) {
		// Index 0 is longitude and index 1 is latitude. Text that is not a number throws
		// NumberFormatException here.
		return BaiduMapUtils.GCJToBaidu(Double.parseDouble(gcj[0]), Double.parseDouble(gcj[1]));
	}

	/** 服务的应答 */
	private static class Answer {
		boolean suggestWalking;
		List<Solution> solutionItems = new ArrayList<Solution>();
	}

	private static class Solution {
		ArrayList<SinglePath> items = new ArrayList<SinglePath>();
	}

	/** 查询结果：各方案按名称（所乘线路）分组 */
	public static class SolutionsResult implements Serializable {
		private static final long serialVersionUID = 1L;
		/** 起终点过近，建议步行 */
		public boolean suggestWalking;
		public List<String> groupNames = new ArrayList<String>();
		public Map<String, PathsResult> pathsResults = new LinkedHashMap<String, PathsResult>();
		public TrafficInfo startInfo;
		public TrafficInfo endInfo;
	}

	/** 一个方案的各段 */
	public static class PathsResult implements Serializable {
		private static final long serialVersionUID = 1L;
		public ArrayList<SinglePath> paths;
	}

	/** 方案中的一段：步行，或乘某线路从一站到另一站 */
	public static class SinglePath implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean isWalking;
		public String lineName;
		public String startStopName;
		public String endStopName;
		public int passStopCount;
		public double distance;
	}
}
