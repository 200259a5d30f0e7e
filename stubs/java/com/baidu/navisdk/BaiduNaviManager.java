/*
 * Stand-in for Baidu navigation SDK's BaiduNaviManager. There is no navigation engine here:
 * initEngine reports a failed key check and a failed engine start (on the main thread), and
 * launchNavigator starts nothing.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

import standin.BaiduStandIn;

public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public interface OnStartNavigationListener {
        void onJumpToNavigator(Bundle configParams);

        void onJumpToDownloader();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardDir, final BNaviEngineManager.NaviEngineInitListener l,
                           final LBSAuthManagerListener auth) {
        BaiduStandIn.post(() -> {
            if (auth != null) {
                auth.onAuthResult(-1, "no navigation service");
            }
            if (l != null) {
                l.engineInitStart();
                l.engineInitFail();
            }
        });
    }

    public void launchNavigator(Activity activity, double startLat, double startLng, String startName, double endLat,
                                double endLng, String endName, int strategy, boolean realGps, int source,
                                OnStartNavigationListener l) {
    }

    public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int strategy, boolean realGps,
                                int source, OnStartNavigationListener l) {
    }
}
