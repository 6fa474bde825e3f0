/*
 * Adds seconds to a running total per game, stored in its own preferences file reached through
 * PersistenceData's context, so PersistenceData.init must have run first. AddGameTime is
 * synchronized, so two adds for the same game cannot read the same old total and lose one.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.littleGame.model.PersistenceData;

/**
 * 累计每个游戏的停留时长 (秒), 保存在 SharedPreferences "CountGameTime" 里, 键为游戏 id.
 */
public class CountGameTime {
    private static CountGameTime sInstance;

    public static synchronized CountGameTime getInstance() {
        if (sInstance == null) {
            sInstance = new CountGameTime();
        }
        return sInstance;
    }

    public synchronized void AddGameTime(String gameId, long second) {
        SharedPreferences sp = PersistenceData.getInstance().getContext().getSharedPreferences("CountGameTime", Context.MODE_PRIVATE);
        // A game with no entry starts from 0, so adding 30 and then 45 leaves 75; apply updates
        // memory at once, so the next add sees the new total.
        sp.edit().putLong(gameId, sp.getLong(gameId, 0) + second).apply();
    }
}
