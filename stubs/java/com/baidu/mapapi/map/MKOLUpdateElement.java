/* Stand-in for Baidu map SDK v2's MKOLUpdateElement: an offline city package and its download ratio (%). */
package com.baidu.mapapi.map;

public class MKOLUpdateElement {

    public String cityName;
    public int ratio;
    public boolean update;
}
