/*
 * Hosts an HTML5 game in a DWebView and drives its startup. onCreate registers the JavaScript
 * bridge objects and a web view client that serves game files from the installed game package. It
 * then runs an optional reminder and a user-agreement check before calling initSdks and
 * initMainGameActivity. Startup is a chain: the asset install leads to initHomeBtn, then the login
 * request, then initWebView, which loads the page and closes the loading dialog. The activity
 * fields dwebView, jsapi and loadingDialog, and mGameUtil from BaseActivity, are shared across
 * these steps and the lifecycle callbacks.
 */
package com.example.littleGame;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.littleGame.game.ActivityStack;
import com.example.littleGame.game.GameInstaller;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.LoadingDialog;
import com.example.littleGame.ui.UIHelper;
import com.example.littleGame.utils.AdApi;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.JsApi;
import com.example.littleGame.utils.JsLocalStorageApi;
import com.tencent.smtt.sdk.WebView;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.calsanex.txmeg.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.service.SdkManager;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONException;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.WebviewPageFinishedCallBack;
import wendu.dsbridge.WriteHandlingWebViewClient;

public class MainGameActivity extends BaseActivity {
    /**
     * Assigned to appId in onCreate and passed to GameInstaller.installFromAssets, so both use the same id.
     */
    private static String gameid = SDKConfig.YYWL_APP_ID;

    /**
     * Paused, resumed, reloaded and destroyed along with the activity lifecycle, and handed to
     * mGameUtil to load the game.
     */
    private DWebView dwebView;
    /**
     * Registered under a null namespace in onCreate; the home button reuses the same object to
     * open the mini game platform.
     */
    private JsApi jsapi;
    /**
     * Created in initMainGameActivity and quit and set to null 2000 ms after initWebView runs.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes the launch intent's data to the UMLink SDK; onNewIntent repeats this for intents
        // that arrive later.
        MobclickLink.handleUMLinkURI(this, this.getIntent().getData(), umlinkAdapter);
        //禁止系统锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 加载界面
        setContentView(R.layout.activity_maingame);
        // Keeps the download tips hidden until initDowloadTips decides whether to show them.
        setDowloadTipsVisible(false);

        // appId is inherited from BaseActivity.
        appId = gameid;

        dwebView = findViewById(R.id.webview);

        // Must run before anything that reads mGameUtil, such as the page-finished callback,
        // initWebView and onResume.
        initGameUtil(dwebView);

        //可以通过 chrome://inspect/#devices 查看webview
        DWebView.setWebContentsDebuggingEnabled(false);

        jsapi = new JsApi(this);
        // The null namespace exposes jsapi at the bridge's default namespace, while the next two
        // objects are reached under "ls" and "ad".
        dwebView.addJavascriptObject(jsapi, null);

        dwebView.addJavascriptObject(new JsLocalStorageApi(this), "ls");
        dwebView.addJavascriptObject(new AdApi(this, null), "ad");


        WriteHandlingWebViewClient writeHandlingWebViewClient = new WriteHandlingWebViewClient(dwebView);

        writeHandlingWebViewClient.setCustomDataInterface(new WriteHandlingWebViewClient.CustomDataInterface() {
            @Override
            public InputStream ReadFileWithPackage(String url) {
                // Resolves a requested web URL to a stream read from the installed game package,
                // so pages can load from local files.
                return getGameUtil().getGamePackageManager().ReadFileByWebUrl(url);
            }
        });

        writeHandlingWebViewClient.setLoginDataCallback(DataManager.getInstance().getNativeAdConfigSaveHandler());

        writeHandlingWebViewClient.setPageFinishedCallback(new WebviewPageFinishedCallBack() {
            @Override
            public void onFinish(WebView view, String url) {
                // Runs after every page load, including reloads, so the project JS is loaded for
                // each url that finishes.
                mGameUtil.loadProjectJs(url);
            }
        });

        dwebView.setWebViewClient(writeHandlingWebViewClient);

        // Everything after this gate, including SDK init and the game install, waits for the
        // callback.
        checkShowTips(new Runnable() {
            @Override
            public void run() {
                // 显示用户协议
                boolean showUserAgreement = DataManager.getInstance().getServerAdConfig("dc_Privacy") == 1 || PersistenceData.getInstance().isAllowAgainShowUserAgreement();
                // Opens the agreement screen only when the user has not confirmed it and either
                // dc_Privacy is 1 or a later re-show is allowed. For example, if the user has not
                // confirmed, dc_Privacy is 0 and no re-show is allowed, initialisation goes ahead
                // without the agreement screen.
                if (!PersistenceData.getInstance().isConfirmUserAgreement() && showUserAgreement) {
                    jumpToPermissionActivity(); // 可再次弹出更新用户协议
                } else {
                    initSdks();
                    initMainGameActivity();
                }
            }
        });
    }

    private void initMainGameActivity() {
        // The dialog covers loading_parent while files are checked; its operation button is hidden
        // so the user cannot act on it.
        loadingDialog = new LoadingDialog(this, findViewById(R.id.loading_parent));
        loadingDialog.setText("正在校验文件完整性");
        loadingDialog.hideOprationBtn();
        // Both complete and onError go on to initHomeBtn, so a failed install does not stop
        // startup.
        GameInstaller.installFromAssets(getApplicationContext(), gameid, new GameInstaller.InstallHandler() {

            @Override
            public void complete() {
                initHomeBtn();
            }

            @Override
            public void onError(String error) {
                initHomeBtn();
            }
        });
        // Called right after installFromAssets returns, without waiting for its handler.
        initDowloadTips();
    }

    private void loadSplash() {
        // 加载开屏广告
        if (mGameUtil.isOpenSplashAd()) {
            // Runs just before the web view load in initWebView.
            ReflectionCallUtil.showSplash(MainGameActivity.this);
        }
    }

    public void initWebView() {
        // Posts to the UI thread so it can be called from the login response handlers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadSplash();
                mGameUtil.webviewLoad(dwebView);
                // Both timed-task methods come from BaseActivity.
                openTimedTask();
                initTimedTask();

                // The task runs on the Timer's own thread 2000 ms after the page load starts.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        loadingDialog.quit();
                        loadingDialog = null;
                    }
                }, 2000);
            }
        });

    }

    @Override
    protected void OnReset() {
        super.OnReset();
        // Reloading the web view restarts the game page after the base class reset.
        dwebView.reload();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dwebView.destroy();
    }

    /**
     * Delegates to openCommonMall.
     */
    public void testJump() {
        openCommonMall();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles deep links on intents delivered to an existing instance, using the same listener
        // as onCreate.
        MobclickLink.handleUMLinkURI(this, intent.getData(), umlinkAdapter);
    }

