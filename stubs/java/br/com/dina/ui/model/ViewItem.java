/* Stand-in for the UITableView library's ViewItem: a caller's own view as a table row. */
package br.com.dina.ui.model;

import android.view.View;

public class ViewItem {
    private final View view;
    private boolean clickable = true;

    public ViewItem(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
