/*
 * Turns a JSON array of station exits into RailTransitExistMapInfo objects with Gson and hands the
 * list to the parent adapter. It does this at construction and again whenever datasetChanged
 * supplies a new array.
 */
package com.belmedor.transportsystems.adapter;

import android.content.Context;

import com.belmedor.transportsystems.bean.RailTransitExistMapInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.util.List;

/**
 * 地铁站出口列表：json出口数组（entranceMark, description, busLines）转为出口信息后显示
 */
public class SubwayExitsAdapter extends RailTransitExistMapListviewAdapter {

	public SubwayExitsAdapter(Context context, JSONArray stationEntranceInfo) {
		super(context, toList(stationEntranceInfo));
	}

	public void datasetChanged(JSONArray stationEntranceInfo) {
		dataSetChanged(toList(stationEntranceInfo));
		notifyDataSetChanged();
	}

	private static List<RailTransitExistMapInfo> toList(JSONArray array) {
		// The array is turned back into text because Gson parses strings here, and the TypeToken
		// keeps the element type of the generic list.
		return new Gson().fromJson(array.toString(),
				new TypeToken<List<RailTransitExistMapInfo>>() {
				}.getType());
	}
}
