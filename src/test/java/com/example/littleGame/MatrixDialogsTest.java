/*
 * Checks the main game's loading view, the matrix dialog, drawer and top bar, and the confirm,
 * shortcut tip and restart dialogs. Each test calls launch first, which clears DataManager's
 * static instance by reflection so state from an earlier test is not reused, empties the shared
 * clicks list, and points the harness server at a dispatcher that records matrix_click bodies,
 * answers get_test_icons with two packages and can delay the login reply. Dialogs are located
 * through Robolectric's list of shown dialogs by a view id they contain.
 */
package com.example.littleGame;

import android.app.Dialog;
import android.content.Intent;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsanex.libs.adexternal.ac.DownloadTipsAdActivity;
import com.calsanex.txmeg.R;
import com.example.littleGame.model.*;
import com.example.littleGame.ui.view.DownloadItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatrixDialogsTest {
    /**
     * A Vector because the server thread adds bodies while the test thread reads them; being
     * static, it is cleared at each launch.
     */
    static final List<String> clicks = new Vector<>();

    /** A new user launches; login answers after loginDelay ms. */
    static void launch(long loginDelay, boolean matrix) throws Exception {
        Field dm = DataManager.class.getDeclaredField("sInstance");
        dm.setAccessible(true);
        dm.set(null, null);
        clicks.clear();
        AppHarness.server().setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                String p = r.getPath();
                if (p.contains("matrix_click")) clicks.add(r.getBody().readUtf8());
                // Two icons: com.a.in with id 7 and com.b.out with id 8; the first test installs
                // only com.a.in.
                if (p.contains("get_test_icons")) return new MockResponse().setBody("{\"errcode\":0,\"data\":[{\"package_name\":\"com.a.in\",\"id\":7,\"pic_url\":\"x\"},{\"package_name\":\"com.b.out\",\"id\":8,\"pic_url\":\"y\"}]}");
                // Checked after matrix_click and get_test_icons; the flag is 0 when the matrix is
                // wanted and 1 otherwise, and the delay holds back the whole reply.
                if (p.contains("login")) return new MockResponse().setBody("{\"errcode\":0,\"data\":{\"dc_pb_store_and_juzhen\":" + (matrix ? 0 : 1) + "}}").setHeadersDelay(loginDelay, TimeUnit.MILLISECONDS);
                // Every other request gets an empty game list.
                return new MockResponse().setBody("{\"errcode\":0,\"data\":{\"cdn_domain\":\"\",\"game_list\":[],\"tj_game_names\":\"\"}}");
            }
        });
        AppHarness.launch();
        if (AppHarness.shown() instanceof PermissionActivity) AppHarness.tap("同意");
    }

    /** The main game, what covers it finished. */
    static MainGameActivity main() {
        // Finishes whatever screen covers the main game until the main game is shown.
        while (!(AppHarness.shown() instanceof MainGameActivity)) {
            AppHarness.shown().finish();
            AppHarness.settle();
        }
        return (MainGameActivity) AppHarness.shown();
    }

    static void waitMs(long ms) throws Exception {
        Thread.sleep(ms);
        AppHarness.settle();
    }

    static Dialog shownWith(int id) {
        // First showing dialog containing a view with this id, or null when none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) return d;
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void loadingThenMatrixInDrawerDialogAndTopBar() throws Exception {
        SdkGlueTest.install("com.a.in");
        // A 2.5 s login delay keeps the integrity-check text visible, with no close button, right
        // after launch.
        launch(2500, true);
        MainGameActivity main = (MainGameActivity) AppHarness.shown();
        ViewGroup loading = main.findViewById(R.id.loading_parent);
        assertEquals("正在校验文件完整性", text(loading, R.id.loading_text));
        assertEquals(View.GONE, loading.findViewById(R.id.loading_close).getVisibility());
        waitMs(3000);
        waitMs(2300);
        main = main();
        assertEquals(View.GONE, loading.getVisibility());

        Dialog dialog = shownWith(R.id.matrix_dialog_content);
        // Three children: the two icons plus one other view, which the loop below skips because it
        // is not a DownloadItem.
        assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.xzjz)).getChildCount());
        dialog.findViewById(R.id.matrix_dialog_close).performClick();
        assertFalse(dialog.isShowing());
        View drawer = main.findViewById(R.id.matrix_drawer_content);
        assertEquals(View.GONE, drawer.getVisibility());
        assertTrue(AppHarness.tap("游戏"));
        ViewGroup strip = drawer.findViewById(R.id.xzjz);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (!(strip.getChildAt(i) instanceof DownloadItem)) continue;
            strip.getChildAt(i).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // The installed package opens its market URI; the other opens DownloadTipsAdActivity,
            // recorded with the static package name it was given.
            opened.add(next.getComponent() != null ? next.getComponent().getClassName() + ":" + DownloadTipsAdActivity.gotoPackgeName : next.getDataString());
        }
        assertTrue(opened.toString(), opened.containsAll(Arrays.asList("market://details?id=com.a.in", DownloadTipsAdActivity.class.getName() + ":com.b.out")));
        strip.findViewById(R.id.parent_btn2).performClick();
        // parent_btn2 in the drawer opens StartGameActivity.
        assertEquals(StartGameActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppHarness.settle();
        main();
        // Waits up to 5 s for both matrix click reports to reach the server.
        for (int i = 0; i < 50 && clicks.size() < 2; i++) waitMs(100);
        assertEquals(2, clicks.size());
        // One report has click_app_id 7 with type 2, accepted in either key order.
        assertTrue(clicks.toString(), clicks.toString().matches(".*(\"click_app_id\":7.*\"type\":2|\"type\":2.*\"click_app_id\":7).*"));

        // MatrixTask: the matrix on top 10 s after the page loads
        assertNull(main.findViewById(R.id.matrix_top_content));
        // Advances the main looper 10 s so the delayed top bar is added.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitMs(1200);
        main.findViewById(R.id.matrix_top_close).performClick();
        assertNull(main.findViewById(R.id.matrix_top_content));
    }

    @Test
    public void dialogsAnswerTheirCallers() throws Exception {
        launch(0, false);
        MainGameActivity main = main();
        String navigate = "navigateTo {\"gameid\":\"g1\",\"url\":\"\",\"extraData\":\"\",\"list\":\"[]\"}";
        AppHarness.call(navigate);
        assertEquals("是否跳转到新的游戏", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(AppHarness.tap("取消"));
        assertEquals("[false]", AppHarness.events().toString());
        AppHarness.call(navigate);
        assertTrue(AppHarness.tap("确定"));
        // Confirming the jump reports true to the page.
        assertTrue(AppHarness.events().toString(), AppHarness.events().contains("true"));
        main();

        // shortcut tip
        Method tip = BaseActivity.class.getDeclaredMethod("permissionTipsDialog");
        tip.setAccessible(true);
        tip.invoke(main);
        Dialog d = shownWith(R.id.permission_yes);
        assertTrue(text(d.getWindow().getDecorView(), R.id.permission_message).contains("创建快捷方式权限"));
        d.findViewById(R.id.permission_yes).performClick();
        assertFalse(d.isShowing());
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        tip.invoke(main);
        d = shownWith(R.id.permission_no);
        d.findViewById(R.id.permission_no).performClick();
        assertFalse(d.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Opens a portrait game screen directly, without the bridge.
        main.startActivity(new Intent(main, MiniGamePortrait.class).putExtra("gameid", "g1"));
        AppHarness.settle();
        assertTrue(AppHarness.tap("btn_game_panel_more"));
        WebView page = (WebView) AppHarness.webView().getView();
        int reloads = shadowOf(page).getReloadInvocations();
        assertTrue(AppHarness.tap("重新开始"));
        assertNull(AppHarness.dialog());
        // Restart from the more panel dismisses the dialog and reloads the game page exactly once.
        assertEquals(reloads + 1, shadowOf(page).getReloadInvocations());
    }
}
