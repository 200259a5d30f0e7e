/* Stand-in for Baidu map SDK v2's MKBusLineResult (a listener parameter only; no bus line search is asked). */
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
