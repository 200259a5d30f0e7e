/*
 * Clicks the seventh tile of TreasureBoxActivity's grid with activity resolution checked, so the
 * game cannot be launched and an AlertDialog offers to download it. Confirming starts a download
 * into the shared Download path. A ResolveInfo is registered for viewing that file, so the install
 * intent the app starts can resolve. The test then checks that intent's action and type, the
 * file's length, that notification 101 is gone, and that the grid still has seven tiles.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import standin.StandInServer;

/** The game tile: not installed, it is downloaded (the fixed-IP server is the stand-in) and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxActivityTest {

    /**
     * MIME type of an Android package; used both to register the installer and to check the
     * started intent.
     */
    private static final String APK = "application/vnd.android.package-archive";

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aMissingGameIsDownloadedAndOfferedToTheInstaller() {
        TreasureBoxActivity box = Robolectric.buildActivity(TreasureBoxActivity.class).setup().get();
        shadowOf(box.getApplication()).checkActivities(true); // the game is not installed here
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/transportsystems.apk");
        ResolveInfo installer = new ResolveInfo();
        installer.activityInfo = new ActivityInfo();
        installer.activityInfo.packageName = "installer";
        installer.activityInfo.name = "installer.Install";
        // Registered for the action, file URI and type that the app's install intent is expected
        // to carry.
        shadowOf(box.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("file://" + apk), APK), installer);

        GridView tiles = box.findViewById(R.id.more_GridView);
        // Position 6 is the game tile, the last of the seven.
        tiles.performItemClick(null, 6, 6);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未安装游戏", shadowOf(ask).getTitle().toString());
        // The positive button is what starts the download.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent[] install = new Intent[1];
        // A one-element array lets the lambda keep the intent it polled for, because captured
        // locals must be effectively final.
        MainThread.waitFor(() -> (install[0] = shadowOf(box).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals(APK, install[0].getType());
        assertEquals(64000, apk.length()); // the stand-in's file for that address
        NotificationManager nm = (NotificationManager) box.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's notification has been removed by the time the installer is started.
        assertNull(shadowOf(nm).getNotification(101));
        assertEquals(7, tiles.getAdapter().getCount());
    }
}
