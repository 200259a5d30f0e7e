/* Stand-in for Baidu map SDK v2's MKSuggestionInfo: one suggested place name. */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {

    public String key;
}
