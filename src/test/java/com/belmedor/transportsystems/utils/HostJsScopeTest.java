/*
 * Drives WebActivity's JavaScript bridge without a page. Each test hands the activity's
 * WebChromeClient a JSON prompt like the one a page sends, then reads back the JavaScript the app
 * evaluates. The first test covers getUserToken while logged out and again after userid is saved
 * through CollectRms. The second follows chooseImage through the GetImgeInterfaces picker across a
 * state save and restore. The main looper is idled because JsCallback posts its script to the main
 * thread.
 */
package com.belmedor.transportsystems.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import com.belmedor.transportsystems.R;
import com.belmedor.transportsystems.activity.LoginActivity;
import com.belmedor.transportsystems.activity.WebActivity;
import com.belmedor.transportsystems.base.ServerURL;
import com.belmedor.transportsystems.interfaces.GetImgeInterfaces;
import com.belmedor.transportsystems.util.CollectRms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Opened with no address the web screen shows the service page; a page asks for the user's token: logged out it gets the login screen. */
@RunWith(RobolectricTestRunner.class)
public class HostJsScopeTest {

    /**
     * The bridge's message: the method name, one type per argument, and the values. The "function"
     * argument onToken names the page function to call back.
     */
    private static final String ASK = "{\"method\":\"getUserToken\",\"types\":[\"function\"],\"args\":[\"onToken\"]}";

    private static void ask(WebView view) {
        // A null JsPromptResult is passed, and the client then skips confirm. The only results to
        // check are the evaluated callback or a started activity.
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

        // With userid saved, a new WebActivity answers with that id as a quoted JSON string,
        // because JsCallback encodes each argument with Gson.
        new CollectRms(page).saveData("userid", "1001");
        WebActivity again = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view2 = again.findViewById(R.id.webView);
        ask(view2);
        assertEquals("onToken(\"1001\");", shadowOf(view2).getLastEvaluatedJavascript());
        assertFalse(again.isFinishing());
    }

    /** The device's media store, which the camera's intent has scan its photo file; it knows no files. */
    public static class MediaStandIn extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void aPhotoTakenWhileThePickerWasRecreatedReachesThePage() {
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        WebActivity page = Robolectric.buildActivity(WebActivity.class).setup().get();
        WebView view = page.findViewById(R.id.webView);
        shadowOf(view).getWebChromeClient().onJsPrompt(view, "",
                "{\"method\":\"chooseImage\",\"types\":[\"string\",\"function\"],\"args\":[\"camera\",\"onImage\"]}", "", null);
        // The bridge call starts the picker. This intent is used below both to rebuild the picker
        // and to hand its result to the page.
        Intent choose = shadowOf(page).getNextStartedActivity();
        ActivityController<GetImgeInterfaces> first = Robolectric.buildActivity(GetImgeInterfaces.class, choose).setup();
        // Setting up the picker starts the camera at once. This intent is used later to deliver
        // the camera's result.
        Intent camera = shadowOf(first.get()).getNextStartedActivity();
        Bundle saved = new Bundle();
        // Saving state here and restoring it with setup(saved) copies Android rebuilding the
        // picker while the camera is in front.
        first.saveInstanceState(saved); // the picker is recreated while the camera is in front

        GetImgeInterfaces again = Robolectric.buildActivity(GetImgeInterfaces.class, choose).setup(saved).get();
        // The restored picker must know that the camera is already open and must not start it
        // again.
        assertNull(shadowOf(again).getNextStartedActivity()); // no second camera
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        // The picker's result is handed to the page by hand, because the shadows record results
        // but do not pass them between activities.
        shadowOf(page).receiveResult(choose, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(view).getLastEvaluatedJavascript();
        // Only the form is checked: a single quoted argument ending in .jpg. The rest of the path
        // is not checked.
        assertTrue(js, js.startsWith("onImage(\"") && js.endsWith(".jpg\");"));
    }
}
