/*
 * Holds the app's runtime data in one process-wide instance: the login answer and its server
 * switches, per-game native ad offsets, the navigate list, recommended game ids, matrix icons and
 * game info objects. Each read and write goes through the instance's monitor, either as a
 * synchronized method or, in the native ad callback, as an explicit lock on the same object. Game
 * info lookups first check entries the page gave, then the navigate list, and the navigate list
 * itself is loaded from the copy in PersistenceData when this run has none. Switch reads return 0
 * until setLoginData accepts an answer.
 */
package com.example.littleGame.model;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * 运行期的数据: 安卓登录的返回 ({"errcode":0,"data":{...}}, 服务器开关 dc_xxx 在 data 里),
 * 游戏列表, 矩阵图标, 原生广告位置等. 没有登录返回前, 每个开关都读作 0 (关).
 */
public class DataManager {
    private static final String TAG = "DataManager";
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static DataManager sInstance;

    /**
     * The answer object exactly as passed in, handed back unchanged by getAndroidLoginData; it is
     * set only together with mLoginData.
     */
    private Object mLoginResponse;
    /**
     * The "data" object of the last accepted answer; null means not logged in, and the login
     * check, the switch reads and the erge getters all test it.
     */
    private JSONObject mLoginData;
    /** appid -> {x, y}, 由页面登录数据里的 native_ad 保存 */
    private final Map<String, int[]> mNativeAdOffsets = new HashMap<>();
    private String mCdnDomain;
    private List<Map<String, String>> mNavigateList;
    /**
     * Starts as an empty list, so nothing needs a null check before the first save.
     */
    private List<String> mTuijianGameIds = new ArrayList<>();
    private List<String> mRandomMatrixIcons = new ArrayList<>();
    /**
     * Keyed by game_name in insertion order; adding a second entry with the same name replaces the
     * first but keeps the first one's position.
     */
    private final Map<String, GameInfo> mGameInfos = new LinkedHashMap<>();
    /** 推送模块注册得到的 device token; 本构建没有推送模块, 一直为空 */
    private String mPushToken = "";
    /**
     * Set by the first getPushTokenOnce call and never cleared, so the token goes out once per
     * process.
     */
    private boolean mPushTokenSent = false;

    /**
     * Synchronized on the class, so two threads cannot each create an instance.
     */
    public static synchronized DataManager getInstance() {
        if (sInstance == null) {
            sInstance = new DataManager();
        }
        return sInstance;
    }

    //region 登录
    /** 保存登录返回; errcode 不为 0 或解析不了的返回不算登录 */
    public synchronized void setLoginData(Object response) {
        // The answer's string form is parsed. fastjson's getIntValue reads a missing errcode as 0,
        // so an answer with data but no errcode is accepted. A rejected answer keeps any earlier
        // login.
        try {
            JSONObject json = JSON.parseObject(response.toString());
            if (json.getIntValue("errcode") == 0 && json.getJSONObject("data") != null) {
                mLoginData = json.getJSONObject("data");
                mLoginResponse = response;
                return;
            }
        } catch (Exception e) {
            // Unparsable text, and a null response whose toString throws, land here; control then
            // falls through to the warning below as well.
            Log.e(TAG, "setLoginData: ", e);
        }
        Log.w(TAG, "setLoginData: bad answer " + response);
    }

    public synchronized boolean isAndroidLogin() {
        return mLoginData != null;
    }

    public synchronized Object getAndroidLoginData() {
        return mLoginResponse;
    }

    /** 登录返回里的服务器开关, 没有登录或没有该项时为 0 */
    public synchronized int getServerAdConfig(String key) {
        if (mLoginData == null) {
            return 0;
        }
        try {
            // getIntValue returns 0 for a missing key; a value that cannot be converted to int
            // throws and is caught below, so it also reads as 0.
            return mLoginData.getIntValue(key);
        } catch (Exception e) {
            Log.e(TAG, "getServerAdConfig: " + key, e);
            return 0;
        }
    }

    /** 屏蔽了商店与矩阵 (dc_pb_store_and_juzhen 为 1) 时, 底部用 banner 广告代替格子矩阵 */
    public boolean isUseBannerAd() {
        // Not synchronized itself, because getServerAdConfig takes the lock; any value other than
        // 1, such as 2, gives false.
        return getServerAdConfig("dc_pb_store_and_juzhen") == 1;
    }

    public synchronized String getErgePackageName() {
        // "" only before login; after login a missing key gives null from getString.
        return mLoginData == null ? "" : mLoginData.getString("erge_package_name");
    }

    public synchronized String getErgeDownloadUrl() {
        return mLoginData == null ? "" : mLoginData.getString("erge_download_url");
    }
    //endregion

