package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.util.CollectRms;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The reset screen (a copied login form): stored (and remembered) credentials are sent on open, the answer's message is shown. */
@RunWith(RobolectricTestRunner.class)
public class PassWordResetActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void storedCredentialsAreSentOnOpenAndARefusalIsShown() {
        CollectRms rms = new CollectRms(RuntimeEnvironment.getApplication());
        rms.saveData("userno", "zhangsan");
        rms.saveData("password", "abc123");
        rms.saveConfigData("remuser", true); // fills the form with them
        PassWordResetActivity screen = Robolectric.buildActivity(PassWordResetActivity.class).setup().get();
        MainThread.waitFor(() -> "没有找到该线路".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.user_no)).setText("");
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
    }
}
