/*
 * Robolectric tests for the launch screen. On a first run, after a 1500 ms delay it shows a
 * three-page guide whose enter button opens the main screen and stores that the guide was seen. On
 * later runs it goes to the main screen after the same delay. When the version stored by
 * CollectRms differs from 1.0, it stores 1.0 and deletes the xUtils.db database; when the version
 * matches, the database is kept.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.util.CollectRms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    /**
     * The Robolectric application, whose preferences and database files the tests read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstRunShowsGuideAndEnterOpensMain() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ViewPager pager = loading.findViewById(R.id.vpViewPager1);
        // The guide stays hidden while the delay runs.
        assertEquals(View.GONE, pager.getVisibility());

        // Advances the main looper by the 1500 ms delay.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.point_layout).getVisibility());
        assertEquals(3, pager.getAdapter().getCount());
        assertFalse(loading.isFinishing());

        // Moves to the last of the three pages before pressing enter.
        pager.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        loading.findViewById(R.id.enter_button).performClick();

        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // isFirst1.0 in the belmedor preferences is now false, so the next start skips the guide.
        assertFalse(app.getSharedPreferences("belmedor", Context.MODE_PRIVATE).getBoolean("isFirst1.0", true));
    }

    @Test
    public void laterRunGoesStraightToMain() {
        // commit() writes synchronously, before the screen reads the flag.
        app.getSharedPreferences("belmedor", Context.MODE_PRIVATE).edit().putBoolean("isFirst1.0", false).commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Nothing is started until the delay passes.
        assertTrue(shadowOf(loading).getNextStartedActivity() == null);

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());
        assertEquals(View.GONE, loading.findViewById(R.id.vpViewPager1).getVisibility());
    }

    /** Starts the loading screen after a run of the given version, with a database in place. */
    private CollectRms startAfterVersion(String version) {
        CollectRms rms = new CollectRms(app);
        // Together with the version, this marks an earlier run.
        rms.saveData("firstTime", "true");
        rms.saveData("version", version);
        // Creates an empty database file, so the test can tell whether the screen deletes it.
        app.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null).close();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        return rms;
    }

    @Test
    public void newVersionResetsStoredVersionAndDropsDatabase() {
        // A stored 0.9 is replaced by 1.0 and the database file is removed.
        assertEquals("1.0", startAfterVersion("0.9").loadData("version"));
        assertFalse(app.getDatabasePath("xUtils.db").exists());
    }

    @Test
    public void sameVersionKeepsDatabase() {
        // The same version leaves the database file in place.
        startAfterVersion("1.0");
        assertTrue(app.getDatabasePath("xUtils.db").exists());
    }
}