    @Override
    public void openCommonMall() {
        super.openCommonMall();
        final Intent intent_mall = new Intent(Intent.ACTION_MAIN);
        intent_mall.addCategory(Intent.CATEGORY_LAUNCHER);
        intent_mall.setClass(this, StartGameActivity.class);
        intent_mall.putExtra("type", "formall");
        intent_mall.putExtra("screenOrientation", "landscape");
        // REORDER_TO_FRONT brings an existing StartGameActivity forward instead of stacking a new
        // copy, and the extras request mall mode in landscape.
        intent_mall.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Posted to the UI thread so the method can be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(intent_mall);
            }
        });
    }

    //region Activity 生命周期
    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void onPause() {
        // The web view is paused before super.onPause, and onResume resumes it before
        // super.onResume.
        dwebView.onPause();
        super.onPause();
        GameUtil.needShowInterstitialAd();
    }

    protected void onResume() {
        dwebView.onResume();
        super.onResume();

        // WebGL 丢失后重新加载
        if(mGameUtil != null && mGameUtil.isWebGlLost()){
            mGameUtil.setWebGlLost(false);
            dwebView.reload();
        }
    }
    //endregion


    void checkShowTips(Runnable callback) {
        // As written, both channel checks return false, so the callback runs at once. The other
        // branch would lay a full-screen health reminder over the main view for 2200 ms, then
        // remove it and run the callback.
        if (isMomoyuChannel() || isOPPOGameChannel()) {
            ViewGroup parent = findViewById(R.id.main);

            LayoutInflater inflater = LayoutInflater.from(this);
            View healthView = inflater.inflate(R.layout.health_reminder_layout, null, false);
            parent.addView(healthView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Created while onCreate runs, so it posts to the main thread's looper.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                parent.removeView(healthView);
                callback.run();
                }
            }, 2200);

        } else {
            callback.run();
        }
    }

