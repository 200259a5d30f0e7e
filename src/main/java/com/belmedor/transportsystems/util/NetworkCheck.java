/*
 * Builds a new Apache DefaultHttpClient for each call, with 20-second connect and read timeouts.
 * It routes through the system's default proxy when one is configured.
 */
package com.belmedor.transportsystems.util;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import android.content.Context;
import android.net.Proxy;

/**
 * 网络连接：按系统设置的代理（如有）创建 HttpClient
 */
public class NetworkCheck {

	public static HttpClient getHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		// Both timeouts are in milliseconds: 20000 is 20 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		DefaultHttpClient client = new DefaultHttpClient(params);
		String host = Proxy.getDefaultHost();
		int port = Proxy.getDefaultPort();
		// getDefaultHost returns null and getDefaultPort -1 when no proxy is set, so the client
		// then connects directly.
		if (host != null && host.length() > 0 && port > 0) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(host, port));
		}
		return client;
	}
}
