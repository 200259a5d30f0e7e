/*
 * Stand-in for SafeWebViewBridge's InjectedChromeClient: a WebChromeClient through which a page
 * calls the public static methods of a Java class (each takes the WebView first). The page sends
 * prompt("{\"method\":name,\"types\":[...],\"args\":[...]}"); types are "string", "number",
 * "boolean", "object" or "function" (a function arg names the page's callback and becomes a
 * JsCallback). The method's return value goes back to the page as the prompt's answer (JSON).
 */
package cn.pedant.SafeWebViewBridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Unlike SafeWebViewBridge's client, which injects its JavaScript bridge into the page while it
 * loads (in onProgressChanged), this stub adds no script to the page. A caller must invoke
 * onJsPrompt itself with the JSON message.
 */
public class InjectedChromeClient extends WebChromeClient {
    private final String injectedName;
    private final Class<?> injectedCls;

    public InjectedChromeClient(String injectedName, Class injectedCls) {
        this.injectedName = injectedName;
        this.injectedCls = injectedCls;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            Object answer = call(view, call.getString("method"), call.getJSONArray("types"), call.getJSONArray("args"));
            String json = answer instanceof JSONObject || answer instanceof JSONArray ? answer.toString() : new Gson().toJson(answer);
            if (result != null) {
                result.confirm(json);
            }
            return true;
        } catch (JSONException e) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private Object call(WebView view, String name, JSONArray types, JSONArray args) throws JSONException {
        for (Method m : injectedCls.getMethods()) {
            Class<?>[] p = m.getParameterTypes();
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers()) || p.length != args.length() + 1
                    || p[0] != WebView.class) {
                continue;
            }
            Object[] values = new Object[p.length];
            values[0] = view;
            boolean fits = true;
            for (int i = 0; i < args.length() && fits; i++) {
                String type = types.getString(i);
                Class<?> want = p[i + 1];
                if (type.equals("function") && want == JsCallback.class) {
                    values[i + 1] = new JsCallback(view, args.getString(i));
                } else if (type.equals("string") && want == String.class) {
                    values[i + 1] = args.isNull(i) ? null : args.getString(i);
                } else if (type.equals("number") && (want == int.class || want == long.class || want == double.class)) {
                    values[i + 1] = want == int.class ? (Object) args.getInt(i) : want == long.class ? (Object) args.getLong(i) : (Object) args.getDouble(i);
                } else if (type.equals("boolean") && want == boolean.class) {
                    values[i + 1] = args.getBoolean(i);
                } else if (type.equals("object") && want == JSONObject.class) {
                    values[i + 1] = args.getJSONObject(i);
                } else {
                    fits = false;
                }
            }
            if (fits) {
                try {
                    return m.invoke(null, values);
                } catch (ReflectiveOperationException e) {
                    throw new JSONException(injectedName + "." + name + ": " + e.getCause());
                }
            }
        }
        throw new JSONException("no method " + injectedName + "." + name + " for these arguments");
    }
}
