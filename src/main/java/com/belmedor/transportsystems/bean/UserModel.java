package com.belmedor.transportsystems.bean;

import android.content.Context;

import com.belmedor.transportsystems.util.CollectRms;

/**
 * 当前用户：登录、注册时保存在本地存储中的用户信息
 */
public class UserModel {
	private final CollectRms crm;

	public UserModel(Context context) {
		crm = new CollectRms(context);
	}

	/** 用户编号，未登录时为 null */
	public String getUserId() {
		return crm.loadData("userid");
	}
}
