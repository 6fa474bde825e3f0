/*
 * Shows a full-screen GroMore splash ad and then closes itself. onCreate puts up a loading dialog
 * and starts the load. The load callback either shows the ad in the container or closes on failure
 * or timeout. The listener records show, click and close events with the scene name and closes the
 * activity on show failure, skip or dismiss. isBaiduSplashAd is set on load success and read on
 * dismiss, and every exit path goes through goToMainActivity so the dialog is dismissed.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotSplash;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

public class SplashAdActivity extends Activity {

    static final String TAG = "ADGRO-sp";
    GMSplashAd mTTSplashAd;
    FrameLayout mSplashContainer;
    private boolean isBaiduSplashAd = false;
    private boolean baiduSplashAdClicked = false;
    private boolean onPaused = false;
    String sceneName;

    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mSplashContainer = findViewById(R.id.splash_container);
        // The scene name is copied once from the helper and sent with every analytics event for
        // this ad, so later changes to the helper field do not affect it.
        sceneName = GromoreAdHelper.splashShowSceneName;
        //加载中
        dialog = ProgressDialog.show(this, "", "正在努力的加载…");
        // The dialog stays up until the ad shows, showing fails, or the activity closes.
        loadSplashAd();
    }

    void loadSplashAd() {
        String adUnitId = GromoreAdHelper.data.AT_SPLASH;

        mTTSplashAd = new GMSplashAd(this, adUnitId);
        mTTSplashAd.setAdSplashListener(mSplashAdListener);

        //获取屏幕宽高
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The full display size in pixels is passed as the image size so the splash fills the
        // screen.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;

        // Load timeout of 4000 ms; if it runs out, onAdLoadTimeout records an error event and
        // closes without showing an ad.
        final int timeout = 4000;
        GMAdSlotSplash adSlotSplash = new GMAdSlotSplash.Builder().setImageAdSize(width, height)
                .setSplashPreLoad(true)
                .setTimeOut(timeout)
                .setSplashButtonType(1)
                .setDownloadType(1)
                .build();

        // The load is reported through this callback, and the Load analytics event below is
        // recorded once the request has been made.
        mTTSplashAd.loadAd(adSlotSplash, null, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.e(TAG, "onSplashAdLoadFail: " + adError.toString());
                // Logs the per-network load info, which helps show which source failed, then
                // closes the activity.
                Log.e(TAG, "onSplashAdLoadFail2: " + mTTSplashAd.getAdLoadInfoList().toString());
                // 加载开屏失败，进行后续操作，比如跳转主页面
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoadSuccess() {
                if(mTTSplashAd != null){
                    mTTSplashAd.showAd(mSplashContainer);
                    // The platform flag is kept for onAdDismiss, which needs it to decide whether
                    // to close the page.
                    isBaiduSplashAd = mTTSplashAd.getAdNetworkPlatformId() == 6; // 百度平台
                    if (mTTSplashAd!= null) {
                        Log.d(TAG, "ad load infos: " + mTTSplashAd.getAdLoadInfoList());
                        Log.d(TAG, "onSplashAdLoadSuccess: " + mTTSplashAd.getAdNetworkRitId());
                    }
                }
            }

            @Override
            public void onAdLoadTimeout() {
                // 开屏广告页面加载超时，进行后续操作，比如跳转主页面
                Analytics.addAdEvent(YAdAction.Error, YAdType.Splash, sceneName, "load ad timeout!");
                goToMainActivity();
            }
        });

        Analytics.addAdEvent(YAdAction.Load, YAdType.Splash, sceneName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截掉返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            // Consuming these keys means the user cannot leave while the ad loads or shows; only
            // the ad callbacks close the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the SDK ad and the dialog when the activity is torn down, including after
        // finish() from any exit path.
        mTTSplashAd.destroy();
        dialog.dismiss();
        super.onDestroy();
    }

    /**
     * Starts no other screen: it only dismisses the dialog and finishes, which returns to whatever
     * launched this activity.
     */
    void goToMainActivity() {
        dialog.dismiss();
        finish();
    }

    /**
     * 开屏广告展示事件监听
     */
    GMSplashAdListener mSplashAdListener = new GMSplashAdListener() {
        /**
         * 开屏广告展示失败
         */
        @Override
        public void onAdShowFail(AdError adError) {
            Log.d(TAG, "onAdShowFail");
            Analytics.addAdEvent(YAdAction.Error, YAdType.Splash, sceneName, adError.toString());
            dialog.dismiss();
            goToMainActivity();
        }

        @Override
        public void onAdShow() {
            // The loading dialog is hidden only once the ad is actually on screen.
            dialog.dismiss();
            Log.d(TAG, "onAdShow");
            Analytics.addAdEvent(YAdAction.Show, YAdType.Splash, sceneName);
        }

        @Override
        public void onAdDismiss() {
            Log.d(TAG, "onAdDismiss");
            Analytics.addAdEvent(YAdAction.Close, YAdType.Splash, sceneName);

            // The page stays open only when all three flags are true. In every other case the
            // dismiss closes it like a skip.
            if (isBaiduSplashAd && onPaused && baiduSplashAdClicked) {
                // 百度开屏被点击且页面已暂停时，不关闭页面
            } else {
                goToMainActivity();
            }
        }

        @Override
        public void onAdSkip() {
            Log.d(TAG, "onAdSkip");
            Analytics.addAdEvent(YAdAction.Close, YAdType.Splash, sceneName);
            goToMainActivity();
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "onAdClicked");
            Analytics.addAdEvent(YAdAction.Clicked, YAdType.Splash, sceneName);
        }

    };
}
