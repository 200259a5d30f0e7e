package com.belmedor.transportsystems.activity.lost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.host.PullList;
import com.belmedor.transportsystems.info.LostAndFoundInfo;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** Found items: department tabs, 8 a page with pull-up paging, a search after paging, and an item's page. */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundTest {

    @BeforeClass
    public static void server() throws Exception {
        // One start serves every test in the class, so the list requests made during setup find
        // the server running.
        StandInServer.start();
    }

    private static void waitForRows(LostAndFound screen, int n) {
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
        // Both conditions must hold at once, because a count alone could match while a refresh is
        // still under way.
        MainThread.waitFor(() -> PullList.count(screen) == n && !list.isRefreshing());
    }

    private static String title(LostAndFound screen, int i) {
        // Index i counts rows as PullList.rows returns them, and the cast expects each item to be
        // a LostAndFoundInfo.
        return ((LostAndFoundInfo) PullList.rows(screen).getItem(i)).getTitle();
    }

    @Test
    public void tabsFilterPagesAppendAndASearchReplaces() {
        // setup() runs the activity through resume, and the first page arrives with no further
        // action.
        LostAndFound screen = Robolectric.buildActivity(LostAndFound.class).setup().get();
        GridView tabs = screen.findViewById(R.id.gridview_top);
        waitForRows(screen, 8);
        MainThread.waitFor(() -> tabs.getChildCount() == 4); // 全部 and three departments

        tabs.performItemClick(tabs.getChildAt(3), 3, 3); // 出租汽车
        waitForRows(screen, 3);
        assertEquals("笔记本电脑", title(screen, 0)); // newest first

        // Going back to position 0 reloads from the first page, so the count returns to 8 rather
        // than keeping the department's 3.
        tabs.performItemClick(tabs.getChildAt(0), 0, 0);
        waitForRows(screen, 8);
        PullList.pullUp(screen);
        // The pull-up appends the next page: 8 + 4 = 12, so the second page holds only four items.
        waitForRows(screen, 12);
        // Row 0 is unchanged, which shows the page was appended rather than replacing the list.
        assertEquals("黑色双肩包", title(screen, 0));
        assertEquals("文件袋", title(screen, 11));

        ((AutoCompleteTextView) screen.findViewById(R.id.query_et)).setText("手机");
        screen.findViewById(R.id.query_btn).performClick();
        // The search replaces the 12 paged rows with its single match instead of appending to
        // them.
        waitForRows(screen, 1);
        assertEquals("手机", title(screen, 0));

        ((PullToRefreshListView) screen.findViewById(R.id.listView1)).getRefreshableView().performItemClick(null, 1, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(LostAndFoundDetail.class.getName(), detail.getComponent().getClassName());
        LostAndFoundDetail page = Robolectric.buildActivity(LostAndFoundDetail.class, detail).setup().get();
        // The detail page renders its text into a WebView through loadDataWithBaseURL, and the
        // shadow keeps the last data passed.
        String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("file:///android_asset/no_image.png")); // the image switch is off
        assertFalse(html.contains("lost4.jpg"));
    }

    @Test
    public void aPullUpAfterComingBackLoadsThePageAfterTheShownOnes() {
        ActivityController<LostAndFound> controller = Robolectric.buildActivity(LostAndFound.class).setup();
        LostAndFound screen = controller.get();
        PullToRefreshListView list = screen.findViewById(R.id.listView1);
        waitForRows(screen, 8);
        PullList.pullUp(screen);
        waitForRows(screen, 12);
        controller.pause().stop().restart().start().resume();

        PullList.pullUp(screen);
        assertTrue(list.isRefreshing());
        MainThread.waitFor(() -> !list.isRefreshing());
        assertEquals(12, PullList.count(screen)); // page 3 is empty; page 2 isn't added again
    }

    @Test
    public void anItemWhosePictureTagHasABracketStillShowsWithThePictureResized() {
        // Gson reads single-quoted JSON because its fromJson parsing is lenient. The alt text 图1)
        // puts a closing bracket inside the tag, which is the case under test.
        LostAndFoundInfo item = new Gson().fromJson("{'title':'t','isReceive':'0',"
                + "'content':'<IMG alt=\"图1)\" style=\"width:800px\" src=\"x.jpg\">'}", LostAndFoundInfo.class);
        // The item travels in the intent, so the page opens without the list screen or any list
        // request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LostAndFoundDetail.class).putExtra("item", item);
        LostAndFoundDetail page = Robolectric.buildActivity(LostAndFoundDetail.class, intent).setup().get();
        String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.desc)).getLastLoadDataWithBaseURL().data;
        // The 800px width from the content is expected to be replaced by a fixed 300 by 300 style.
        assertTrue(html, html.contains("style=\"width:300px;height:300px\""));
    }
}
