/*
 * One long-distance departure with getters only; price and remaining tickets stay strings as
 * received.
 */
package com.belmedor.transportsystems.info;

/**
 * 长途车次（json）：发车时间 "HH:mm"、车型、票价、余票
 */
public class TicketsEntity {
	private String departTime;
	private String busType;
	private String price;
	private String remainTicket;

	public String getDepartTime() {
		return departTime;
	}

	public String getBusType() {
		return busType;
	}

	public String getPrice() {
		return price;
	}

	public String getRemainTicket() {
		return remainTicket;
	}
}
