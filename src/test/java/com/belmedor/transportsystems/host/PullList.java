package com.belmedor.transportsystems.host;

import android.app.Activity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

/** The rows of a screen's pull-to-refresh list (R.id.listView1), without the list's header rows. */
public class PullList {

    public static ListAdapter rows(Activity screen) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    public static int count(Activity screen) {
        ListAdapter rows = rows(screen);
        return rows == null ? 0 : rows.getCount();
    }

    /** Row i's view, as the list would show it. */
    public static View row(Activity screen, int i) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        return rows(screen).getView(i, null, list);
    }
}
