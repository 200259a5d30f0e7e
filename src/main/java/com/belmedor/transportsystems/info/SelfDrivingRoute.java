/*
 * Favourite driving route row mapped by xUtils. The two public node fields hold the endpoints as
 * text, and the remaining fields are display strings.
 */
package com.belmedor.transportsystems.info;

import com.lidroid.xutils.db.annotation.Table;

/**
 * 收藏的自驾路线（xUtils 表）：标题“起点-->终点”、距离、时间，及起终点 MKPlanNode 的 JSON
 */
@Table(name = "selfDrivingRoute")
public class SelfDrivingRoute {
	private int id;
	private String title;
	private String distance;
	private String time;
	/**
	 * Public with no getter, so callers read the node text directly.
	 */
	public String startNode;
	public String endNode;

	/**
	 * Empty constructor for the database layer to create rows.
	 */
	public SelfDrivingRoute() {
	}

	public SelfDrivingRoute(String title, String distance, String time, String startNode, String endNode) {
		this.title = title;
		this.distance = distance;
		this.time = time;
		this.startNode = startNode;
		this.endNode = endNode;
	}

	public int getId() {
		return id;
	}

	/**
	 * Lets callers set the key, for example before deleting that row.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public String getDistance() {
		return distance;
	}

	public String getTime() {
		return time;
	}
}
