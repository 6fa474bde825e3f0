/*
 * Robolectric tests that check the game's glue to outside SDKs: analytics start-up and lifecycle
 * logging, the share sheet, WeChat pay and sign-in replies, the music service's notification, and
 * deep links plus a list adapter. Most tests first launch the game through
 * MatrixDialogsTest.launch and main. They then drive it with AppHarness.call bridge commands and
 * read the app's answers as the list from AppHarness.events. The small static helpers read
 * Robolectric shadows (log, package manager, notification manager) on the one shared application
 * object.
 */
package com.example.littleGame;

import android.app.*;
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.calsanex.txmbbzy2.*;
import com.calsanex.txmeg.R;
import com.example.littleGame.game.GameConst;
import com.example.littleGame.service.MusicService;
import com.umeng.umlink.UMLinkListener;

import org.cocos2dx.javascript.AllAppTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.*;

import androidx.test.platform.app.InstrumentationRegistry;
import okhttp3.mockwebserver.*;
import okio.Buffer;

import static com.example.littleGame.MatrixDialogsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkGlueTest {
    /**
     * The application the helpers use for its package manager, system services and broadcasts.
     */
    static final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts log entries under the tag whose message contains the text anywhere, so a longer
     * message still matches; a tag that never logged gives 0.
     */
    static int logged(String tag, String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) if (item.msg.contains(text)) n++;
        return n;
    }

    /**
     * Registers a bare package, with only its name set, so the app's checks for that package find
     * it installed (WeChat at 112).
     */
    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * The shadow of the notification manager, used to count and read the posted notifications.
     */
    static ShadowNotificationManager notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    @Test
    public void sdksStartOnceAndSeeTheLifecycleThenExitEndsTheMusic() throws Exception {
        // Resets the static one-time start flag by reflection, so the SDK start runs again in this
        // test even if another test in the same JVM already set it.
        Field once = AllAppTask.class.getDeclaredField("sStarted");
        once.setAccessible(true);
        once.set(null, false);
        MatrixDialogsTest.launch(0, false);
        MainGameActivity main = MatrixDialogsTest.main();
        // Exactly one init line proves that launching starts the analytics SDK once, not on every
        // resume.
        assertEquals(1, logged("KsDataAnalysis", "init app 70774"));
        assertTrue(logged("KsDataAnalysis", "page resume " + MainGameActivity.class.getName()) > 0);
        // The ad SDK step runs after launch and must connect exactly once.
        AllAppTask.InitAdSkdAfterXieyi(main);
        assertEquals(1, logged("TenjinSDK", "connect #"));
        // Pausing through the instrumentation must reach the analytics pause hook; the resume
        // after it leaves the activity resumed for the back presses below.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        assertTrue(logged("KsDataAnalysis", "page pause " + MainGameActivity.class.getName()) > 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);

        // Starts the music service by hand; it posts the one notification the next line counts.
        Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        assertEquals(1, notifications().size());
        // Presses back until the main screen finishes, at most 4 times, so a screen that ignores
        // back cannot loop forever.
        for (int i = 0; i < 4 && !main.isFinishing(); i++) AppHarness.back();
        assertEquals(0, notifications().size());
        // Leaving the game must both drop the notification and stop MusicService; the shadow
        // records the stop, and this reads it.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void shareOpensTheShareSheetWithGivenOrDefaultTexts() throws Exception {
        ComponentName sheet = new ComponentName(app, Activity.class.getName()); // the system's share sheet
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sheet);
        // The chooser intent needs an activity that answers ACTION_CHOOSER, or it would not
        // resolve and no started activity would be recorded for AppHarness.shown() to read.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sheet, new IntentFilter(Intent.ACTION_CHOOSER));
        MatrixDialogsTest.launch(0, false);
        MatrixDialogsTest.main();
        AppHarness.call("share {\"title\":\"T\",\"text\":\"X\",\"imgUrl\":\"https://img.example/a.png\"}");
        assertEquals("[true]", AppHarness.events().toString());
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = AppHarness.shown().getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("T", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("X\nhttps://img.example/a.png", send.getStringExtra(Intent.EXTRA_TEXT));
        MatrixDialogsTest.main();
        // With no fields the app falls back to GameConst defaults; the test accepts either of the
        // first two titles.
        AppHarness.call("share {}");
        send = AppHarness.shown().getIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        int i = Arrays.asList(GameConst.SHARE_TILES).indexOf(send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(i == 0 || i == 1);
        // Titles and contents are paired by index, so the text must come from SHARE_CONTENTS at
        // the title's index.
        assertEquals(GameConst.SHARE_CONTENTS[i], send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** WeChat returns to the app with its answer. */
    static String wechat(Class<? extends Activity> screen, int type, Integer code) {
        // Builds the reply WeChat delivers to an entry screen: the command type (this test passes
        // 5 with the pay screen and 1 with the sign-in screen) and openId "o1". A null code leaves
        // out the error-code extra entirely instead of sending a value.
        Intent i = new Intent(app, screen).putExtra("_wxapi_command_type", type).putExtra("_wxapi_baseresp_openId", "o1");
        // setup() takes the entry screen through create, start and resume so it handles the
        // intent. settle() lets posted work finish, and the events list returns as one string such
        // as "[1]".
        Robolectric.buildActivity(screen, code == null ? i : i.putExtra("_wxapi_baseresp_errcode", code)).setup();
        AppHarness.settle();
        return AppHarness.events().toString();
    }

    @Test
    public void wechatPayAndSignInCompleteTheirHandlers() throws Exception {
        MatrixDialogsTest.launch(0, false);
        MatrixDialogsTest.main();
        // WeChat must look installed before the pay call, or the app would not reach the pay step.
        install("com.tencent.mm");
        // order_info is JSON nested inside a JSON string, hence the double escaping.
        String appPay = "payWechatApp {\"order_info\":\"{\\\"appid\\\":\\\"wx1\\\",\\\"prepayid\\\":\\\"p1\\\"}\"}";
        AppHarness.call(appPay);
        // Error code 0 reports 1, code -2 reports the cancel message, and a missing code reports
        // the parameter-error message.
        assertEquals("[1]", wechat(WXPayEntryActivity.class, 5, 0));
        AppHarness.call(appPay);
        assertEquals("[您已取消付款]", wechat(WXPayEntryActivity.class, 5, -2));
        AppHarness.call(appPay);
        assertEquals("[参数错误]", wechat(WXPayEntryActivity.class, 5, null));
        // Sign-in with platform 0, answered by a success reply, must report success and carry the
        // openId "o1".
        AppHarness.call("getAuth {\"platformId\":0}");
        String signedIn = wechat(WXEntryActivity.class, 1, 0);
        assertTrue(signedIn, signedIn.contains("success") && signedIn.contains("o1"));
    }

    static View notification() {
        // Inflates notification 1's RemoteViews into a real view so its texts and icons can be
        // read; each call inflates afresh, so it reflects the latest posted notification.
        return notifications().getNotification(1).contentView.apply(app, null);
    }

    static int icon(View root, int id) {
        // The drawable resource the ImageView was created from, as recorded by Robolectric's
        // drawable shadow.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void broadcast(Intent intent) {
        // Delivers the broadcast, then settles so the receivers have run before the caller
        // asserts.
        app.sendBroadcast(intent);
        AppHarness.settle();
    }

    @Test
    public void musicServiceNotificationFollowsItsBroadcasts() throws Exception {
        // A 4×4 PNG served for every request, so the cover download gets a decodable image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        AppHarness.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
            }
        });
        Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
        broadcast(new Intent(MusicService.ACTION).putExtra(MusicService.KEY_USR_ACTION, MusicService.ACTION_NEXT));
        // A "next" action first shows the switching title and the pressed next icon.
        assertEquals("切换中...", text(notification(), R.id.notification_title));
        assertEquals(R.drawable.next_1, icon(notification(), R.id.notification_next));
        broadcast(new Intent(MusicService.ACTION2).putExtra(MusicService.KEY_SONG_NAME, "小星星")
                .putExtra(MusicService.KEY_COVER_URL, AppHarness.server().url("/cover.png").toString()));
        // Gives the cover download time to finish before the notification is read again.
        MatrixDialogsTest.waitMs(500);
        broadcast(new Intent(MusicService.ACTION3).putExtra(MusicService.KEY_PLAY_STATE, false));
        assertEquals("小星星", text(notification(), R.id.notification_title));
        // Once the downloaded cover is in place, the album image is no longer the default music
        // icon.
        assertNotEquals(R.drawable.icon_music, icon(notification(), R.id.notification_album));
        assertEquals(R.drawable.play_fill, icon(notification(), R.id.notification_play));
        // ACTION4 carries no extras and must remove the notification.
        broadcast(new Intent(MusicService.ACTION4));
        assertEquals(0, notifications().size());
    }

    @Test
    public void deepLinksAndListRows() {
        List<String> got = new ArrayList<>();
        ActivityController<MainGameActivity> c = Robolectric.buildActivity(MainGameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://l.example/open?game=g1")));
        // The link listener is replaced before setup(), so the launch intent's link already
        // reaches it during creation; each link records its path followed by its query map.
        c.get().umlinkAdapter = new UMLinkListener() {
            public void onLink(String path, HashMap<String, String> query) { got.add(path + query); }
            public void onInstall(HashMap<String, String> query, Uri uri) { }
            public void onError(String error) { got.add(error); }
        };
        c.setup();
        // A second link arriving through onNewIntent goes to the same listener.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://l.example/again?x=1")));
        assertEquals("[/open{game=g1}, /again{x=1}]", got.toString());

        got.clear();
        ListItemAdapter adapter = new ListItemAdapter(Arrays.asList("一", "二"), app);
        adapter.setOnInnerItemOnClickListener(got::add);
        assertEquals(2, adapter.getCount());
        // A null convertView makes the adapter build a new row; position 1 is the second label.
        View row = adapter.getView(1, null, new ListView(app));
        assertEquals("二", text(row, R.id.text1));
        // The row's button passes that row's item to the inner click listener.
        row.findViewById(R.id.btn).performClick();
        assertEquals("[二]", got.toString());
    }
}
