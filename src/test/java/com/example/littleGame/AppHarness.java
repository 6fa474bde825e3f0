package com.example.littleGame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import wendu.dsbridge.DWebView;

import static org.robolectric.Shadows.shadowOf;

/** The host's part, shared by the tests and the start: launches screens as Android would and calls their bridge as a page's script does. */
public final class AppHarness {
    /** Records every script the app runs in a web view, so each async completion and progress reaches the caller. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * One list shared by every web view's shadow, so scripts from all screens queue in run
         * order; launch() empties it and readScripts() drains it from the front.
         */
        static final List<String> SCRIPTS = new ArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            SCRIPTS.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** Marks a screen that called finishAffinity: on a device every screen of the app's task under it finishes too. */
    @Implements(Activity.class)
    public static class AffinityActivity extends ShadowActivity {
        boolean affinityFinished;

        @Implementation
        protected void finishAffinity() {
            affinityFinished = true;
            super.finishAffinity();
        }
    }

    /**
     * Matches the script that completes a bridge call, such as
     * "window.cb3({"data":5}.data);delete". Group 1 is the callback name and group 2 the JSON
     * whose data becomes an event, here "5". DOTALL lets that JSON span lines.
     */
    private static final Pattern CALLBACK = Pattern.compile("window\\.(cb\\d+)\\((.*)\\.data\\);(delete)?", Pattern.DOTALL);
    /**
     * The stack and requestCodes stay index-aligned: entry i is the request code of screen i, and
     * -1 means no result is wanted. Every add, remove or move on one must be mirrored on the
     * other.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final List<Integer> requestCodes = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();
    private static MockWebServer server;
    private static HttpUrl target;
    /**
     * Never reset, so every call gets a callback name (cb1, cb2, ...) unused in this process.
     */
    private static int callbacks;

    private AppHarness() {
    }

    /** Starts the launcher activity of the manifest, as Android would. */
    public static Activity launch() {
        // Top screen first, as the system tears a task down.
        for (int i = stack.size() - 1; i >= 0; i--) {
            end(stack.get(i)); // the user left the app before tapping its icon again: its screens are gone
        }
        stack.clear();
        requestCodes.clear();
        RecordingWebView.SCRIPTS.clear();
        // Re-applies the last chosen target, so a launch keeps routing to the server the test set
        // up.
        useServer(target);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // -1: the launcher is started without waiting for a result.
        start(launcher, -1);
        settle();
        return shown();
    }

