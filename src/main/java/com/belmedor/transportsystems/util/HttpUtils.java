/*
 * Wraps afinal's FinalHttp in one process-wide instance that sends GET and POST requests and
 * reports results through ResultCallBack. When caching is requested, response text is read from
 * and written to ACache for one day. Each full request method calls onStart, then looks for a
 * cached answer under a key from getLabel and returns it on a hit; otherwise it sends the request
 * and forwards the success or failure. POST checks connectivity first, but GET does not. The
 * FinalHttp client is created on first use and shared by all later calls.
 */
package com.belmedor.transportsystems.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**网络请求
 */
public class HttpUtils {
	private static HttpUtils httpUtils;
	private ACache aCache;
	private FinalHttp finalHttp;
	private Context context;

	private HttpUtils(Context context) {
		aCache = ACache.get(context);
		this.context = context;
	}

	/**
	 * 获取实例
	 * @param context
	 * @return
	 */
	public static HttpUtils getSington(Context context) {
		if (httpUtils == null) {
			// Keeping the application context rather than the caller's stops the long-lived
			// instance from holding on to an Activity; contexts passed on later calls are ignored.
			httpUtils = new HttpUtils(context.getApplicationContext());
		}
		return httpUtils;
	}

	/**
	 * post请求
	 * @param url 路径
	 * @param params 参数
	 * @param resultCallBack 回调
	 */
	public void post(String url, final AjaxParams params,
					 final ResultCallBack resultCallBack) {
		post(url, params, false, resultCallBack);
	}

	/**
	 * post请求
	 * @param url 产归路径
	 * @param params 参数
	 * @param isCache 是否缓存
	 * @param resultCallBack 回调
	 */
	public void post(final String url, final AjaxParams params,
					 final boolean isCache, final ResultCallBack resultCallBack) {
		// onStart fires before the cache lookup, so a cached answer still reaches the caller as
		// onStart followed by onSuccess.
		resultCallBack.onStart();
		if (isCache) {
			// The key ends in post, so a GET and a POST to the same URL and parameters keep
			// separate entries.
			String cache = aCache.getAsString(getLabel(url, params, "post"));
			if (!TextUtils.isEmpty(cache)) {
				resultCallBack.onSuccess(cache);
				// Returning here skips the request entirely; the caller gets the cached String,
				// whereas a live response arrives as whatever object FinalHttp passes in.
				return;
			}
		}

		if (!isNetworkConnected(context)) {
			resultCallBack.onFailure(new Exception("无网络连接"), 0, "无网络连接");
		} else {
			if (finalHttp == null) {
				finalHttp = new FinalHttp();
			}
			finalHttp.post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					resultCallBack.onSuccess(t);
					// The caller is told of success before the write. Text is stored only if it is
					// non-empty and is not "[]" after trimming, so a reply of " [] " is passed on
					// but not cached; 86400 seconds is 24 hours.
					if (isCache && !TextUtils.isEmpty(t.toString())
							&& !t.toString().trim().equals("[]")) {
						// 缓存一天（秒）
						aCache.put(getLabel(url, params, "post"), t.toString(),
								86400);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					resultCallBack.onFailure(t, errorNo, strMsg);
				}

			});
		}
	}

	/**
	 * Get请求
	 * @param url 产归路径
	 * @param params 参数
	 * @param resultCallBack 回调
	 */
	public void get(String url, final AjaxParams params,
					final ResultCallBack resultCallBack) {
		get(url, params, false, resultCallBack);
	}

	/**
	 * get请求
	 * @param url 产归路径
	 * @param isCache 是否需要缓存
	 * @param resultCallBack  回调
	 */
	public void get(final String url, final boolean isCache,
			final ResultCallBack resultCallBack) {
		get(url, null, isCache, resultCallBack);
	}

	/**
	 *  Get请求
	 * @param url 请求路径
	 * @param resultCallBack 回调
	 */
	public void get(String url, final ResultCallBack resultCallBack) {
		get(url, null, false, resultCallBack);
	}

	/**
	 * get请求
	 * @param url 请求路径
	 * @param params 参数
	 * @param isCache 是否需要缓存
	 * @param resultCallBack 回调
	 */
	public void get(final String url, final AjaxParams params,
					final boolean isCache, final ResultCallBack resultCallBack) {
		resultCallBack.onStart();
		if (isCache) {
			String cache = aCache.getAsString(getLabel(url, params, "get"));
			if (!TextUtils.isEmpty(cache)) {
				resultCallBack.onSuccess(cache);
				return;
			}
		}

		// Unlike post, no connectivity check runs here, so an offline request is left to
		// FinalHttp, whose failures reach onFailure below.
		if (finalHttp == null) {
			finalHttp = new FinalHttp();
		}
		finalHttp.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				resultCallBack.onSuccess(t);
				if (isCache && !TextUtils.isEmpty(t.toString())
						&& !t.toString().trim().equals("[]")) {
					// 缓存一天（秒）
					aCache.put(getLabel(url, params, "get"), t.toString(),
							86400);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				resultCallBack.onFailure(t, errorNo, strMsg);
			}

		});
	}

	/**
	 * url 拼接参数
	 * @param url 出入路径
	 * @param params 参数
	 * @param requestType 请求类型
	 * @return 参数拼接好的url地址
	 */
	private String getLabel(String url, AjaxParams params, String requestType) {
		// The key is the URL, then params.toString() when params is present, then the type; for
		// url "a", null params and "get" it is "aget".
		StringBuffer label = new StringBuffer();
		label.append(url);
		if (params != null) {
			label.append(params.toString());
		}
		label.append(requestType);
		return label.toString();
	}


	/**网络回调
	 */
	public interface ResultCallBack {
		void onSuccess(Object result);

		void onStart();

		void onFailure(Throwable t, int errorNo, String strMsg);
	}

	/**
	 * 判断给定的网络是否可用
	 *
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// A null context, or no active network, counts as disconnected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
}
