/*
 * Immutable row of a transfer plan's detail list: the constructor sets all three fields once and
 * the getters only read them back.
 */
package com.belmedor.transportsystems.info;

/**
 * 换乘方案详情的一行：标题、说明与类型（0 起点，1 终点，2 步行，3 公交，4 地铁）
 */
public class BusChangeInfo {
	private String title;
	private String detailInfo;
	private int type;

	public BusChangeInfo(String title, String detailInfo, int type) {
		this.title = title;
		this.detailInfo = detailInfo;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public String getDetailInfo() {
		return detailInfo;
	}

	public int getType() {
		return type;
	}
}
