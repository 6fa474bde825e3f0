// Stand-in for the DSBridge-Android library (wendu.dsbridge): a tbs WebView with a JavaScript <-> Java bridge.
// The page calls _dsbridge.call("ns.method", "{\"data\":..,\"_dscbstub\":\"cb\"}"); async results go back as scripts.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new InnerJavascriptInterface(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) namespace = "";
        if (object != null) javaScriptNamespaceInterfaces.put(namespace, object);
    }

    /** Calls the page handler registered under {@code method} with {@code args}; its result goes to {@code handler}. */
    public <T> void callHandler(String method, Object[] args, final OnReturnValue<T> handler) {
        JSONArray array = new JSONArray();
        if (args != null) for (Object a : args) array.put(JSONObject.wrap(a));
        // The script runs at once and takes the handler's return value from evaluateJavascript,
        // whereas DSBridge queues calls made before the page's bridge has initialised and gets
        // results back through its own _dsb namespace.
        final String script = "(function(){var n=" + JSONObject.quote(method)
                + ";var f=(window._dsf&&window._dsf[n])||window[n];"
                + "return typeof f==='function'?f.apply(window," + array + "):undefined;})()";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void onReceiveValue(String value) {
                        if (handler != null) handler.onValue((T) parse(value));
                    }
                });
            }
        });
    }

    private static Object parse(String json) {
        if (json == null) return null;
        try {
            Object v = new JSONTokener(json).nextValue();
            return v == JSONObject.NULL ? null : v;
        } catch (Exception e) {
            return json;
        }
    }

    private static Object toJson(Object v) {
        if (v == null) return null;
        Object w = JSONObject.wrap(v);
        return w == null ? String.valueOf(v) : w;
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    private void deliver(final String callback, Object value, boolean last) {
        if (callback == null) return;
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 0);
            ret.put("data", toJson(value));
        } catch (Exception ignored) {
        }
        final String script = "window." + callback + "(" + ret + ".data);" + (last ? "delete window." + callback + ";" : "");
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private static Method find(Class<?> cls, String name, Class<?>... params) {
        try {
            return cls.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private class InnerJavascriptInterface {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String error = "{\"code\":-1,\"data\":\"\"}";
            String namespace = "";
            String name = methodName;
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                name = methodName.substring(dot + 1);
            }
            // Only objects added with addJavascriptObject are found; unlike DSBridge, no built-in
            // _dsb namespace (such as hasNativeMethod or dsinit) is registered, so such calls get
            // the error JSON.
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                Log.e(TAG, "Js bridge called, but can't find a corresponded JavascriptObject: " + methodName);
                return error;
            }
            Object arg = null;
            String callback = null;
            try {
                JSONObject args = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
                if (args.has("_dscbstub")) callback = args.getString("_dscbstub");
                Object data = args.opt("data");
                arg = data == JSONObject.NULL ? null : data;
            } catch (Exception e) {
                Log.e(TAG, "bad bridge argument for " + methodName + ": " + argStr, e);
                return error;
            }
            Class<?> cls = jsb.getClass();
            boolean async = true;
            Method method = find(cls, name, Object.class, CompletionHandler.class);
            if (method == null) {
                async = false;
                method = find(cls, name, Object.class);
            }
            boolean noArg = false;
            // Falling back to a method with no parameters is extra here; DSBridge only looks for
            // the (Object, CompletionHandler) and (Object) signatures.
            if (method == null) {
                method = find(cls, name);
                noArg = method != null;
            }
            if (method == null || !method.isAnnotationPresent(JavascriptInterface.class)) {
                Log.e(TAG, "Not find method \"" + methodName + "\" implementation, or it lacks @JavascriptInterface");
                return error;
            }
            try {
                Object retData;
                if (async) {
                    final String cb = callback;
                    retData = method.invoke(jsb, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            deliver(cb, retValue, true);
                        }

                        @Override
                        public void complete() {
                            deliver(cb, null, true);
                        }

                        @Override
                        public void setProgressData(Object value) {
                            deliver(cb, value, false);
                        }
                    });
                } else if (noArg) {
                    retData = method.invoke(jsb);
                } else {
                    retData = method.invoke(jsb, arg);
                }
                JSONObject ret = new JSONObject();
                ret.put("code", 0);
                ret.put("data", toJson(retData));
                return ret.toString();
            } catch (InvocationTargetException e) {
                Log.e(TAG, "Call failed: " + methodName, e.getCause());
            } catch (Exception e) {
                Log.e(TAG, "Call failed: " + methodName, e);
            }
            return error;
        }
    }
}