    //region 原生广告
    /**
     * 页面把登录数据 {"appid":"<游戏id>","native_ad":{"x":..,"y":..}} 交给 web client 时调用,
     * 保存该游戏原生广告的偏移量.
     */
    public CompletionHandler<String> getNativeAdConfigSaveHandler() {
        // Only complete(String) does work; the other two callbacks are left empty.
        return new CompletionHandler<String>() {
            @Override
            public void complete(String loginData) {
                try {
                    JSONObject json = JSON.parseObject(loginData);
                    JSONObject nativeAd = json.getJSONObject("native_ad");
                    if (nativeAd != null) {
                        // Takes the same monitor as the synchronized getters, because this runs
                        // inside the handler and not in a synchronized method.
                        synchronized (DataManager.this) {
                            // A missing x or y reads as 0, so {"appid":"g1","native_ad":{"x":10}}
                            // stores {10, 0}; a later call for the same appid replaces the pair.
                            mNativeAdOffsets.put(json.getString("appid"), new int[]{nativeAd.getIntValue("x"), nativeAd.getIntValue("y")});
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "native ad config: " + loginData, e);
                }
            }

            @Override
            public void complete() {
            }

            @Override
            public void setProgressData(String value) {
            }
        };
    }

    public synchronized int getNativeAdXOffset(String appId) {
        int[] offset = mNativeAdOffsets.get(appId);
        // An appid that was never saved gives offset 0.
        return offset == null ? 0 : offset[0];
    }

    public synchronized int getNativeAdYOffset(String appId) {
        int[] offset = mNativeAdOffsets.get(appId);
        return offset == null ? 0 : offset[1];
    }
    //endregion

    //region 游戏列表
    public synchronized void saveCdnDomain(String cdnDomain) {
        mCdnDomain = cdnDomain;
    }

    public synchronized void setNavigateList(List<Map<String, String>> list) {
        mNavigateList = list;
    }

    /** 本次运行还没有列表时, 取上次保存的 */
    private synchronized List<Map<String, String>> getNavigateList() {
        // If nothing is saved, the field stays null and the saved copy is checked again on the
        // next call.
        if (mNavigateList == null) {
            String saved = PersistenceData.getInstance().getNavigateList();
            if (saved != null) {
                // parseArray yields JSONObjects, which are Maps but may hold non-string values;
                // this is why lookups go through str().
                mNavigateList = (List) JSON.parseArray(saved);
            }
        }
        return mNavigateList;
    }

    public synchronized void saveTuijianGameIdList(String[] gameIds) {
        // Arrays.asList gives a fixed-size list backed by the given array.
        mTuijianGameIds = Arrays.asList(gameIds);
    }

    public synchronized void saveRandomMatrixIcons(List<String> icons) {
        mRandomMatrixIcons = icons;
    }

    /**
     * 矩阵图标 (每项 {"package_name":..,"id":..,"pic_url":..} 的 JSON) 随机排列;
     * 缺项或解析不了的跳过.
     */
    public synchronized List<Map<String, Object>> getDownloadMatrixData() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String icon : mRandomMatrixIcons) {
            try {
                JSONObject json = JSON.parseObject(icon);
                // The id is read with getInteger, so "5" converts to 5; a non-numeric id throws
                // and the entry is skipped through the catch.
                if (json.getString("package_name") == null || json.getInteger("id") == null || json.getString("pic_url") == null) {
                    continue;
                }
                Map<String, Object> item = new HashMap<>();
                item.put("package_name", json.getString("package_name"));
                item.put("id", json.getInteger("id"));
                item.put("pic_url", json.getString("pic_url"));
                items.add(item);
            } catch (Exception e) {
                Log.w(TAG, "matrix icon: " + icon);
            }
        }
        // A new list is built and shuffled on each call, so two calls can return different orders.
        Collections.shuffle(items);
        return items;
    }

    public synchronized void setGameList(List<GameInfo> list) {
        // The map is cleared first, so a null list leaves no games.
        mGameInfos.clear();
        if (list != null) {
            for (GameInfo info : list) {
                addGameInfo(info);
            }
        }
    }

    public synchronized void addGameInfo(GameInfo info) {
        mGameInfos.put(info.getGame_name(), info);
    }

    /**
     * 页面给过的游戏信息; 没有时取导航列表 (服务器的游戏列表) 里的;
     * 都没有时只有 game_name.
     */
    public synchronized GameInfo getGameInfo(String gameId) {
        // Example: "g7" is not in the map but the navigate list has {"id":"g7","name":"X",...}, so
        // a new GameInfo with name, picture, download URL and version is returned. It is not
        // stored, so each such call builds a fresh object.
        GameInfo info = mGameInfos.get(gameId);
        if (info != null) {
            return info;
        }
        info = new GameInfo();
        info.setGame_name(gameId);
        List<Map<String, String>> list = getNavigateList();
        if (list != null) {
            for (Map item : list) {
                // The first item whose id matches wins, and a null gameId never matches.
                if (gameId != null && gameId.equals(str(item, "id"))) {
                    info.setReal_name(str(item, "name"));
                    info.setPic_url(str(item, "imgurl"));
                    info.setDown_url(str(item, "downUrl"));
                    info.setVersion(str(item, "version"));
                    break;
                }
            }
        }
        return info;
    }
    private static String str(Map item, String key) {
        // Values are compared as text, so a numeric id 7 matches the string "7".
        Object value = item.get(key);
        return value == null ? null : value.toString();
    }
    //endregion

    //region 推送
    public synchronized String getPushToken() {
        return mPushToken;
    }

    /** 只在第一次返回 token, 之后返回空串, 统计里只带一次 */
    public synchronized String getPushTokenOnce() {
        // Later calls return "" even if mPushToken changes afterwards.
        if (mPushTokenSent) {
            return "";
        }
        mPushTokenSent = true;
        return mPushToken;
    }
    //endregion
}
