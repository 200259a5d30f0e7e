/*
 * Clicks SettingActivity's version row to check for updates against the release list that
 * ServiceApi holds for StandInServer. When a newer release exists, a BaseDialog offers it, and its
 * first button starts a download shown as notification 102. Once that notification is gone, the
 * downloaded file must be deleted and no installer started. The second test removes the last
 * release for its duration and restores it in finally, so the first test still finds a newer one.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import standin.ServiceApi;
import standin.StandInServer;

/** The update check: a newer release is offered and downloaded, and a package not signed like this app is deleted. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static ViewGroup versionRow(SettingActivity screen) {
        ViewGroup rows = screen.findViewById(R.id.tableView_about);
        // The version row is the first child of the about table.
        return (ViewGroup) rows.getChildAt(0);
    }

    @Test
    public void aNewerReleaseIsDownloadedAndAForeignPackageDeleted() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The path the download is written to, checked afterwards to be gone.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/transportsystems.apk");

        versionRow(screen).performClick();
        assertEquals("正在检查新版本", ShadowToast.getTextOfLatestToast());
        // The check answers asynchronously, so the test polls until the latest dialog is the
        // offer.
        MainThread.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.belmedor.transportsystems.base.BaseDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("版本升级", ((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
        offer.findViewById(R.id.dialog_button1).performClick();

        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(102));
        MainThread.waitFor(() -> shadowOf(nm).getNotification(102) == null); // cancelled at 100 %
        assertFalse(apk.exists());
        // Deleting the package also means no install screen is started.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theNewestReleaseBeingThisVersionIsSaid() {
        List<ServiceApi.Release> releases = ServiceApi.releases();
        // The last entry is taken as the newest; adding it back in finally restores both the list
        // and its order, even if the wait fails.
        ServiceApi.Release newest = releases.remove(releases.size() - 1);
        try {
            SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
            versionRow(screen).performClick();
            MainThread.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            releases.add(newest);
        }
    }
}
