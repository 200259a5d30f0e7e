/* Stand-in for Baidu location SDK's BDLocationListener: fixes from LocationClient, on the main thread. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
