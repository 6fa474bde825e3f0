/*
 * Exposes native Android services to a game's JavaScript running in a WebView, through DSBridge.
 * Methods that read arguments cast `arg0` to an org.json `JSONObject`. Each method either returns
 * a value directly or answers later through a `CompletionHandler`. File requests turn game paths
 * into device paths with `GameUtil.parseRealPath`, then hand the work to background task classes
 * or `FileInner` helpers. Game launches, logins, payments and store screens are passed to the
 * hosting activity, mostly by casting the `Context` to `BaseActivity`. `mGameUtil` is read from
 * that activity when the object is built. `preOpenTime` limits `runMiniGame` and `runPreMiniGame`
 * to one launch every two seconds, counted across both.
 */
package com.example.littleGame.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.MainGameActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.game.GameManager;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PayInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.ui.ShowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.LoggerSelf;
import org.cocos2dx.javascript.ProtocolWebViewActivity;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.service.SdkManager;
import org.cocos2dx.javascript.utils.ReflectionCallUtil;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

/**
 * Each instance is bound to one `Context`. Most methods cast that context to `BaseActivity` or
 * `Activity` without checking, so the context must be such an activity or those calls throw
 * `ClassCastException`.
 */
public class JsApi {
    /**
     * The hosting context. It supplies the files directory and asset access, and it receives all
     * forwarded UI, login and payment calls.
     */
    Context mContent;
    /**
     * Stays null when the context is not a `BaseActivity`. Every path-resolving method depends on
     * it.
     */
    GameUtil mGameUtil;

    /**
     * Starts at construction time, so a launch request that arrives within two seconds of creating
     * the bridge is also ignored.
     */
    private long preOpenTime = System.currentTimeMillis();

    public JsApi(Context content){
        super();
        this.mContent = content;
        // Called here so that `mGameUtil` is set before script can make its first call.
        update();
    }

    /**
     * Takes the current `GameUtil` from the activity again. If the context is not a
     * `BaseActivity`, the old value is kept.
     */
    public void update(){
        if(mContent instanceof BaseActivity){
            mGameUtil = ((BaseActivity)mContent).getGameUtil();
        }
    }

    /**
     * Echo used to test synchronous calls. A null argument yields the text "null" followed by the
     * marker.
     */
    @JavascriptInterface
    public String testSyn(Object arg0) {
        return arg0 + "［syn call］";
    }

    /**
     * Completes at once on the calling thread, which shows that an asynchronous handler may finish
     * before the method returns.
     */
    @JavascriptInterface
    public void testAsyn(Object arg0, CompletionHandler<String> complete) {
        complete.complete(arg0 + " [ asyn call]");
    }

    @JavascriptInterface
    public void testNoArgAsyn(Object arg0, final CompletionHandler<String> complete) {
        complete.complete("testNoArgAsyn   called [ asyn call]");
    }

    @JavascriptInterface
    public String testNoArgSyn(Object arg0) throws JSONException {
        return  "testNoArgSyn called [ syn call]";
    }

    public String testNever(Object arg0) throws JSONException {
        return ((JSONObject) arg0).getString("msg") + "[ never call]";
    }

    @JavascriptInterface
    public void callProgress(Object arg0, final CompletionHandler<Integer> handler) {

        // Sends a falling progress value about once a second, starting at 10. When the 11 seconds
        // run out it finishes the call with 0.
        new CountDownTimer(11000, 1000) {
            // Because the decrement is written after the variable, each tick sends the current
            // value and then lowers it: 10, then 9, and so on.
            int progress = 10;

            @Override
            public void onTick(long millisUntilFinished) {

                handler.setProgressData(progress--);

            }

            @Override
            public void onFinish() {
                handler.complete(0);
            }
        }.start();

    }

    @JavascriptInterface
    public String readFileSync(Object arg0) throws JSONException, IOException {
        // Throws `JSONException` when "name" is missing.
        String name = ((JSONObject) arg0).getString("name");
        String filePath = mGameUtil.parseRealPath(name);
        Log.w("READFILE", "readFileSync  name: " + filePath);

        // A packaged game reads the resolved path from its package. Otherwise, a resolved path
        // under /data is read from disk as UTF-8, and any other path is treated as an asset path.
        if(mGameUtil.getGamePackageManager().isPackageResouce()){
            return mGameUtil.getGamePackageManager().ReadFileByCocosPath(filePath);
        } else {
            // Example: a path that resolves to /data/.../games/g1/a.json is read as a file, while
            // "res/a.json" is first rewritten by `createAssetsReadPath` and then read from the
            // app's assets.
            return (filePath.startsWith("/data") ? FileInner.ReadFile(filePath, "utf-8") : FileInner.readAssetFile(mContent,mGameUtil.createAssetsReadPath(filePath)));
        }
    }

