/* Stand-in for Baidu map SDK v2's MKSuggestionResult: the place names that start with the typed text. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

    final ArrayList<MKSuggestionInfo> list = new ArrayList<MKSuggestionInfo>();

    public ArrayList<MKSuggestionInfo> getAllSuggestions() {
        return list;
    }
}
