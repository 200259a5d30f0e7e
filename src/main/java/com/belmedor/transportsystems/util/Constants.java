package com.belmedor.transportsystems.util;

import com.belmedor.transportsystems.base.Constant;

/**
 * 广播名称
 */
public class Constants {
	/** 主界面的更新广播（按 fragmenttag 分发） */
	public static final String updateBroadcast = "com.belmedor.transportsystems.mainbroadcast.broadcast_update_BROADCAST";
	/** 更新常用地址广播 */
	public static final String setCommonAddressBroadcast = Constant.setCommonAddressBroadcast;
}
