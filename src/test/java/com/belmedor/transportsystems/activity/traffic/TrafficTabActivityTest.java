/*
 * Walks the 路况 tab host through its two child activities and then the map screen opened from a
 * road-works row. The tab host's LocalActivityManager gives the current child after each tab
 * click, and views are looked up inside that child. The map screen is built from the intent the
 * row recorded, and its centre is checked against the site within 2 microdegrees. A tap near the
 * centre then opens a bubble, which is the map's last child.
 */
package com.belmedor.transportsystems.activity.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.host.PullList;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BaiduStandIn;
import standin.StandInServer;

/** 路况 (BusTravel's tile 3): the status picture, the road works, one site's map. */
@RunWith(RobolectricTestRunner.class)
public class TrafficTabActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void pictureThenTenRoadWorksAndOneOnTheMap() {
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        TrafficTabActivity tabs = Robolectric.buildActivity(TrafficTabActivity.class).setup().get();
        // Before any tab click, the current child is the status-picture page.
        TrafficActivity picture = (TrafficActivity) tabs.getLocalActivityManager().getCurrentActivity();
        TextView time = picture.findViewById(R.id.tv_time);
        // The time text is filled asynchronously, and the image is checked only after that text
        // appears.
        MainThread.waitFor(() -> time.getText().toString().startsWith("发布时间"));
        assertNotNull(((ImageView) picture.findViewById(R.id.photoView)).getDrawable());

        tabs.findViewById(R.id.road_construction_btn).performClick();
        RoadConstructionList works = (RoadConstructionList) tabs.getLocalActivityManager().getCurrentActivity();
        ListView list = ((PullToRefreshListView) works.findViewById(R.id.listView1)).getRefreshableView();
        // More than three children guarantees that the header plus two rows are laid out before
        // the row at index header+2 is read.
        MainThread.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 3);
        assertEquals(10, PullList.count(works));
        // Adds the header count so the index points at the third data row whatever number of
        // headers the list has.
        View row = list.getChildAt(list.getHeaderViewsCount() + 2);
        assertEquals("中原路桐柏路口西侧", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.distance)).getText().toString().endsWith("公里"));

        row.findViewById(R.id.seeMap).performClick();
        // Read from the application's shadow, which is where this row's startActivity is recorded.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RoadConstructionMap map = Robolectric.buildActivity(RoadConstructionMap.class, next).setup().get();
        MapView view = map.findViewById(R.id.bmapView);
        GeoPoint site = BaiduStandIn.geo(113.6285, 34.7533), centre = view.getMapCenter();
        // The GeoPoint values are in microdegrees (E6), so a tolerance of 2 allows 0.000002°.
        assertEquals(site.getLatitudeE6(), centre.getLatitudeE6(), 2);
        assertEquals(site.getLongitudeE6(), centre.getLongitudeE6(), 2);

        long t = SystemClock.uptimeMillis();
        // The tap lands 4 px above the centre, where the site's item now sits, and is sent as DOWN
        // then UP 50 ms apart.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f - 4;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        MainThread.waitFor(() -> view.getChildCount() > 0 && view.getChildAt(view.getChildCount() - 1) instanceof TextView);
        assertEquals("中原路桐柏路口西侧", ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString());
    }
}
