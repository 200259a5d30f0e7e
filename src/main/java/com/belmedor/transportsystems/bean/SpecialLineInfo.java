/*
 * Fetches the list of special lines from the server into the static specialLine list and notifies
 * a Handler when the list arrives. getSpecialLine posts empty parameters to
 * BusURL.url_getComfortLine. A successful response replaces the list, and a failure schedules
 * another attempt of the same call.
 */
package com.belmedor.transportsystems.bean;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.belmedor.transportsystems.interfaces.BusURL;
import com.belmedor.transportsystems.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class SpecialLineInfo {

	/**
	 * Shared by every caller; it starts empty and is replaced as a whole on each non-empty
	 * successful response.
	 */
	public static List<String> specialLine = new ArrayList<String>();

	public static void getSpecialLine(final Context context, final Handler handler) {
		AjaxParams ajaxParams = new AjaxParams();
		HttpUtils.getSington(context).post(BusURL.url_getComfortLine, ajaxParams, new HttpUtils.ResultCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object t) {
				if (!TextUtils.isEmpty(t.toString())) {
					// The response is split on commas, so "1,5,K2" becomes ["1","5","K2"].
					// Arrays.asList returns a fixed-size list, so calling add or remove on
					// specialLine afterwards throws.
					specialLine = Arrays.asList(t.toString().split(","));
					// Message code 1 means the list is ready; an empty response sends no message
					// and leaves the old list in place.
					handler.sendEmptyMessage(1);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// retry after a delay
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getSpecialLine(context,handler);
					}
				}, 3000);
			}
		});
	}
}
