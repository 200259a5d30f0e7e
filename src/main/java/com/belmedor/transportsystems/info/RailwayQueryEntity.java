/*
 * Ticket query result for one train, filled by deserialization and read only through getters.
 * Times and duration are plain strings. Each seat class has its own count, and -1 marks a class
 * the train does not offer.
 */
package com.belmedor.transportsystems.info;

/**
 * 火车余票查询结果（json）。余票数为-1表示该车次无此席别
 */
public class RailwayQueryEntity {
	private String from;
	private String to;
	private String firstStation;
	private String lastStation;
	private String trainCode;
	private String trainNo;
	private String timeConsume;
	private String departTime;
	private String endTime;
	/**
	 * Counts are Integer, not int, so a class absent from the JSON stays null, which is distinct
	 * from -1; unboxing a null count throws NullPointerException, so callers check for null first.
	 */
	private Integer swzNum;// 商务座
	private Integer tdzNum;// 特等座
	private Integer ydzNum;// 一等座
	private Integer edzNum;// 二等座
	private Integer gjrwNum;// 高级软卧
	private Integer rwNum;// 软卧
	private Integer ywNum;// 硬卧
	private Integer rzNum;// 软座
	private Integer yzNum;// 硬座
	private Integer standNum;// 无座
	private String fromStationNo;
	private String toStationNo;
	/**
	 * Raw seat type text, returned as received.
	 */
	private String seatTypes;
	private String fromStationTelecode;
	private String toStationTelecode;

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getFirstStation() {
		return firstStation;
	}

	public String getLastStation() {
		return lastStation;
	}

	public String getTrainCode() {
		return trainCode;
	}

	public String getTrainNo() {
		return trainNo;
	}

	public String getTimeConsume() {
		return timeConsume;
	}

	public String getDepartTime() {
		return departTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public Integer getSwzNum() {
		return swzNum;
	}

	public Integer getTdzNum() {
		return tdzNum;
	}

	public Integer getYdzNum() {
		return ydzNum;
	}

	public Integer getEdzNum() {
		return edzNum;
	}

	public Integer getGjrwNum() {
		return gjrwNum;
	}

	public Integer getRwNum() {
		return rwNum;
	}

	public Integer getYwNum() {
		return ywNum;
	}

	public Integer getRzNum() {
		return rzNum;
	}

	public Integer getYzNum() {
		return yzNum;
	}

	public Integer getStandNum() {
		return standNum;
	}

	public String getFromStationNo() {
		return fromStationNo;
	}

	public String getToStationNo() {
		return toStationNo;
	}

	public String getSeatTypes() {
		return seatTypes;
	}

	public String getFromStationTelecode() {
		return fromStationTelecode;
	}

	public String getToStationTelecode() {
		return toStationTelecode;
	}
}
