package com.example.littleGame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.example.littleGame.game.GameManager;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.calsanex.txmeg.R;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

/**
 * The mini-game platform page. Opened plainly from the main game, or brought forward with extra
 * "type" ("formall": the mall, "forParent": the parent center), which the page gets as ?type=.
 */
public class StartGameActivity extends BaseActivity {
    static final String PAGE = "file:///android_asset/platform/index.html";

    private DWebView dwebView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startgame);

        // The platform shares the mall's app id, so both pages meet in the same storage.
        appId = "100000";
        dwebView = findViewById(R.id.webview);
        initGameUtil(dwebView);

        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this, null), "ad");

        showPage(getIntent());

        openTimedTask();
        getTimedTask().initStartActivityTask();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() on the newest intent, so later reads see its extras.
        setIntent(intent);
        // An intent without "type" leaves the current page as it is; one with it reloads the page.
        if (intent.hasExtra("type")) {
            showPage(intent);
        }
    }

    private void showPage(Intent intent) {
        // Only "landscape" changes orientation. Any other value keeps the current one, including
        // landscape set by an earlier intent.
        if ("landscape".equals(intent.getStringExtra("screenOrientation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        String type = intent.getStringExtra("type");
        // The type goes in unencoded; "formall" loads index.html?type=formall.
        dwebView.loadUrl(type == null ? PAGE : PAGE + "?type=" + type);
    }

    /** {"gameid": id}: shows the loading view while the game downloads, then opens it. */
    public void showLoadingView(Object arg) {
        // arg must be a JSONObject. optString gives "" for a missing key, so the check covers both
        // a missing id and an empty one.
        final String gameId = ((JSONObject) arg).optString("gameid");
        if (gameId.length() == 0) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ends any earlier loading view first, so a second request doesn't leave the old
                // dialog on screen.
                hideLoadingView();
                loadingDialog = new LoadingDialog(StartGameActivity.this, findViewById(R.id.loading_parent));
                loadingDialog.setText("正在下载游戏，请稍候");
                loadingDialog.hideOprationBtn();
                GameManager gameManager = new GameManager(StartGameActivity.this, gameId);
                gameManager.setGameHistory(gameId);
                gameManager.runGame();
            }
        });
    }

    /** GameManager ends the loading view once the game opens or fails. */
    public void hideLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.quit();
            loadingDialog = null;
        }
    }

    @Override
    public void backToGameActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes through runOnUiThread so it can be called from off the UI thread; on the UI
                // thread, finish runs at once.
                finish();
            }
        });
    }

    /** The platform is not on ActivityStack: back leaves it for the game. */
    @Override
    public void onBackPressed() {
        backToGameActivity();
    }

    @Override
    protected void OnReset() {
        super.OnReset();
        dwebView.reload();
    }

    @Override
    protected void onPause() {
        dwebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        dwebView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dwebView.destroy();
    }
}