    @JavascriptInterface
    public void readFile(Object arg0, final CompletionHandler<String> complete) throws JSONException {
        String path = ((JSONObject) arg0).getString("name");
        // In the package case the name goes to the package reader exactly as given, without
        // `parseRealPath`.
        if(mGameUtil.getGamePackageManager().isPackageResouce()){
            new ReadFileByPackage(complete,mGameUtil.getGamePackageManager()).execute(path);
        } else {
            String filePath = mGameUtil.parseRealPath(path);
            // The same /data versus asset split as in `readFileSync`, but the asset rewrite is
            // done here. `ReadFile` receives the context so it can open assets.
            if(!filePath.startsWith("/data")){
                filePath = mGameUtil.createAssetsReadPath(filePath);
            }
            new ReadFile(complete,mContent).execute(filePath);
        }
    }

    @JavascriptInterface
    public void downloadFile(Object arg0, final CompletionHandler<String> complete) throws JSONException {
        String url = ((JSONObject) arg0).getString("url");
        String path = ((JSONObject) arg0).getString("path");
        if(path.equals("")){
            path = "wx://cache";
        }
        String savePath = mGameUtil.parseRealPath(path);

        // Tells `Downloader` whether to refresh. It stays true for any URL that contains ".zip"
        // and for save paths without a file extension.
        boolean isNeedRefresh = true;
        if(url.indexOf(".zip") == -1){
            // `li` is the last slash and `ni` is the first dot after it. No dot, or a dot at the
            // very end, counts as no extension.
            int li = savePath.lastIndexOf("/");
            int ni = savePath.indexOf(".",li+1);
            // Example: for ".../img/a.png", `ni` finds ".png", so the flag becomes false and the
            // URL gains "?v=" plus the app version code. ".../cache/" has no dot and keeps the
            // flag true.
            if((ni == - 1) || (ni == savePath.length()-1) ){
                isNeedRefresh = true;
            } else {
                isNeedRefresh = false;
                // 附加应用版本号参数
                url = url + "?v=" + mGameUtil.getAppVersionCode();
            }
        }
        // Queues the download. The result reaches script through `complete`.
        Downloader.addLoadTask(savePath, url,complete,isNeedRefresh);
    }

    /**
     * Needs the context to be a `StartGameActivity`, and passes the raw argument on unchanged.
     */
    @JavascriptInterface
    public void downloadGameFile(Object arg0) throws JSONException {
        ((StartGameActivity)mContent).showLoadingView(arg0);
    }

    @JavascriptInterface
    public void saveFile(Object arg0, final CompletionHandler<String> complete) throws JSONException, IOException {
        String srcPath = ((JSONObject) arg0).getString("srcPath");
        String destPath = ((JSONObject) arg0).getString("destPath");

        String srcPath2 = mGameUtil.parseRealPath(srcPath);
        String destPath2 = mGameUtil.parseRealPath(destPath);

        // `RenameFile` receives the source and then the destination, both already resolved. Its
        // constructor call here has no flag.
        new RenameFile(complete).execute(srcPath2,destPath2);

    }

    @JavascriptInterface
    public void copyFile(Object arg0, CompletionHandler<String> complete) throws JSONException, IOException {
        String srcPath = ((JSONObject) arg0).getString("srcPath");
        String destPath = ((JSONObject) arg0).getString("destPath");

        String srcPath2 = mGameUtil.parseRealPath(srcPath);
        String destPath2 = mGameUtil.parseRealPath(destPath);

        // The extra `true` constructor argument is the only difference from `saveFile`.
        new RenameFile(complete, true).execute(srcPath2,destPath2);
    }

    @JavascriptInterface
    public boolean fileExists(Object arg0) throws JSONException {
        // "fileName" must be numeric, or `getInt` throws. Example: app id g1 and fileName 3 give
        // files/users/g1/3 under the app's files directory.
        int index = ((JSONObject) arg0).getInt("fileName");
        String fatherPath = mContent.getFilesDir().getPath() + File.separator + "users" + File.separator + mGameUtil.getAppId();
        String filepath = fatherPath + File.separator + index;

        return FileInner.Exists(filepath);
    }


    @JavascriptInterface
    public void writeFile(Object arg0, CompletionHandler<Boolean> complete) throws JSONException, IOException {
        String path = ((JSONObject) arg0).getString("path");
        String data = ((JSONObject) arg0).getString("data");
        String encoding = ((JSONObject) arg0).getString("encoding");

        String realPath = mGameUtil.parseRealPath(path);
        // Runs off the calling thread. The Boolean result comes back through `complete`.
        new WriteFile(complete).execute(realPath, data, encoding);
    }

