/*
 * Keeps flags and counters that must survive restarts in one private preferences file, through a
 * lazily created process-wide instance. init must run before any other call, because every
 * accessor goes through prefs(), which needs the stored Context. Writes use apply, so later reads
 * in the same process see them at once while disk is written in the background. It covers
 * agreement prompt timing, per-game collect flags and install times, a daily flag, total use time
 * and the navigate list that DataManager falls back to.
 */
package com.example.littleGame.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 需要跨越重启保存的数据 (SharedPreferences "PersistenceData").
 * 使用前由第一个有 Context 的地方 (BaseActivity.onCreate) 调用 init 传入 Context.
 */
public class PersistenceData {
    private static final String PREFS = "PersistenceData";
    /** 原生协议页弹出 (用户未同意) 后, 过这么久才允许再次弹出: 48 小时 */
    private static final long AGAIN_SHOW_AGREEMENT_MS = 48L * 60 * 60 * 1000;

    private static PersistenceData sInstance;
    private Context mContext;

    public static synchronized PersistenceData getInstance() {
        if (sInstance == null) {
            sInstance = new PersistenceData();
        }
        return sInstance;
    }

    public void init(Context context) {
        // Stores the application context, so the instance does not keep an Activity alive.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    //region 用户协议
    public boolean isConfirmUserAgreement() {
        return prefs().getBoolean("user_agreement", false);
    }

    public void saveUserAgreementStaus() {
        prefs().edit().putBoolean("user_agreement", true).apply();
    }

    /** 原生协议页弹出过, 且距上次弹出已过 48 小时 (首次的协议由页面自己弹出) */
    public boolean isAllowAgainShowUserAgreement() {
        // A stored 0 means the native prompt never appeared, which gives false. Rejected at time
        // T: at T+47h the result is false, and at T+48h or later it is true.
        long time = prefs().getLong("reject_agreement_time", 0);
        return time != 0 && System.currentTimeMillis() - time >= AGAIN_SHOW_AGREEMENT_MS;
    }

    public void saveRejectUserAgreementTime() {
        prefs().edit().putLong("reject_agreement_time", System.currentTimeMillis()).apply();
    }

    public void saveRequestPermissionsTime() {
        prefs().edit().putLong("request_permissions_time", System.currentTimeMillis()).apply();
    }
    //endregion

    //region 收藏
    public boolean isGameCollect(String gameId) {
        return prefs().getBoolean("collect_" + gameId, false);
    }

    /** 收藏与取消收藏互相切换, 返回切换后的状态: true 为已收藏 */
    public boolean CollectGameOrDisCollect(String gameId) {
        // Example: a game that is not collected gets true and returns true; the next call writes
        // and returns false.
        boolean collect = !isGameCollect(gameId);
        prefs().edit().putBoolean("collect_" + gameId, collect).apply();
        return collect;
    }
    //endregion

    public void setMiAutoLoginEnble(boolean enable) {
        prefs().edit().putBoolean("mi_auto_login", enable).apply();
    }

    //region 每日标记
    private static String today() {
        // Locale.US keeps the digits ASCII; the default time zone is used, so the day changes at
        // local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public void updateDayTimeFlag() {
        prefs().edit().putString("day_flag", today()).apply();
    }

    /** 今天还没有记录过日期标记 */
    public boolean isNewDay() {
        // The "" default means the first call on a new install returns true.
        return !today().equals(prefs().getString("day_flag", ""));
    }
    //endregion

    /** 小游戏第一次被问到的时间 (秒), 之后不变 */
    public long getMiniGameInstallTime(String gameId) {
        String key = "install_time_" + gameId;
        // 0 means no time is recorded yet, so the current time in seconds is stored once and
        // returned from then on.
        long time = prefs().getLong(key, 0);
        if (time == 0) {
            time = System.currentTimeMillis() / 1000;
            prefs().edit().putLong(key, time).apply();
        }
        return time;
    }

    /** 累加 app 的使用时长 (秒) */
    public void updateAppUseTime(int second) {
        // Read, add and write back; a negative value lowers the total.
        prefs().edit().putLong("app_use_time", prefs().getLong("app_use_time", 0) + second).apply();
    }

    public void setNavigateList(String json) {
        prefs().edit().putString("navigate_list", json).apply();
    }

    /** 上次保存的导航列表 (JSON), 没有时为 null */
    String getNavigateList() {
        // Package-private, so only the model package, meaning DataManager, reads it.
        return prefs().getString("navigate_list", null);
    }
}
