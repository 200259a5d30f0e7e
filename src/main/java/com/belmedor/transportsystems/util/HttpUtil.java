/*
 * Static entry points for xUtils requests. post builds a new HttpUtils per call and attaches the
 * shared cookieStore when one is set, so requests after login carry the session. download returns
 * the xUtils handler for the transfer.
 */
package com.belmedor.transportsystems.util;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;

import java.io.File;

/**
 * 网络请求（xUtils），登录后的会话 cookie 随每个请求发送
 */
public class HttpUtil {
	/** 登录时保存的会话 cookie */
	public static CookieStore cookieStore;
	public static boolean isLogin = false;

	/**
	 * post 请求，结果在主线程回调
	 */
	public static void post(String url, RequestParams params, RequestCallBack<String> callBack) {
		HttpUtils http = new HttpUtils();
		// Before login cookieStore is null and the request is sent without cookies.
		if (cookieStore != null) {
			http.configCookieStore(cookieStore);
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, callBack);
	}

	/**
	 * 下载文件到 target（不续传、不改名）
	 */
	public static HttpHandler<File> download(String url, String params, String target,
			boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
		return new HttpUtils().download(url, target, callBack);
	}
}