    @JavascriptInterface
    public Boolean writeFileSync(Object arg0) throws JSONException {

        String path = ((JSONObject) arg0).getString("path");
        String data = ((JSONObject) arg0).getString("data");
        String encoding = ((JSONObject) arg0).getString("encoding");

        // Writes on the bridge thread and returns the `FileInner` result directly, so script waits
        // for the write to finish.
        return FileInner.WriteFile(mGameUtil.parseRealPath(path), data, encoding);

    }

    @JavascriptInterface
    public void deleteFile(Object arg0, CompletionHandler<Boolean> complete) throws JSONException, IOException {
        String filePath = mGameUtil.parseRealPath(((JSONObject) arg0).getString("name"));
        // 只删应用 files 目录之内的文件
        if (!new File(filePath).getCanonicalPath().startsWith(mContent.getFilesDir().getCanonicalPath() + File.separator)) {
            complete.complete(false);
            return;
        }
        new DeleteFile(complete).execute(filePath);
    }

    @JavascriptInterface
    public void getFileSizes(Object arg0, CompletionHandler<Long> complete) throws JSONException {
        // Adds up the sizes of everything under files/games, which is where downloaded games are
        // kept.
        String gameRoot = mContent.getFilesDir().getPath() + "/games";
        new GetFileSizes(complete).execute(gameRoot);
    }

    @JavascriptInterface
    public void delMemorys(Object arg0, CompletionHandler<Boolean> complete) throws JSONException {
        // Removes the whole files/games tree with the same task as `deleteFile`. The path is
        // fixed, so no canonical check is made.
        String gameRoot = mContent.getFilesDir().getPath()+"/games";
        new DeleteFile(complete).execute(gameRoot);
    }


    @JavascriptInterface
    public boolean makeDir(Object arg0) throws JSONException {
        String path = ((JSONObject) arg0).getString("path");
        // Returns the `FileInner.MakeDir` result for the resolved path.
        return  FileInner.MakeDir(mGameUtil.parseRealPath(path));
    }

    @JavascriptInterface
    public boolean exists(Object arg0) throws JSONException {
        String path = ((JSONObject) arg0).getString("name");
        // The name goes to `existGameFile` unresolved, unlike most file methods here.
        return mGameUtil.existGameFile(path);
    }

    @JavascriptInterface
    public void unzip(Object arg0, CompletionHandler<String> complete) throws JSONException {
        String srcPath = ((JSONObject) arg0).getString("srcPath");
        String dstPath = ((JSONObject) arg0).getString("destPath");
        String srcPath2 = mGameUtil.parseRealPath(srcPath);
        String dstPath2 = mGameUtil.parseRealPath(dstPath);

        // Both archive and target paths are resolved before the background unzip. The result comes
        // through `complete`.
        new Unzip(complete).execute(srcPath2,dstPath2);
    }

    @JavascriptInterface
    public String getRealPath(Object arg0) throws JSONException {
        String path = ((JSONObject) arg0).getString("path");
        // Lets script see the same path mapping that every file method uses.
        return mGameUtil.parseRealPath(path);
    }

