/*
 * Each test starts with an empty DataManager and a mock server whose dispatcher records every
 * request. It answers by the act named at the end of the path, using the answers map: an act with
 * no answer gets errcode 1, and "drop" cuts the connection after the request. Tests launch the
 * app, skip any splash ad, call bridge methods, and read what the server got through sent. Sent
 * consumes the matching requests, so each later check sees only newer ones.
 */
package com.example.littleGame;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import static com.example.littleGame.AppHarness.call;
import static com.example.littleGame.AppHarness.events;
import static com.example.littleGame.AppHarness.shown;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, agreement, collect, device info, clipboard/album, statistics and lists, through the app's screens and bridge. */
@RunWith(RobolectricTestRunner.class)
public class DataDeviceStatsTest {
    /**
     * Server config keys that must read 0 before any login answer and after a bad one.
     */
    static final String[] KEYS = {"dc_Privacy", "dc_switch", "dc_pb_store_and_juzhen", "dc_bannertime", "dc_open_userlog", "dc_a_gamecenter"};
    /**
     * Act name to response body, read by the dispatcher on the server's thread.
     */
    final Map<String, String> answers = new HashMap<>();
    /**
     * Every recorded request; all access is synchronized on the list itself, since the dispatcher
     * adds from the server's thread.
     */
    final List<RecordedRequest> seen = new ArrayList<>();

