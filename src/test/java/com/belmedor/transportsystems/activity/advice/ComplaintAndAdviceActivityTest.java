/*
 * Drives the complaint and advice screens through Robolectric. It opens the hub from a grid tile,
 * submits a complaint form, reads the hub's lists and opens a detail screen. It also covers an
 * advice send that fails and is then retried. Robolectric only records the activities a screen
 * starts, so each step reads the shadow's next started intent and builds the next activity from
 * it. The list and rows helpers find a page's list by the label of its send button and unwrap its
 * adapter. MainThread.waitFor polls the conditions that depend on asynchronous answers.
 */
package com.belmedor.transportsystems.activity.advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.TreasureBoxActivity;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ServiceApi;
import standin.StandInServer;

/** Complaints from the "more" grid's tile: the list, the form (its phone check), the new complaint first and not yet accepted, its detail. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintAndAdviceActivityTest {

    /**
     * Runs once before any test of the class, and every test here expects StandInServer to have
     * been started.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** The list on the page whose send button reads text. */
    static ListView list(ViewPager pager, String text) {
        // Checks each page the pager holds and matches a page by its send button's label, so the
        // label acts as the page key. A label that no page shows fails the test, with the label as
        // the message.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The cast and getText assume every page has a send_advice_btn. On a page without one,
            // findViewById returns null and this line throws a NullPointerException.
            if (((Button) page.findViewById(R.id.send_advice_btn)).getText().toString().equals(text)) {
                // Returns the inner ListView of the pull-to-refresh wrapper, because the adapter
                // and item clicks belong to that list.
                return ((PullToRefreshListView) page.findViewById(R.id.listView1)).getRefreshableView();
            }
        }
        throw new AssertionError(text);
    }

    /**
     * Gives the adapter that holds the data rows, or null while the list has no adapter or one
     * that is not a HeaderViewListAdapter. A null adapter fails instanceof, so it too yields null,
     * which is why the waits below test for null first.
     */
    static ListAdapter rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : null;
    }

    @Test
    public void aNewComplaintIsListedFirstUnacceptedAndOpensItsDetail() {
        // The home screen is fully set up so that its grid is laid out and can take a click.
        TreasureBoxActivity box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        GridView tiles = box.findViewById(R.id.more_GridView);
        // Position 3 of the grid is the tile that starts the complaint hub. The intent it records
        // is replayed into a new activity on the next line.
        tiles.performItemClick(null, 3, 3);
        ComplaintAndAdviceActivity hub = Robolectric.buildActivity(ComplaintAndAdviceActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        ViewPager pager = hub.findViewById(R.id.vPager);
        ListView complaints = list(pager, "我要投诉");
        // Waits for the first complaints to load, then keeps their count so that a later step can
        // expect exactly one more.
        MainThread.waitFor(() -> rows(complaints) != null && rows(complaints).getCount() > 0);
        int before = rows(complaints).getCount();

        ((View) complaints.getParent().getParent()).findViewById(R.id.send_advice_btn).performClick();
        // The form is started for a result, so its intent comes from the for-result record. The
        // same intent is later handed back with receiveResult.
        Intent form = shadowOf(hub).getNextStartedActivityForResult().intent;
        SendComplaintActivity send = Robolectric.buildActivity(SendComplaintActivity.class, form).setup().get();
        ((EditText) send.findViewById(R.id.theme)).setText("夜里路灯不亮");
        ((EditText) send.findViewById(R.id.content)).setText("紫荆山站台夜里没有照明。");
        ((EditText) send.findViewById(R.id.expect_solution)).setText("尽快修好");
        ((EditText) send.findViewById(R.id.tel)).setText("12345");
        // With the five-digit number, the submit is refused with a toast and the form stays open.
        send.findViewById(R.id.submit).performClick();
        assertEquals("电话格式不正确", ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.tel)).setText("13812340000");
        send.findViewById(R.id.submit).performClick();
        // With a valid number the submit goes out asynchronously, and the form finishing marks
        // that the answer arrived.
        MainThread.waitFor(send::isFinishing);
        assertEquals(100, shadowOf(send).getResultCode());
        assertEquals(send.getString(R.string.success_msg), ShadowToast.getTextOfLatestToast());

        // Hands the form's result code 100 to the hub as if the form had returned. The hub is then
        // expected to reload its complaints.
        shadowOf(hub).receiveResult(form, 100, null);
        // Waits for exactly one row more than before, so a reload that kept the old count would
        // time out here.
        MainThread.waitFor(() -> rows(complaints).getCount() == before + 1);
        // Builds the first row straight from the adapter, so the row need not be on screen.
        View first = rows(complaints).getView(0, null, complaints);
        assertEquals("夜里路灯不亮", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertEquals("未受理", ((TextView) first.findViewById(R.id.status)).getText().toString());

        // The click is made at list position 1, while the row checked above came from index 0 of
        // the unwrapped adapter.
        complaints.performItemClick(first, 1, 0);
        Intent detail = shadowOf(hub).getNextStartedActivity();
        assertEquals(ComplaintDetailActivity.class.getName(), detail.getComponent().getClassName());
        ComplaintDetailActivity screen = Robolectric.buildActivity(ComplaintDetailActivity.class, detail).setup().get();
        assertEquals("紫荆山站台夜里没有照明。", ((TextView) screen.findViewById(R.id.content)).getText().toString());
        // The test uses contains rather than equals, so extra text around the number still passes.
        assertTrue(((TextView) screen.findViewById(R.id.tel)).getText().toString().contains("13812340000"));
    }

    @Test
    public void listsAnsweredAfterASwitchStayOnTheirOwnPages() {
        // The pager is declared outside the synchronized block so that it can be used after the
        // lock is released.
        ViewPager pager;
        synchronized (ServiceApi.class) { // the stand-in answers the lists under this lock: both answers come after the switch
            pager = Robolectric.buildActivity(ComplaintAndAdviceActivity.class).setup().get().findViewById(R.id.vPager);
            pager.setCurrentItem(1); // asks for the advice while the complaints are still on their way
        }
        // Both lists are found by button label after the switch, so the order of the pages inside
        // the pager does not matter.
        ListView complaints = list(pager, "我要投诉"), advice = list(pager, "我要建议");
        // each page gets its own rows (this times out when both answers went to the page shown when they arrived)
        MainThread.waitFor(() -> rows(advice) != null);
        // Each wait succeeds only once its own page has an adapter, so the order of the two waits
        // does not matter.
        MainThread.waitFor(() -> rows(complaints) != null);
    }

    @Test
    public void anAdviceWhoseSendFailedIsSentByTheReloadTap() {
        // Builds the advice form directly, with detailOrSend set to false; the test then fills in
        // and sends the form in that mode.
        Intent form = new Intent(RuntimeEnvironment.getApplication(), SendAdviceActivity.class).putExtra("detailOrSend", false);
        SendAdviceActivity send = Robolectric.buildActivity(SendAdviceActivity.class, form).setup().get();
        ((EditText) send.findViewById(R.id.adviceTheme)).setText("站台加装座椅");
        ((EditText) send.findViewById(R.id.tel)).setText("13812340000");
        ((EditText) send.findViewById(R.id.adviceContent)).setText("紫荆山站台没有座椅。");
        View reload = send.findViewById(R.id.reload_layout);
        String proxy = System.clearProperty("http.proxyHost"); // without it the send fails
        // The finally block restores the property even when the wait times out. System.setProperty
        // throws on a null value, so this relies on a proxy host having been set before the test.
        try {
            send.findViewById(R.id.sendBtn).performClick();
            MainThread.waitFor(() -> reload.getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty("http.proxyHost", proxy);
        }
        // The failed send leaves the form open, with only the reload layout shown.
        assertFalse(send.isFinishing());

        // Now that the proxy host is back, the tap on the reload layout is expected to repeat the
        // send.
        reload.performClick();
        MainThread.waitFor(() -> reload.getVisibility() == View.GONE); // an answer came
        assertTrue("the reload tap sent the advice", send.isFinishing());
        // The advice form reports result code 200, where the complaint form reported 100.
        assertEquals(200, shadowOf(send).getResultCode());
        assertEquals(send.getString(R.string.success_msg), ShadowToast.getTextOfLatestToast());
    }
}
