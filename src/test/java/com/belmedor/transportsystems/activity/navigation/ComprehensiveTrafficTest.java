/*
 * Tests the self-drive route screen with Robolectric, starting every test from a fresh
 * ComprehensiveTraffic once a current position is known. The helpers share one flow:
 * pickMuseumAsStart fills the start field from the suggestion list, queryToMyLocation fills the
 * focused end with the current address and returns the intent that the query button starts, and
 * header reads the first row of a result's first page. Each started screen is built by hand from
 * its captured intent, so checks on a later screen depend on what an earlier screen put into that
 * intent. Collected routes outlive the screens that saved them, and later lists read them back.
 */
package com.belmedor.transportsystems.activity.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.AppContext;
import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.BusChangeChooseActivity;
import com.belmedor.transportsystems.activity.SelfDrivingCollectActvitiy;
import com.belmedor.transportsystems.activity.SelfDrivingCollectDetailActivity;
import com.belmedor.transportsystems.activity.SelfDrivingResultActivity;
import com.belmedor.transportsystems.activity.mycollect.CollectFragment3;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import standin.BaiduStandIn;

/** Self-drive: ends, 查询 → the result; collect → listed → run again; navigation; empty end; a picked place. */
@RunWith(RobolectricTestRunner.class)
public class ComprehensiveTrafficTest {

    /**
     * Rebuilt before every test by open().
     */
    private ComprehensiveTraffic screen;

    @Before
    public void open() {
        // Clearing the position first makes the wait below see a fix made for this test, not one
        // left over from an earlier test.
        AppContext.geoPoint = null;
        MainThread.waitFor(() -> AppContext.geoPoint != null);
        screen = Robolectric.buildActivity(ComprehensiveTraffic.class).setup().get();
    }

