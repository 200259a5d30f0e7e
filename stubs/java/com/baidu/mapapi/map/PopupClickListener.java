/* Stand-in for Baidu map SDK v2's PopupClickListener: a click on a PopupOverlay's bubble. */
package com.baidu.mapapi.map;

public interface PopupClickListener {

    void onClickedPopup(int index);
}
