package com.example.littleGame.utils;

import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carries the scene and extra data from a game that opens another game (runOtherMiniGameByScene)
 * to the opened game (runExtraInfo), and makes sure DataManager knows the game to open.
 */
public class GoToOtherGameManager {
    /**
     * Made eagerly, so getInstance needs no lock. The state is shared across the process.
     */
    private static final GoToOtherGameManager sInstance = new GoToOtherGameManager();

    /**
     * Empty strings mean no pending game, and clearNextGameInfo restores them.
     */
    private String mNextGameName = "";
    private String mNextGameScene = "";
    private String mNextGameExtra = "";

    public static GoToOtherGameManager getInstance() {
        return sInstance;
    }

    public void setNextGameInfo(String gameName, String scene, String extra) {
        mNextGameName = gameName;
        mNextGameScene = scene;
        mNextGameExtra = extra;
    }

    public String getNextGameName() {
        return mNextGameName;
    }

    public String getNextGameScene() {
        return mNextGameScene;
    }

    public String getNextGameExtra() {
        return mNextGameExtra;
    }

    public void clearNextGameInfo() {
        setNextGameInfo("", "", "");
    }

    /**
     * Looks the game up in the server's game list (the list HttpUtils.allYYGamedata fetches) and
     * adds it to DataManager, its zip at cdn_domain + "erge/<name>/<version>/<version>.zip" as
     * HttpUtils.cacheGameList builds it. An answer without the game is an error.
     */
    public void getGameData(final String gameName, final HttpResponseCall call) {
        HttpUtils.allYYGamedata(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                try {
                    // A malformed body or a missing data, cdn_domain, game_list, game_name or
                    // version field throws and reaches call.onError.
                    JSONObject data = new JSONObject(response.toString()).getJSONObject("data");
                    String cdnUrl = data.getString("cdn_domain");
                    JSONArray list = data.getJSONArray("game_list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject game = list.getJSONObject(i);
                        // The first game with a matching name wins, and later duplicates are
                        // ignored.
                        if (gameName.equals(game.getString("game_name"))) {
                            String version = game.getString("version");
                            // cdn_domain must end with "/". For example, "cdn/", name "abc" and
                            // version "3" give "cdn/erge/abc/3/3.zip".
                            String downUrl = String.format("%serge/%s/%s/%s.zip", cdnUrl, gameName, version, version);
                            // optString gives "" when real_name or pic_url is absent.
                            getGameDataLocal(gameName, game.optString("real_name"), game.optString("pic_url"), downUrl, version, call);
                            return;
                        }
                    }
                    call.onError(new Exception("game not found: " + gameName));
                } catch (Exception e) {
                    call.onError(e);
                }
            }

            @Override
            public void onError(Exception e) {
                call.onError(e);
            }
        });
    }

    /** The caller already has the game's data: it goes to DataManager as it is. */
    public void getGameDataLocal(String game_name, String real_name, String pic_url, String down_url, String version, HttpResponseCall call) {
        GameInfo gameInfo = new GameInfo();
        gameInfo.setGame_name(game_name);
        gameInfo.setReal_name(real_name);
        gameInfo.setPic_url(pic_url);
        gameInfo.setDown_url(down_url);
        gameInfo.setVersion(version);
        // The game is added before the callback, so onResponse can already find it in DataManager.
        DataManager.getInstance().addGameInfo(gameInfo);
        call.onResponse(gameInfo);
    }
}
