package com.belmedor.transportsystems.info;

/**
 * 市区路况播报: one row of road/congestion (Gson). plateName is the road or area the report is
 * about; createTime is the broadcast time.
 */
public class TrafficReportEntity {
	private String id;
	private String plateName;
	private String title;
	private String createTime;

	public String getId() {
		return id;
	}

	public String getPlateName() {
		return plateName;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}
}
