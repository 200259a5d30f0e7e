/* Stand-in for SafeWebViewBridge's JsCallback: calls a page's JavaScript function back on its WebView (main thread). */
package cn.pedant.SafeWebViewBridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class JsCallback {
    private static final Gson GSON = new Gson();
    private final WeakReference<WebView> webView;
    private final String function;

    /** function: a JavaScript expression naming the page's callback, e.g. "window.onToken". */
    public JsCallback(WebView webView, String function) {
        this.webView = new WeakReference<>(webView);
        this.function = function;
    }

    /** Calls function(args...) on the page, each argument as JSON (org.json values as they are). */
    public void apply(Object... args) throws JsCallbackException {
        WebView view = webView.get();
        if (view == null) {
            throw new JsCallbackException("the WebView of " + function + " is gone");
        }
        StringBuilder js = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            js.append(i > 0 ? "," : "").append(a instanceof JSONObject || a instanceof JSONArray ? a.toString() : GSON.toJson(a));
        }
        String script = js.append(");").toString();
        new Handler(Looper.getMainLooper()).post(() -> view.evaluateJavascript(script, null));
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
