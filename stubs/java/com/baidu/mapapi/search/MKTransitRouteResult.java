/* Stand-in for Baidu map SDK v2's MKTransitRouteResult: the two ends of a bus trip found over the bus data. */
package com.baidu.mapapi.search;

public class MKTransitRouteResult extends RouteResult {
}