    private static Intent started(android.app.Activity a) {
        // Peeking leaves the intent in place while polling. The get on the next line then consumes
        // it, so the following call returns the next start.
        MainThread.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The header row (start, time, distance and its buttons) of the result's fastest page. */
    private static View header(Activity result) {
        // Child 0 of the pager is the fastest plan's list. Its row 0 is built fresh with no
        // convert view, so the row does not depend on layout having run.
        ListView fastest = (ListView) ((ViewPager) result.findViewById(R.id.view_pager)).getChildAt(0);
        return fastest.getAdapter().getView(0, null, fastest);
    }

    /** Fills the focused end with my location, named by its address, and asks for the route. */
    private Intent queryToMyLocation(EditText end) {
        screen.findViewById(R.id.btn_locaiton).performClick();
        // The address is filled asynchronously. The query is sent only after it appears, because
        // an empty end is refused, as the first test shows.
        MainThread.waitFor(() -> end.getText().toString().startsWith("河南省郑州市"));
        screen.findViewById(R.id.btn_query).performClick();
        return started(screen);
    }

    /** Types into the start field and picks the suggested 河南博物院. */
    private void pickMuseumAsStart(EditText start) {
        ListView list = screen.findViewById(R.id.listView_result);
        start.requestFocus();
        start.setText("河南博");
        // The suggestion list fills asynchronously, so the click waits until the wanted name is at
        // the top.
        MainThread.waitFor(() -> list.getAdapter().getCount() > 0 && "河南博物院".equals(list.getAdapter().getItem(0)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The click sets the field's text afterwards, so the test waits for it.
        MainThread.waitFor(() -> "河南博物院".equals(start.getText().toString()));
    }

    @Test
    public void suggestedStartAndMyLocationGiveARouteThatIsCollectedAndRunAgain() {
        EditText start = screen.findViewById(R.id.et_inputStart), end = screen.findViewById(R.id.et_inputEnd);
        pickMuseumAsStart(start);
        end.requestFocus();
        screen.findViewById(R.id.btn_query).performClick();
        // With the end still empty, the query is refused with this toast.
        assertEquals("输入的站点不能为空", ShadowToast.getTextOfLatestToast());

        // The intent from this second query opens the result screen. Its title joins start and end
        // with a hyphen.
        SelfDrivingResultActivity result = Robolectric.buildActivity(SelfDrivingResultActivity.class, queryToMyLocation(end))
                .setup().get();
        String route = ((TextView) result.findViewById(R.id.title)).getText().toString();
        assertTrue(route, route.startsWith("河南博物院-"));
        View header = header(result);
        assertTrue(((TextView) header.findViewById(R.id.textView1)).getText().toString().startsWith("起点：河南博物院"));
        // The map icon leads to navigation. Here it ends in the toast saying the engine failed to
        // initialise.
        header.findViewById(R.id.map_icon).performClick();
        assertEquals("引擎初始化失败，请稍后再试", ShadowToast.getTextOfLatestToast());

        // Built before anything is collected, the collected list shows only the placeholder row,
        // whose tag is the string null.
        screen.findViewById(R.id.btnRight).performClick();
        Intent collected = started(screen);
        ListView saved = Robolectric.buildActivity(SelfDrivingCollectActvitiy.class, collected).setup().get()
                .findViewById(R.id.listView1);
        assertEquals("null", saved.getAdapter().getView(0, null, saved).getTag()); // 暂无收藏
        // Collecting from the result's header saves the route, which the second build of the list
        // below then reads.
        header.findViewById(R.id.collect_icon).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        // The same intent is built into a new activity, so it reloads from the saved routes.
        SelfDrivingCollectActvitiy list2 = Robolectric.buildActivity(SelfDrivingCollectActvitiy.class, collected).setup().get();
        ListView rows = list2.findViewById(R.id.listView1);
        View row = rows.getAdapter().getView(0, null, rows);
        // The row shows the title with the hyphen replaced, so a title A-B reads A-->B.
        assertEquals(route.replace("-", "-->"), ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        rows.performItemClick(row, 0, 0);
        // Clicking a saved row starts a result screen, which must have the same title as the
        // original search.
        Intent again = started(list2);
        assertEquals(SelfDrivingResultActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(route, ((TextView) Robolectric.buildActivity(SelfDrivingResultActivity.class, again).setup().get()
                .findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void myLocationPickedOnThePickerFillsTheStart() {
        EditText start = screen.findViewById(R.id.et_inputStart);
        start.requestFocus();
        BusChangeChooseActivity picker = Robolectric.buildActivity(BusChangeChooseActivity.class,
                new Intent().putExtra("startorend", 3)).setup().get();
        picker.findViewById(R.id.btn_locaiton).performClick();
        MainThread.waitFor(() -> "我的位置".equals(start.getText().toString()));
        // After the pick, the picker finishes itself.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aStartRetypedAfterAPickIsRoutedFromTheNewPlace() {
        EditText start = screen.findViewById(R.id.et_inputStart), end = screen.findViewById(R.id.et_inputEnd);
        pickMuseumAsStart(start);
        start.setText("紫荆山公园"); // typed over the picked place

        end.requestFocus();
        String route = ((TextView) Robolectric.buildActivity(SelfDrivingResultActivity.class, queryToMyLocation(end)).setup().get()
                .findViewById(R.id.title)).getText().toString();
        // The route must start from the typed name, not from the place chosen earlier from the
        // suggestions.
        assertTrue(route, route.startsWith("紫荆山公园-"));
    }

    @Test
    public void theRouteDetailScreenShowsTheRoutesPlans() {
        pickMuseumAsStart(screen.findViewById(R.id.et_inputStart));
        EditText end = screen.findViewById(R.id.et_inputEnd);
        end.requestFocus();
        // This call is made only to fill the end with the address; the intent it returns is not
        // built.
        queryToMyLocation(end);
        SelfDrivingCollectDetailActivity detail = Robolectric.buildActivity(SelfDrivingCollectDetailActivity.class,
                new Intent().putExtra("start", "河南博物院").putExtra("end", end.getText().toString())).setup().get();
        assertTrue(((TextView) header(detail).findViewById(R.id.textView1)).getText().toString().startsWith("起点：河南博物院"));
    }

    @Test
    public void aCollectedRouteRunAgainAfterItsListIsLeftOpensNothing() {
        pickMuseumAsStart(screen.findViewById(R.id.et_inputStart));
        EditText end = screen.findViewById(R.id.et_inputEnd);
        end.requestFocus();
        // Collecting this route gives the collected list below a row to click.
        header(Robolectric.buildActivity(SelfDrivingResultActivity.class, queryToMyLocation(end)).setup().get())
                .findViewById(R.id.collect_icon).performClick();

        // A bare FragmentActivity hosts the fragment, so its lifecycle can be ended on its own.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        CollectFragment3 collected = new CollectFragment3();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, collected).commit();
        // Runs the commit now, so getView() is not null on the next line.
        host.get().getSupportFragmentManager().executePendingTransactions();
        ListView rows = collected.getView().findViewById(R.id.listView1);
        // Clicking the saved row starts a route search and shows a waiting dialog.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowDialog.getLatestDialog().cancel(); // the user leaves the wait, then the screen
        // The host is destroyed while the route search is still outstanding.
        host.pause().stop().destroy();
        AtomicBoolean answered = new AtomicBoolean(); // queued behind the route search's answer
        // The flag is set only after tasks queued earlier on both the background side and the main
        // thread have run.
        BaiduStandIn.background(() -> BaiduStandIn.post(() -> answered.set(true)));
        MainThread.waitFor(answered::get);
        // The destroyed host must not start a result screen when the answer arrives.
        assertNull(shadowOf(host.get()).getNextStartedActivity());
    }
}
