/*
 * Reads the signed-in user's details from CollectRms on every call, so values saved after
 * construction show up at once. getUserPhoneNum reuses the user name when AppUtil accepts it as a
 * phone number.
 */
package com.belmedor.transportsystems.bean;

import android.content.Context;

import com.belmedor.transportsystems.util.AppUtil;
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

	/** 登录的用户名，未登录时为 null */
	public String getUserName() {
		return crm.loadData("username");
	}

	/** 用户名是手机号时即为手机号，否则为 null */
	public String getUserPhoneNum() {
		String name = getUserName();
		return name != null && AppUtil.isPhoneNumberValid(name) ? name : null;
	}
}
