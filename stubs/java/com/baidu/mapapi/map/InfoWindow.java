/* Stand-in for Baidu map SDK v3's InfoWindow (named by the code; none is shown). */
package com.baidu.mapapi.map;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
