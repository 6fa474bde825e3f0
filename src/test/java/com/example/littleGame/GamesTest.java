/*
 * Drives the app end to end under Robolectric against one mock HTTP server that acts as both the
 * game backend and the file host, then checks screens, WebView URLs, files on disk and bridge
 * replies. serve installs a dispatcher that records every request path and answers from this
 * instance's login, slow and zip-building state. start launches, accepts the agreement when asked,
 * and taps skip until the main game page has loaded a URL. Bridge calls go through
 * AppHarness.call, asynchronous callback results are read back through events, and settle runs
 * after taps and waits so posted main-looper work finishes before any assertion.
 */
package com.example.littleGame;

import android.app.Activity;
import android.os.Process;
import android.view.View;

import com.calsanex.txmeg.R;
import com.example.littleGame.model.PersistenceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static com.example.littleGame.AppHarness.call;
import static com.example.littleGame.AppHarness.events;
import static com.example.littleGame.AppHarness.settle;
import static com.example.littleGame.AppHarness.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Games, their files and screens, through the launcher and the pages' bridge. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
    /**
     * Id under which the main game's files are stored; it contains percent signs, so in a loaded
     * URL it appears as %25YYWL_APP_ID%25.
     */
    static final String MAIN = "%YYWL_APP_ID%";
    /**
     * Every path the server received, in arrival order and with query strings, 404s included; the
     * download test looks here for the appended version.
     */
    final List<String> paths = new ArrayList<>();
    /**
     * Body answered to login requests; the consent test replaces it with a reply carrying
     * dc_Privacy before calling start.
     */
    String login = "{\"errcode\":1}";
    /**
     * When true, zip bodies are throttled so the loading view can be seen while a download is
     * still running.
     */
    boolean slow;

    /** The game server and the games' CDN: login, zips (g*.zip; "landscape" ones say so in game.json), files. */
    MockWebServer serve() {
        // cdn_domain below is built from AppHarness.server().url("/"), so game files listed by the
        // backend are fetched from that server's root.
        MockWebServer server = AppHarness.server();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Recorded before any matching, so requests that end in the 404 below are listed
                // as well.
                paths.add(path);
                // Matched with contains, so a query string or path prefix does not stop the match.
                if (path.contains("yykj_login_android")) return new MockResponse().setBody(login);
                // The game list holds a single game, g5 at version 1, which the scene test opens
                // by name alone.
                if (path.contains("get_all_yy_game_data")) return new MockResponse().setBody("{\"errcode\":0,\"data\":{\"cdn_domain\":\""
                        + AppHarness.server().url("/") + "\",\"tj_game_names\":\"\",\"game_list\":[{\"game_name\":\"g5\",\"version\":\"1\",\"real_name\":\"五\",\"pic_url\":\"\",\"game_category\":\"1\"}]}}");
                // Any .zip path without missing gets a freshly built archive, landscape when the
                // path contains land: g3land.zip opens landscape, g1.zip portrait, and missing.zip
                // falls through to the 404.
                if (path.endsWith(".zip") && !path.contains("missing")) {
                    MockResponse r = new MockResponse().setBody(new Buffer().write(zip(path.contains("land"))));
                    // Sends 64 bytes per 300 ms, spreading even this small archive over several
                    // pauses.
                    return slow ? r.throttleBody(64, 300, java.util.concurrent.TimeUnit.MILLISECONDS) : r;
                }
                // Fixed body for downloadFile targets; startsWith ignores any ?v= query on the
                // path.
                if (path.startsWith("/f/")) return new MockResponse().setBody("file body");
                return new MockResponse().setResponseCode(404);
            }
        });
        return server;
    }

    /**
     * Builds a minimal game archive in memory: a test.html page plus game.json whose
     * deviceOrientation picks the screen class. close must come before toByteArray, since closing
     * writes the zip's central directory; checked exceptions are rethrown unchecked so callers
     * stay simple.
     */
    static byte[] zip(boolean landscape) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("test.html"));
            zip.write("<html>mini</html>".getBytes());
            zip.putNextEntry(new ZipEntry("game.json"));
            zip.write(("{\"deviceOrientation\":\"" + (landscape ? "landscape" : "portrait") + "\"}").getBytes());
            zip.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Last URL loaded into the harness's current WebView, or null before anything has loaded,
     * which skipSplash relies on.
     */
    static String url() {
        return ((ShadowWebView) shadowOf(AppHarness.webView().getView())).getLastLoadedUrl();
    }

    /**
     * Resolves a path under the shown activity's internal files dir, where games/<id> and
     * users/<id> are checked.
     */
    static File files(String path) {
        return new File(shown().getFilesDir(), path);
    }

    /** Starts the app, agreeing if the agreement is asked for. */
    Activity start() {
        // The dispatcher must be in place before launch so the very first login request is
        // answered by it.
        serve();
        if (AppHarness.launch() instanceof PermissionActivity) click("同意");
        return skipSplash();
    }

    /** Skips the splash ad that comes with the main game's page. */
    static Activity skipSplash() {
        // At most 30 skip taps, stopping as soon as the main game screen is shown and its WebView
        // has a URL; the assert then reports the shown activity if that never happened.
        for (int i = 0; i < 30 && !(shown() instanceof MainGameActivity && url() != null); i++) {
            click("跳过");
        }
        assertTrue(String.valueOf(shown()), shown() instanceof MainGameActivity);
        return shown();
    }

    /** Taps the shown screen's view with this text or id name (not a dialog left over from another screen). */
    static void click(String name) {
        List<View> views = new ArrayList<>();
        AppHarness.collect(shown().getWindow().getDecorView(), views);
        // Clicks every matching view, not only the first, by its visible label or its resource id
        // name such as btn_game_panel_quit.
        for (View v : views) if (name.equals(AppHarness.label(v)) || name.equals(AppHarness.idName(v))) v.performClick();
        settle();
    }

    static byte[] readAll(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void waitFor(Class<?> type) {
        // Up to 40 settles for transitions that finish after background work, such as a download
        // that opens a game screen when done.
        for (int i = 0; i < 40 && !type.isInstance(shown()); i++) settle();
        assertTrue(String.valueOf(shown()), type.isInstance(shown()));
    }

    static void pause(long ms) {
        try {
            // A real sleep lets the server and network threads progress; settle then runs what
            // they posted to the main looper.
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
        settle();
    }

    /**
     * The data field is a JSON string nested inside JSON, hence the doubled escapes: list("g1",
     * "2", "g1.zip") sends data {"game_name":"g1","version":"2","down_url":"<server>/g1.zip"} as
     * text.
     */
    String list(String game, String version, String zipName) {
        return call("ad.setMinigameList {\"data\":\"{\\\"game_name\\\":\\\"" + game + "\\\",\\\"version\\\":\\\"" + version
                + "\\\",\\\"down_url\\\":\\\"" + AppHarness.server().url("/" + zipName) + "\\\"}\"}");
    }

    @Test
    public void startInstallsAndLoadsTheMainGame() throws Exception {
        Activity main = start();
        File page = files("games/" + MAIN + "/test.html");
        assertTrue(url(), url().endsWith("/games/%25YYWL_APP_ID%25/test.html"));
        // After 2.3 s the loading view is gone, and the main game screen has neither mini-game
        // panel button.
        pause(2300);
        assertEquals(View.GONE, main.findViewById(R.id.loading_parent).getVisibility());
        assertNull(main.findViewById(R.id.btn_game_panel_quit));
        assertNull(main.findViewById(R.id.btn_game_panel_more));
        // the integrity check puts back a changed file on the next start
        Files.write(page.toPath(), "broken".getBytes());
        start();
        assertTrue(new String(Files.readAllBytes(page.toPath())).contains("<html"));
    }

    @Test
    public void agreementScreenWhenTheServerDemandsConsent() {
        // With dc_Privacy set in the login reply, the agreement is asked again on the next launch
        // even though it was accepted here, and the earlier main screen is destroyed.
        login = "{\"errcode\":0,\"data\":{\"dc_Privacy\":1}}";
        Activity first = start();
        assertTrue(AppHarness.launch() instanceof PermissionActivity);
        assertTrue(first.isDestroyed());
        click("不同意");
        // Declining the agreement kills the process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(AppHarness.launch() instanceof PermissionActivity);
        click("同意");
        skipSplash();
        // Accepting is persisted through PersistenceData.
        assertTrue(PersistenceData.getInstance().isConfirmUserAgreement());
        assertTrue(url().endsWith("/test.html"));
    }

    @Test
    public void platformOpensInItsModesAndGoesBack() {
        start();
        call("openMiniGamePlatform {}");
        assertTrue(shown() instanceof StartGameActivity);
        // The platform is a page bundled in the app's assets, not a downloaded game.
        assertEquals("file:///android_asset/platform/index.html", url());
        call("backToGameActivity {}");
        assertTrue(shown() instanceof MainGameActivity);
        call("openParentCentert {}");
        // The parent entry opens the same platform page with type=forParent appended.
        assertTrue(url(), url().endsWith("?type=forParent"));
        // downloadGameFile: the loading view stays while the game downloads, then the game opens
        list("g9", "1", "g9.zip");
        // Set after listing so only the g9 download itself is throttled.
        slow = true;
        call("downloadGameFile {\"gameid\":\"g9\"}");
        Activity platform = shown();
        // The platform's loading view stays visible for the throttled download and is hidden once
        // the game screen is shown.
        assertEquals(View.VISIBLE, platform.findViewById(R.id.loading_parent).getVisibility());
        waitFor(MiniGamePortrait.class);
        assertEquals(View.GONE, platform.findViewById(R.id.loading_parent).getVisibility());
        // started without REORDER_TO_FRONT, a screen is a new one on top: a platform over g9, then g8 over it
        pause(2100);
        call("openMiniGamePlatform {}");
        list("g8", "1", "g8.zip");
        pause(2100);
        call("runMiniGame {\"gameid\":\"g8\"}");
        waitFor(MiniGamePortrait.class);
        assertTrue(url(), url().endsWith("/games/g8/test.html"));
        AppHarness.back();
        AppHarness.back();
        assertTrue(shown() instanceof StartGameActivity);
        // Two backs leave g8 and the second platform, landing on a StartGameActivity that is not
        // the first platform instance.
        assertTrue(shown() != platform);
    }

    @Test
    public void miniGamesDownloadCheckVersionAndClose() {
        start();
        list("g1", "2", "g1.zip");
        list("g2", "1", "missing.zip");
        list("g3", "1", "g3land.zip");
        pause(2100);
        call("runMiniGame {\"gameid\":\"g2\"}");
        // missing.zip answers 404, so the failed download opens no screen and leaves no games/g2
        // folder.
        assertTrue("a failed download opens nothing", shown() instanceof MainGameActivity);
        assertFalse(files("games/g2").exists());
        pause(2100);
        call("runMiniGame {\"gameid\":\"g1\"}");
        waitFor(MiniGamePortrait.class);
        assertTrue(url().endsWith("/games/g1/test.html"));
        // The bridge answers isGameExist with the text true or false.
        assertEquals("true", call("isGameExist {\"gameid\":\"g1\"}"));
        // within 2 s of the screen, another game is not opened
        call("runMiniGame {\"gameid\":\"g3\"}");
        // The blocked g3 request leaves g1 as the shown game's appId.
        assertEquals("g1", ((BaseActivity) shown()).appId);
        click("btn_game_panel_quit");
        assertTrue(shown() instanceof MainGameActivity);
        list("g1", "3", "g1.zip");
        // Relisting g1 at version 3 makes the installed version 2 stale: isGameExist turns false
        // and games/g1 is removed.
        assertEquals("false", call("isGameExist {\"gameid\":\"g1\"}"));
        assertFalse(files("games/g1").exists());
        pause(2100);
        call("runMiniGame {\"gameid\":\"g3\"}");
        // g3land.zip carries a landscape game.json, so g3 opens in MiniGameLandscape.
        waitFor(MiniGameLandscape.class);
        shown().onBackPressed();
        shown().onBackPressed(); // twice within 2 s
        settle();
        assertTrue(shown() instanceof MainGameActivity);
        pause(2100);
        // runPreMiniGame reopens the last game run, g3, again landscape.
        call("runPreMiniGame {}");
        waitFor(MiniGameLandscape.class);
        assertEquals("g3", ((BaseActivity) shown()).appId);
    }

    @Test
    public void otherEntriesOpenGamesWithTheirScene() {
        start();
        call("navigateTo {\"gameid\":\"g4\",\"url\":\"\",\"extraData\":\"\",\"list\":\"[]\"}");
        AppHarness.tap("取消");
        // navigateTo asks for confirmation first; cancelling reports false to the page.
        assertEquals("[false]", events().toString());
        call("runOtherMiniGameByScene {\"gameName\":\"g5\",\"scene\":\"s1\",\"extra\":\"e1\"}");
        // g5 comes from the backend's game list, and the call reports 1 before the screen opens.
        assertEquals("[1]", events().toString());
        waitFor(MiniGamePortrait.class);
        assertEquals("false", call("isSubGame {}"));
        // The first runExtraInfo returns the scene and extra as JSON and isSubGame is true only
        // after it; a second read returns an empty string.
        assertEquals("{\"scene\":\"s1\",\"extra\":\"e1\"}", call("runExtraInfo {}"));
        assertEquals("true", call("isSubGame {}"));
        assertEquals("", call("runExtraInfo {}"));
        call("setGameCenterButtonVisible {\"visible\":false}");
        // Hiding the game center button sets btn_random_game to GONE on the game screen.
        assertEquals(View.GONE, shown().findViewById(R.id.btn_random_game).getVisibility());
        call("backToMainGame {}");
        assertTrue(shown() instanceof MainGameActivity);
        // g6 is not in the backend's list, so this call carries its own download fields, and
        // version 4 ends up in games/g6/.version.
        call("runOtherMiniGameByScene {\"gameName\":\"g6\",\"scene\":\"s\",\"extra\":\"e\",\"game_name\":\"g6\",\"real_name\":\"六\",\"pic_url\":\"p\",\"down_url\":\""
                + AppHarness.server().url("/g6.zip") + "\",\"version\":\"4\"}");
        waitFor(MiniGamePortrait.class);
        assertEquals("4", new String(readAll(files("games/g6/.version"))));
    }

    @Test
    public void fileApiOverWxPaths() throws Exception {
        start();
        String user = call("getRealPath {\"path\":\"wx://user/a.txt\"}");
        assertEquals(files("users/" + MAIN + "/a.txt").getPath(), user);
        assertTrue(user.startsWith("/data"));
        assertEquals("wx://user", call("getUserDataPath {}"));
        assertEquals("true", call("writeFileSync {\"path\":\"wx://user/a.txt\",\"data\":\"hi\",\"encoding\":\"utf-8\"}"));
        assertEquals("hi", call("readFileSync {\"name\":\"wx://user/a.txt\"}"));
        // Reading a file that does not exist gives null, both synchronously and through the
        // readFile callback.
        assertNull(call("readFileSync {\"name\":\"wx://user/none.txt\"}"));
        call("readFile {\"name\":\"wx://user/a.txt\"}");
        assertEquals("[hi]", events().toString());
        call("readFile {\"name\":\"wx://user/none.txt\"}");
        assertEquals("[null]", events().toString());
        // Writing with base64 encoding into d/ creates the missing folder; c.txt, saved from
        // b.txt, later reads back as hi.
        call("writeFile {\"path\":\"wx://user/d/b.txt\",\"data\":\"aGk=\",\"encoding\":\"base64\"}");
        assertEquals("[true]", events().toString());
        assertEquals("true", call("exists {\"name\":\"wx://user/d/b.txt\"}"));
        assertEquals("false", call("exists {\"name\":\"wx://user/none\"}"));
        assertEquals("true", call("makeDir {\"path\":\"wx://cache/x/y\"}"));
        call("saveFile {\"srcPath\":\"wx://user/d/b.txt\",\"destPath\":\"wx://user/c.txt\"}");
        assertEquals("[" + files("users/" + MAIN + "/c.txt") + "]", events().toString());
        call("copyFile {\"srcPath\":\"wx://user/d/b.txt\",\"destPath\":\"wx://user/e.txt\"}");
        // A failing copy's callback gets null, while a successful copy gets the destination's real
        // path.
        assertEquals("[null]", events().toString());
        call("copyFile {\"srcPath\":\"wx://user/c.txt\",\"destPath\":\"wx://user/e.txt\"}");
        assertEquals("[" + files("users/" + MAIN + "/e.txt") + "]", events().toString());
        assertEquals("hi", call("readFileSync {\"name\":\"wx://user/c.txt\"}"));
        call("deleteFile {\"name\":\"wx://user/c.txt\"}");
        assertEquals("[true]", events().toString());
        call("deleteFile {\"name\":\"wx://user/c.txt\"}");
        // Deleting the same file again reports false.
        assertEquals("[false]", events().toString());
        Files.write(files("users/" + MAIN + "/z.zip").toPath(), zip(false));
        call("unzip {\"srcPath\":\"wx://user/z.zip\",\"destPath\":\"wx://user/out\"}");
        assertTrue(files("users/" + MAIN + "/out/test.html").isFile());
        call("unzip {\"srcPath\":\"wx://user/none.zip\",\"destPath\":\"wx://user/out2\"}");
        // Unzipping an archive that does not exist reports null.
        assertEquals("[null]", events().toString());
        call("getFileSizes {}");
        // getFileSizes reports a byte count as text; after delMemorys reports true it drops to 0.
        assertTrue(Long.parseLong(events().get(0)) > 0);
        call("delMemorys {}");
        assertEquals("[true]", events().toString());
        call("getFileSizes {}");
        assertEquals("[0]", events().toString());
    }

    @Test
    public void downloadsCarryTheVersionCode() {
        start();
        String base = AppHarness.server().url("/f/").toString();
        // Version code 7 is then appended as ?v=7 to downloadFile URLs, and the callback receives
        // the file name.
        call("updateAppVersionCode {\"version_code\":7}");
        call("downloadFile {\"url\":\"" + base + "x.txt\",\"path\":\"wx://user/x.txt\"}");
        pause(300);
        assertEquals("[x.txt]", events().toString());
        assertTrue(paths.contains("/f/x.txt?v=7"));
        // A 404 download reports null.
        call("downloadFile {\"url\":\"" + AppHarness.server().url("/none/y.txt") + "\",\"path\":\"\"}");
        pause(300);
        assertEquals("[null]", events().toString());
        call("ad.downLoadApk {\"url\":\"" + base + "app.apk\"}");
        pause(300);
        // An apk download reports 1 and saves the file under apk/ in the files dir.
        assertEquals("[1]", events().toString());
        assertTrue(files("apk/app.apk").isFile());
    }

    @Test
    public void appControl() {
        Activity main = start();
        assertEquals("true", call("isMainGameLaunch {}"));
        // Baseline reload count of the main game WebView.
        int reloads = ((ShadowWebView) shadowOf(AppHarness.webView().getView())).getReloadInvocations();
        call("setWebGlLost {}");
        call("openMiniGamePlatform {}");
        call("backToGameActivity {}");
        // After setWebGlLost, leaving for the platform and coming back reloads the main page
        // exactly once.
        assertEquals(reloads + 1, ((ShadowWebView) shadowOf(AppHarness.webView().getView())).getReloadInvocations());
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // One back press does not finish the main screen; a second one does.
        assertTrue(main.isFinishing());
        start();
        call("openMiniGamePlatform {}");
        call("quitApp {}");
        // quitApp from the platform closes every screen, so nothing is shown.
        assertNull(shown());
    }
}
