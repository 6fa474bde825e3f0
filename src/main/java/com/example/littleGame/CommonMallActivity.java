/*
 * Hosts the mall page from the app's assets in a DWebView. Bridge objects are registered for
 * general calls, for local storage under "ls" and for ads under "ad". The fixed app id 100000 is
 * set before GameUtil is built from it, and the web view follows the activity's pause, resume and
 * destroy.
 */
package com.example.littleGame;

import android.os.Bundle;
import android.view.View;

import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.calsanex.txmeg.R;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.DWebView;

public class CommonMallActivity extends BaseActivity {

    DWebView dwebView;

    @Override
    protected void onPause() {
        super.onPause();
        // dwebView is assigned in onCreate, so these overrides assume onCreate has finished.
        dwebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dwebView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is destroyed only after BaseActivity's cleanup, which includes the GameUtil
        // built around it.
        dwebView.destroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);

        ReflectionCallUtil.initHWUnionHelper(this);

        appId = "100000";
        dwebView = findViewById(R.id.webview);
        initGameUtil(dwebView);

        dwebView.addJavascriptObject(new JsApi(this), null);
        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");

        dwebView.addJavascriptObject(new AdApi(this, null), "ad");


        dwebView.loadUrl("file:///android_asset/mall/index.html");

        View webClose = findViewById(R.id.webClose);
        webClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes the activity; BaseActivity.onDestroy then pops it from
                // ActivityStack.
                finish();
            }
        });
    }
}
