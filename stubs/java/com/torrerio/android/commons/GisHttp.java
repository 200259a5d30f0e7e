/*
 * Stand-in internals of the GIS SDK's services: POST the parameters as JSON to a service URL on a
 * worker thread (HttpURLConnection, so the JVM proxy setting routes it), decode the JSON answer
 * and hand it on with its EventStatus, on that thread as the real services do.
 */
package com.torrerio.android.commons;

import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class GisHttp {
    private static final Gson GSON = new Gson();

    public interface Done {
        void on(Object result, EventStatus status);
    }

    public static void post(final String url, final Object params, final Class<?> resultType, final Done done) {
        new Thread("gis-service") {
            @Override
            public void run() {
                Object result = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(30000);
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(GSON.toJson(params).getBytes(StandardCharsets.UTF_8));
                    }
                    if (c.getResponseCode() != 200) {
                        Log.w("GisHttp", url + ": HTTP " + c.getResponseCode());
                    } else {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = c.getInputStream()) {
                            byte[] buf = new byte[8192];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                body.write(buf, 0, n);
                            }
                        }
                        result = GSON.fromJson(body.toString("UTF-8"), resultType);
                    }
                } catch (Exception e) {
                    Log.w("GisHttp", url, e);
                }
                done.on(result, result == null ? EventStatus.PROCESS_FAILED : EventStatus.PROCESS_COMPLETE);
            }
        }.start();
    }
}
