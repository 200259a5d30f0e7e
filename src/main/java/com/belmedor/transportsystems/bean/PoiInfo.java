/*
 * Holds one search suggestion with a name, an address and a point2d position. getLatLng converts
 * the stored point through WGSTOGCJ02 into a Baidu LatLng.
 */
package com.belmedor.transportsystems.bean;

import com.baidu.mapapi.model.LatLng;
import com.torrerio.android.maps.Point2D;
import com.belmedor.android.commonlib.bean.EntityBase;
import com.belmedor.transportsystems.utils.WGSTOGCJ02;

import java.io.Serializable;

/**
 * 搜索关键字输入子项的实体类
 */

public class PoiInfo extends EntityBase implements Serializable {
	private static final long serialVersionUID = 1L;
	public Point2D point2d;
	public String address;
	public String name;
	public LatLng getLatLng() {
		// point2d must be non-null. Both x and y are passed to each transform, and the latitude
		// result comes first, as the LatLng constructor expects.
		return new LatLng(WGSTOGCJ02.transformLat(point2d.x, point2d.y), WGSTOGCJ02.transformLon(point2d.x, point2d.y));
	}
}
