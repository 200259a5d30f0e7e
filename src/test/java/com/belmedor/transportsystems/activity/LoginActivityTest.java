/*
 * Drives LoginActivity and RegistActivity through Robolectric against StandInServer. Each test
 * fills the form fields, clicks a button, then polls with MainThread.waitFor until the
 * asynchronous reply shows up as a finishing screen or a toast. The login flag and cookie store in
 * HttpUtil are static and shared, so they are reset before each test; otherwise a login from one
 * test could satisfy another's assertions. A successful login is checked through its effects: the
 * flag, RESULT_OK, the name and id saved by CollectRms, and a JSESSIONID cookie.
 */
package com.belmedor.transportsystems.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.host.MainThread;
import com.belmedor.transportsystems.util.CollectRms;
import com.belmedor.transportsystems.util.HttpUtil;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Login against the registered users, its checks, and registering (which logs in). */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Runs once before any test of the class, because every test sends its requests to this
     * server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void loggedOut() {
        HttpUtil.isLogin = false;
        // With the store nulled, any cookie found afterwards must have come from this test's own
        // login.
        HttpUtil.cookieStore = null;
    }

    /**
     * Works on a screen that is already set up and returns straight after the click, so each
     * caller must wait for the server's reply itself.
     */
    private static LoginActivity login(ActivityController<LoginActivity> c, String name, String password) {
        LoginActivity screen = c.get();
        ((EditText) screen.findViewById(R.id.et_username)).setText(name);
        ((EditText) screen.findViewById(R.id.et_psw)).setText(password);
        screen.findViewById(R.id.login_btn).performClick();
        return screen;
    }

    @Test
    public void aRegisteredUserLogsIn() {
        LoginActivity screen = login(Robolectric.buildActivity(LoginActivity.class).setup(), "zhangsan", "abc123");
        // The screen finishes only after the reply has been handled, so waiting on it orders the
        // asserts after the login.
        MainThread.waitFor(screen::isFinishing);
        assertTrue(HttpUtil.isLogin);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        CollectRms rms = new CollectRms(screen);
        assertEquals("zhangsan", rms.loadData("username"));
        assertEquals("1001", rms.loadData("userid"));
        boolean session = false;
        // Any cookie named JSESSIONID counts, whatever its position or the other cookies stored
        // with it.
        for (Cookie c : HttpUtil.cookieStore.getCookies()) {
            session |= c.getName().equals("JSESSIONID");
        }
        assertTrue(session);
    }

    @Test
    public void aWrongPasswordOrNoAccountIsRefused() {
        LoginActivity screen = login(Robolectric.buildActivity(LoginActivity.class).setup(), "zhangsan", "wrong");
        // A refused login leaves the screen open, so the toast text is the only signal to wait
        // for.
        MainThread.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(HttpUtil.isLogin);
        assertFalse(screen.isFinishing());

        // An empty name is rejected before any request is made, so the toast is already there
        // without waiting.
        login(Robolectric.buildActivity(LoginActivity.class).setup(), "", "abc123");
        assertEquals("账号不能为空!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeringLogsInAndClosesBothScreens() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        c.get().findViewById(R.id.tv_regist).performClick();
        // The registration screen is built from the intent the login screen started, so any extras
        // it passed are kept.
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class, next).setup().get();
        ((EditText) regist.findViewById(R.id.user_no)).setText("wangwu");
        ((EditText) regist.findViewById(R.id.user_email)).setText("wangwu@example.com");
        ((EditText) regist.findViewById(R.id.user_psw)).setText("ww123456");
        ((EditText) regist.findViewById(R.id.user_psw_verify)).setText("ww123456");
        ((CheckBox) regist.findViewById(R.id.chb_consent)).setChecked(true);
        regist.findViewById(R.id.regist_btn).performClick();
        MainThread.waitFor(regist::isFinishing);
        assertTrue(HttpUtil.isLogin);
        assertEquals("wangwu", new CollectRms(regist).loadData("username"));

        // Pausing and resuming the login screen is what makes it finish after the registration
        // screen has logged in.
        c.pause().resume();
        assertTrue(c.get().isFinishing());

        // This one is built without the login screen's intent; a name that is already registered
        // must be refused, and the screen must stay open.
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.user_no)).setText("wangwu");
        ((EditText) again.findViewById(R.id.user_email)).setText("ww2@example.com");
        ((EditText) again.findViewById(R.id.user_psw)).setText("x1");
        ((EditText) again.findViewById(R.id.user_psw_verify)).setText("x1");
        ((CheckBox) again.findViewById(R.id.chb_consent)).setChecked(true);
        again.findViewById(R.id.regist_btn).performClick();
        MainThread.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }
}
