/*
 * Starts StandInServer once for the class and posts the all-lines request through HttpUtils, twice
 * with caching on and once with it off. A line is added to CityData between the posts, which tells
 * a cached answer from a fresh one. post() blocks through MainThread.waitFor until a callback
 * fills the one-element array. A failure also becomes a string, so the wait ends either way and
 * the assertion message shows the error number.
 */
package com.belmedor.transportsystems.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belmedor.transportsystems.host.MainThread;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CityData;
import standin.StandInServer;

/** The old package's request helper (afinal) with its one-day cache, against the stand-in bus server. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    /** Posts and waits for the answer, delivered on the main thread. */
    private static String post(boolean isCache) {
        // A one-element array lets the anonymous callback hand the body back to post().
        final String[] body = new String[1];
        HttpUtils.getSington(RuntimeEnvironment.getApplication()).post(ServerURL.url_getAllLines, null, isCache,
                new HttpUtils.ResultCallBack() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(Object t) {
                        body[0] = t.toString();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        body[0] = "failure " + errorNo;
                    }
                });
        MainThread.waitFor(() -> body[0] != null);
        return body[0];
    }

    @Test
    public void cachedAnswerIsKeptAndUncachedOneIsFresh() throws Exception {
        String first = post(true);
        assertTrue(first, first.contains("\"line_name\":\"906路\""));

        CityData.Line line = new CityData.Line();
        line.name = "999路";
        line.stations = java.util.Collections.emptyList();
        // The server's data changes after the first request. A cached post must still return the
        // old body, and an uncached one must include 999路.
        CityData.get().lines.add(line);
        try {
            assertEquals(first, post(true));
            assertTrue(post(false).contains("999路"));
        } finally {
            // Removed in finally so the shared CityData is back to its old state for other tests,
            // even when an assertion fails.
            CityData.get().lines.remove(line);
        }
    }
}