    @JavascriptInterface
    public void runPreMiniGame(Object arg0) throws JSONException {
        long currentTime = System.currentTimeMillis();
        // The gap must be strictly more than 2000 ms. Example: with `preOpenTime` at 10000, a call
        // at 11500 is ignored and a call at 12001 goes ahead.
        if(currentTime - preOpenTime >2000) {
            String gameName = GameManager.getPrePlayGameName();
            // Here the timestamp is updated only when a game name exists and the context is an
            // `Activity`, even if that activity is finishing.
            if(gameName != null) {
                if (mContent instanceof Activity) {
                    Activity activity = (Activity) mContent;
                    if (!activity.isFinishing()) {
                        // Bridge calls arrive on a background thread, so `GameManager` is created
                        // and run on the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GameManager gameManager = new GameManager(activity,gameName);
                                gameManager.setGameHistory(gameName);
                                gameManager.runGame();
                            }
                        });
                    }
                    preOpenTime = System.currentTimeMillis();
                }
            }
        }
    }

    @JavascriptInterface
    public void runMiniGame(Object arg0) throws JSONException {
        long currentTime = System.currentTimeMillis();
        if(currentTime - preOpenTime >2000) {
            // Needs a "gameid" key. Unlike `runPreMiniGame`, the timestamp at the end is updated
            // whenever the throttle passes.
            String gameName = ((JSONObject) arg0).getString("gameid");
            if (mContent instanceof Activity) {
                Activity activity = (Activity) mContent;
                if (!activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GameManager gameManager = new GameManager(activity,gameName);
                            gameManager.setGameHistory(gameName);
                            gameManager.runGame();
                        }
                    });
                }
            }
            preOpenTime = System.currentTimeMillis();
        }
    }

    @JavascriptInterface
    public boolean isGameExist(Object arg0) throws JSONException {
        String gameName = ((JSONObject) arg0).getString("gameid");
        // The installed version is compared with the one `DataManager` records for the game.
        String version = mGameUtil.getGameVersion(gameName);
        GameInfo gameInfo = DataManager.getInstance().getGameInfo(gameName);
        String needVersion = gameInfo.getVersion();
        // A missing, empty or different version deletes the game's directory and reports false.
        // Example: installed 1.2 against needed 1.3 clears the directory.
        if((version == null) || (version.length() == 0 )  || !(version.equals(needVersion))) {
            mGameUtil.clearGamePath(gameName);
            return false;
        } else {
            // When the versions match, the presence of games/<id>/test.html decides the result.
            String filePath = mContent.getFilesDir().getPath() + "/games/" + gameName + "/test.html";
            return FileInner.Exists(filePath);
        }
    }


    @JavascriptInterface
    public void navigateTo(Object arg0, CompletionHandler<Boolean> complete) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg0;
        // `get` plus a cast means "gameid" and "url" must be JSON strings, or a
        // `ClassCastException` is thrown.
        String gameid = (String) jsonObject.get("gameid");
        String url = (String) jsonObject.get("url");
        if(!jsonObject.isNull("path")) {
            String path = (String) jsonObject.get("path");
        }
        // "extraData" and "list" are required keys, and `getString` throws if either is absent.
        String extraData = jsonObject.getString("extraData");
        String list = jsonObject.getString("list") ;

        // fastjson parses "list", a JSON array string, into `GameInfo` objects. They replace
        // `DataManager`'s game list before the dialog appears.
        List<GameInfo> dataList = JSONArray.parseArray(list,GameInfo.class);
        DataManager.getInstance().setGameList(dataList);

        ShowDialog tipDialog = new ShowDialog();
        // Confirming launches the game and then completes with true. Cancelling completes with
        // false and launches nothing.
        tipDialog.show(mContent, "是否跳转到新的游戏", new ShowDialog.OnBottomClickListener() {
            @Override
            public void positive() {
                GameManager gameManager = new GameManager(mContent, gameid);
                gameManager.setGameHistory(gameid);
                gameManager.runGame();
                complete.complete(true);
            }

            @Override
            public void negative() {
                complete.complete(false);
            }
        });
    }

    @JavascriptInterface
    public void quitApp(Object arg0) {
        mGameUtil.quitApp();
    }

    @JavascriptInterface
    public void share(Object arg0, CompletionHandler<Boolean> complete) throws JSONException {
        // Runs the `GameUtil.checkIsNeedInitUM` check before the share board opens.
        GameUtil.checkIsNeedInitUM(mContent.getApplicationContext());
        JSONObject jsonObject = (JSONObject) arg0;
        // `opt` returns null for an absent key, so missing fields reach the share board as null. A
        // value that is not a string throws `ClassCastException`.
        String title = (String) jsonObject.opt("title");
        String text = (String) jsonObject.opt("text");
        String imgUrl = (String) jsonObject.opt("imgUrl");
        ((BaseActivity)mContent).openShareBoard(title,text,imgUrl,complete);
    }


    @JavascriptInterface
    public void getAuth(Object arg0, CompletionHandler<String> complete) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg0;
        // "platformId" must be a JSON integer because of the `Integer` cast.
        int platformId = (Integer) jsonObject.get("platformId");
        BaseActivity activity = (BaseActivity) mContent;
        // Values below 3 use third-party authorisation, and 4 and 5 use their own login calls. A
        // value of 3, or anything above 5, completes with the JSON {"status":"fail","msg":...}.
        if(platformId < 3) {
            activity.getThirdAuth(platformId, complete);
        } else if(platformId == 4){
            activity.miLogin(complete);
        } else if(platformId == 5){
            activity.huaweiLogin(complete);
        } else {
            Map<String,String> loginInfo = new HashMap<>();
            loginInfo.put("status","fail");
            loginInfo.put("msg","undefined login platfrom!!!");
            complete.complete(JSON.toJSONString(loginInfo));
        }
    }

    @JavascriptInterface
    public void logout(Object arg0, CompletionHandler<String> complete){
        ((BaseActivity)mContent).logout(complete);
    }

    @JavascriptInterface
    public void oneClickLogin(Object arg0, CompletionHandler<String> complete) throws JSONException {
        ((BaseActivity)mContent).oneClickLogin(complete);
    }

    @JavascriptInterface
    public void miLogin(Object arg0, CompletionHandler<String> complete) throws JSONException {
        ((BaseActivity)mContent).miLogin(complete);
    }

    @JavascriptInterface
    public void miAutoLogin(Object arg0, CompletionHandler<String> complete) throws JSONException {
        ((BaseActivity)mContent).miAutoLogin(complete);
    }

    @JavascriptInterface
    public void xiaomiPay(Object arg0, CompletionHandler<String> complete) throws JSONException {
        // The order string is forwarded unchanged to the activity.
        String orderInfo = ((JSONObject) arg0).getString("order_info");
        ((BaseActivity)mContent).xiaomiPay(orderInfo,complete);
    }

    @JavascriptInterface
    public void pay(Object arg0, CompletionHandler<String> complete) throws JSONException {
        String orderInfo = ((JSONObject) arg0).getString("order_info");
        // When `GameUtil.isOnlineVersion` is false, nothing runs and `complete` is never invoked.
        if(GameUtil.isOnlineVersion()) {
            // "order_info" holds JSON parsed into `PayInfo`. Type "1" sends only the inner order
            // string to the reflective payment call, and any other type passes the whole `PayInfo`
            // to the activity.
            PayInfo payInfo = JSON.parseObject(orderInfo, PayInfo.class);
            if (payInfo.getType().equals("1")) { // 支付宝支付
                ReflectionCallUtil.alipay((BaseActivity) mContent, payInfo.getOrder_info(), complete);
            } else { // 微信支付
                ((BaseActivity) mContent).wechatPay(payInfo, complete);
            }
        }
    }

    @JavascriptInterface
    public void checkMissOrders(Object arg0, CompletionHandler<String> complete) throws JSONException {
        ((BaseActivity)mContent).checkMissOrders(complete);
    }

    @JavascriptInterface
    public void notifyOrderOver(Object arg0, CompletionHandler<String> complete) throws JSONException {
        String orderInfo = ((JSONObject) arg0).getString("order_info");
        ((BaseActivity)mContent).notifyOrderOver(orderInfo,complete);
    }

    @JavascriptInterface
    public String getPushToken(Object arg0) {
        // Returns the token cached in `DataManager`, which may be null, and logs every call at
        // error level.
        String deviceToken = DataManager.getInstance().getPushToken();
        Log.e("PUSH","getPushToken called");
        return deviceToken;
    }

    @JavascriptInterface
    public void payWechatApp(Object arg0, CompletionHandler<String> complete) throws JSONException {
        String orderInfo = ((JSONObject) arg0).getString("order_info");
        ((BaseActivity)mContent).wechatAppPay(orderInfo,complete);
    }

    @JavascriptInterface
    public void openMall(Object arg0) throws JSONException {
        // Opens per-user storage under the key "100000" and stamps "updateTime" and "noticeTime"
        // in whole seconds. Example: 12345678 ms is stored as "12345".
        LocalStorageHelp localStorageHelp = LocalStorageHelp.getInstance(mContent, "100000", mGameUtil.getUserId());
        localStorageHelp.setItem("updateTime", String.valueOf((new Date().getTime() / 1000)));
        localStorageHelp.setItem("noticeTime", String.valueOf((new Date().getTime() / 1000)));
        ((BaseActivity) mContent).openCommonMall();
    }

    /**
     * Opens the same store screen without touching the stored timestamps.
     */
    @JavascriptInterface
    public void openMall2(Object arg0) throws JSONException {
        ((BaseActivity)mContent).openCommonMall();
    }


    @JavascriptInterface
    public void openParentCentert(Object arg0) throws JSONException {
        ((BaseActivity)mContent).openParentCentert();
    }

    @JavascriptInterface
    public void openUinonMall(Object arg0) throws JSONException {
        ((BaseActivity)mContent).openUnionMall();
    }

    @JavascriptInterface
    public void openMiniGamePlatform(Object arg0) throws JSONException {
        // The activity is started on the UI thread. A failure is printed rather than passed back
        // to script.
        final BaseActivity activity = (BaseActivity) mContent;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(activity, StartGameActivity.class);
                    activity.startActivity(intent);
                } catch (Exception ignored){
                    ignored.printStackTrace();
                }
            }
        });
    }

    @JavascriptInterface
    public void backToGameActivity(Object arg0) throws JSONException {
        ((BaseActivity)mContent).backToGameActivity();
    }

    @JavascriptInterface
    public void setNavigateList(Object arg0) throws JSONException {
        List<Map<String,String>> datas = new ArrayList<>();
        // Each element is turned back into a string and parsed by fastjson into a map. The
        // unchecked cast does not check that the values are strings.
        org.json.JSONArray array = ((JSONObject) arg0).getJSONArray("datas");
        for(int i=0;i<array.length();i++){
            String itemJson = array.get(i).toString();
            Map<String,String> itemMap = (Map<String, String>) JSON.parse(itemJson);
            // One element without "type" stops the whole update, so neither the stored nor the
            // in-memory list changes.
            if(!itemMap.containsKey("type")){
                // 如果解析失败，本次不更新
                return ;
            }
            datas.add(itemMap);
        }
        // An empty array also leaves both existing lists in place.
        if(datas.size() > 0){
            // The persisted copy and the in-memory copy are always updated together.
            PersistenceData.getInstance().setNavigateList(JSON.toJSONString(datas));
            DataManager.getInstance().setNavigateList(datas);
        }
    }

    @JavascriptInterface
    public void payResultNotification(Object arg0) throws JSONException {
        JSONObject jsonObject = (JSONObject) arg0;
        String contentType = jsonObject.getString("type");
        String contentName = jsonObject.getString("name");
        String contentId = jsonObject.getString("id");
        // All seven keys are required. "count" and "price" must be integers, and "status" must be
        // a boolean.
        int contentNum = jsonObject.getInt("count");
        String paymentChannel = jsonObject.getString("channel");
        Boolean isSuccess = jsonObject.getBoolean("status");
        int price = jsonObject.getInt("price");
        ReflectionCallUtil.onEventPurchase(contentType,contentName,contentId,contentNum,paymentChannel,isSuccess,price);
    }

    @JavascriptInterface
    public void updateAppVersionCode(Object arg0) throws JSONException {
        // Sets the app version code that `downloadFile` later adds to URLs of files with an
        // extension.
        int code = ((JSONObject) arg0).getInt("version_code");
        mGameUtil.setAppVersionCode(code);
    }

    @JavascriptInterface
    public String getAppInfo(Object arg0) throws JSONException {
        // Reports the `SDKConfig` app id and version. "isTest" is always false.
        Map<String,Object> info = new HashMap<>();
        info.put("appId",SDKConfig.APP_ID);
        info.put("appVersion",SDKConfig.APP_VERSION);
        info.put("isTest",false);
        return JSON.toJSONString(info);
    }

    /**
     * Always false, so `getParentCenterMode` never returns 2 or 3 because of this check.
     */
    public boolean isOPPOGameVersion(){
        return false;
    }

    public boolean isBBGVersion(){
        return false;
    }

    @JavascriptInterface
    public int getParentCenterMode(Object arg0) throws JSONException {
        // Returns 1 when `GameUtil.isOnlineVersion` is false or the `SdkManager` ad check passes,
        // and 0 otherwise. The other branches depend on helpers that return false.
        if (!GameUtil.isOnlineVersion() || SdkManager.getInstance().isXiaomiAd()) {
            return 1;
        }
        else if (isOPPOGameVersion() || isMomoyuVersion()) {
            return 2;
        }
        if (isBBGVersion()) {
            return 3;
        }
        return 0;
    }

    @JavascriptInterface
    public String runExtraInfo(Object arg0) throws JSONException {
        // `compareTo` equal to 0 means this app is the game that `runOtherMiniGameByScene` queued.
        if(mGameUtil.getAppId().compareTo(GoToOtherGameManager.getInstance().getNextGameName()) == 0){
            // Flags this as a sub-game, which `isSubGame` then reports.
            mGameUtil.setSubGame(true);
            JSONObject result = new JSONObject();
            result.putOpt("scene",GoToOtherGameManager.getInstance().getNextGameScene());
            result.putOpt("extra",GoToOtherGameManager.getInstance().getNextGameExtra());
            // `putOpt` leaves out null values, so "scene" or "extra" may be absent from the JSON.
            String resStr = result.toString();
            // The pending info is cleared, so a second call returns an empty string.
            GoToOtherGameManager.getInstance().clearNextGameInfo();
            return resStr;
        }
        return "";
    }

    @JavascriptInterface
    public void runOtherMiniGameByScene(Object arg0, final CompletionHandler<String> callback) throws JSONException {
        JSONObject params = (JSONObject)arg0;
        String gameName = params.getString("gameName");
        String scene = params.getString("scene");
        String extra = params.getString("extra");
        // Stored before any lookup, so the launched game can read scene and extra through
        // `runExtraInfo`.
        GoToOtherGameManager.getInstance().setNextGameInfo(gameName,scene,extra);
        // 判断是否需要自己拼游戏信息
        if(params.optString("game_name").isEmpty() || params.optString("real_name").isEmpty() || params.optString("pic_url").isEmpty()
        || params.optString("down_url").isEmpty() || params.optString("version").isEmpty()){
            GoToOtherGameManager.getInstance().getGameData(gameName,new HttpResponseCall(){
                @Override
                public void onResponse(Object object) {
                    if(mContent instanceof Activity){
                        Activity activity = (Activity) mContent;
                        if (!activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Script receives "1" before the game launches. On error it
                                    // receives "0" instead.
                                    callback.complete("1");
                                    GameManager gameManager = new GameManager(activity,gameName);
                                    gameManager.setGameHistory(gameName);
                                    gameManager.runGame();
                                }
                            });
                        }
                    }
                }
                @Override
                public void onError(Exception e) {
                    callback.complete("0");
                }
            });
        } else {
            // Safe to call `getString` here because the check above has already shown this key is
            // present and not empty.
            String nexturl = params.getString("down_url");
            GoToOtherGameManager.getInstance().getGameDataLocal(
                    params.optString("game_name"),
                    params.optString("real_name"),
                    params.optString("pic_url"),
                    params.optString("down_url"),
                    params.optString("version"),new HttpResponseCall(){

                        @Override
                        public void onResponse(Object object) {
                            if(mContent instanceof Activity){
                                Activity activity = (Activity) mContent;
                                if (!activity.isFinishing()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.complete("1");
                                            GameManager gameManager = new GameManager(activity,gameName);
                                            // Makes `GameManager` use the download URL from the
                                            // request.
                                            gameManager.setDownloadUrl(nexturl);
                                            gameManager.setGameHistory(gameName);
                                            gameManager.runGame();
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            callback.complete("0");
                        }
                    });
        }
    }

    @JavascriptInterface
    public boolean isSubGame(Object arg0) throws JSONException {
        return mGameUtil.isSubGame();
    }

    @JavascriptInterface
    public void backToMainGame(Object arg0) throws JSONException {
        // From API 21 onward, `finishAndRemoveTask` also removes the task from the recent-apps
        // list. Older versions only finish the activity.
        Activity activity = (Activity) mContent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            activity.finishAndRemoveTask();
        }else {
            activity.finish();
        }
    }

    @JavascriptInterface
    public void setRandomGameButtonVisible(Object arg0) throws JSONException{
        boolean isVisible = ((JSONObject) arg0).getBoolean("visible");
        // Only a `MainGameActivity` reacts. Any other context ignores the request without
        // reporting it.
        if(mContent instanceof MainGameActivity){
            MainGameActivity activity = (MainGameActivity) mContent;
            if (!activity.isFinishing()) {
                activity.homeBtnVisible(isVisible);
            }
        }
    }

    @JavascriptInterface
    public void setGameCenterButtonVisible(Object arg0) throws JSONException{
        boolean isVisible = ((JSONObject) arg0).getBoolean("visible");
        // The portrait and landscape activities are handled the same way, and other contexts are
        // ignored.
        if(mContent instanceof MiniGamePortrait){
            MiniGamePortrait activity = (MiniGamePortrait) mContent;
            if (!activity.isFinishing()) {
                activity.setRandomBtnVisible(isVisible);
            }
        } else if(mContent instanceof MiniGameLandscape){
            MiniGameLandscape activity = (MiniGameLandscape) mContent;
            if (!activity.isFinishing()) {
                activity.setRandomBtnVisible(isVisible);
            }
        }
    }

    @JavascriptInterface
    public boolean isOnlineVersion(Object arg0) throws JSONException{
        return GameUtil.isOnlineVersion();
    }

    public boolean isMomoyuVersion(){
        return false;
    }

    public boolean isOnlineAndOPPOGameVersion(){
        // True only when `GameUtil.isOnlineVersion` is true and the server config
        // "dc_a_gamecenter" equals 1.
        return GameUtil.isOnlineVersion()&& DataManager.getInstance().getServerAdConfig("dc_a_gamecenter") == 1;
    }

    @JavascriptInterface
    public boolean isConfirmUserAgreement(Object arg0) throws JSONException{
        return PersistenceData.getInstance().isConfirmUserAgreement();
    }

    @JavascriptInterface
    public boolean isAllowUseTiktok(Object arg0) throws JSONException{
        return GameUtil.isOnlineVersion()  && SdkManager.getInstance().isGromoreAd();
    }

    @JavascriptInterface
    public void openTikTok(Object arg0) throws JSONException{
        if (mContent instanceof BaseActivity) {
            ReflectionCallUtil.openTiktokVideoActivity((BaseActivity) mContent);
        }
    }

    @JavascriptInterface
    public int getDcPrivacy(Object arg0) throws JSONException{
        // Returns the raw server value. When it equals 1, `requestPermissions` ends the process on
        // refusal.
        return DataManager.getInstance().getServerAdConfig("dc_Privacy");
    }

    @JavascriptInterface
    public String getApplicationId(Object arg0) throws JSONException{
        return SDKConfig.APP_ID;
    }

    @JavascriptInterface
    public String getCurPlatform(Object arg0) throws JSONException{
        return SDKConfig.CHANNEL_;
    }

    @JavascriptInterface
    public String getUserDataPath(Object arg0) {
        // A fixed virtual root that the file methods resolve through `parseRealPath`.
        return "wx://user";
    }

    @JavascriptInterface
    public void silentLogin(Object arg0, CompletionHandler<String> callback) throws JSONException{
    }

    @JavascriptInterface
    public void quietDownload(Object arg0) throws JSONException {
    }

    @JavascriptInterface
    public boolean isAndroidGame(Object arg0) throws JSONException {
       return false;
    }

    @JavascriptInterface
    public boolean isErgeVersion(Object arg0) throws JSONException {
       return true;
    }

    @JavascriptInterface
    public boolean isMainGameLaunch(Object arg0) throws JSONException {
        Activity activity = (Activity) mContent;
        // A substring match, so any activity whose local class name contains "MainGameActivity"
        // counts.
        if(activity.getLocalClassName().indexOf("MainGameActivity") >= 0){
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void finishActivity(Object arg0) throws JSONException {
        ((BaseActivity) mContent).finish();
    }

    @JavascriptInterface
    public boolean isMobileConnected(Object arg0) throws JSONException {
        return mGameUtil.isMobileConnected();
    }

    @JavascriptInterface
    public boolean isWifi(Object arg0) throws JSONException {
        return mGameUtil.isWifi();
    }

    @JavascriptInterface
    public void setWebGlLost(Object arg0) throws JSONException {
        mGameUtil.setWebGlLost(true);
    }

    @JavascriptInterface
    public void requestPermissions(Object arg0,final CompletionHandler<String> callback) throws JSONException {
        // The callback runs only when the context is an `Activity`.
        if(mContent != null && (mContent instanceof Activity)) {
            String res = ((JSONObject) arg0).getString("agree");
            // "1" logs the step, saves the acceptance and starts the ad SDKs through `AllAppTask`.
            // Any other value logs a refusal.
            if(res.compareTo("1")==0) {
                LoggerSelf.LogStep("agree_xieyi");
                PersistenceData.getInstance().saveUserAgreementStaus();
                AllAppTask.InitAdSkdAfterXieyi((Activity) mContent);
            }else {
                LoggerSelf.LogStep("disagree_xieyi");
                try {
                    // On refusal with "dc_Privacy" equal to 1, the app kills its own process, so
                    // the callback below never runs. Otherwise the app keeps running.
                    if(DataManager.getInstance().getServerAdConfig("dc_Privacy")==1) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Completes with "true" after both acceptance and refusal, whenever the process
            // survives.
            callback.complete("true");
        }
    }

    @JavascriptInterface
    public String getProtocolConfig(Object arg0) throws JSONException {
        // The keys "user", "yinsi" and "contact" map to the matching `SDKConfig` constants.
        Map<String,String> info = new HashMap<>();
        info.put("user",SDKConfig.PROTOCOL_SERVICE);
        info.put("yinsi",SDKConfig.PROTOCOL_PRIVATET);
        info.put("contact",SDKConfig.CONTACT);
        return JSON.toJSONString(info);
    }

    @JavascriptInterface
    public void showProtocol(Object arg0) throws JSONException {
        // "index" must be an integer. It is passed to the protocol screen as the "protocolType"
        // extra.
        final int protocolType = ((JSONObject)arg0).getInt("index");
        final BaseActivity ba = ((BaseActivity)mContent);
        if(ba != null && !ba.isFinishing()) {
            // Started on the UI thread. Any failure to start the activity is caught and ignored.
            ba.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent intent = new Intent(ba, ProtocolWebViewActivity.class);
                        intent.putExtra("protocolType", protocolType);
                        ba.startActivity(intent);
                    }catch (Exception ex){
                    }
                }
            });
        }
    }

}
