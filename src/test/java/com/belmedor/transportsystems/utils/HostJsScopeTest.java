package com.belmedor.transportsystems.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.LoginActivity;
import com.belmedor.transportsystems.activity.WebActivity;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.util.CollectRms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Opened with no address the web screen shows the service page; a page asks for the user's token: logged out it gets the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HostJsScopeTest {

    private static final String ASK = "{\"method\":\"getUserToken\",\"types\":[\"function\"],\"args\":[\"onToken\"]}";

    private static void ask(WebView view) {
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "", ASK, "", null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loggedOutThePageGivesWayToLoginAndLoggedInItGetsTheUser() {
        WebActivity page = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = page.findViewById(R.id.webView);
        assertEquals(ServerURL.IP_appH5Manager, shadowOf(view).getLastLoadedUrl()); // no url given: the service page
        assertEquals("便民服务", ((TextView) page.findViewById(R.id.text_content)).getText().toString());

        ask(view);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());

        new CollectRms(page).saveData("userid", "1001");
        WebActivity again = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view2 = again.findViewById(R.id.webView);
        ask(view2);
        assertEquals("onToken(\"1001\");", shadowOf(view2).getLastEvaluatedJavascript());
        assertFalse(again.isFinishing());
    }
}
