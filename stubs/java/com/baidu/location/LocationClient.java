/*
 * Stand-in for Baidu location SDK's LocationClient. The device position is the setting
 * standin.location ("lng,lat", WGS84; default the data city's centre), read at each fix. start()
 * gives a fix on the main thread, then one every scan span (if 1000 ms or more) until stop();
 * requestLocation() asks for one more.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            fix();
            if (option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption o) {
        option = o;
    }

    public void registerLocationListener(BDLocationListener l) {
        listeners.add(l);
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(tick);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
    }

    /** 0 when a fix is on its way, 1 when the client is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        main.post(this::fix);
        return 0;
    }

    private void fix() {
        BDLocation l = new BDLocation(option);
        for (BDLocationListener x : new ArrayList<BDLocationListener>(listeners)) {
            x.onReceiveLocation(l);
        }
    }
}
