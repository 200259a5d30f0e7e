/* Stand-in for Baidu map SDK v2's MKCityListInfo: a city where a keyword was found. */
package com.baidu.mapapi.search;

public class MKCityListInfo {

    public String city;
}
