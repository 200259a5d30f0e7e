/*
 * Stand-in for afinal's FinalHttp: form GET/POST off the main thread through the JVM proxy setting
 * (the stand-in server; https goes as plain http); the callback gets the body text on the main thread.
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import standin.StandInHttp;

public class FinalHttp {
    private final DefaultHttpClient client = StandInHttp.newClient();

    public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(false, url, params, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(true, url, params, callBack);
    }

    @SuppressWarnings("unchecked")
    private <T> void send(boolean post, String url, AjaxParams params, AjaxCallBack<T> callBack) {
        StandInHttp.background(() -> {
            try {
                HttpResponse response = StandInHttp.execute(client, post, url, params == null ? null : params.toString());
                String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                int status = response.getStatusLine().getStatusCode();
                if (status >= 300) {
                    String reason = response.getStatusLine().getReasonPhrase();
                    StandInHttp.main(() -> callBack.onFailure(new HttpResponseException(status, reason), status, reason));
                } else {
                    StandInHttp.main(() -> callBack.onSuccess((T) body));
                }
            } catch (Exception e) {
                StandInHttp.main(() -> callBack.onFailure(e, 0, String.valueOf(e.getMessage())));
            }
        });
    }
}
