/*
 * Stand-in for xUtils 2's HttpUtils: each instance has its own Apache HttpClient (with its cookie
 * store), routed through the JVM proxy setting to the stand-in server; https goes as plain http.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.File;

import standin.StandInHttp;

public class HttpUtils {
    private final DefaultHttpClient client = StandInHttp.newClient();

    public HttpClient getHttpClient() {
        return client;
    }

    public void configCookieStore(CookieStore cookieStore) {
        client.setCookieStore(cookieStore);
    }

    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
            RequestCallBack<T> callBack) {
        return start(new HttpHandler<T>(client, method == HttpRequest.HttpMethod.POST, url, params, null, callBack));
    }

    /** GETs url into the file target, reporting progress through onLoading. */
    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return start(new HttpHandler<File>(client, false, url, null, new File(target), callBack));
    }

    private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
        StandInHttp.background(handler);
        return handler;
    }
}
