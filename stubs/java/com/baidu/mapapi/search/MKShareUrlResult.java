/* Stand-in for Baidu map SDK v2's MKShareUrlResult (a listener parameter only; no share URL is asked). */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
