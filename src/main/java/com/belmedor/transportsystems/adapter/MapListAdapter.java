/*
 * Adds nothing to AutoCallAdapter; its constructor passes the context, click listener and JSON
 * rows straight through.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;
import android.view.View.OnClickListener;

import org.json.JSONArray;

/**
 * 长途车站列表：站名、地址与“查看地图”按钮（按钮的 tag 为行号），即 AutoCallAdapter 的行
 */
public class MapListAdapter extends AutoCallAdapter {

	public MapListAdapter(Context mContext, OnClickListener l, JSONArray jsonArray) {
		super(mContext, l, jsonArray);
	}
}
