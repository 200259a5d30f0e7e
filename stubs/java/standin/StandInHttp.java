/*
 * Shared by the xUtils 2 and afinal HTTP stand-ins: an Apache HttpClient routed by the JVM's
 * ProxySelector (the proxy setting that points at the stand-in server; without it only loopback
 * hosts are reached), https URLs sent as plain http, a worker pool, and the main-thread hand-off.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInHttp {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-http");
        t.setDaemon(true);
        return t;
    });

    public static DefaultHttpClient newClient() {
        SchemeRegistry schemes = new SchemeRegistry();
        // Only the http scheme is registered, whereas DefaultHttpClient's default registry also
        // holds https on port 443. execute rewrites https URLs to http, so no request needs it.
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        BasicHttpParams params = new BasicHttpParams();
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemes), params);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(schemes, ProxySelector.getDefault()) {
            @Override
            protected HttpHost determineProxy(HttpHost target, HttpRequest request, HttpContext context)
                    throws HttpException {
                HttpHost proxy = super.determineProxy(target, request, context);
                if (proxy == null && !target.getHostName().matches("localhost|127\\..*")) {
                    throw new HttpException("no proxy setting to the stand-in server for " + target);
                }
                return proxy;
            }
        });
        return client;
    }

    /** GET with the url-encoded form as query, or POST with it as body. */
    public static HttpResponse execute(HttpClient client, boolean post, String url, String form) throws IOException {
        if (url.regionMatches(true, 0, "https:", 0, 6)) {
            url = "http:" + url.substring(6);
        }
        HttpUriRequest request;
        if (post) {
            HttpPost p = new HttpPost(url);
            StringEntity body = new StringEntity(form == null ? "" : form, "UTF-8");
            body.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
            p.setEntity(body);
            request = p;
        } else {
            request = new HttpGet(form == null || form.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + form);
        }
        return client.execute(request);
    }

    public static void background(Runnable r) {
        POOL.execute(r);
    }

    public static void main(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
