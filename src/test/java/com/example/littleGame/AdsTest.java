/*
 * Robolectric tests that drive the whole app through AppHarness. start sets login data, launches,
 * skips the splash and accepts the agreement. Each test then calls bridge methods, taps labelled
 * views, and checks the events the page receives or the views left on screen. The tests cover
 * reward video answers, VIP accounts suppressing interstitial, notification and banner ads, the
 * timed banner and native ad tasks, splash analytics events, house ads, and absent backends and
 * sign-in platforms answering with failure.
 */
package com.example.littleGame;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calsanex.libs.adexternal.AdHelper;
import com.calsanex.libs.adexternal.ac.DownloadTipsAdActivity;
import com.calsanex.libs.gromoread.SplashAdActivity;
import com.example.littleGame.model.DataManager;

import org.cocos2dx.javascript.ad.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import wendu.dsbridge.CompletionHandler;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Id of the layout that the banner backends fill; tests count its children to see whether a
     * banner is up.
     */
    static final int BANNER = com.calsanex.txmeg.R.id.bannerLayout;

    /** The game with the given login data and the user agreement accepted (ad SDK up), splash skipped. */
    static BaseActivity start(String loginData) {
        // The login data is wrapped as a successful server reply, errcode 0 with the given data
        // object, so a test's JSON argument sets flags such as is_vip.
        DataManager.getInstance().setLoginData("{\"errcode\":0,\"data\":" + loginData + "}");
        AppHarness.launch();
        AppHarness.tap("跳过");
        AppHarness.call("requestPermissions {\"agree\":\"1\"}");
        // The log is cleared after setup so that adEvents sees only the events the test itself
        // causes.
        ShadowLog.clear();
        return (BaseActivity) AppHarness.shown();
    }

    /** Lets the given seconds pass for the app's clock and its timed tasks. */
    static void after(int seconds) throws InterruptedException {
        // Both clocks move: the main looper by the given seconds so timed tasks run, and the wall
        // clock by 1.2 s, before the harness settles.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Thread.sleep(1200);
        AppHarness.settle();
    }

    /**
     * Returns the first collected view whose harness label equals the text exactly, or null; the
     * order comes from AppHarness.collect.
     */
    static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        AppHarness.collect(root, views);
        for (View v : views) {
            if (text.equals(AppHarness.label(v))) return v;
        }
        return null;
    }

    static View find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    static void click(View v) {
        v.performClick();
        AppHarness.settle();
    }

    static List<String> adEvents() {
        List<String> out = new ArrayList<>();
        // Analytics events are read back from the log under the Analytics tag, in the order they
        // were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) out.add(item.msg);
        return out;
    }

    @Test
    public void rewardVideoCompletesOneOnlyWhenWatchedAndVipSkipsAds() {
        // With empty login data the account is not VIP.
        start("{}");
        AppHarness.call("ad.showVideoAd {}");
        assertTrue(AppHarness.tap("激励视频广告"));
        // Watching the video through answers "1", and closing it early answers "-1", each as
        // exactly one page event.
        assertEquals(Arrays.asList("1"), AppHarness.events());
        AppHarness.call("ad.showVideoAd {}");
        assertTrue(AppHarness.tap("关闭"));
        assertEquals(Arrays.asList("-1"), AppHarness.events());
        assertEquals("false", AppHarness.call("ad.getIsVip {}"));
        // Replacing the login data with is_vip 1 changes getIsVip at once, with no restart.
        DataManager.getInstance().setLoginData("{\"errcode\":0,\"data\":{\"is_vip\":1}}");
        assertEquals("true", AppHarness.call("ad.getIsVip {}"));
    }

    @Test
    public void interstitialAndNotificationAdShowOnlyWhenAdsAreAllowed() {
        BaseActivity main = start("{}");
        AppHarness.call("ad.showInterstitial {}");
        assertNotNull(find(main, "插屏广告"));
        assertTrue(AppHarness.tap("关闭"));
        assertNull(find(main, "插屏广告"));
        AppHarness.call("ad.showNativeNotificationAd {}");
        assertNotNull(find(main, "信息流广告 1"));
        assertTrue(AppHarness.tap("×"));
        // Once the account is VIP, both calls leave nothing on screen.
        DataManager.getInstance().setLoginData("{\"errcode\":0,\"data\":{\"is_vip\":1}}");
        AppHarness.call("ad.showInterstitial {}");
        AppHarness.call("ad.showNativeNotificationAd {}");
        assertNull(find(main, "插屏广告"));
        assertNull(find(main, "信息流广告 1"));
    }

    @Test
    public void bannerTaskShowsTheBannerAgainAfterDcBannertimeButNotForVip() throws Exception {
        // dc_bannertime 5 sets the wait before a closed banner returns; dc_pb_store_and_juzhen is
        // set, so closing the banner leads to StartGameActivity.
        BaseActivity main = start("{\"dc_pb_store_and_juzhen\":1,\"dc_bannertime\":5}");
        LinearLayout banner = main.findViewById(BANNER);
        // The first banner is expected within 11 seconds of start.
        after(11);
        assertNotNull(find(banner, "横幅广告"));
        click(find(banner, "×"));
        // Closing removes the banner view entirely and leaves the layout with no children.
        assertEquals(0, banner.getChildCount());
        assertTrue(AppHarness.shown() instanceof StartGameActivity); // its close offers the mall
        // After dc_bannertime's 5 seconds the banner is shown again in the same layout.
        after(5);
        assertNotNull(find(banner, "横幅广告"));

        main = start("{\"dc_pb_store_and_juzhen\":1,\"dc_bannertime\":5,\"is_vip\":1}");
        after(11);
        // A VIP account gets no banner even after the same wait.
        assertEquals(0, ((LinearLayout) main.findViewById(BANNER)).getChildCount());
    }

    @Test
    public void nativeTaskPlacesTheAdAtTheOffsetsAndComesBackWhenClosed() throws Exception {
        BaseActivity main = start("{}");
        String appId = main.getGameUtil().getAppId();
        // The native ad offsets come from login data that the page sends through
        // login.setLoginData for this app id; a negative x counts from the right edge.
        AppHarness.call("login.setLoginData {\"appid\":\"" + appId + "\",\"native_ad\":{\"x\":-40,\"y\":300}}");
        after(11);
        View ad = (View) find(main, "信息流广告 1").getParent();
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) ad.getLayoutParams();
        DisplayMetrics dm = new DisplayMetrics();
        main.getWindowManager().getDefaultDisplay().getMetrics(dm);
        assertEquals(300, at.topMargin);
        // Worked example: x -40 gives a left margin of widthPixels - 210 - 40, counted from the
        // right edge, while y 300 becomes the top margin unchanged.
        assertEquals(dm.widthPixels - 210 - 40, at.leftMargin);
        click(find(ad, "×"));
        assertNull(find(main, "信息流广告 1"));
        // A closed native ad comes back within 31 seconds.
        after(31);
        ad = (View) find(main, "信息流广告 1").getParent();

        // With offsets 0,0, a closed native ad stays away after the same wait.
        AppHarness.call("login.setLoginData {\"appid\":\"" + appId + "\",\"native_ad\":{\"x\":0,\"y\":0}}");
        click(find(ad, "×"));
        after(31);
        assertNull(find(main, "信息流广告 1"));
    }

    @Test
    public void splashShowsThePlaceholderAndReportsEachEvent() {
        BaseActivity main = start("{}");
        String scene = main.getSceneName();
        // A second launch while the game is running shows the splash ad again.
        assertTrue(AppHarness.launch() instanceof SplashAdActivity);
        assertNotNull(find(AppHarness.shown().findViewById(com.calsanex.libs.gromoread.R.id.splash_container), "开屏广告"));
        assertTrue(AppHarness.tap("跳过"));
        assertTrue(AppHarness.shown() instanceof MainGameActivity);
        ShadowLog.clear();
        AppHarness.launch();
        // Tapping the ad also closes the splash, so the full event sequence is load, show, click
        // and close, each tagged with the scene name.
        assertTrue(AppHarness.tap("开屏广告"));
        assertTrue(AppHarness.shown() instanceof MainGameActivity);
        assertEquals(Arrays.asList("Ad:Load:Splash:" + scene, "Ad:Show:Splash:" + scene,
                "Ad:Clicked:Splash:" + scene, "Ad:Close:Splash:" + scene), adEvents());
    }

    @Test
    public void houseAdsShowTheirViewsAndATapOpensTheTargetApp() throws Exception {
        final BaseActivity main = start("{}");
        // House ads are driven directly through YywlAd and AdHelper, not the selected backend, so
        // the layout of each ad kind can be checked by id.
        YywlAd yywl = new YywlAd();
        yywl.showBannerAds(main, main.findViewById(BANNER), null, 0);
        AdHelper.showInterstitialAd(main);
        AdHelper.showNativeAd(main);
        yywl.showSplashAd(main);
        final List<String> reward = new ArrayList<>();
        CompletionHandler<String> handler = new CompletionHandler<String>() {
            public void complete(String v) { reward.add(v); }
            public void complete() { }
            public void setProgressData(String v) { }
        };
        yywl.showRewardVideoAd(main, handler);
        AppHarness.settle();
        int[] ids = {com.calsanex.libs.adexternal.R.id.yywl_banner_parent, com.calsanex.libs.adexternal.R.id.ad_interstitial_layout,
                com.calsanex.libs.adexternal.R.id.yywl_native_parent, com.calsanex.libs.adexternal.R.id.yywl_splash_parent,
                com.calsanex.libs.adexternal.R.id.ad_video_layout};
        for (int id : ids) assertNotNull(main.findViewById(id));
        AdHelper.RemoveExternalAdWithType(main, AdHelper.AdTpe.InterstitialAd);
        AppHarness.settle();
        assertNull(main.findViewById(ids[1]));

        // 15 seconds let the reward video play to the end, and only then does closing it answer
        // "1".
        after(15); // the reward video watched to the end, then closed
        click(find(main.findViewById(ids[4]), "关闭"));
        assertEquals(Arrays.asList("1"), reward);
        // a target app with no picture: the reward video fails and answers "-1"
        java.lang.reflect.Field config = AdHelper.class.getDeclaredField("AdJSONObject");
        config.setAccessible(true);
        Object loaded = config.get(null);
        // The house ad config is swapped through reflection for one whose only target has no
        // picture, and restored right after the call.
        config.set(null, com.alibaba.fastjson.JSON.parseObject("{\"com.none\":{\"ty\":9}}"));
        reward.clear();
        yywl.showRewardVideoAd(main, handler);
        AppHarness.settle();
        config.set(null, loaded);
        assertEquals(Arrays.asList("-1"), reward);

        // The banner's first child is the ad itself; tapping it opens the download tips screen for
        // the target package.
        click(((ViewGroup) main.findViewById(ids[0])).getChildAt(0));
        assertTrue(AppHarness.shown() instanceof DownloadTipsAdActivity);
        assertEquals("com.calsanex.txmxhz", DownloadTipsAdActivity.gotoPackgeName);
    }

    @Test
    public void otherChannelsBackendsAreAbsentAndTheirCallsAnswerFailure() {
        BaseActivity main = start("{}");
        // This build selects GromoreAD, and the other backends' calls below must run without
        // throwing.
        assertTrue(AdSdkInterfaceManager.getInstance().getAdSdkInterface() instanceof GromoreAD);
        for (AdSdkInterfaceBase absent : new AdSdkInterfaceBase[]{new VivoAd(), new OppoAd(), new XiaomiAd(), new TopOnAd(), new HubAd()}) {
            absent.showInterstitialAd(main);
            absent.showBannerAds(main, main.findViewById(BANNER), null, 0);
            absent.nativeAdShow("1");
        }
        // Each of platform ids 0, 1, 4 and 5 must answer with exactly one event whose status is
        // fail.
        for (int platform : new int[]{0, 1, 4, 5}) {
            AppHarness.call("getAuth {\"platformId\":" + platform + "}");
            assertEquals(1, AppHarness.events().size());
            assertEquals("fail", com.alibaba.fastjson.JSON.parseObject(AppHarness.events().get(0)).getString("status"));
        }
    }
}
