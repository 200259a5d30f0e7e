/*
 * Tests the traffic news screen. It starts on its second page, and the list on the shown page
 * loads. A tapped row opens its article by id, and the article's collect button toggles, with a
 * toast each time. The shown page is picked by the pager's scroll position rather than by child
 * index.
 */
package com.belmedor.transportsystems.activity.infomsg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.view.pulltorefresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** 交通资讯: opens on the travel news; a row opens its article, whose star toggles. */
@RunWith(RobolectricTestRunner.class)
public class TrafficInfoMsgActivityTest {

    /**
     * Runs once before the test, which loads the news and the article from StandInServer.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void travelNewsRowOpensTheArticleAndItsStarToggles() {
        TrafficInfoMsgActivity news = Robolectric.buildActivity(TrafficInfoMsgActivity.class).setup().get();
        ViewPager pager = news.findViewById(R.id.vPager);
        // Page index 1 is the one expected at launch, together with the matching title text.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("出行资讯", ((TextView) news.findViewById(R.id.text_content)).getText().toString());
        // The visible child is the one whose left edge equals the pager's scroll offset, and only
        // the first two children are compared.
        View shown = pager.getChildAt(0).getLeft() == pager.getScrollX() ? pager.getChildAt(0) : pager.getChildAt(1);
        ListView list = ((PullToRefreshListView) shown.findViewById(R.id.listView1)).getRefreshableView();
        // The wait needs more than two laid-out children, so that child 1 exists to be clicked.
        MainThread.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 2);

        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent next = shadowOf(news).getNextStartedActivity();
        // The intent started by the click must carry the row's item id under the key id.
        assertEquals("csky01", next.getStringExtra("id"));
        TrafficInfoMsgDetailActivity article = Robolectric.buildActivity(TrafficInfoMsgDetailActivity.class, next).setup().get();
        TextView title = article.findViewById(R.id.title);
        // The article fills its title asynchronously, so the wait ends as soon as any title text
        // is set.
        MainThread.waitFor(() -> title.getText().length() > 0);
        assertEquals("地铁1号线延长运营时间", title.getText().toString());

        // The first tap collects the article and the second removes it again, and each shows its
        // own toast.
        article.findViewById(R.id.btn_collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        article.findViewById(R.id.btn_collect).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
    }
}
