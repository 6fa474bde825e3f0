/*
 * An interactive runner: a Robolectric test that launches the app and then serves commands read
 * from standard input until input ends or the app kills its own process. Before each command, the
 * main looper is advanced by the wall-clock time since the last one finished. Each command's
 * result and the events it caused are printed, and the events are then cleared. The screen
 * (activity, bridge web view URL and labelled views, plus any dialog) is printed again only when
 * the shown activity or dialog changed, or on "screen".
 */
package com.example.littleGame;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * The app's start here: Robolectric hosts it. Launches the launcher activity, prints the screen, then reads
 * bridge calls ("ns.method {json}" or "method {json}"), "tap X", "back", "launch" and "screen" from standard input.
 * -Dserver=http://127.0.0.1:PORT points the game server's calls at a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * The dialog, else the activity, seen at the last print, compared by identity so unchanged
     * screens are not reprinted.
     */
    private Object lastShown;

    @Test
    public void run() throws Exception {
        // An empty property counts as unset; a malformed URL makes HttpUrl.get throw and ends the
        // run before launch.
        String server = System.getProperty("server");
        if (server != null && !server.isEmpty()) {
            AppHarness.useServer(HttpUrl.get(server));
        }
        AppHarness.launch();
        print(true);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        // When the last command finished; the gap to the next line becomes app time.
        long waited = System.nanoTime();
        // The kill check lets the loop end when the app ends its own process, not only at end of
        // input.
        while ((line = in.readLine()) != null && !ShadowProcess.wasKilled(android.os.Process.myPid())) {
            // the app's clock goes on while the user is between lines (timed tasks, delays)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofNanos(System.nanoTime() - waited));
            waited = System.nanoTime();
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                // The text after "tap " names what to tap; the reply says whether anything was
                // tapped.
                if (line.startsWith("tap ")) {
                    System.out.println(AppHarness.tap(line.substring(4).trim()) ? "tapped" : "nothing to tap: " + line.substring(4));
                } else if (line.equals("back")) {
                    AppHarness.back();
                } else if (line.equals("launch")) {
                    AppHarness.launch();
                } else if (!line.equals("screen")) {
                    System.out.println("-> " + AppHarness.callRaw(line));
                } else {
                    AppHarness.settle();
                }
                // Events are cleared after printing, so each is shown once.
                for (String event : AppHarness.events()) {
                    System.out.println("<- " + event);
                }
                AppHarness.events().clear();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            print(line.equals("screen"));
            // Reset after handling and printing, so only the time spent waiting for input is
            // counted.
            waited = System.nanoTime();
        }
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
            System.out.println("== the app ended its process");
        }
    }

    private void print(boolean always) {
        Activity activity = AppHarness.shown();
        Dialog dialog = AppHarness.dialog();
        // A dialog takes precedence, so opening or closing one counts as a change of screen.
        Object now = dialog != null ? dialog : activity;
        if (!always && now == lastShown) {
            return;
        }
        lastShown = now;
        if (activity == null) {
            System.out.println("== no screen");
            return;
        }
        System.out.println("== " + activity.getClass().getName());
        // Reads the bridge web view's last URL; any runtime failure, such as a screen with no
        // bridge, falls back to the scan below.
        try {
            System.out.println("url: " + ((ShadowWebView) Shadow.extract(AppHarness.webView().getView())).getLastLoadedUrl());
        } catch (RuntimeException e) {
            String url = "none"; // a screen with a plain web view (no bridge): its URL
            List<View> views = new ArrayList<>();
            AppHarness.collect(activity.getWindow().getDecorView(), views);
            for (View view : views) {
                // The first WebView in the collected order gives the URL; "none" stays if there is
                // none.
                if (view instanceof android.webkit.WebView && url.equals("none")) {
                    url = ((ShadowWebView) Shadow.extract(view)).getLastLoadedUrl();
                }
            }
            System.out.println("url: " + url);
        }
        printViews(activity.getWindow().getDecorView(), "  ");
        if (dialog != null) {
            System.out.println("== dialog " + dialog.getClass().getName());
            printViews(dialog.getWindow().getDecorView(), "  ");
        }
    }

    /**
     * Prints only views that have an id name or a non-empty label, all at the same indent whatever
     * their nesting, in the order AppHarness.collect gives them.
     */
    private static void printViews(View root, String indent) {
        List<View> views = new ArrayList<>();
        AppHarness.collect(root, views);
        for (View view : views) {
            String id = AppHarness.idName(view);
            String text = AppHarness.label(view);
            if (id != null || (text != null && !text.isEmpty())) {
                System.out.println(indent + view.getClass().getSimpleName() + (id == null ? "" : " #" + id)
                        + (text == null || text.isEmpty() ? "" : " \"" + text + "\""));
            }
        }
    }
}
