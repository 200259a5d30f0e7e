package com.belmedor.transportsystems.info;

/**
 * 中巴站点信息
 */
public class LongBusStationsEntity {
	/**
	 * Every field starts null and is read and written directly.
	 */
	public String simpleName = null;//到达站点名
	public String address = null;//经过站点
	public String runTime = null;//发车时间
	public String runLines = null;//运行线路
	public String complaintPhone = null;//投诉电话
	public String consultPhone = null;//咨询电话
	public String busLines = null;//拟定车型



}
