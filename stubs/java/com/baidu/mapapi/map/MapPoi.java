/* Stand-in for Baidu map SDK's MapPoi (a base-map place; the stand-in map has none). */
package com.baidu.mapapi.map;

public class MapPoi {
}