    /** A new process: the in-memory data starts empty. */
    static void newProcess() throws Exception {
        // Nulls the static sInstance by reflection, so the next getInstance builds a new
        // DataManager as a fresh process would.
        java.lang.reflect.Field f = DataManager.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Launches the app as a user does, skipping the splash ad the ad SDK may show. */
    static Activity launch() {
        AppHarness.launch();
        skipAd();
        return shown();
    }

    static void skipAd() {
        // Four rounds, each settling first; a round tries the view labelled 跳过 only while the
        // shown screen is not a BaseActivity.
        for (int i = 0; i < 4; i++) {
            AppHarness.settle();
            if (!(shown() instanceof BaseActivity)) press("跳过", false);
        }
    }

    /** Taps the view with this text or id on the screen, or on the dialog last shown. */
    static boolean press(String name, boolean onDialog) {
        List<View> views = new ArrayList<>();
        // Unlike the harness's tap, the match is clicked as is, with no climb to a clickable
        // parent. onDialog picks the latest dialog shown, not the one over the shown screen.
        AppHarness.collect((onDialog ? ShadowDialog.getLatestDialog().getWindow() : shown().getWindow()).getDecorView(), views);
        for (View v : views) {
            if (name.equals(AppHarness.label(v)) || name.equals(AppHarness.idName(v))) {
                v.performClick();
                AppHarness.settle();
                return true;
            }
        }
        return false;
    }

    @Before
    public void serve() throws Exception {
        newProcess();
        AppHarness.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                synchronized (seen) {
                    seen.add(r);
                }
                // The greedy .* keeps only what follows the last act=, so a path ending
                // act=add_coin maps to add_coin. A path without act= keeps the whole path, which
                // matches no answer.
                String body = answers.get(r.getPath().replaceAll(".*act=", ""));
                // The connection closes once the request is read, so the app sees a network
                // failure instead of a body.
                if ("drop".equals(body)) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
                return new MockResponse().setBody(body == null ? "{\"errcode\":1}" : body);
            }
        });
    }

    @After
    public void forget() throws Exception {
        newProcess();
    }

    /** Bodies the server got for an act since the last look. */
    List<JSONObject> sent(String act) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (seen) {
            // Iterates over a copy so matched requests can be removed from seen while looping.
            for (RecordedRequest r : new ArrayList<>(seen)) {
                if (r.getPath().endsWith("act=" + act)) {
                    // clone reads a copy of the body buffer, leaving the recorded request's body
                    // unread.
                    out.add(JSON.parseObject(r.getBody().clone().readUtf8()));
                    seen.remove(r);
                }
            }
        }
        return out;
    }

    @Test
    public void loginKeepsTheAnswerForTheConfigAndASecondLogin() {
        // dc_switch arrives as the string "1" but must read as the int 1; dc_open_userlog is
        // absent and must read 0.
        answers.put("yykj_login_android", "{\"errcode\":0,\"data\":{\"dc_Privacy\":1,\"dc_switch\":\"1\",\"dc_bannertime\":30}}");
        launch();
        List<JSONObject> logins = sent("yykj_login_android");
        assertEquals(1, logins.size());
        assertEquals("1.2.19", logins.get(0).getString("version"));
        assertFalse(logins.get(0).getString("userid").isEmpty());
        assertEquals("1", call("getDcPrivacy {}"));
        DataManager dm = DataManager.getInstance();
        assertEquals(1, dm.getServerAdConfig("dc_switch"));
        assertEquals(30, dm.getServerAdConfig("dc_bannertime"));
        assertEquals(0, dm.getServerAdConfig("dc_open_userlog"));

        Object[] got = new Object[1];
        // A second login after launch must answer with the kept earlier body, and no new login
        // request may reach the server.
        HttpUtils.androidLogin(new HttpResponseCall() {
            public void onResponse(Object o) { got[0] = o; }
            public void onError(Exception e) { got[0] = e; }
        });
        AppHarness.settle();
        assertTrue(String.valueOf(got[0]).contains("\"dc_bannertime\":30"));
        assertTrue(sent("yykj_login_android").isEmpty());
    }

    @Test
    public void configReadsOffBeforeAnAnswerAndAfterABadOneAndTheGameStillLoads() throws Exception {
        for (String key : KEYS) assertEquals(key, 0, DataManager.getInstance().getServerAdConfig(key));
        // Three bad answers in turn: a nonzero errcode, a body that is not JSON, and a dropped
        // connection. Each starts from a new DataManager, and the game page must still be loaded.
        for (String bad : new String[]{"{\"errcode\":2,\"data\":{\"dc_switch\":1}}", "not json", "drop"}) {
            newProcess();
            answers.put("yykj_login_android", bad);
            launch();
            DataManager dm = DataManager.getInstance();
            assertFalse(bad, dm.isAndroidLogin());
            for (String key : KEYS) assertEquals(bad + key, 0, dm.getServerAdConfig(key));
            assertFalse(dm.isUseBannerAd());
            assertEquals("0", call("getDcPrivacy {}"));
            assertNotNull(bad, shadowOf((WebView) AppHarness.webView().getView()).getLastLoadedUrl());
        }
    }

    @Test
    public void agreementIsAskedByThePageAndKeptAcrossRestarts() throws Exception {
        launch();
        // The agreement starts unconfirmed. A refusal fires one async completion carrying true,
        // keeps it unconfirmed, leaves the process alive, and logs step disagree_xieyi.
        assertEquals("false", call("isConfirmUserAgreement {}"));
        call("requestPermissions {\"agree\":\"0\"}");
        assertEquals("[true]", events().toString());
        assertEquals("false", call("isConfirmUserAgreement {}"));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertEquals("disagree_xieyi", sent("add_step_log").get(0).getString("step"));

        // Agreeing logs agree_xieyi, and the next launch reaches the main game screen with the
        // agreement confirmed.
        call("requestPermissions {\"agree\":\"1\"}");
        assertEquals("[true]", events().toString());
        assertEquals("agree_xieyi", sent("add_step_log").get(0).getString("step"));
        launch();
        assertTrue(shown() instanceof MainGameActivity);
        assertEquals("true", call("isConfirmUserAgreement {}"));

        // with dc_Privacy 1, saying no ends the app
        RuntimeEnvironment.getApplication().getSharedPreferences("PersistenceData", Context.MODE_PRIVATE).edit().clear().commit();
        newProcess();
        answers.put("yykj_login_android", "{\"errcode\":0,\"data\":{\"dc_Privacy\":1}}");
        launch();
        call("requestPermissions {\"agree\":\"0\"}");
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The static killed-process record is reset so later checks start clean.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void collectTogglesTheGameAndCreditsTheTaskOnlyOnCollect() {
        answers.put("yykj_login_android", "{\"errcode\":0,\"data\":{\"dc_switch\":1}}");
        answers.put("add_coin", "{\"errcode\":0,\"add_coin\":5,\"coin\":5}");
        launch();
        // Task state sits in page storage under app and user id 100000; both tasks start at 0 of
        // 5.
        LocalStorageHelp tasks = LocalStorageHelp.getInstance(shown(), "100000", "100000");
        tasks.setItem("taskSystem", "{\"taskList\":[{\"curCount\":0,\"TotalCount\":5},{\"curCount\":0,\"TotalCount\":5}],\"taskCacheList\":{}}");
        // Opens portrait mini game g1 over the main screen, then taps past any splash screen that
        // is not a BaseActivity.
        shown().startActivity(new Intent(shown(), MiniGamePortrait.class).putExtra("gameid", "g1"));
        AppHarness.settle();
        skipAd();
        // The more button opens a dialog whose collect and uncollect options are pressed by their
        // labels.
        assertTrue(press("btn_game_panel_more", false));
        assertTrue(press("收藏游戏", true));
        assertTrue(PersistenceData.getInstance().isGameCollect("g1"));
        // The first collect records g1 in taskCacheList under key 3.
        assertEquals("[\"g1\"]", JSON.parseObject(tasks.getItem("taskSystem")).getJSONObject("taskCacheList").getString("3"));
        assertTrue(press("取消收藏", true));
        assertFalse(PersistenceData.getInstance().isGameCollect("g1"));
        assertTrue(press("收藏游戏", true));
        assertTrue(PersistenceData.getInstance().isGameCollect("g1"));
        // After collect, uncollect and collect again, the second task's count is 1.
        assertEquals(1, JSON.parseObject(tasks.getItem("taskSystem")).getJSONArray("taskList").getJSONObject(1).getIntValue("curCount"));

        // the collect that completes the task: a failed coin request undoes it, the next collect earns the coins
        tasks.setItem("taskSystem", "{\"taskList\":[{\"curCount\":0,\"TotalCount\":1},{\"curCount\":0,\"TotalCount\":1}],\"taskCacheList\":{}}");
        // In round 0 the coin request is dropped and the count must stay 0. The answer is then
        // restored, so round 1 leaves the count at 1 and writes coin 5 at the top level of the
        // task storage.
        answers.put("add_coin", "drop");
        for (int i = 0; i < 2; i++) {
            assertTrue(press("取消收藏", true));
            assertTrue(press("收藏游戏", true));
            assertEquals(i, JSON.parseObject(tasks.getItem("taskSystem")).getJSONArray("taskList").getJSONObject(1).getIntValue("curCount"));
            answers.put("add_coin", "{\"errcode\":0,\"add_coin\":5,\"coin\":5}");
        }
        assertEquals(5, JSON.parseObject(tasks.getItem("taskSystem")).getIntValue("coin"));
    }

    @Test
    public void deviceInfoHoldsIdentifiersOnlyAfterTheAgreement() {
        launch();
        // Before agreement the answer has no androidid. Its openid must still equal the androidid
        // from get_android_info_more, which answers through an async event rather than a return
        // value.
        JSONObject beforeAgreement = JSON.parseObject(call("ad.get_android_info {\"isHasOpenId\":\"1\"}"));
        assertNull(beforeAgreement.get("androidid"));
        call("ad.get_android_info_more {}");
        JSONObject more = JSON.parseObject(events().get(0));
        assertEquals(beforeAgreement.getString("openid"), more.getString("androidid"));
        assertEquals(Build.MODEL, more.getString("model"));

        call("requestPermissions {\"agree\":\"1\"}");
        skipAd();
        // After agreeing, the ANDROID_ID set here becomes openid when isHasOpenId is 1, and openid
        // is left out when it is 0.
        Settings.Secure.putString(shown().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JSONObject info = JSON.parseObject(call("ad.get_android_info {\"isHasOpenId\":\"1\"}"));
        assertEquals("a1b2c3", info.getString("openid"));
        assertNull(JSON.parseObject(call("ad.get_android_info {\"isHasOpenId\":\"0\"}")).get("openid"));
        call("ad.get_android_info_more {}");
        more = JSON.parseObject(events().get(0));
        assertEquals("a1b2c3", more.getString("androidid"));
        // oaid reads as empty, and a user agent string is present.
        assertEquals("", more.getString("oaid"));
        assertNotNull(more.getString("ua"));

        JSONObject sys = JSON.parseObject(call("ad.getSystemInfo {}"));
        assertTrue(sys.getIntValue("screenWidth") > 0);
        assertEquals("android", sys.getString("platform"));
        // Called with no argument, so no data is sent.
        assertEquals("true", call("ad.isNetworkAvailable"));
        // Default connectivity reads as mobile; once a connected wifi network is set, the two
        // checks swap.
        assertEquals("true", call("isMobileConnected {}"));
        assertEquals("false", call("isWifi {}"));
        shadowOf((android.net.ConnectivityManager) shown().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(null, android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        assertEquals("false", call("isMobileConnected {}"));
        assertEquals("true", call("isWifi {}"));
    }

    @Test
    public void clipboardAndAlbum() throws Exception {
        launch();
        // The content must become the first item of the primary clip.
        call("ad.setPtimatyClip {\"content\":\"hello\"}");
        ClipboardManager cm = (ClipboardManager) shown().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("hello", cm.getPrimaryClip().getItemAt(0).getText().toString());

        File img = new File(shown().getFilesDir(), "share.png");
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        // saveAlbum answers 1 after copying the file by its name into the public Pictures
        // directory and passing that path to the media scanner. A path with no file answers 0.
        assertEquals("1", call("ad.saveAlbum {\"path\":\"" + img + "\"}"));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "share.png");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
        assertEquals("0", call("ad.saveAlbum {\"path\":\"" + img + ".none\"}"));
    }

    @Test
    public void statisticsReachTheServer() throws Exception {
        Activity main = launch();
        // Drains the key logs sent during launch, so the loop below reads only those sent by
        // openMiniGamePlatform.
        sent("add_userkey_log");
        // content is itself a JSON string, and the key is spelled evnet_id. The server must get
        // event_id passlevel, which is event_label without its space, not e1.
        call("ad.add_userlog_erge {\"content\":\"{\\\"level\\\":3}\",\"evnet_id\":\"e1\",\"event_label\":\"pass level\"}");
        JSONObject log = sent("add_userlog").get(0);
        assertEquals("passlevel", log.getString("event_id"));
        assertEquals(3, JSON.parseObject(log.getString("content")).getIntValue("level"));

        String id = ((BaseActivity) main).getGameUtil().getAppId();
        long before = main.getSharedPreferences("CountGameTime", Context.MODE_PRIVATE).getLong(id, 0);
        // Sleeps over a second so the stay reported with onhide is at least 1 second.
        Thread.sleep(1100);
        call("openMiniGamePlatform {}");
        long stayed = -1;
        for (JSONObject o : sent("add_userkey_log")) {
            if ("onhide".equals(o.getString("content"))) stayed = o.getLongValue("stayorleave_second");
        }
        assertTrue(stayed >= 1);
        // The reported stay must be added to this app id's running total in CountGameTime.
        assertEquals(before + stayed, main.getSharedPreferences("CountGameTime", Context.MODE_PRIVATE).getLong(id, 0));
    }

    @Test
    public void gameListsAreKeptAndLookedUp() throws Exception {
        answers.put("get_all_yy_game_data", "{\"errcode\":0,\"data\":{\"cdn_domain\":\"https://cdn.example/\",\"tj_game_names\":\"g1\","
                + "\"game_list\":[{\"game_name\":\"g1\",\"real_name\":\"G\",\"pic_url\":\"p.png\",\"version\":\"3\",\"game_category\":\",2\"}]}}");
        Activity main = launch();
        assertEquals("https://cdn.example/erge/g1/3/3.zip", DataManager.getInstance().getGameInfo("g1").getDown_url());
        newProcess();
        // After a new process, the game list is read back from storage.
        assertEquals("3", DataManager.getInstance().getGameInfo("g1").getVersion());

        // A navigate list without type is gone after a new process. With type 1 it is kept, and g1
        // no longer resolves once it is stored.
        call("setNavigateList {\"datas\":[{\"id\":\"g2\",\"version\":\"1\"}]}");
        newProcess();
        assertNull(DataManager.getInstance().getGameInfo("g2").getVersion());
        call("setNavigateList {\"datas\":[{\"id\":\"g2\",\"version\":\"1\",\"type\":\"1\"}]}");
        assertEquals("1", DataManager.getInstance().getGameInfo("g2").getVersion());
        newProcess();
        assertEquals("1", DataManager.getInstance().getGameInfo("g2").getVersion());
        assertNull(DataManager.getInstance().getGameInfo("g1").getVersion());

        String id = ((BaseActivity) main).getGameUtil().getAppId();
        // The data field is a JSON string naming this app's own id, so getGameInfo returns its
        // version 7 and aid 506.
        call("ad.setMinigameList {\"data\":\"{\\\"game_name\\\":\\\"" + id + "\\\",\\\"version\\\":\\\"7\\\",\\\"aid\\\":\\\"506\\\"}\"}");
        JSONObject info = JSON.parseObject(call("ad.getGameInfo {}"));
        assertEquals("7", info.getString("version"));
        assertEquals("506", info.getString("aid"));
        // With no push token, the answer is the empty string.
        assertEquals("", call("getPushToken {}"));
    }
}
