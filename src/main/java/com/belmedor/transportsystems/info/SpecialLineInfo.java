/*
 * Loads the list of special lines into one shared static list. It POSTs an empty parameter set to
 * a fixed server URL, splits the comma-separated response into that list and sends message 1 to
 * the caller's Handler. On failure it reschedules itself on the same Handler, so callers should
 * read specialLine only after message 1 arrives.
 */
package com.belmedor.transportsystems.info;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.belmedor.transportsystems.util.HttpUtil;
import com.belmedor.transportsystems.util.ServerURL;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @类名: SpecialLineInfo
 * @描述: 特色线路信息
 */
public class SpecialLineInfo {
	
	/**
	 * Shared by every caller and replaced wholesale on each success; readers holding the old
	 * reference keep the old contents.
	 */
	public static List<String> specialLine = new ArrayList<String>();
	
	/**
	 * @描述: 获得特色专线信息
	 */
	public static void getSpecialLine(final Context context, final Handler handler) {
		RequestParams param = new RequestParams();
		HttpUtil.post(ServerURL.url_getComfortLine, param, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String json = responseInfo.result;
				// A null or empty body changes nothing: the list keeps its previous value, no
				// message is sent, and no retry is scheduled.
				if(!TextUtils.isEmpty(json)) {
					// For example, "1,2,3" becomes ["1", "2", "3"]; split drops trailing empty
					// entries and keeps spaces. Arrays.asList returns a fixed-size list, so add or
					// remove on it throws UnsupportedOperationException.
					specialLine = Arrays.asList(json.split(","));
					// what = 1 tells the handler the list has been refreshed.
					handler.sendEmptyMessage(1);
				}
			}

			// There is no attempt limit; each failure schedules another request 3 seconds later,
			// unless the Activity that passed the context is finishing.
			@Override
			public void onFailure(HttpException exception, String msg) {
				// retry after 3 seconds
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// A context that is not an Activity never stops the retry loop.
						if (context instanceof Activity && ((Activity) context).isFinishing()) {
							return;
						}
						// Re-enters with the same context and handler, so later success and
						// failure callbacks go to the same Handler.
						getSpecialLine(context, handler);
					}
				}, 3000);
			}

		});
	}
}
