/*
 * Robolectric test for the followed-stations screen. Rows for two users are saved before each
 * test, and only the logged-in user's rows may appear. One test taps, tags and deletes a row. The
 * other checks that a view reused from a tagged row is reset when it shows an untagged one. Rows
 * are built from JSON text so that fields are set without setters.
 */
package com.belmedor.transportsystems.activity;

import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.pickFromList;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.row;
import static com.belmedor.transportsystems.activity.BusWaitAlarmGetOnActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.base.BaseApplication;
import com.belmedor.transportsystems.bean.BusWaitAttentionInfo;
import com.belmedor.transportsystems.util.CollectRms;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Followed stations: the user's own rows, a tag, delete, and a row opening the bus wait. */
@RunWith(RobolectricTestRunner.class)
public class BusWaitAttentionActivityTest {

    @Before
    public void rows() throws Exception {
        // Logs in as u1; the u2 row must stay hidden and must survive u1's delete.
        new CollectRms(RuntimeEnvironment.getApplication()).saveData("userid", "u1");
        // Clears rows left by earlier tests before saving this test's two rows.
        BaseApplication.db.delete(BusWaitAttentionInfo.class);
        BaseApplication.db.save(followed("u1", "紫荆山", "1路", 0, 4));
        BaseApplication.db.save(followed("u2", "火车站", "2路", 1, 5));
    }

    @Test
    public void ownRowsTagDeleteAndTapOpensTheBusWait() throws Exception {
        BusWaitAttentionActivity screen = Robolectric.buildActivity(BusWaitAttentionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_alarm);
        // Only u1's row of the two saved is listed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("紫荆山", text(row(list, 0), R.id.attention_bus_info_name));
        // The heading joins the line, two spaces, 开往:, the orientation and 方向.
        assertEquals("1路  开往:国基路方向", text(row(list, 0), R.id.attention_bus_info_drive_to));

        row(list, 0).findViewById(R.id.attention_bus_info_rl).performClick();
        // The tap starts the bus-wait screen with the row's line name, direction and station
        // number as extras.
        Intent wait = shadowOf(screen).getNextStartedActivity();
        assertEquals(BusWaitActivity.class.getName(), wait.getComponent().getClassName());
        assertEquals("1路", wait.getStringExtra("name"));
        assertEquals(0, wait.getIntExtra("isUpDown", -1));
        assertEquals(4, wait.getIntExtra("stationNum", -1));

        row(list, 0).findViewById(R.id.attention_tag_ll).performClick();
        // Positions are zero-based, so index 1 is the second tag option.
        pickFromList(1); // 公司
        assertEquals("标签:公司", text(row(list, 0), R.id.attention_tag));
        // The tag is stored on u1's row in the database.
        assertEquals("公司", BaseApplication.db.selector(BusWaitAttentionInfo.class)
                .where("userID", "=", "u1").findFirst().getStationTag());

        row(list, 0).findViewById(R.id.attention_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
        // After the confirmed delete the list is empty and the empty view shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals(1, BaseApplication.db.selector(BusWaitAttentionInfo.class).count()); // u2's stays
    }

    @Test
    public void anUntaggedRowInATaggedRowsRecycledViewShowsNoTag() throws Exception {
        // A second u1 row with no tag, listed after 紫荆山.
        BaseApplication.db.save(followed("u1", "花园路农业路", "12路", 1, 2));
        BusWaitAttentionActivity screen = Robolectric.buildActivity(BusWaitAttentionActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_alarm);
        View tagged = row(list, 0);
        tagged.findViewById(R.id.attention_tag_ll).performClick();
        pickFromList(0); // 回家
        // Rebinding row 0 into its own view shows the chosen tag.
        assertEquals("标签:回家", text(list.getAdapter().getView(0, tagged, list), R.id.attention_tag));
        // Rebinding untagged row 1 into the tagged view must replace the tag text with the default
        // 设置标签.
        assertEquals("设置标签", text(list.getAdapter().getView(1, tagged, list), R.id.attention_tag));
    }

    /**
     * Gson reads this lenient JSON, with unquoted names and single quotes. The stationId is s
     * followed by the station number.
     */
    private static BusWaitAttentionInfo followed(String user, String station, String line, int isUpDown, int stationNum) {
        return new Gson().fromJson("{userID:'" + user + "', stationId:'s" + stationNum + "', stationName:'" + station
                + "', lineName:'" + line + "', orientationInfo:'国基路', isUpDown:" + isUpDown + ", stationNum:"
                + stationNum + "}", BusWaitAttentionInfo.class);
    }
}
