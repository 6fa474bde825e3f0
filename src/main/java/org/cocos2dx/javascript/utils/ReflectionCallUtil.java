/*
 * Static gateway the game's bridge calls for ads, analytics, sharing, payment and sign-in. Ad
 * calls pass to the AdSdkInterfaceManager singleton, and WeChat pay and sign-in build requests for
 * the WeChat SDK directly. Other channels' helpers are looked up by class name through callModule,
 * and stubs answer through absent. Failures from callModule, absent and the WeChat sign-in reach
 * the handler as JSON built by complete, with a status key and one more key, such as
 * {"status":"fail","msg":"one-click login is not in this build"}. The waiting WeChat sign-in
 * handler is the only mutable state kept here.
 */
package org.cocos2dx.javascript.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calsanex.libs.ttmonitor.DataAnalysis;
import com.calsanex.libs.um.ShareUtil;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.ad.AdSdkInterfaceManager;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.service.SdkManager;

import java.util.HashMap;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * The app's one door to the optional modules: ads go to AdSdkInterfaceManager, share to the um
 * module, pay and sign-in to WeChat, and the other channels' modules are reached by class name.
 * A module this build lacks completes its handler with {"status":"fail","msg":…}.
 */
public class ReflectionCallUtil {
    static final String TAG = "ReflectionCallUtil";
    /**
     * Both helper names are looked up in callModule; when a class is not in the build, calls
     * through it answer as absent.
     */
    static final String XIAOMI_GAME_HELPER = "com.calsanex.xiaomi.game.Helper";
    static final String OPPO_GAME_HELPER = "com.calsanex.lib.oppogame.OPPOGameSdkHelper";
    /** getThirdAuth's types: 0 WeChat, 1 QQ, 2 Weibo; only WeChat is in this build. */
    static final int AUTH_WECHAT = 0;

    /** The WeChat sign-in waiting for WeChat's answer (WXEntryActivity hands it on). */
    private static CompletionHandler<String> sWechatAuthHandler;

    //region ads
    public static void showRewardVideoAd(Activity activity, CompletionHandler<String> handler) {
        // With no ad backend selected, the reward handler gets "-1" at once, the same answer a
        // video closed early gives, instead of a JSON failure.
        if (AdSdkInterfaceManager.getInstance().getAdSdkInterface() == null) {
            handler.complete("-1");
            return;
        }
        AdSdkInterfaceManager.getInstance().showRewardVideoAd(activity, handler);
    }

    public static void showBanners(Activity activity, LinearLayout rootLayout, View.OnClickListener onCloseClickListener, int adPosition) {
        AdSdkInterfaceManager.getInstance().showBannerAds(activity, rootLayout, onCloseClickListener, adPosition);
    }

    public static void setBannerAgainShowTime(int time) {
        AdSdkInterfaceManager.getInstance().setBannerAgainShowTime(time);
    }

    public static void showSplash(Activity activity) {
        AdSdkInterfaceManager.getInstance().showSplashAd(activity);
    }

    public static void createNaviteAd(Activity activity, String adId, int x, int y) {
        AdSdkInterfaceManager.getInstance().createNaviteAd(activity, adId, x, y);
    }

    public static void loadNaviteAd(Activity activity, String adId) {
        AdSdkInterfaceManager.getInstance().loadNaviteAd(activity, adId);
    }

    public static void setNaviteAdOnLoad(String adId, CompletionHandler<String> handler) {
        AdSdkInterfaceManager.getInstance().setNaviteAdOnLoad(adId, handler);
    }

    public static void setNaviteAdOnDestory(String adId, CompletionHandler<String> handler) {
        AdSdkInterfaceManager.getInstance().setNaviteAdOnDestory(adId, handler);
    }

