/*
 * Stores a user number and a wrong password through CollectRms with the remember flag on, then
 * opens PassWordResetActivity, which sends them with no click. The test waits for the refusal
 * toast and checks the screen stays open. It then checks that an empty number is refused without a
 * request, and that the correct password makes the screen finish.
 */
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

/** The reset screen (a copied login form): stored (and remembered) credentials are sent on open, a refusal's message is shown, the right password closes it. */
@RunWith(RobolectricTestRunner.class)
public class PassWordResetActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void storedCredentialsAreSentOnOpenAndOnlyTheRightPasswordIsTaken() {
        // Stored through the application context, so the screen built below reads the same values.
        CollectRms rms = new CollectRms(RuntimeEnvironment.getApplication());
        rms.saveData("userno", "zhangsan");
        rms.saveData("password", "wrong");
        rms.saveConfigData("remuser", true); // fills the form with them
        PassWordResetActivity screen = Robolectric.buildActivity(PassWordResetActivity.class).setup().get();
        // Nothing has been clicked yet; this request comes from opening the screen alone.
        MainThread.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        EditText user = screen.findViewById(R.id.user_no);
        user.setText("");
        screen.findViewById(R.id.login_btn).performClick();
        // No wait is needed, since the empty number is rejected before any request is sent.
        assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());

        user.setText("zhangsan");
        ((EditText) screen.findViewById(R.id.user_psw)).setText("abc123");
        screen.findViewById(R.id.login_btn).performClick();
        MainThread.waitFor(screen::isFinishing); // the user's own password is taken
    }
}
