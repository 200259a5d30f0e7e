/*
 * Starts the app as a returning user would and checks the tabbed main screen: the home and "more"
 * grids, the settings tab, and exiting on a second back in the interactive tab. start() marks the
 * first run as done, lets LoadingActivity's delayed step run on the main looper, and builds
 * MainActivity from the intent that step started. Tabs are child activities, so the helpers reach
 * the shown tab through the LocalActivityManager and read or click views in that child's window.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.advice.ComplaintAndAdviceActivity;
import com.belmedor.transportsystems.activity.infomsg.TrafficInfoMsgActivity;
import com.belmedor.transportsystems.activity.longdistance.LongDistanceTabActivity;
import com.belmedor.transportsystems.activity.lost.LostAndFound;
import com.belmedor.transportsystems.activity.navigation.ComprehensiveTraffic;
import com.belmedor.transportsystems.activity.parking.ParkingPlaceMapActivity;
import com.belmedor.transportsystems.activity.railtransit.RailTransitActivity;
import com.belmedor.transportsystems.activity.railway.RailwayQueryActivityNew;
import com.belmedor.transportsystems.activity.taxi.TaxiMapActivity;
import com.belmedor.transportsystems.activity.traffic.TrafficReportActivity;
import com.belmedor.transportsystems.activity.traffic.TrafficTabActivity;
import com.belmedor.transportsystems.activity.travelinteract.TravelInteractActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The program's start on a later run: LoadingActivity, then the MainActivity it opens. */
    private static MainActivity start() {
        // commit() writes synchronously, so the flag is stored before LoadingActivity is built on
        // the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("belmedor", Context.MODE_PRIVATE)
                .edit().putBoolean("isFirst1.0", false).commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advances the main looper by 1.5 s so that posts delayed up to that time run; this is
        // where LoadingActivity starts the next screen.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(loading).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Clicks the tab's radio button and drains the main looper so the switch completes before the
     * current child activity is read.
     */
    private static Activity tab(MainActivity main, int radio) {
        main.findViewById(radio).performClick();
        ShadowLooper.idleMainLooper();
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /**
     * Clicking tile i must start screens[i], so the classes must be given in grid order.
     * getNextStartedActivity consumes each intent, so one click's intent cannot be read again for
     * the next tile.
     */
    private static void assertTilesOpen(Activity tab, int grid, Class<?>... screens) {
        GridView tiles = tab.findViewById(grid);
        for (int i = 0; i < screens.length; i++) {
            tiles.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Back, as the shown tab's window gets it. */
    private static void back(Activity tab) {
        // A full press needs both the down and the up event. Sending them to the tab's decor view
        // routes the key through the child activity's window, not MainActivity's.
        tab.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tab.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly; it
     * stops at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void everyTileOfTheHomeAndMoreGridsOpensItsScreen() {
        MainActivity main = start();
        // The home tab is already current right after start, so no radio is clicked.
        BusTravelActivity home = (BusTravelActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTilesOpen(home, R.id.traffic_GridView, ComprehensiveTraffic.class, BusTrafficActivity.class,
                RailTransitActivity.class, TrafficTabActivity.class, LongDistanceTabActivity.class,
                TaxiMapActivity.class, TrafficReportActivity.class, TrafficInfoMsgActivity.class,
                TravelInteractActivity.class);

        assertTilesOpen(tab(main, R.id.radio_more), R.id.more_GridView, RailwayQueryActivityNew.class,
                WebActivity.class, SurroundSearchActivity.class, ComplaintAndAdviceActivity.class,
                LostAndFound.class, ParkingPlaceMapActivity.class);
    }

    @Test
    public void settingTabShowsTheVersion() {
        Activity setting = tab(start(), R.id.radio_setting);
        assertTrue(setting instanceof SettingActivity);
        // The version text is looked for anywhere in the tab's view tree rather than in one named
        // view.
        assertTrue(shows(setting.getWindow().getDecorView(), "当前版本1.0"));
    }

    @Test
    public void interactiveTabExitsOnSecondBack() {
        MainActivity main = start();
        InteractiveActivity tab = (InteractiveActivity) tab(main, R.id.radio_interactive);

        // The first back only shows the toast and leaves both activities running.
        back(tab);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second back, with no looper time in between, finishes both the host and the tab.
        back(tab);
        assertTrue(main.isFinishing());
        assertTrue(tab.isFinishing());
    }
}
