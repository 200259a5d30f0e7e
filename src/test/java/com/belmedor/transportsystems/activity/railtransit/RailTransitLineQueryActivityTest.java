package com.belmedor.transportsystems.activity.railtransit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The line's station list turned round: each row's stop detail gets that station's own times. */
@RunWith(RobolectricTestRunner.class)
public class RailTransitLineQueryActivityTest {

    @Test
    public void reversedListRowsOpenTheirOwnStationsTimes() throws Exception {
        StandInServer.start();
        // Cleared so the list is fetched again, not read from data another test left behind.
        AppContext.objMap.clear();
        RailTransitLineQueryActivity screen = Robolectric.buildActivity(RailTransitLineQueryActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        MainThread.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10); // header, 8 stations, footer

        // Reverses the loaded list in place.
        screen.findViewById(R.id.exchangeBtn).performClick();
        for (int row = 1; row <= 8; row += 7) { // the first and the last row: 市体育中心站, 西流湖站
            // With the header at position 0, position row is data row row-1.
            list.performItemClick(null, row, row);
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            int up = 8 - row, down = row - 1; // its index in each direction, 3 minutes a stop
            assertEquals(row == 1 ? "市体育中心站" : "西流湖站", detail.getStringExtra("stationName"));
            // For row 1, up is 7, giving 06:21-22:51, and down is 0, giving 06:00-22:30. Row 8
            // swaps the two.
            assertEquals(String.format("06:%02d-22:%02d", up * 3, 30 + up * 3), detail.getStringExtra("upTime"));
            assertEquals(String.format("06:%02d-22:%02d", down * 3, 30 + down * 3), detail.getStringExtra("downTime"));
        }
    }

    @Test
    public void turnedRoundBeforeTheFirstAnswerTheListAndItsClicksAgree() throws Exception {
        StandInServer.start();
        AppContext.objMap.clear();
        // Only create runs here, so the request is made but its answer is not yet handled.
        ActivityController<RailTransitLineQueryActivity> controller = Robolectric.buildActivity(RailTransitLineQueryActivity.class).create();
        RailTransitLineQueryActivity screen = controller.get();
        screen.findViewById(R.id.exchangeBtn).performClick(); // the answer waits on the main thread until it idles
        // The rest of the lifecycle runs after the reverse, so the answer lands on a list that is
        // already turned.
        controller.start().postCreate(null).resume().visible();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView();
        MainThread.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        TextView first = list.getAdapter().getView(1, null, list).findViewById(R.id.stopName);
        assertEquals("市体育中心站", first.getText().toString()); // the down direction's first stop
        list.performItemClick(null, 1, 1);
        // The click must use the same reversed order that the row shows.
        assertEquals("市体育中心站", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("stationName"));
    }
}
