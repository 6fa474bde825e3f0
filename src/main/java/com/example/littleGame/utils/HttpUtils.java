/*
 * Sends JSON bodies by HTTP POST to one fixed API host through OkHttpUtils, and caches what the
 * game-list, icon and login replies contain in DataManager and PersistenceData. Show and hide
 * events share a static clock, so the seconds between consecutive onResume and onPause calls
 * become the stay time that is reported and added to the app's use time. androidLogin answers from
 * cached data when a login already exists, and otherwise also fires a one-shot callback stored by
 * registerLoginCallback. Every request returns at once, and its results arrive later through
 * HttpResponseCall.
 */
package com.example.littleGame.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.cocos2dx.javascript.service.SDKConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    static final private String TAG = "HttpUtils";

    /**
     * api is appended to the fixed host. The parsed body is the response text, so onResponse
     * receives a String. Exceptions thrown while the request is being built are only logged, and
     * the callback is not called for them.
     */
    public static void post(final String api,String content,final HttpResponseCall callback){
        try {
            OkHttpUtils.postString()
                    .url("https://game-api.example" + api)
                    .content(content)
                    .build()
                    .execute(new Callback() {
                        @Override
                        public Object parseNetworkResponse(Response response, int id) throws Exception {
                            return response.body().string();
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, api + " onError: " + id,e);
                            if(callback!=null){
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            Log.d(TAG, "api: " + api + " onResponse: " + id + response.toString());
                            if(callback!=null){
                                callback.onResponse(response);
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "post: api:"+api, e);
        }
    }

    public static void checkOppoGameToken(String token,String appName){
    }

    //添加数据收集服务
    public static void sendCollectInfo(String appname){
        // Fire-and-forget: no callback, so failures only show in the log inside post.
        Map map = new HashMap();
        map.put("app_id", SDKConfig.APP_ID);
        map.put("version", SDKConfig.APP_VERSION);
        map.put("userid", UUtils._openid);
        map.put("type", 5);
        map.put("yy_game_name",appname);
        post("/erge_api.php?act=add_log",JSON.toJSONString(map),null);
    }


    //小游戏停留时常秒
    private static int value;
    private static long sendTime = 0;
    /**
     * The first call only starts the clock and returns 0 in a fresh process. Example: a first call
     * at 10,000 ms returns 0, and a call at 45,500 ms returns (45,500 - 10,000) / 1000 = 35,
     * truncated by integer division, and restarts the clock from 45,500.
     */
    private static int getStayorleaveSecond(){
        if(sendTime == 0){
            sendTime = System.currentTimeMillis();
        }else{
            long time = System.currentTimeMillis();
            value = (int) ((time - sendTime)/1000);
            sendTime = time;
        }
        return value;
    }

    //获取显示隐藏数据
    private static String getOnShowHideData(String onShow,int stayorleaveSecond,GameUtil gameUtil){
        Map map = new HashMap();
        map.put("app_type",1);
        map.put("app_id", SDKConfig.APP_ID);
        map.put("version", SDKConfig.APP_VERSION);
        map.put("userid",UUtils._openid);
        map.put("content",onShow);
        map.put("addtime",PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        map.put("stayorleave_second",stayorleaveSecond);
        map.put("device_token", DataManager.getInstance().getPushTokenOnce());
        return JSON.toJSONString(map);
    }

    //获取小游戏显示隐藏数据
    private static String getOnShowHideGameData(String onShow,GameUtil gameUtil,int stayorleaveSecond){
        // Game-level event body (app_type 3). A GameInfo for the current app id must already be in
        // DataManager, or getAid() throws NullPointerException.
        GameInfo gameInfo = DataManager.getInstance().getGameInfo(gameUtil.getAppId());
        Map map = new HashMap();
        map.put("app_type",3);
        map.put("gameName",gameUtil.getAppId());
        map.put("userid",UUtils._openid);
        map.put("content",onShow);
        map.put("addtime",PersistenceData.getInstance().getMiniGameInstallTime(gameUtil.getAppId()));
        map.put("stayorleave_second",stayorleaveSecond);
        map.put("aaid",gameInfo.getAid());
        map.put("android_version",SDKConfig.APP_VERSION);
        map.put("version",gameUtil.getGameVersion(gameUtil.getAppId()));
        return JSON.toJSONString(map);
    }

    //添加显示事件
    public static void onResume(GameUtil gameUtil){
        if(gameUtil == null){
            return;
        }
        // Read once and shared by every post below; a second call would restart the clock and
        // report about 0.
        int stayorleaveSecond = getStayorleaveSecond();
        if(gameUtil.isH5Game() || gameUtil.isGame()){
            post("/api.php?act=add_userkey_log",getOnShowHideGameData("onshow",gameUtil, stayorleaveSecond),null);
        }else{
            post("/api.php?act=add_userkey_log",getOnShowHideData("onshow",stayorleaveSecond,gameUtil),null);
        }

        // On the main page of a game, an extra app-level event is sent, so two posts go out for
        // one resume.
        if(gameUtil.isGameAndAndroidMainPage()){//小游戏
            post("/api.php?act=add_userkey_log",getOnShowHideData("onshow",stayorleaveSecond,gameUtil),null);
        }
        PersistenceData.getInstance().updateAppUseTime(stayorleaveSecond);
    }

    //添加隐藏事件
    public static void onPause(GameUtil gameUtil){
        if(gameUtil == null){
            return;
        }
        int stayorleaveSecond = getStayorleaveSecond();
        String hideData = getOnShowHideData("onhide",stayorleaveSecond,gameUtil);
        //添加游戏停留时间统计
        try {
            // The seconds are read back from the built JSON; optLong gives 0 if the key were
            // absent. The value equals stayorleaveSecond and is added to the per-game time before
            // the event is posted.
            JSONObject jsonObject = new JSONObject(hideData);
            long staySeconds = jsonObject.optLong("stayorleave_second");
            CountGameTime.getInstance().AddGameTime(gameUtil.getAppId(),staySeconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(gameUtil.isH5Game() || gameUtil.isGame()){
            post("/api.php?act=add_userkey_log",getOnShowHideGameData("onhide",gameUtil, stayorleaveSecond),null);
        }else{
            post("/api.php?act=add_userkey_log",hideData,null);
        }

        if(gameUtil.isGameAndAndroidMainPage()){
            post("/api.php?act=add_userkey_log",hideData,null);
        }
        PersistenceData.getInstance().updateAppUseTime(stayorleaveSecond);
    }

    public static void androidLogin(final HttpResponseCall call){
        // The icon request is sent on every call, even when cached login data is returned.
        matrixInfo();
        // A cached login answers the caller synchronously and skips the callback stored by
        // registerLoginCallback, which keeps waiting for a network login.
        if(DataManager.getInstance().isAndroidLogin()){
            if(call!=null){
                call.onResponse(DataManager.getInstance().getAndroidLoginData());
            }
            return;
        }
        String arg = UUtils.get_android_info(PersistenceData.getInstance().getContext());
        // String.replace changes every match. With {"openid":"x"} as input, the result is
        // {"userid":"x","version":"<APP_VERSION>"}, because the version field is spliced in before
        // each closing brace.
        arg = arg.replace("openid","userid");
        arg = arg.replace("}",String.format(",\"%s\":\"%s\"}","version",SDKConfig.APP_VERSION));
        Log.d(TAG, "androidLogin: " + arg);
        post("/api.php?act=yykj_login_android", arg, new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                // Login data is stored before any callback runs, so callbacks that read
                // DataManager see it.
                DataManager.getInstance().setLoginData(response);
                if(call!=null){
                    call.onResponse(response);
                }
                dispatchedRegisterCallback("android_login",response,null);
            }

            @Override
            public void onError(Exception e) {
                if(call!=null){
                    call.onError(e);
                }
                dispatchedRegisterCallback("android_login",null,e);
            }
        });
    }


    /**
     * Returns the first non-empty comma-separated entry: ",3,5" gives "3", and "" gives "0".
     */
    static String getType(String str){
        for(String type : str.split(",")){
            if(!TextUtils.isEmpty(type))
                return type;
        }
        return "0";
    }

    static void cacheGameList(String str){
        try {
            List<Map<String,String>> navigateList = new ArrayList<>();
            JSONObject mainJsonObject = new JSONObject(str);
            int errcode = mainJsonObject.getInt("errcode");
            // A non-zero errcode leaves the cached list untouched.
            if(errcode == 0){
                JSONObject jsonObject = mainJsonObject.getJSONObject("data");
                String cdnUrl = jsonObject.getString("cdn_domain");
                DataManager.getInstance().saveCdnDomain(cdnUrl);
                JSONArray jsonArray = mainJsonObject.getJSONObject("data").getJSONArray("game_list");
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    Map<String,String> data = new HashMap<>();
                    String gameName = obj.getString("game_name");
                    String version = obj.getString("version");
                    String type = obj.getString("game_category");
                    // The domain is joined without a separator, so it must end with its own slash:
                    // "C/", "g1" and "2" give "C/erge/g1/2/2.zip".
                    String downUrl = String.format("%serge/%s/%s/%s.zip",cdnUrl,gameName,version,version);
                    data.put("id", gameName);
                    data.put("name", obj.getString("real_name"));
                    data.put("imgurl", obj.getString("pic_url"));
                    data.put("downUrl", downUrl);
                    data.put("version", version);
                    data.put("type", getType(type));

                    navigateList.add(data);
                }

                // Both stores are written only after every entry parses; any exception in the loop
                // is logged and nothing is saved.
                PersistenceData.getInstance().setNavigateList(JSON.toJSONString(navigateList));
                DataManager.getInstance().setNavigateList(navigateList);
            }
        }catch (Exception e){
            Log.e(TAG + ".allYYGamedata", "ERROR : ", e);
        }
    }

    //获取所有游戏列表
    public static void allYYGamedata(final HttpResponseCall call){
        Map map = new HashMap();
        map.put("type",1);
        map.put("app_id", 485);
        map.put("c_type",1);
        map.put("version", "1.2.10");
        post("/erge_api.php?act=get_all_yy_game_data",JSON.toJSONString(map),new HttpResponseCall() {
            @Override
            public void onResponse(Object str) {
                try {
                    // The caller gets the raw text before caching. If the caller throws, the catch
                    // below skips caching and the recommended list.
                    if(call!=null){
                        call.onResponse(str);
                    }
                    cacheGameList(str.toString());

                    JSONObject jsonObject = new JSONObject(str.toString());
                    int errcode = jsonObject.getInt("errcode");
                    if(errcode == 0){
                        jsonObject = jsonObject.getJSONObject("data");
                        String tuijiangame = jsonObject.getString("tj_game_names");
                        // An empty recommendation string keeps the previously saved id list.
                        if(TextUtils.isEmpty(tuijiangame)){
                            return;
                        }
                        String[] gameList = tuijiangame.split(",");
                        DataManager.getInstance().saveTuijianGameIdList(gameList);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                if(call!=null){
                    call.onError(e);
                }
            }
        });
    }


    /**
     * Single slot: registering again replaces the earlier callback.
     */
    static HttpResponseCall mAndroidLoginCallBack;
    public static void registerLoginCallback(HttpResponseCall call){
        mAndroidLoginCallBack = call;
    }
    //执行回调
    static void dispatchedRegisterCallback(String callName,Object res,Exception e){
        if(callName.equals("android_login")){
            if(mAndroidLoginCallBack!=null){
                if(res!=null){
                    mAndroidLoginCallBack.onResponse(res);
                }
                if(e!=null){
                    mAndroidLoginCallBack.onError(e);
                }
                mAndroidLoginCallBack = null;
            }
        }
    }


    //获取矩阵图标列表
    public static void matrixInfo() {
        Map map = new HashMap();
        map.put("app_type",1);
        map.put("app_id", SDKConfig.APP_ID);
        map.put("c_type",1);
        map.put("ttype", 1);
        map.put("version", SDKConfig.APP_VERSION);

        post("/erge_api.php?act=get_test_icons",JSON.toJSONString(map), new HttpResponseCall() {
            @Override
            public void onResponse(Object str) {
                try {
                    JSONObject jsonObject = new JSONObject(str.toString());
                    int errcode = jsonObject.getInt("errcode");
                    if(errcode == 0){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<String> gameList = new ArrayList<>();
                        for(int i = 0; i <jsonArray.length(); i++){
                            Log.d(TAG, "onResponse: " + jsonArray.getString(i));
                            gameList.add(jsonArray.getString(i));
                        }
                        // An empty icon list keeps previously saved icons; request errors are
                        // ignored.
                        if(gameList.size() > 0){
                            DataManager.getInstance().saveRandomMatrixIcons(gameList);
                        }
                    }
                }catch (Exception e){
                    Log.d(TAG, "onResponse: ",e);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Reports one navigation icon click; the outcome is only logged.
     */
    public static void addNavigateClick(String icon){
        Map map = new HashMap();
        map.put("app_type",1);
        map.put("app_id", SDKConfig.APP_ID);
        map.put("userid", UUtils._openid);
        map.put("test_icon_name", icon);
        map.put("version", SDKConfig.APP_VERSION);
        post("/api.php?act=add_navigate_click",
                JSON.toJSONString(map),
                new HttpResponseCall() {
                    @Override
                    public void onResponse(Object str) {
                        Log.d(TAG, "onResponse: " + str);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.w(TAG, "onError: " + e.getMessage() );
                    }
                });
    }

    //下载矩阵点击 type 1 未安装, 2 已安装
    public static void addDowloadMatrixClick(int appId, int type){
        // The clicked app's id is sent as click_app_id, next to this app's own id.
        Map map = new HashMap();
        map.put("app_type",1);
        map.put("app_id", SDKConfig.APP_ID);
        map.put("userid", UUtils._openid);
        map.put("click_app_id", appId);
        map.put("type", type);
        map.put("version", SDKConfig.APP_VERSION);
        post("/api.php?act=add_dowload_matrix_click",
                JSON.toJSONString(map),
                new HttpResponseCall() {
                    @Override
                    public void onResponse(Object str) {
                        Log.d(TAG, "onResponse: " + str);
                    }

                    @Override
                    public void onError(Exception e) {
                        Log.w(TAG, "onError: " + e.getMessage() );
                    }
                });
    }
}
