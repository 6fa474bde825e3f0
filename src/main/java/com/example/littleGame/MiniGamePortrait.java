/*
 * Hosts one mini game in a DWebView. onCreate registers the JS bridge objects and answers page
 * requests from the installed game package. It runs the project JS each time a page finishes, then
 * loads the game and starts the timed tasks. Pause, resume and destroy are passed on to the web
 * view, and on resume a lost WebGL context reloads the page.
 */
package com.example.littleGame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.tencent.smtt.sdk.WebView;
import com.calsanex.txmeg.R;

import java.io.InputStream;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.WebviewPageFinishedCallBack;
import wendu.dsbridge.WriteHandlingWebViewClient;

/**
 * One mini game (extra "gameid"), installed by GameManager, on its test.html with the game panel:
 * back pops it off ActivityStack, more opens the options (restart reloads the page), and the game
 * center button opens the platform. Opening it counts for the opened-game task.
 */
public class MiniGamePortrait extends BaseActivity {
    private DWebView dwebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_minigame);

        // appId must be set here because initTaskLogic(appId) below uses it; it is null when the
        // intent has no "gameid" extra.
        appId = getIntent().getStringExtra("gameid");
        dwebView = findViewById(R.id.webview);
        // Runs before the client is set up and before webviewLoad, since both go through the game
        // util.
        initGameUtil(dwebView);

        // Bridge namespaces that page scripts call by name: JsApi has none (null), local storage
        // is "ls" and ads are "ad".
        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this, null), "ad");

        WriteHandlingWebViewClient client = new WriteHandlingWebViewClient(dwebView);
        client.setCustomDataInterface(new WriteHandlingWebViewClient.CustomDataInterface() {
            @Override
            public InputStream ReadFileWithPackage(String url) {
                // Page requests are answered from the installed game package by URL.
                return getGameUtil().getGamePackageManager().ReadFileByWebUrl(url);
            }
        });
        client.setPageFinishedCallback(new WebviewPageFinishedCallBack() {
            @Override
            public void onFinish(WebView view, String url) {
                // Runs after every finished page load, including the reloads from OnReset and from
                // WebGL recovery.
                mGameUtil.loadProjectJs(url);
            }
        });
        dwebView.setWebViewClient(client);

        initUI();
        ImageView centerBtn = findViewById(R.id.btn_random_game);
        setClickAction(centerBtn);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MiniGamePortrait.this, StartGameActivity.class));
            }
        });

        // Task logic is set up before the page loads; the timed tasks start only afterwards.
        initTaskLogic(appId);
        mGameUtil.webviewLoad(dwebView);
        openTimedTask();
        initTimedTask();
    }

    public void setRandomBtnVisible(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.btn_random_game).setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void OnReset() {
        super.OnReset();
        // Restart reloads the same page instead of recreating the activity.
        dwebView.reload();
    }

    @Override
    protected void onPause() {
        // The web view is paused before the base class, and in onResume it resumes before it.
        dwebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        dwebView.onResume();
        super.onResume();
        // WebGL 丢失后重新加载
        if (mGameUtil != null && mGameUtil.isWebGlLost()) {
            // The flag is cleared before the reload, so one loss causes one reload.
            mGameUtil.setWebGlLost(false);
            dwebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed only after the base class's onDestroy has run.
        dwebView.destroy();
    }
}
