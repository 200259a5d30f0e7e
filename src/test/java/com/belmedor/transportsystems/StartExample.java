/*
 * Runs the app's first and second launch under Robolectric and saves a PNG of the window at each
 * step. LoadingActivity is built, the main looper's clock is advanced 1.5 s past the splash, and
 * the guide's ViewPager is paged through. After the enter button is clicked, follow builds the
 * activity the click asked for. On that TabActivity each bottom radio button is clicked and the
 * embedded activity it shows is printed. A second LoadingActivity is then built and the activity
 * it starts is saved.
 */
package com.belmedor.transportsystems;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belmedor.transportsystems.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The program's start, with Robolectric as its Android host: starts the stand-in server, launches
 * the launcher screen, waits out the splash, goes through the first-run guide into MainActivity,
 * switches to each of its tabs, then starts again (straight into MainActivity). Screenshots go to target/screenshots.
 * Run: mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Started before any screen is built.
        StandInServer.start();

        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shot(loading, "1-splash");
        // Advances the paused main looper's clock by 1.5 s, so work posted with a delay during the
        // splash runs.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        ViewPager guide = loading.findViewById(R.id.vpViewPager1);
        // Three guide pages: each is set without a smooth scroll and idled before its shot.
        for (int page = 0; page < 3; page++) {
            guide.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper();
            shot(loading, "2-guide-" + (page + 1));
        }
        loading.findViewById(R.id.enter_button).performClick();
        // The click only records an intent on the shadow; follow builds the activity it names.
        TabActivity main = (TabActivity) follow(loading);
        String[] tabs = {"travel", "more", "interactive", "setting"};
        // radios[i] is the button for tabs[i]; the names only label files, e.g. 3-main-2-more.
        int[] radios = {R.id.radio_bustravel, R.id.radio_more, R.id.radio_interactive, R.id.radio_setting};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(radios[i]).performClick();
            System.out.println("tab: " + main.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
            shot(main, "3-main-" + (i + 1) + "-" + tabs[i]);
        }

        // Built after the first run, so whatever that run stored is already in place.
        loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        shot(follow(loading), "4-main-second-run");
    }

    /** Starts the activity that the given one asked for, as Android would. */
    private static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started intent
        // is followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        System.out.println("start: " + from.getClass().getSimpleName() + " -> " + next.getComponent().getShortClassName());
        // asSubclass gives buildActivity an Activity class, and the same intent is passed so the
        // new screen sees its extras.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static void shot(Activity activity, String name) throws Exception {
        // Idles first, so pending layout and posted work are done before drawing.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Sized from the laid-out decor view; at w360dp-h640dp-xhdpi (density 2) that comes to
        // about 720 by 1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }
}