    /** A game server on this machine; every call to the game server goes to it from now on. */
    public static MockWebServer server() {
        // Created and started once and reused by every later test. Fail-fast makes an empty queue
        // answer at once instead of blocking the app's request.
        if (server == null) {
            server = new MockWebServer();
            QueueDispatcher dispatcher = new QueueDispatcher();
            dispatcher.setFailFast(true);
            server.setDispatcher(dispatcher);
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Re-pointed on every call, even when the server already exists, since useServer(null) may
        // have cut it off.
        useServer(server.url("/"));
        return server;
    }

    /** Points the game server's calls at the given server; with none they fail as with no network. */
    public static void useServer(final HttpUrl to) {
        target = to;
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            if (!"game-api.example".equals(url.host())) {
                return chain.proceed(chain.request());
            }
            if (to == null) {
                // Thrown from the interceptor, so the app's own error path runs as with no
                // network.
                throw new IOException("no network: " + url.host());
            }
            HttpUrl local = url.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        }).build());
    }

    public static Activity shown() {
        // The top of the stack, or null before any launch.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The dialog now shown over the screen, if any. */
    public static Dialog dialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, so a dialog opened over another wins.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context context = dialogs.get(i).getContext();
            // A dialog's context is often a wrapper around its activity. It is unwrapped so a
            // dialog belonging to a screen below the top is never returned.
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && context == shown()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * The data of each completion seen since the last call. The list is live and is cleared when
     * the next call starts.
     */
    public static List<String> events() {
        return events;
    }

    /** "ns.method {json}" or "method {json}": hands it to the shown screen's bridge as the page's script would. */
    public static String call(String line) {
        JSONObject answer = callRaw(line);
        // A JSON null in data reads as null, the same as no answer at all.
        return answer == null || answer.isNull("data") ? null : String.valueOf(answer.opt("data"));
    }

    public static JSONObject callRaw(String line) {
        events.clear();
        String trimmed = line.trim();
        int space = trimmed.indexOf(' ');
        String method = space < 0 ? trimmed : trimmed.substring(0, space);
        try {
            JSONObject args = new JSONObject();
            // The argument text is wrapped as {"v":...} so any JSON value parses: an object,
            // string, number or array. With no argument the data key is left out entirely.
            if (space > 0) {
                args.put("data", new JSONObject("{\"v\":" + trimmed.substring(space + 1) + "}").get("v"));
            }
            // A callback name marks the call as one the page can be completed on. Completions come
            // back as window.cbN scripts.
            args.put("_dscbstub", "cb" + (++callbacks));
            Object bridge = ((ShadowWebView) Shadow.extract(webView().getView())).getJavascriptInterface("_dsbridge");
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            call.setAccessible(true);
            // Invoked reflectively, so the call does not depend on the access level of the
            // bridge's class.
            String result = (String) call.invoke(bridge, method, args.toString());
            // Settles before returning, so completions, started screens and requests are in place
            // when the caller looks.
            settle();
            return result == null ? null : new JSONObject(result);
        } catch (Exception e) {
            // The failing line goes in the message so the test output shows which call broke.
            throw new IllegalStateException(line, e);
        }
    }

    /** The shown screen's visible DWebView. */
    public static DWebView webView() {
        List<View> views = new ArrayList<>();
        // The first DWebView in pre-order among shown views. Hidden ones are never picked.
        collect(shown().getWindow().getDecorView(), views);
        for (View view : views) {
            if (view instanceof DWebView) {
                return (DWebView) view;
            }
        }
        throw new IllegalStateException("no web view on " + shown());
    }

    /** Taps the shown dialog's or screen's view whose text or id name is the given one. */
    public static boolean tap(String name) {
        Dialog dialog = dialog();
        View root = dialog != null ? dialog.getWindow().getDecorView() : shown().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        collect(root, views);
        for (View view : views) {
            // The first match in pre-order wins, by visible text or by resource entry name.
            if (name.equals(label(view)) || name.equals(idName(view))) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent(); // a touch on a view that takes no clicks reaches the clickable one around it
                }
                view.performClick();
                settle();
                return true;
            }
        }
        return false;
    }

    public static void back() {
        // A shown dialog takes back first, as on a device.
        Dialog dialog = dialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            shown().onBackPressed();
        }
        settle();
    }

    /** The visible views of a root: shown ones only. */
    public static void collect(View view, List<View> out) {
        // A hidden view hides its whole subtree, so its children are skipped too.
        if (!view.isShown()) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public static String label(View view) {
        return view instanceof TextView ? String.valueOf(((TextView) view).getText()) : null;
    }

    public static String idName(View view) {
        try {
            // No id (NO_ID is -1) and framework ids give null, as do ids the resources cannot
            // name.
            return view.getId() > 0 && !"android".equals(view.getResources().getResourcePackageName(view.getId()))
                    ? view.getResources().getResourceEntryName(view.getId()) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Runs the main looper (its clock following real time) and waits for background work, until quiet. */
    public static void settle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Hard cap of 8 s, so a screen that never goes quiet cannot hang a test.
        long end = System.currentTimeMillis() + 8000;
        long quietSince = System.currentTimeMillis();
        long last = System.nanoTime();
        while (System.currentTimeMillis() < end) {
            // Read before idling. Work that runs during this pass still counts as busy.
            boolean busy = !looper.isIdle();
            long now = System.nanoTime();
            // Advances the looper by the real time elapsed, so posted delays fire about when they
            // would on a device.
            looper.idleFor(Duration.ofNanos(now - last));
            last = now;
            busy |= follow() | readScripts();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            try {
                // Lets background threads, such as network callbacks, make progress between
                // passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean readScripts() {
        boolean any = false;
        while (!RecordingWebView.SCRIPTS.isEmpty()) {
            // Drained oldest first so events keep run order. Scripts that are not completions are
            // dropped.
            Matcher m = CALLBACK.matcher(RecordingWebView.SCRIPTS.remove(0));
            if (m.find()) {
                try {
                    events.add(String.valueOf(new JSONObject(m.group(2)).opt("data")));
                } catch (org.json.JSONException e) {
                    // A completion whose argument is not a JSON object is recorded as its raw
                    // text.
                    events.add(m.group(2));
                }
                any = true;
            }
        }
        return any;
    }

    /** Starts what the app asked to start and finishes what it finished, handing results back. */
    private static boolean follow() {
        boolean changed = false;
        Activity top = shown();
        if (top != null) {
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                // Inserted at the front, so started holds the reverse of the order the shadow
                // hands them out.
                started.add(0, next);
            }
            // Also clears the application's record, so the same starts are not picked up again on
            // the next pass.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            for (ShadowActivity.IntentForResult s : started) {
                start(s.intent, s.requestCode);
                changed = true;
            }
        }
        // Top down, so removing entry i leaves the indexes still to visit unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (((AffinityActivity) Shadow.extract(activity)).affinityFinished) {
                // finishAffinity finishes every screen below in the same pass.
                for (int below = 0; below < i; below++) {
                    stack.get(below).get().finish();
                }
            }
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                // The request code is removed at the same index to keep the two lists aligned.
                int requestCode = requestCodes.remove(i);
                end(gone);
                // After removal, i == stack.size() means the top screen went. The screen now shown
                // gets any result and is resumed, unless it is finishing too.
                if (i == stack.size() && i > 0 && !stack.get(i - 1).get().isFinishing()) {
                    Activity below = shown();
                    if (requestCode >= 0) {
                        shadowOf(below).receiveResult(gone.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    }
                    stack.get(i - 1).resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    /** Ends a screen as Android does: paused and stopped first where it still runs, then destroyed. */
    private static void end(ActivityController<? extends Activity> screen) {
        // Screens of an earlier test belong to an application instance that no longer exists;
        // driving them would fail.
        if (screen.get().isDestroyed() || screen.get().getApplication() != RuntimeEnvironment.getApplication()) {
            return; // gone already, or left by an earlier test whose app is gone
        }
        Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(screen.get());
        // Only the steps the screen still needs: pause if resumed, stop unless already stopped,
        // then always destroy.
        if (stage == Stage.RESUMED) {
            screen.pause();
        }
        if (stage != Stage.STOPPED) {
            screen.stop();
        }
        screen.destroy();
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent, int requestCode) {
        try {
            android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            // An explicit component wins over resolution. Nothing found gives "", which
            // Class.forName rejects, so the intent is treated as outside the app.
            String className = intent.getComponent() != null ? intent.getComponent().getClassName()
                    : info != null ? info.activityInfo.name : "";
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
            // a running one is brought forward only for REORDER_TO_FRONT or a singleTask activity; otherwise a new one goes on top
            boolean forwardOnly = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0
                    || info != null && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
            ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (top != null) {
                // The current top is paused before anything else, as when the system starts any
                // new screen.
                top.pause();
            }
            for (int i = stack.size() - 1; i >= 0 && forwardOnly; i--) {
                // Matched by exact class, the nearest to the top first.
                if (stack.get(i).get().getClass() == type) {
                    ActivityController<? extends Activity> forward = stack.remove(i);
                    // The request code moves to the top together with its screen.
                    requestCodes.add(requestCodes.remove(i));
                    stack.add(forward);
                    // A screen from lower down has the old top stopped and is restarted with the
                    // new intent. If it is already on top it only gets the intent.
                    if (forward != top) {
                        top.stop();
                        forward.newIntent(intent).restart();
                    } else {
                        forward.newIntent(intent);
                    }
                    forward.resume();
                    return;
                }
            }
            if (top != null) {
                top.stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.add(controller);
            requestCodes.add(requestCode);
            // setup() runs create, start and resume, so the new screen is on top and running when
            // this returns.
            controller.setup();
        } catch (ClassNotFoundException e) {
            // not an activity of this app (the store, a browser, an installer): Android hands it on; nothing to show here
        }
    }
}
