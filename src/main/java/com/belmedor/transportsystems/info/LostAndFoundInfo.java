/*
 * Lost item record with getters only, filled by deserialization and Serializable so it can pass
 * between screens.
 */
package com.belmedor.transportsystems.info;

import java.io.Serializable;

/**
 * 失物信息
 */
public class LostAndFoundInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	/** 描述（HTML） */
	private String content;
	/** 拾获地点 */
	private String pickAddress;
	/** 拾获时间 */
	private String pickTime;
	/**
	 * Contact name and phone for the item, returned as received.
	 */
	private String contact;
	private String phone;
	/** 是否已领取："1" 已领取，"0" 未领取 */
	private String isReceive;
	/**
	 * Receive time as text; only meaningful when isReceive is "1".
	 */
	private String receiveTime;
	/** 认领地点 */
	private String pointAdress;
	/** 是否有图片：1 有 */
	private int hasImage;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPickAddress() {
		return pickAddress;
	}

	public String getPickTime() {
		return pickTime;
	}

	public String getContact() {
		return contact;
	}

	public String getPhone() {
		return phone;
	}

	/**
	 * Returns the string flag unparsed; compare with "1" rather than converting.
	 */
	public String getIsReceive() {
		return isReceive;
	}

	public String getReceiveTime() {
		return receiveTime;
	}

	public String getPointAdress() {
		return pointAdress;
	}

	/**
	 * A plain int, so a missing value reads as 0, meaning no image.
	 */
	public int getHasImage() {
		return hasImage;
	}
}
