/*
 * Plain data holder for one mini game, filled through setters and read through getters with no
 * checks; every field starts null. DataManager builds one from the navigate list when the page has
 * not supplied it.
 */
package com.example.littleGame.model;

/**
 * 小游戏信息, 由页面给的列表 (setMinigameList, navigateTo 的 list) 或服务器的游戏列表解析而来.
 * 字段名与列表里的键相同: game_name 是游戏 id, down_url 是游戏 zip 的下载地址.
 */
public class GameInfo {
    /**
     * Used as the key in DataManager's game map, so changing it after addGameInfo leaves the entry
     * under the old key.
     */
    private String game_name;
    private String real_name;
    private String pic_url;
    private String down_url;
    private String version;
    /**
     * DataManager.getGameInfo never fills this; it stays null unless a caller sets it.
     */
    private String aid;

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
