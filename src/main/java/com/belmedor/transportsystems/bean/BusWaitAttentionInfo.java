package com.belmedor.transportsystems.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 公交候车--关注的站点（某用户关注的某线路某方向的一个站）
 */
@Table(name = "BusWaitAttentionInfo_table")
public class BusWaitAttentionInfo {

	@Column(name = "id", isId = true, autoGen = true)
	private int id;

	@Column(name = "stationId")
	private String stationId;

	@Column(name = "stationName")
	private String stationName;

	@Column(name = "lineName")
	private String lineName;

	/** 开往方向（终点站名） */
	@Column(name = "orientationInfo")
	private String orientationInfo;

	/** 标签：回家、公司、学校、其他 */
	@Column(name = "stationTag")
	private String stationTag;

	/** 0 上行，1 下行 */
	@Column(name = "isUpDown")
	private int isUpDown;

	/** 站点在该方向的序号，从 1 起 */
	@Column(name = "stationNum")
	private int stationNum;

	/**
	 * Has no getter in this class.
	 */
	@Column(name = "userID")
	private String userID;

	public String getStationId() {
		return stationId;
	}

	public String getStationName() {
		return stationName;
	}

	public String getLineName() {
		return lineName;
	}

	public String getOrientationInfo() {
		return orientationInfo;
	}

	public String getStationTag() {
		return stationTag;
	}

	public void setStationTag(String stationTag) {
		this.stationTag = stationTag;
	}

	public int getIsUpDown() {
		return isUpDown;
	}

	public int getStationNum() {
		return stationNum;
	}
}