    public static void nativeAdShow(String adId) {
        AdSdkInterfaceManager.getInstance().nativeAdShow(adId);
    }
    //endregion

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, Boolean isSuccess, int price) {
        // Purchase events reach the analytics module only when SdkManager reports that SDK as
        // needed; otherwise the call does nothing.
        if (SdkManager.getInstance().needTTMonitorSdk()) {
            DataAnalysis.onEventPurchase(contentType, contentName, contentId, contentNum, paymentChannel, isSuccess, price);
        }
    }

    public static void openShareBoard(BaseActivity activity, String title, String text, String imgUrl, CompletionHandler<Boolean> handler) {
        ShareUtil.openShareBoard(activity, title, text, imgUrl, handler);
    }

    //region WeChat
    /** Pays in the WeChat mini program userName, opened at the order's path. */
    public static void wechatPay(BaseActivity activity, String appId, String userName, String orderInfo) {
        // A new API object is created and registered with the given app id on each call; the order
        // travels as the mini program path, and no handler is completed here.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = orderInfo;
        api.sendReq(req);
    }

    /**
     * Pays in the WeChat app with the server's order (appid, partnerid, prepayid, package,
     * noncestr, timestamp, sign). WXPayEntryActivity completes the stored pay handler with
     * WeChat's answer; an order WeChat could not be given completes it with "0" here.
     */
    public static void wechatAppPay(BaseActivity activity, String message) {
        // Stays false when parsing fails, a field read throws or sendReq returns false, so each of
        // those cases falls through to the "0" answer below.
        boolean sent = false;
        try {
            // Missing keys leave the matching request fields null instead of throwing.
            JSONObject order = JSONObject.parseObject(message);
            PayReq req = new PayReq();
            req.appId = order.getString("appid");
            req.partnerId = order.getString("partnerid");
            req.prepayId = order.getString("prepayid");
            req.packageValue = order.getString("package");
            req.nonceStr = order.getString("noncestr");
            req.timeStamp = order.getString("timestamp");
            req.sign = order.getString("sign");
            IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
            api.registerApp(req.appId);
            sent = api.sendReq(req);
        } catch (Exception e) {
            Log.e(TAG, "wechatAppPay: bad order", e);
        }
        // The pay handler is kept in GameUtil and is cleared before it completes, so it is no
        // longer held once "0" has been given.
        CompletionHandler<String> handler = GameUtil.getWechatAppPayHandle();
        if (!sent && handler != null) {
            GameUtil.setWechatAppPayHandle(null);
            handler.complete("0");
        }
    }

    public static void getThirdAuth(BaseActivity activity, int type, CompletionHandler<String> handler) {
        // Any type but AUTH_WECHAT answers at once as absent; for example, type 1 gives
        // {"status":"fail","msg":"login platform 1 is not in this build"}.
        if (type != AUTH_WECHAT) {
            absent(handler, "login platform " + type);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, SDKConfig.SHARE_APPID_WECHAT_);
        api.registerApp(SDKConfig.SHARE_APPID_WECHAT_);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // Stored before sendReq so onWechatAuthResp can find it, and cleared again if the request
        // is not sent; a newer sign-in replaces any handler still waiting.
        sWechatAuthHandler = handler;
        if (!api.sendReq(req)) {
            sWechatAuthHandler = null;
            complete(handler, "fail", "msg", "wechat is not installed");
        }
    }

    /** WeChat's answer to the sign-in (from WXEntryActivity). */
    public static void onWechatAuthResp(BaseResp resp) {
        CompletionHandler<String> handler = sWechatAuthHandler;
        // Other WeChat responses are ignored, and so is a sign-in answer with nothing waiting,
        // because it was already answered or logged out.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH || handler == null) {
            return;
        }
        // Cleared before completing, so each sign-in gets exactly one answer from here.
        sWechatAuthHandler = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // Success carries the response's openId under the openid key, as
            // {"status":"success","openid":…}.
            complete(handler, "success", "openid", resp.openId);
        } else {
            complete(handler, "fail", "msg", resp.errStr != null ? resp.errStr : "wechat errCode " + resp.errCode);
        }
    }

    /** Drops the WeChat sign-in: one still waiting for WeChat fails. */
    public static void logout(BaseActivity activity) {
        // Read and cleared before completing, so a WeChat answer that arrives afterwards is
        // ignored by onWechatAuthResp.
        CompletionHandler<String> handler = sWechatAuthHandler;
        sWechatAuthHandler = null;
        if (handler != null) {
            complete(handler, "fail", "msg", "logged out");
        }
    }
    //endregion

    //region other channels' modules
    public static void miLogin(BaseActivity activity, CompletionHandler<String> handler) {
        // The helper's static method must declare exactly these parameter types, since getMethod
        // matches declared types; the BaseActivity is passed as the Activity argument.
        callModule(XIAOMI_GAME_HELPER, "miLogin", new Class[]{Activity.class, CompletionHandler.class}, new Object[]{activity, handler}, handler);
    }

    public static void xiaomiPay(BaseActivity activity, String info, CompletionHandler<String> handler) {
        callModule(XIAOMI_GAME_HELPER, "xiaomiPay", new Class[]{Activity.class, String.class, CompletionHandler.class}, new Object[]{activity, info, handler}, handler);
    }

    public static void oppoGameExit(Activity activity) {
        // No handler is passed, so a missing helper or a failing call is only logged.
        callModule(OPPO_GAME_HELPER, "oppoGameExit", new Class[]{Activity.class}, new Object[]{activity}, null);
    }

    public static void huaweiPay(String orderId, String totalAmount, CompletionHandler<String> handler) {
        // This stub and the ones after it complete their handler at once with the absent failure.
        absent(handler, "huawei");
    }

    public static void huaweiLogin(CompletionHandler<String> handler) {
        absent(handler, "huawei");
    }

    public static void huaweiAutoLogin(CompletionHandler<String> handler) {
        absent(handler, "huawei");
    }

    public static void huaweiLogout(CompletionHandler<String> handler) {
        absent(handler, "huawei");
    }

    public static void checkMissOrders(CompletionHandler<String> handler) {
        absent(handler, "huawei");
    }

    public static void retCheckPaySign(String sign, CompletionHandler<String> handler) {
        absent(handler, "huawei");
    }

    public static void initHWUnionHelper(Activity activity) {
        // A null handler is passed, so only the warning is logged.
        absent(null, "huawei");
    }

    public static void oneClickLogin(BaseActivity activity, CompletionHandler<String> handler) {
        absent(handler, "one-click login");
    }

    public static void alipay(BaseActivity activity, String orderInfo, CompletionHandler<String> handler) {
        absent(handler, "alipay");
    }

    public static void openTiktokVideoActivity(BaseActivity activity) {
        absent(null, "tiktok video");
    }
    //endregion

    /** Calls the module's static method when the module is in this build. */
    static void callModule(String className, String method, Class[] types, Object[] args, CompletionHandler<String> handler) {
        try {
            // Only static methods are reached, because invoke gets null as the target.
            Class.forName(className).getMethod(method, types).invoke(null, args);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            absent(handler, className);
        } catch (Exception e) {
            Log.e(TAG, className + "." + method, e);
            // Exceptions thrown inside the module arrive wrapped by reflection, so the message
            // shows the cause when there is one.
            if (handler != null) complete(handler, "fail", "msg", String.valueOf(e.getCause() != null ? e.getCause() : e));
        }
    }

    static void absent(CompletionHandler<String> handler, String module) {
        Log.w(TAG, module + " is not in this build");
        if (handler != null) {
            // The message repeats the module name: "one-click login" gives "one-click login is not
            // in this build".
            complete(handler, "fail", "msg", module + " is not in this build");
        }
    }

    static void complete(CompletionHandler<String> handler, String status, String key, String value) {
        // A new map is built for each answer and holds exactly the two keys, which fastjson turns
        // into the string the handler receives.
        Map<String, String> result = new HashMap<>();
        result.put("status", status);
        result.put(key, value);
        handler.complete(JSON.toJSONString(result));
    }
}
