/*
 * Bridges the page's ls.setItem and ls.getItem calls to LocalStorageHelp. The storage file is
 * chosen from the hosting activity's current app id and user id on every call, so values stay
 * separate per app and user.
 */
package com.example.littleGame.utils;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's local storage, reached under "ls": ls.setItem {"key":..,"value":..} and
 * ls.getItem {"key":..}, kept for the screen's app and user.
 */
public class JsLocalStorageApi {
    Context mContent;

    public JsLocalStorageApi(Context content) {
        this.mContent = content;
    }

    /**
     * Looked up anew on each call; mContent must be a BaseActivity or the cast throws.
     */
    private LocalStorageHelp storage() {
        GameUtil gameUtil = ((BaseActivity) mContent).getGameUtil();
        return LocalStorageHelp.getInstance(mContent, gameUtil.getAppId(), gameUtil.getUserId());
    }

    @JavascriptInterface
    public void setItem(Object arg0) throws JSONException {
        JSONObject args = (JSONObject) arg0;
        storage().setItem(args.getString("key"), args.getString("value"));
    }

    @JavascriptInterface
    public String getItem(Object arg0) throws JSONException {
        return storage().getItem(((JSONObject) arg0).getString("key"));
    }
}
