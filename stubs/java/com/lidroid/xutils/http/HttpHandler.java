/* Stand-in for xUtils 2's HttpHandler: runs one request off the main thread and reports to the callback on it. */
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import standin.StandInHttp;

/**
 * Unlike xUtils 2's HttpHandler, this one cannot be cancelled, never retries and fails on any
 * status of 300 or more, redirects included.
 */
public class HttpHandler<T> implements Runnable {
    private final HttpClient client;
    private final boolean post;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final RequestCallBack<T> callBack;

    /** target: null to read the body as text, else the file to download into. */
    public HttpHandler(HttpClient client, boolean post, String url, RequestParams params, File target,
            RequestCallBack<T> callBack) {
        this.client = client;
        this.post = post;
        this.url = url;
        this.params = params;
        this.target = target;
        this.callBack = callBack;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        StandInHttp.main(callBack::onStart);
        try {
            HttpResponse response = StandInHttp.execute(client, post, url,
                    params == null ? null : URLEncodedUtils.format(params.body, "UTF-8"));
            HttpEntity entity = response.getEntity();
            int status = response.getStatusLine().getStatusCode();
            if (status >= 300) {
                String reason = response.getStatusLine().getReasonPhrase();
                if (entity != null) {
                    entity.consumeContent();
                }
                StandInHttp.main(() -> callBack.onFailure(new HttpException(status, reason), reason));
                return;
            }
            Object result = target != null ? download(entity) : entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
            ResponseInfo<T> info = new ResponseInfo<T>((T) result);
            StandInHttp.main(() -> callBack.onSuccess(info));
        } catch (Exception e) {
            StandInHttp.main(() -> callBack.onFailure(new HttpException(e), String.valueOf(e.getMessage())));
        }
    }

    private File download(HttpEntity entity) throws IOException {
        long total = entity == null ? 0 : entity.getContentLength();
        long current = 0;
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        // The file is always rewritten from the start, while xUtils 2 can resume a partial
        // download.
        try (OutputStream out = new FileOutputStream(target)) {
            if (entity != null) {
                try (InputStream in = entity.getContent()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        current += n;
                        // Progress goes out for every chunk read, while xUtils 2 limits onLoading
                        // calls to the callback's rate.
                        if (current < total) {
                            long c = current;
                            StandInHttp.main(() -> callBack.onLoading(total, c, false));
                        }
                    }
                }
            }
        }
        long done = current;
        StandInHttp.main(() -> callBack.onLoading(Math.max(total, done), done, false));
        return target;
    }
}
