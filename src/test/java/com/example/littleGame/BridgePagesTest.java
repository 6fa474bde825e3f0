/*
 * Drives the game, mall and protocol pages as a user and a page's script would. Each test launches
 * the app and gets past the agreement and splash screens. It then calls bridge methods by name
 * with JSON arguments and checks what the page loaded, what the web view client serves, and what
 * ends up in page storage or the data singleton. The harness keeps its screen stack and server in
 * static fields across tests, so forget restores a fail-fast server queue and drops the
 * DataManager singleton after each test.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.service.TaskSystemLogic;
import com.example.littleGame.utils.LocalStorageHelp;
import com.calsanex.txmeg.R;

import org.cocos2dx.javascript.ProtocolWebViewActivity;
import org.cocos2dx.javascript.service.SDKConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BridgePagesTest {

    /**
     * Shadow of the platform WebView under the shown screen's DWebView, from which tests read the
     * last loaded URL and the web view client.
     */
    private static ShadowWebView page() {
        return shadowOf((WebView) AppHarness.webView().getView());
    }

    /** Launches the app as a new user: agrees to the user agreement and skips the splash ad. */
    static Activity launchGame() {
        AppHarness.launch();
        // Up to three rounds, stopping once the main game screen is on top; a round that finds no
        // btn_agree view taps the view labelled 跳过 instead. If neither appears, whatever screen is
        // shown after three rounds is returned.
        for (int i = 0; i < 3 && !(AppHarness.shown() instanceof MainGameActivity); i++) {
            if (!AppHarness.tap("btn_agree")) {
                AppHarness.tap("跳过");
            }
        }
        return AppHarness.shown();
    }

    @Test
    public void mainGamePageIsServedFromTheGamePackage() throws Exception {
        MainGameActivity main = (MainGameActivity) launchGame();
        ShadowWebView page = page();
        WebViewClient client = page.getWebViewClient();
        WebView view = (WebView) AppHarness.webView().getView();
        String url = page.getLastLoadedUrl();
        // The game page is a file under the app's data directory, and project.js is later written
        // beside it.
        assertTrue(url, url.startsWith("file:///data/"));
        WebResourceResponse served = client.shouldInterceptRequest(view, url);
        assertEquals("text/html", served.getMimeType());
        // The \A delimiter matches only at the start of input, so the single token read is the
        // whole response body.
        assertTrue(new Scanner(served.getData(), "UTF-8").useDelimiter("\\A").next().contains("<html>"));
        // what the package can't answer goes to the network
        assertNull(client.shouldInterceptRequest(view, "https://game-api.example/x.js"));
        // Swapping test.html for a file name the package lacks must also give null.
        assertNull(client.shouldInterceptRequest(view, url.replace("test.html", "none.js")));

        // a finished page runs the game's project.js
        File projectJs = new File(new File(Uri.parse(url).getPath()).getParentFile(), "project.js");
        // project.js sits next to the loaded page so onPageFinished has a file to read; its exact
        // content must be the last script evaluated.
        try (FileOutputStream out = new FileOutputStream(projectJs)) {
            out.write("window.projectLoaded=1;".getBytes("UTF-8"));
        }
        client.onPageFinished(view, page.getLastLoadedUrl());
        assertEquals("window.projectLoaded=1;", page.getLastEvaluatedJavascript());

        // the login data the page hands over keeps the game's native-ad offsets
        String appId = main.getGameUtil().getAppId();
        // The appid sent must be the screen's own id, since the offsets are read back under that
        // id.
        AppHarness.call("login.setLoginData {\"appid\":\"" + appId + "\",\"native_ad\":{\"x\":-40,\"y\":300}}");
        assertEquals(-40, DataManager.getInstance().getNativeAdXOffset(appId));
        assertEquals(300, DataManager.getInstance().getNativeAdYOffset(appId));
    }

    @Test
    public void pageStorageIsKeptPerAppAndUserAcrossARestart() {
        launchGame();
        String appId = ((BaseActivity) AppHarness.shown()).getGameUtil().getAppId();
        // A key never set reads back as the empty string, not null.
        assertEquals("", AppHarness.call("ls.getItem {\"key\":\"best\"}"));
        AppHarness.call("ls.setItem {\"key\":\"best\",\"value\":\"42\"}");
        assertEquals("42", AppHarness.call("ls.getItem {\"key\":\"best\"}"));
        Context app = RuntimeEnvironment.getApplication();
        // Lookups under other app and user id pairs see nothing of the value just stored.
        assertEquals("", LocalStorageHelp.getInstance(app, "100000", "100000").getItem("best"));
        assertEquals("", LocalStorageHelp.getInstance(app, appId, "100001").getItem("best"));

        // Finishing and settling lets the harness destroy the screen, so the next launch builds a
        // new one that must find the value on disk.
        AppHarness.shown().finish();
        AppHarness.settle();
        launchGame();
        assertEquals("42", AppHarness.call("ls.getItem {\"key\":\"best\"}"));
        // The value lives in a shared-preferences file named from the app id and user id 100000.
        File kept = new File(app.getDataDir(), "shared_prefs/localStorage_" + appId + "_100000.xml");
        assertTrue(kept.isFile());
    }

    @Test
    public void mallPageShowsTheAppAndSharesTheTaskListAndTimes() throws Exception {
        // Only the login act gets a success answer with dc_switch 1; every other request gets
        // errcode 1.
        AppHarness.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().setBody(r.getPath().endsWith("yykj_login_android")
                        ? "{\"errcode\":0,\"data\":{\"dc_switch\":1}}" : "{\"errcode\":1}");
            }
        });
        launchGame();
        long before = System.currentTimeMillis() / 1000;
        AppHarness.call("openMall {}");
        AppHarness.call("openUinonMall {}");
        Activity mall = AppHarness.shown();
        assertTrue(mall instanceof CommonMallActivity);
        assertEquals("file:///android_asset/mall/index.html", page().getLastLoadedUrl());
        String html = new Scanner(mall.getAssets().open("mall/index.html"), "UTF-8").useDelimiter("\\A").next();
        assertTrue(html.contains(mall.getString(R.string.app_name)));
        // updateTime is in seconds and must fall between the clock read before openMall and now;
        // noticeTime must equal it.
        long updateTime = Long.parseLong(AppHarness.call("ls.getItem {\"key\":\"updateTime\"}"));
        assertTrue(updateTime >= before && updateTime <= System.currentTimeMillis() / 1000);
        assertEquals(String.valueOf(updateTime), AppHarness.call("ls.getItem {\"key\":\"noticeTime\"}"));

        // The task list is passed as a JSON object value rather than a string.
        AppHarness.call("ls.setItem {\"key\":\"taskSystem\",\"value\":{\"taskList\":[{\"curCount\":0,\"TotalCount\":3}],\"taskCacheList\":{}}}");
        assertTrue(AppHarness.tap("webClose"));
        assertFalse(AppHarness.shown() instanceof CommonMallActivity);
        // Opening portrait mini game g1 must raise task 2's count to 1, and reopening the mall
        // must show curCount 1 on the first task in page storage.
        AppHarness.shown().startActivity(new android.content.Intent(AppHarness.shown(), MiniGamePortrait.class).putExtra("gameid", "g1"));
        AppHarness.settle();
        assertEquals(1, new TaskSystemLogic(AppHarness.shown()).getTaskCount(2));
        AppHarness.call("openUinonMall {}");
        assertEquals(1, JSONObject.parseObject(AppHarness.call("ls.getItem {\"key\":\"taskSystem\"}"))
                .getJSONArray("taskList").getJSONObject(0).getIntValue("curCount"));
    }

    @Test
    public void protocolsShowTheirPageAndCloseOnBack() {
        Activity main = launchGame();
        // The keys user, yinsi and contact must hold the SDK's three URLs in that order, matching
        // showProtocol indexes 0 to 2.
        JSONObject config = JSONObject.parseObject(AppHarness.call("getProtocolConfig {}"));
        String[] urls = {config.getString("user"), config.getString("yinsi"), config.getString("contact")};
        assertArrayEquals(new String[]{SDKConfig.PROTOCOL_SERVICE, SDKConfig.PROTOCOL_PRIVATET, SDKConfig.CONTACT}, urls);
        for (int i = 0; i < urls.length; i++) {
            AppHarness.call("showProtocol {\"index\":" + i + "}");
            Activity shown = AppHarness.shown();
            assertTrue(shown instanceof ProtocolWebViewActivity);
            com.tencent.smtt.sdk.WebView web = shown.findViewById(R.id.protocol_webview);
            assertEquals(urls[i], shadowOf((WebView) web.getView()).getLastLoadedUrl());
            // Index 0 closes with the back key and the others with the protocol_back view; both
            // must return to the same main screen instance.
            if (i == 0) {
                AppHarness.back();
            } else {
                assertTrue(AppHarness.tap("protocol_back"));
            }
            assertSame(main, AppHarness.shown());
        }
        // an index with no protocol shows nothing
        AppHarness.call("showProtocol {\"index\":3}");
        assertSame(main, AppHarness.shown());
    }

    @After
    public void forget() throws Exception {
        // A fail-fast queue replaces this test's dispatcher, so a later request can't reach it.
        // Nulling the static sInstance makes the next test build a new DataManager.
        QueueDispatcher queue = new QueueDispatcher();
        queue.setFailFast(true);
        AppHarness.server().setDispatcher(queue);
        java.lang.reflect.Field f = DataManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }
}
