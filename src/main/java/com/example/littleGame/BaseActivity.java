/*
 * Shared base activity for the game screens: onCreate loads persisted data, wires the SDK wrapper
 * and, once the user agreement has been confirmed, starts the SDKs and ads. Each lifecycle
 * callback is then forwarded to SDKWrapper and to the optional TimedTask and GameUtil. Subclasses
 * must call initGameUtil before anything reads mGameUtil, since banners, sharing and the scene
 * name dereference it. They must also call openTimedTask before initTimedTask, addTimedTask or
 * addMatrixTask, which dereference mTimedTask without a check. Bridge calls from SDKInterface go
 * to ReflectionCallUtil, and credit for collecting or sharing goes through an optional
 * TaskSystemLogic.
 */
package com.example.littleGame;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.example.littleGame.game.ActivityStack;
import com.example.littleGame.game.GameConst;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PayInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.operation.TimedTask;
import com.example.littleGame.service.SDKInterface;
import com.example.littleGame.service.TaskSystemLogic;
import com.example.littleGame.ui.OptionsDialog;
import com.example.littleGame.ui.PermissionDialog;
import com.example.littleGame.ui.ShowDialog;
import com.example.littleGame.utils.EventCommon;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;
import com.calsanex.libs.um.ShareUtil;
import com.calsanex.txmeg.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.LoggerSelf;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.service.SdkManager;
import org.cocos2dx.javascript.utils.DeviceInfoCollect;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class BaseActivity extends Activity implements SDKInterface, EventCommon.HandleMsgListener {
    /**
     * Identifies the current game. It is the key for collect state, for collect and share task
     * credit, and for the GameUtil built in initGameUtil, which receives the value at that moment.
     */
    public String appId = "";
    public String userId = "";

    public GameUtil mGameUtil;

    /**
     * Stays null until initTaskLogic or initTaskOtherLogic runs. Until then collectTask and
     * shareTask do nothing and tryUseNoAdTicket returns false.
     */
    private TaskSystemLogic taskLogic = null;

    /**
     * Creates a fresh TaskSystemLogic, replacing any earlier one, and records that gameId was
     * opened.
     */
    public void initTaskLogic(String gameId)
    {
        taskLogic = new TaskSystemLogic(this);
        taskLogic.addOpenGame(gameId);
    }

    /**
     * Same as initTaskLogic, but records no opened game.
     */
    public void initTaskOtherLogic()
    {
        taskLogic = new TaskSystemLogic(this);
    }

    public void collectTask(String gameId)
    {
        if(taskLogic != null)
        {
            taskLogic.collectGame(gameId);
        }
    }

    public void shareTask(String gameId)
    {
        if(taskLogic != null)
        {
            taskLogic.shareGame(gameId);
        }
    }

    public Boolean tryUseNoAdTicket()
    {
        if(taskLogic != null)
        {
            return taskLogic.isCanUseNoAdTicket();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Persistence is initialized first because the agreement check below reads from it.
        PersistenceData.getInstance().init(this);

        SDKWrapper.getInstance().setGLSurfaceView(this);

        dialog = new ProgressDialog(this);

        // The share library is set up with a fixed configuration string before any share board can
        // be opened.
        ShareUtil.Init(this, "sc56SJn2NS/iUfgYBys8JA70ovR9tpM4EBP9RTg48xKrU5AQ3Vqqg+Fa2BkA93naB5R18eg/l6+RbV4JkpNW+XMeTLXqg+nr6/6ZS8CfzMOJnXzdTNiSomrDTVsWJq6ZKDSVAme5fAq3rCpdccTU50QbpmQkxXfObH50msaZ/xmrtE2kGopa/RjMuE1kNEgaFjkZUt+sQ+shMEvx2zm8cYJOOEtgeE4ewAaU1IaNv6ErOfa+r6A2fLmLGVfWQIs7twFTrjvET7vf6f5KzibSOEqKh8to1u1F6tvyqtd5VY7C7jIKRTeFXg==");

        // SDK and ad initialization runs here only if the agreement was already confirmed;
        // otherwise onCreate starts none of them.
        if (PersistenceData.getInstance().isConfirmUserAgreement()) {
            initSdks();
            AllAppTask.InitAdSkdAfterXieyi(this);
            LoggerSelf.LogStep("init_ks_sdk");
        }

        // The start and main game activities stay off ActivityStack; every other subclass is
        // pushed here, and onDestroy pops each activity.
        if (!(this instanceof StartGameActivity) && !(this instanceof MainGameActivity)) {
            ActivityStack.getInstance().pushActivity(this);
        }
    }


    /**
     * Reads appId at this point, so appId must be set first; later changes to appId do not reach
     * this GameUtil.
     */
    public void initGameUtil(DWebView dWebView) {
        mGameUtil = new GameUtil(appId, dWebView, this);
    }

    private TimedTask mTimedTask;

    public GameUtil getGameUtil() {
        return mGameUtil;
    }

    public void openTimedTask() {
        // Keeps whatever TimedTask run() returns, so that the lifecycle callbacks can pause,
        // resume and destroy it.
        mTimedTask = new TimedTask(this).run();
    }

    /**
     * Needs openTimedTask to have run first, otherwise mTimedTask is null here; the same holds for
     * addTimedTask and addMatrixTask.
     */
    public void initTimedTask() {
        mTimedTask.initDefaultTask();
    }

    public void addTimedTask(String taskName) {
        mTimedTask.addTask(taskName);
    }

    public void addMatrixTask() {
        mTimedTask.addTask(TimedTask.TaskConst.MATRIX);
    }


    public TimedTask getTimedTask() {
        return mTimedTask;
    }

    /**
     * Hook for subclasses, run on the UI thread when restart is chosen in the options dialog;
     * empty here.
     */
    protected void OnReset() {

    }

    /**
     * The layout must contain both panel buttons; if either id is missing, findViewById returns
     * null and setting its listener throws.
     */
    public void initUI() {
        ImageView btn_back = this.findViewById(R.id.btn_game_panel_quit);
        ImageView btn_more = this.findViewById(R.id.btn_game_panel_more);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In quick-debug mode, quitting clears every mini-game activity instead of popping
                // only this one.
                if (GameUtil.IS_QUICK_DEBUG) {
                    ActivityStack.getInstance().clearAllMinigame();
                } else {
                    ActivityStack.getInstance().pop();
                }
            }
        });

        btn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionsDialog dialog = new OptionsDialog(BaseActivity.this);
                dialog.setOpListener(new OptionsDialog.onOpListener() {
                    @Override
                    public void onRestart() {
                        BaseActivity.this.runOnUiThread(() -> {
                            OnReset();
                        });

                    }

                    @Override
                    public boolean getCollect() {
                        return PersistenceData.getInstance().isGameCollect(appId);
                    }

                    @Override
                    public boolean setCollect() {
                        // Task credit is given only when the game is not yet collected, so
                        // collecting earns credit and un-collecting does not; the toggle result
                        // goes back to the dialog.
                        if (!PersistenceData.getInstance().isGameCollect(appId)) {
                            collectTask(appId);
                        }
                        return PersistenceData.getInstance().CollectGameOrDisCollect(appId);
                    }
                });
                dialog.show();
            }
        });

        // Adds the press-scale feedback on top of the click listeners set above.
        setClickAction(btn_back);
        setClickAction(btn_more);
    }

    // 弹出提示框 让用户去设置快捷方式权限
    private void permissionTipsDialog() {
        PermissionDialog dialog = new PermissionDialog(this);
        dialog.setMessage("我们尝试为您创建快捷方式，如果未能成功请为我们打开“创建快捷方式权限”！");
        dialog.setYesOnClickListener("确定", new PermissionDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                dialog.dismiss();
                // 创建快捷方式请求 设置标识
                GameUtil.setrequstShortCutPermissionFlag(true);
                UUtils.OpenPermissionPage(BaseActivity.this);
            }
        });

        dialog.setNoOnClickListener("取消", new PermissionDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The stream is opened on the calling thread, then decoded and closed on the UI thread. A
     * missing file is caught and only logged.
     */
    public void setIcon(ImageView coollectIcon, String path) {
        try {
            InputStream stream = new FileInputStream(path);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    coollectIcon.setImageBitmap(BitmapFactory.decodeStream(stream));
                    coollectIcon.setVisibility(View.VISIBLE);
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scales the view down on press and back up on release; other actions, including cancel, start
     * no animation.
     */
    public void setClickAction(View view) {
        final View btn = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);
                    btn.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
                    btn.startAnimation(animation);
                }

                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                }

                // Returning false leaves the touch unconsumed, so the view's own click listener
                // still fires.
                return false;
            }
        });
    }

    private void createDialog(String content, ShowDialog.OnBottomClickListener onBottomClickListener) {
        ShowDialog myDialog = new ShowDialog();
        myDialog.show(BaseActivity.this, content, onBottomClickListener);
    }

    /**
     * Login and payment bridge calls are forwarded to ReflectionCallUtil along with their
     * CompletionHandler, and results come back only through that handler.
     */
    @Override
    public void miLogin(CompletionHandler<String> handler) {
        ReflectionCallUtil.miLogin(this, handler);
    }

    @Override
    public void miAutoLogin(CompletionHandler<String> handler) {
        ReflectionCallUtil.miLogin(this, handler);
    }


    @Override
    public void xiaomiPay(String info, CompletionHandler<String> handler) {
        ReflectionCallUtil.xiaomiPay(this, info, handler);
    }

    @Override
    public void huaweiPay(String orderId, String totalAmount, CompletionHandler<String> handler) {
        ReflectionCallUtil.huaweiPay(orderId, totalAmount, handler);
    }

    @Override
    public void huaweiLogin(CompletionHandler<String> handler) {
        ReflectionCallUtil.huaweiLogin(handler);
    }

    @Override
    public void huaweiAutoLogin(CompletionHandler<String> handler) {
        ReflectionCallUtil.huaweiAutoLogin(handler);
    }


    @Override
    public void huaweiLogout(CompletionHandler<String> handler) {
        ReflectionCallUtil.huaweiLogout(handler);
    }

    @Override
    public void checkMissOrders(CompletionHandler<String> handler) {
        ReflectionCallUtil.checkMissOrders(handler);
    }

    @Override
    public void notifyOrderOver(String sign, CompletionHandler<String> handler) {
        ReflectionCallUtil.retCheckPaySign(sign, handler);
    }

    @Override
    public void oneClickLogin(CompletionHandler<String> handler) {
        ReflectionCallUtil.oneClickLogin(this, handler);
    }

    @Override
    public void openCommonMall() {

    }

    public void getThirdAuth(int type, CompletionHandler<String> handler) {
        ReflectionCallUtil.getThirdAuth(this, type, handler);
    }

    @Override
    public void logout(CompletionHandler<String> handler) {
        ReflectionCallUtil.logout(this);
        huaweiLogout(handler);
        miLogin(handler);
        PersistenceData.getInstance().setMiAutoLoginEnble(false);
    }

    @Override
    public void pauseWebview() {

    }

    @Override
    public void resumeWebview() {

    }

    /**
     * Null arguments fall back to defaults. index is 0 or 1, because Math.random() is below 1.0
     * (for example 0.73 * 2.0 = 1.46, which truncates to 1). The same slot is used for both title
     * and content, so both GameConst arrays need at least two entries.
     */
    public void openShareBoard(String title, String contentText, String shareImgUrl, CompletionHandler<Boolean> handler) {
        GameUtil.checkIsNeedInitUM(getApplicationContext());

        String[] shareTitles = GameConst.SHARE_TILES;
        String[] shareContents = GameConst.SHARE_CONTENTS;
        int index = (int) (Math.random() * 2.0);

        if (title == null) {
            title = shareTitles[index];
        }
        if (contentText == null) {
            contentText = shareContents[index];
        }
        if (shareImgUrl == null) {
            // A missing image falls back to the game icon path, which needs mGameUtil to be set.
            shareImgUrl = mGameUtil.getIconPath();
        }

        // Credits the share task for appId only when the board reports true, then passes every
        // callback on to the caller's handler if one was given.
        ReflectionCallUtil.openShareBoard(this, title, contentText, shareImgUrl, new CompletionHandler<Boolean>() {

            @Override
            public void complete(Boolean retValue) {
                if (retValue) {
                    shareTask(appId);
                }

                if (handler != null)
                    handler.complete(retValue);

            }

            @Override
            public void complete() {
                if (handler != null)
                    handler.complete();
            }

            @Override
            public void setProgressData(Boolean value) {
                if (handler != null)
                    handler.setProgressData(value);
            }
        });

    }

    @Override
    public void alipay(final String orderInfo, final CompletionHandler<String> handler) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * handler must not be null. "0" is sent when the install check fails, and "1" as soon as the
     * request is handed off, so "1" marks a sent request, not a completed payment.
     */
    @Override
    public void wechatPay(final PayInfo payInfo, CompletionHandler<String> handler) {
        if (!UUtils.checkWechatIsInstall(this)) {
            handler.complete("0");
        } else {
            ReflectionCallUtil.wechatPay(this, payInfo.getAppId(), payInfo.getUserName(), payInfo.getOrder_info());
            handler.complete("1");
        }
    }

    @Override
    public void wechatAppPay(String message, CompletionHandler<String> handler) {
        // The handler is stored on GameUtil rather than completed here, so completing it is left
        // to whoever reads it back.
        GameUtil.setWechatAppPayHandle(handler);
        ReflectionCallUtil.wechatAppPay(this, message);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Holds the listed permissions that are not yet granted; it is cleared at the start of every
     * check.
     */
    private List<String> mNeedRequestPMSList = new ArrayList<>();
    private static final int REQUEST_PERMISSIONS_CODE = 100;

    private CompletionHandler<String> permissionsCallbck;

    /**
     * The stored callback is completed with "true" and then dropped on the next initSdks call, so
     * each registration fires at most once.
     */
    public void setRequestPermissionsCallbck(CompletionHandler<String> handler){
        permissionsCallbck = handler;
    }

    public void initSdks() {
        if(permissionsCallbck != null){
            permissionsCallbck.complete("true");
            permissionsCallbck = null;
        }
        SDKWrapper.getInstance().init(this);
    }

    /**
     * 检查无权限的敏感权限并添加进请求列表，需要时请求权限
     */
    public void checkAndRequestPermissions() {
        // 所有申请权限的列表
        List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.READ_PHONE_STATE);
        permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        mNeedRequestPMSList.clear();
        for (String permission : permissionsList) {
            // 判断是否已经获取了该权限
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                mNeedRequestPMSList.add(permission);
            }
        }

        // Nothing is requested when every permission is already granted; the answer comes back in
        // onRequestPermissionsResult under REQUEST_PERMISSIONS_CODE.
        if (mNeedRequestPMSList.size() != 0) {
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);

            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only answers to this class's own request code save the request time; every result is
        // still passed to the superclass and DeviceInfoCollect.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            android.util.Log.e("PERMISSIONS", "permissions: " + permissions.toString());
            android.util.Log.e("PERMISSIONS", "grantResults: " + grantResults.toString());
            PersistenceData.getInstance().saveRequestPermissionsTime();
        }

        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        DeviceInfoCollect.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Time of the last back press that showed the exit hint. A value of 0 means none yet, so the
     * first press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    protected void onResume() {
        HttpUtils.onResume(mGameUtil);
        super.onResume();
        SDKWrapper.getInstance().onResume();

        // Timed tasks follow the activity's pause and resume only after openTimedTask has created
        // them.
        if (mTimedTask != null) {
            mTimedTask.onResume();
        }

    }

    @Override
    protected void onPause() {
        HttpUtils.onPause(mGameUtil);
        super.onPause();
        SDKWrapper.getInstance().onPause();
        if (mTimedTask != null) {
            mTimedTask.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // GameUtil and TimedTask are null-checked because a subclass may never create them; they
        // are torn down before the SDK and stack cleanup.
        if (mGameUtil != null)
            mGameUtil.destory();
        if (mTimedTask != null)
            mTimedTask.destroy();

        SDKWrapper.getInstance().onDestroy();
        ActivityStack.getInstance().popActivity(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        // Request code 20481 rebuilds the title layer, which is empty here and open to subclass
        // overrides; every result has already gone to SDKWrapper above.
        if (requestCode == 21284) {
        } else if (requestCode == 20481) {
            initTitleLayer();
        }
    }

    @Override
    public void backToGameActivity() {

    }

    public void initTitleLayer() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms leave the screen. For example, presses at t=10000 and t=11500
        // differ by 1500, so the second notifies SDKWrapper and pops the activity. A press at
        // t=12500 instead shows the hint again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            if (!isFinishing()) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            }
            exitTime = System.currentTimeMillis();
        } else {
            SDKWrapper.getInstance().onBackPressed();
            ActivityStack.getInstance().pop();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Any pending banner timed task is cancelled first, even when no banner is then shown.
     */
    @Override
    public void showBannerAd(int adPos) {

        if (mTimedTask != null)
            mTimedTask.cancelTask(TimedTask.TaskConst.BANNER);
        // A banner is shown only if GameUtil reports ads enabled, the user is not VIP and the
        // layout has bannerLayout.
        if (!mGameUtil.isOpenBIAds()) {
            return;
        }
        LinearLayout adLL = this.findViewById(R.id.bannerLayout);
        if (!mGameUtil.getIsVip()) {
            if (adLL != null) {
                ReflectionCallUtil.showBanners(BaseActivity.this, adLL, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the banner calls the mall hook, which is empty in this class,
                        // unless GameUtil reports the special game version.
                        if(!mGameUtil.isOPPOGameVersion()){
                            openCommonMall();
                        }
                    }
                }, adPos);

                // The re-show interval is given in milliseconds. It is a fixed 180 s on the
                // channel SdkManager flags; otherwise the server value dc_bannertime is read as
                // seconds, so 60 becomes 60000.
                if (SdkManager.getInstance().isMomoyuChannel()) {
                    ReflectionCallUtil.setBannerAgainShowTime(180 * 1000);
                } else {
                    ReflectionCallUtil.setBannerAgainShowTime(DataManager.getInstance().getServerAdConfig("dc_bannertime") * 1000);
                }
            }
        }
    }

    public void closeNativeTask() {
        if (mTimedTask != null)
            mTimedTask.cancelTask(TimedTask.TaskConst.NATIVE);
    }

    /**
     * Opens StartGameActivity in its parent mode; REORDER_TO_FRONT brings an existing instance
     * forward instead of stacking a new one.
     */
    public void openParentCentert() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(BaseActivity.this, StartGameActivity.class);
                intent.putExtra("type", "forParent");
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
    }

    public void openUnionMall() {
        Intent intent = new Intent(this, CommonMallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * StartGameActivity reports a fixed scene name. Any other activity uses its GameUtil appId,
     * which needs initGameUtil to have run.
     */
    public String getSceneName() {
        if (this instanceof StartGameActivity) {
            return "erge";
        } else {
            return getGameUtil().getAppId();
        }
    }

    private ProgressDialog dialog;
    /**
     * Shared by every touch listener from setClickAction; each press replaces the stored
     * animation.
     */
    private Animation animation;

}
