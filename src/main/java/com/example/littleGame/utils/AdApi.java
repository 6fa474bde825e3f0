/*
 * Bridges calls from game JavaScript in a dsbridge web view to native ad, device-info, clipboard,
 * album, analytics and game-list code. Each public method takes the web page's argument object,
 * read as an org.json JSONObject where fields are needed, and either returns a value at once or
 * answers through a CompletionHandler. The context given to the constructor is expected to be a
 * BaseActivity: the methods cast it, and most of them use the GameUtil fetched from it by
 * update(). Ad display and device collection are moved onto the UI thread, since
 * JavascriptInterface methods are not called on it.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.service.DataStatistics;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.model.DeviceInfo;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.utils.DeviceInfoCollect;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class AdApi {
    /**
     * The Handler argument is not kept; only the context is stored before update() fetches the
     * GameUtil.
     */
    public AdApi(Context c, Handler handler) {
        mContent = c;
        update();
    }
    /**
     * Call again if the activity's GameUtil may have changed. If the context is not a
     * BaseActivity, mGameUtil keeps its old value, which is null on first use, and methods that
     * read it will fail.
     */
    public void update(){
        if (mContent instanceof BaseActivity) {
            mGameUtil = ((BaseActivity)mContent).getGameUtil();
        }
    }
    /**
     * 显示激励视频
     * dwebview调用
     * @param object 没用
     * @param handler 播放结果回调
     */
    @JavascriptInterface
    public void showVideoAd(Object object, final CompletionHandler<String> handler) throws JSONException {
        // Outside the online version no ad is shown: the string "1" goes to the JS callback at
        // once and the ad SDK is never touched.
        if(!GameUtil.isOnlineVersion()){
            handler.complete("1");
            return;
        }
        final BaseActivity ac = (BaseActivity) mContent;
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The reward-ad helper gets the handler, so it answers the page; this method
                // itself never completes it on the online path.
                ReflectionCallUtil.showRewardVideoAd(ac,handler);
                // Play counts are reported only after the user agreement is confirmed.
                if(PersistenceData.getInstance().isConfirmUserAgreement()){
                    DataStatistics.onPushData(ac,"游戏激励视频播放次数",mGameUtil.getGameName());
                }
            }
        });
    }

    /**
     * 显示插屏
     * dwebview调用
     */
    @JavascriptInterface
    public void showInterstitial(Object o) throws JSONException {
        // When interstitials are switched off for this game, nothing is shown or counted.
        if(!mGameUtil.isOpenInterstitialAd()){
            return;
        }
        final BaseActivity ac = (BaseActivity) mContent;
        ac.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdSdkInterfaceManager.getInstance().showInterstitialAd((Activity) mContent);
                DataStatistics.onPushData(ac,"游戏插屏次数",mGameUtil.getGameName());
            }
        });
    }

    /**
     * 显示原生模板通知栏
     * dwebview调用
     */
    @JavascriptInterface
    public void showNativeNotificationAd(Object object) throws JSONException {
        if(!mGameUtil.isOpenNativeNotificationAd()){
            return;
        }
        AdSdkInterfaceManager.getInstance().showNativeNotificationAd((Activity) mContent);
    }

    /**
     * 设置剪贴板
     * dwebview调用
     */
    @JavascriptInterface
    public void setPtimatyClip(Object object) throws JSONException {
        // The content key must be present, or getString throws JSONException back to the bridge.
        JSONObject jsonObject = (JSONObject) object;
        String str = jsonObject.getString("content");
        UUtils.setPtimatyClip(mContent, str);
    }

    /**
     * 获取device信息
     * dwebview调用
     */
    @JavascriptInterface
    public String get_android_info(Object object) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        String isHasOpenId = jsonObject.getString("isHasOpenId");

        // With the agreement confirmed, the full info is returned and isHasOpenId is parsed as an
        // int (a non-numeric value throws NumberFormatException). Otherwise a temporary form is
        // returned and isHasOpenId is read but not used.
        if(PersistenceData.getInstance().isConfirmUserAgreement()){
            return UUtils.get_android_info(mContent,Integer.parseInt(isHasOpenId));
        }else{
            return UUtils.get_android_info_temp(mContent);
        }
    }

    /**
     * 保存分享的图片到系统相册
     * dwebview调用
     */
    @JavascriptInterface
    public int saveAlbum(Object object) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        String imagePath = jsonObject.getString("path");
        return UUtils.saveAlbum(mContent,imagePath);
    }

    /**
     * 上传erge content上的事件及参数
     * dwebview调用
     */
    @JavascriptInterface
    public void add_userlog_erge(Object object) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        String content = jsonObject.getString("content");
        // The value is dropped, but getString still requires the key to exist, or the whole event
        // is rejected with JSONException.
        jsonObject.getString("evnet_id");
        String event_label = jsonObject.getString("event_label");
        // Spaces are stripped from the label, so "level up" is sent as "levelup".
        event_label = event_label.replace(" ","");
        // content must be JSON text that fastjson parses into a map; a JSON array or a scalar
        // makes the cast fail.
        DataStatistics.onPushData(mContent,event_label,(Map)JSON.parse(content));
    }

    /**
     * 设置小游戏列表
     * dwebview调用
     */
    @JavascriptInterface
    public void setMinigameList(Object object) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        String data = jsonObject.getString("data");
        // The data string is bound to GameInfo by fastjson and stored before icons are downloaded.
        // HttpUtils later reads this entry for the current app id when it builds show and hide
        // events.
        GameInfo gameInfo = com.alibaba.fastjson.JSONObject.parseObject(data,GameInfo.class);
        DataManager.getInstance().addGameInfo(gameInfo);
        mGameUtil.downloadMiniGameIcons();
    }

    /**
     * 获取当前小游戏信息
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public String getGameInfo(Object object) throws JSONException {
        // Looks up the entry that setMinigameList stored for the current app id; if none was
        // stored, the result depends on fastjson's serialisation of null.
        return JSON.toJSONString(DataManager.getInstance().getGameInfo(mGameUtil.getAppId()));
    }

    /**
     * 获取首个游戏的aid和id
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public String getGameInfoFirstGame(Object object) throws JSONException {
        Map map = new HashMap();
        map.put("aid",SDKConfig.APP_ID);
        map.put("id",mGameUtil.getAppId());
        return JSON.toJSONString(map);
    }

    /**
     * 下载apk
     * dwebview调用
     * @param object 下载链接
     */
    @JavascriptInterface
    public void downLoadApk(Object object, final CompletionHandler<String> handler) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        String jsonUrl = jsonObject.getString("url");
        GameUtil.downLoadApk(mContent,jsonUrl,handler);
    }

    /**
     * 获取android信息
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public String getSystemInfo(Object object) throws JSONException {
        // Reads the default display of the host activity, so the context must be an Activity. The
        // result looks like {"screenWidth":1080,"screenHeight":1920,"platform":"android"}.
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity)mContent).getWindowManager().getDefaultDisplay().getMetrics(metric);
        Map map = new HashMap();
        map.put("screenWidth",metric.widthPixels);
        map.put("screenHeight",metric.heightPixels);
        map.put("platform","android");
        return JSON.toJSONString(map);
    }

    /**
     * 获取设备信息
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public void get_android_info_more(Object object, final CompletionHandler<String> callback) throws JSONException {
        // Without a callback there is nowhere to deliver the result, so nothing is collected.
        if (callback == null){
            return;
        }

        if(PersistenceData.getInstance().isConfirmUserAgreement()){
            // With a non-Activity context the call returns and the callback is never completed.
            if (null == this.mContent || !(this.mContent instanceof Activity)) {
                return;
            }
            ((Activity)this.mContent).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Collection is asynchronous, and the handler completes only when
                    // DeviceInfoCollect reports back.
                    DeviceInfoCollect.getDeviceInfo(mContent, new DeviceInfoCollect.DeviceInfoCallback() {
                        @Override
                        public void onResult(DeviceInfo deviceInfo) {
                            callback.complete(JSON.toJSONString(deviceInfo));
                        }
                    });
                }
            });
        }else{
            // Before the agreement is confirmed, only a temporary id, the user agent and the model
            // are sent. If any step throws, the exception is swallowed and the page receives no
            // answer.
            try {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setAndroidid(UUtils.getAndroidTempOpenId(mContent));
                deviceInfo.setUa(DeviceInfoCollect.getUA(mContent));
                deviceInfo.setModel(Build.MODEL);
                callback.complete(JSON.toJSONString(deviceInfo));
            } catch (Exception e) {

            }
        }
    }

    @JavascriptInterface
    public boolean isApplicationFirstLaunch(Object object) throws JSONException {
        return mGameUtil.isApplicationFirstLaunch();
    }

    /**
     * @return no ad vip status
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public boolean getIsVip(Object object){
        // useNoAdTicket() is evaluated only when getIsVip() is false, so whatever it does happens
        // only for non-VIP users.
        return mGameUtil.getIsVip() || mGameUtil.useNoAdTicket();
    }

    /**
     * @return education vip status
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public  boolean getEducationVip(Object object){
        return mGameUtil.getIsEducationVip();
    }

    /**
     * pay result notify
     * dwebview调用
     * @param object 支付结果status
     */
    @JavascriptInterface
    public void notifyPayResult(Object object) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        boolean status = jsonObject.getBoolean("status");
        // Forwards the status to the page's onPayComplete handler with no reply callback; a
        // missing status key throws JSONException first.
        mGameUtil.getmDwebView().callHandler("onPayComplete", new Object[]{status}, null);
    }

    /**
     * 设置平台版本号
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public void setPlatformVersion(Object object) throws JSONException {
        JSONObject jsonObject = (JSONObject) object;
        jsonObject.getString("version");
    }

    /**
     * 获取apk版本
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    public String getApkVersion(Object object) throws JSONException {
        return SDKConfig.APP_VERSION;
    }

    /**
     * dwebview调用
     * @param object 没用
     */
    @JavascriptInterface
    @Deprecated
    public String getUserId(Object object)throws JSONException{
        return "";
    }

    /**
     * 检查网络是否可用
     * dwebview调用
     */
    @JavascriptInterface
    public boolean isNetworkAvailable(){
        return UUtils.isNetworkAvailable(mContent);
    }

    /**
     * From here on, the bodies are empty: JS calls to these names resolve and do nothing.
     */
    @JavascriptInterface
    @Deprecated
    public void loadVideoAd(Object object)throws JSONException{}

    @JavascriptInterface
    @Deprecated
    public void loadInterstitial(Object object)throws JSONException{}

    @JavascriptInterface
    @Deprecated
    public void showBanner(Object object)throws JSONException{}

    @JavascriptInterface
    @Deprecated
    public void destroyBanner(Object object)throws JSONException{}

    @JavascriptInterface
    @Deprecated
    public void showNativeAd(Object object)throws JSONException{}

    @JavascriptInterface
    @Deprecated
    public void destroyNativeAd(Object object)throws JSONException{}

    @JavascriptInterface
    @Deprecated
    public void add_userlog(Object object)throws JSONException{}

    @JavascriptInterface
    public void showBannerWithPosType(Object object)throws JSONException{}

    @JavascriptInterface
    public void createNaviteAd(Object object)throws JSONException{}

    @JavascriptInterface
    public void destoryNativeAd(Object object)throws JSONException{}

    @JavascriptInterface
    public void setNaviteAdOnLoad(Object object, CompletionHandler<String> handler) throws JSONException{}

    @JavascriptInterface
    public void loadNaviteAd(Object object)throws JSONException{}

    @JavascriptInterface
    public void updateNaviteAd(Object object)throws JSONException{}

    @JavascriptInterface
    public void setNaviteAdOnError(Object object, CompletionHandler<String> handler) throws JSONException{}

    @JavascriptInterface
    public void nativeAdHide(Object object)throws JSONException{}

    @JavascriptInterface
    public void nativeAdShow(Object object)throws JSONException{}

    /**
     * Taken from the BaseActivity in update(); null until a BaseActivity context is given.
     */
    GameUtil mGameUtil;
    Context mContent;
}