//region 按钮

    public void homeBtnVisible(boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView homeBtn = findViewById(R.id.btn_game_home);
                // INVISIBLE keeps the buttons' layout space, unlike GONE.
                homeBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

                ImageView shopBtn = findViewById(R.id.btn_game_mall);
                shopBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }


    private void initHomeBtn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView homeBtn = findViewById(R.id.btn_game_home);
                // setClickAction is inherited from BaseActivity and is applied before the click
                // listener is set.
                setClickAction(homeBtn);
                homeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (jsapi != null) {
                            try {
                                // Passes null to the bridge method; a JSONException is only
                                // printed.
                                jsapi.openMiniGamePlatform(null);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                ImageView shopBtn = findViewById(R.id.btn_game_mall);
                setClickAction(shopBtn);
                shopBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCommonMall();
                    }
                });

                // Both buttons stay hidden until the login request returns a response.
                homeBtn.setVisibility(View.INVISIBLE);
                shopBtn.setVisibility(View.INVISIBLE);

                // Both the response and the error path end in initWebView, so the game loads even
                // if login fails.
                HttpUtils.androidLogin(new HttpResponseCall() {
                    @Override
                    public void onResponse(Object responseObj) {
                        Log.d("xhr_yywl", "onResponse: " + responseObj.toString());
                        try {
                            // The matrix is shown only when dc_pb_store_and_juzhen is not 1 and
                            // this is the online version. For example, a value of 1 gives false,
                            // so only the day-time flag is updated.
                            boolean showGameMatrix = DataManager.getInstance().getServerAdConfig("dc_pb_store_and_juzhen") != 1;
                            showGameMatrix = showGameMatrix && GameUtil.isOnlineVersion();
                            // Shown on every successful response, whether or not the matrix is
                            // shown.
                            homeBtnVisible(true);
                            if (showGameMatrix) {
                                initGameMattix();
                            } else {
                                PersistenceData.getInstance().updateDayTimeFlag();
                            }
                        } catch (Exception ex) {
                            // Any exception from the config handling is logged, and execution
                            // falls through to initWebView.
                            Log.e("xhr_yywl", "Exception: ", ex);
                        }
                        initWebView();
                    }

                    @Override
                    public void onError(Exception error) {
                        initWebView();
                    }
                });
            }
        });

    }
    //endregion

    //region 游戏矩阵
    private void initGameMattix() {
        // Skipped entirely when SdkManager reports Xiaomi ads.
        if (SdkManager.getInstance().isXiaomiAd()) {
            return;
        }
        // On a response, the drawer matrix and the matrix dialog are shown on the UI thread;
        // errors are ignored.
        HttpUtils.allYYGamedata( new HttpResponseCall() {
            @Override
            public void onResponse(Object responseObj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UIHelper.ShowDrawerMatrix(MainGameActivity.this, findViewById(R.id.main));
                        UIHelper.ShowBMatrixDialog(MainGameActivity.this);
                    }
                });

            }

            @Override
            public void onError(Exception error) { }
        });
    }
    //endregion

    //region 用户协议

    private void jumpToPermissionActivity() {
        // Records when the agreement screen was shown before launching it for a result under
        // request code 8225.
        PersistenceData.getInstance().saveRejectUserAgreementTime();
        Intent intent = new Intent(this, PermissionActivity.class);
        startActivityForResult(intent, 8225);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for 8225, agreed or not, starts the SDKs and the game.
        if (requestCode == 8225) {
            initSdks();
            initMainGameActivity();
        }
        // After agreement, the ad SDK starts if the confirmation was saved. Otherwise, if the
        // server requires the agreement (dc_Privacy is 1), the process is killed.
        if (resultCode == PermissionActivity.RESULT_AGREEMENT) {
            if (PersistenceData.getInstance().isConfirmUserAgreement()) {
                AllAppTask.InitAdSkdAfterXieyi(this);
            } else {
                // 强制用户同意
                boolean showUserAgreement = DataManager.getInstance().getServerAdConfig("dc_Privacy") == 1;
                if (showUserAgreement) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    //region 下载提示

    private void setDowloadTipsVisible(boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RelativeLayout dowloadErgeTips = findViewById(R.id.dowloadErgeTips);
                // The null check lets this run even when the layout lacks the tips view.
                if (dowloadErgeTips != null) {
                    dowloadErgeTips.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    private void initDowloadTips() {
        // Shown only when PersistenceData reports a new day and this is the online version; the
        // tips hide on a download click or after 15000 ms.
        if (PersistenceData.getInstance().isNewDay() && GameUtil.isOnlineVersion()) {
            setDowloadTipsVisible(true);
            ImageView downloadBtn = findViewById(R.id.download_btn);
            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDowloadTipsVisible(false);
                    String packageName = DataManager.getInstance().getErgePackageName();
                    String downloadUrl = DataManager.getInstance().getErgeDownloadUrl(); // 下载地址
                    GameUtil.goToMarket(MainGameActivity.this, packageName, downloadUrl);
                }
            });

            setClickAction(downloadBtn);

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                public void run() {
                    // setDowloadTipsVisible posts to the UI thread itself, so the timer thread can
                    // call it.
                    setDowloadTipsVisible(false);
                }
            }, 15000);
        }
    }
    //endregion

//region 返回按键

    long exitTime = 0;

    public void onBackPressed() {
        ReflectionCallUtil.oppoGameExit(this);

        // A second press within 2000 ms exits. For example, a press at t shows the toast and
        // stores t; a press at t+1500 exits, while a press at t+2500 shows the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {
            if (!isFinishing())
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            ActivityStack.getInstance().clearAllMinigame();
            AllAppTask.onAppExit(this);
            // On API 21 and above, finishAndRemoveTask also removes the task from recents.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAndRemoveTask();
            } else finish();
        }
    }
//endregion

    //region 渠道相关

    boolean isMomoyuChannel() {
        // Returns false as written, which is why checkShowTips skips the health reminder.
        return false;
    }

    boolean isOPPOGameChannel() {
        return false;
    }
    //endregion

    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String path, HashMap<String, String> query) {
        }

        @Override
        public void onError(String msg) {
        }

        @Override
        public void onInstall(HashMap<String, String> query, Uri alink) {
        }
    };
}
