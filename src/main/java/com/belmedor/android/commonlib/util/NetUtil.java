/*
 * Reports device connectivity and maps server status strings to toast messages. Each check has one
 * variant that takes a Context and one that uses BackApplication.context(), which needs the
 * application to be created first. isNetConnected is true when the active, Wi-Fi or mobile network
 * info is both available and connected. getNetworkState instead ranks Wi-Fi over mobile and counts
 * a connecting state as connected. showStatusCodeMsg casts the given context to Activity and posts
 * its toasts to that Activity's UI thread.
 */
package com.belmedor.android.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.text.TextUtils;

import com.belmedor.android.commonlib.activity.BackApplication;

public class NetUtil {
	
	public static boolean debug = true;

	public static boolean isNetConnected(Context context) {
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
		NetworkInfo mobileNetInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The three clauses short-circuit, and each null guard skips the calls for a missing
		// network type. For example, if active info is null but Wi-Fi is available and connected,
		// the second clause yields true.
		return (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo
				.isAvailable())
				|| (wifiNetInfo != null && wifiNetInfo.isAvailable() && wifiNetInfo
						.isConnected())
				|| (mobileNetInfo != null && mobileNetInfo.isAvailable() && mobileNetInfo
						.isConnected());
	}
	
	public static boolean isNetConnected() {
		ConnectivityManager conManager = (ConnectivityManager) BackApplication
				.context().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
		NetworkInfo mobileNetInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = conManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo
				.isAvailable())
				|| (wifiNetInfo != null && wifiNetInfo.isAvailable() && wifiNetInfo
						.isConnected())
				|| (mobileNetInfo != null && mobileNetInfo.isAvailable() && mobileNetInfo
						.isConnected());
	}
	public static final int NETWORN_NONE = 0;  
	public static final int NETWORN_WIFI = 1;  
	public static final int NETWORN_MOBILE = 2; 
	
	
    /**
     * Wi-Fi is checked first, so with Wi-Fi CONNECTING and mobile CONNECTED the result is
     * NETWORN_WIFI (1).
     */
    public static int getNetworkState(Context context)    
    {                                 
        ConnectivityManager connManager = (ConnectivityManager) context  
        .getSystemService(Context.CONNECTIVITY_SERVICE);              
        State wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  
        if ( wifiState == State.CONNECTED || wifiState == State.CONNECTING) {  
            return NETWORN_WIFI;              
        }  
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A missing mobile network gives a null state, which matches neither comparison and falls
        // through to NETWORN_NONE.
        State mobileState = mobileInfo == null ? null : mobileInfo.getState();
        if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {  
            return NETWORN_MOBILE;              
        }  
        return NETWORN_NONE;              
    }  
	
    /**
     * Uses the same ranking as the Context overload, but takes its context from the application
     * instance.
     */
    public static int getNetworkState()    
    {                                 
        ConnectivityManager connManager = (ConnectivityManager) BackApplication
				.context().getSystemService(Context.CONNECTIVITY_SERVICE);              
        State wifiState = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();  
        if ( wifiState == State.CONNECTED || wifiState == State.CONNECTING) {  
            return NETWORN_WIFI;              
        }  
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        State mobileState = mobileInfo == null ? null : mobileInfo.getState();
        if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {  
            return NETWORN_MOBILE;              
        }  
        return NETWORN_NONE;              
    }  
    public static void showNetError(Context context){
    }
    
    public static void showNetError(Context context,final Throwable throwable){
    }
    public static void showNetError(Context context,final String json){
    }
    
    /** Shows a toast for known status codes; returns true only for codes not handled here. */
    public static boolean showStatusCodeMsg(final Context context,String result){
    			// A null or empty result counts as a timeout: a toast is shown and the method
    			// returns false.
    			if (!TextUtils.isEmpty(result)) {
    				// Codes are compared as exact strings, so "404 " or "404.0" falls through to
    				// the final else and returns true.
    				if (result.equals("404")) {
    					((Activity) context).runOnUiThread(new Runnable() {
    						public void run() {
    							ToastUtils.showShortFail("访问出错");
    						}
    					});
    				} else if (result.equals("500")) {
    					((Activity) context).runOnUiThread(new Runnable() {
    						public void run() {
    						}
    					});
    				} else if (result.equals("403")) {
    					((Activity) context).runOnUiThread(new Runnable() {
    						public void run() {
    							ToastUtils.showShortFail("禁止访问");
    						}
    					});
    				} else if (result.equals("503")) {
    					((Activity) context).runOnUiThread(new Runnable() {
    						public void run() {
    							ToastUtils.showShortFail("服务器异常");
    						}
    					});
    				} else if (result.equals("308")) {
    					((Activity) context).runOnUiThread(new Runnable() {
    						public void run() {
    						}
    					});
    				} else {
    					// Any unlisted code, such as "200", shows nothing and returns true,
    					// leaving the handling to the caller.
    					return true;
    				}
    			} else {
    				((Activity) context).runOnUiThread(new Runnable() {
    					public void run() {
    						ToastUtils.showShortFail("连接服务器超时");
    					}
    				});
    			}
    			return false;
    }
}
