/*
 * Saves six history entries with DbUtils and checks HistoryLocationInfoAdapter against the
 * database. Building the adapter trims the table to five and adds a clear row. Each row's delete
 * button removes one entry, and the clear row removes all of them.
 */
package com.belmedor.transportsystems.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPlanNode;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.info.HistoryLocationInfo;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The place picker's history: kept in the database, shown five at most, deleted one by one or all. */
@RunWith(RobolectricTestRunner.class)
public class HistoryLocationInfoAdapterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historyIsReadBackTrimmedAndDeleted() throws Exception {
        // Uses the same application context as the adapter, so both work on the same database.
        DbUtils db = DbUtils.create(app);
        for (String name : new String[] {"火车站", "二七广场", "紫荆山", "会展中心", "郑州东站", "碧沙岗"}) {
            MKPlanNode node = new MKPlanNode();
            node.name = name;
            HistoryLocationInfo info = new HistoryLocationInfo();
            info.setPlanNodeJson(new Gson().toJson(node));
            db.save(info);
        }

        HistoryLocationInfoAdapter adapter = new HistoryLocationInfoAdapter(app, 0);
        // Building the adapter drops the earliest saved entry, 火车站: row 0 shows 二七广场, the second
        // one saved.
        assertEquals(6, adapter.getCount()); // five places and the clear row
        assertEquals(5, db.findAll(HistoryLocationInfo.class).size());
        FrameLayout parent = new FrameLayout(app);
        assertEquals("二七广场", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.textView1)).getText());

        adapter.getView(0, null, parent).findViewById(R.id.imageView_delete).performClick();
        assertEquals(4, db.findAll(HistoryLocationInfo.class).size());
        assertEquals("紫荆山", ((TextView) adapter.getView(0, null, parent).findViewById(R.id.textView1)).getText());

        // After one delete there are four places, so position 4 is the clear row. Clicking it
        // empties the table, and the count falls to 0 with no clear row left.
        adapter.getView(4, null, parent).performClick();
        assertEquals(0, db.findAll(HistoryLocationInfo.class).size());
        assertEquals(0, adapter.getCount());
    }
}
