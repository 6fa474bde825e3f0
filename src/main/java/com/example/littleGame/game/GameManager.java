/*
 * Decides whether a game opens from disk or must be fetched first. runGame compares the trimmed
 * text of the game's .version file with the version DataManager lists. On a mismatch it downloads
 * a zip beside the game folder, replaces the folder with the zip's contents and then opens the
 * game. Every outcome, opened or failed, runs loadEnded on the main thread, so the platform's
 * loading view is closed. The last id passed to setGameHistory is shared across instances and runs
 * through SharedPreferences.
 */
package com.example.littleGame.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.StartGameActivity;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.GameInfo;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;
import com.example.littleGame.utils.Unzip;

import java.io.File;

import wendu.dsbridge.CompletionHandler;

/**
 * Opens one mini game. A game missing from files/games/<id>/ or not at the version DataManager
 * holds for it is first downloaded (its list entry's down_url, or the URL set here) and unpacked
 * there, and the version is recorded. The game opens on MiniGameLandscape when its game.json says
 * "deviceOrientation": "landscape", else on MiniGamePortrait.
 */
public class GameManager {
    /**
     * Read through PersistenceData's context rather than mContext, so the static getter works
     * without an instance.
     */
    private static final String PREFS = "game_manager";
    private static final String KEY_PRE_GAME = "pre_play_game";

    private final Context mContext;
    private final String mGameName;
    /**
     * When set before runGame it takes precedence over the list entry's down_url; null means use
     * the entry.
     */
    private String mDownloadUrl;

    public GameManager(Context context, String gameName) {
        mContext = context;
        mGameName = gameName;
    }

    private static SharedPreferences prefs() {
        return PersistenceData.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The game last opened through setGameHistory, kept across runs; null before any. */
    public static String getPrePlayGameName() {
        return prefs().getString(KEY_PRE_GAME, null);
    }

    public void setGameHistory(String gameName) {
        prefs().edit().putString(KEY_PRE_GAME, gameName).apply();
    }

    public void setDownloadUrl(String url) {
        mDownloadUrl = url;
    }

    public void runGame() {
        final File gameDir = GameUtil.getGameDir(mContext, mGameName);
        GameInfo info = DataManager.getInstance().getGameInfo(mGameName);
        // A null needVersion accepts any installed copy, and no .version file is written after a
        // download.
        final String needVersion = info.getVersion();
        String version = FileInner.ReadFile(new File(gameDir, GameUtil.VERSION_FILE).getPath(), "utf-8");
        // test.html is the entry page GameUtil loads, so its presence marks a usable install.
        boolean installed = new File(gameDir, "test.html").isFile();
        // Example: needVersion "3" and a .version holding "3\n" trim to a match and the game opens
        // directly. A file holding "2", or no file at all (null), leads to a download.
        if (installed && (needVersion == null || needVersion.equals(version == null ? null : version.trim()))) {
            openGame(gameDir);
            return;
        }
        String url = mDownloadUrl;
        if (url == null) {
            url = info.getDown_url();
        }
        if (url == null || url.length() == 0) {
            onFailed("没有游戏下载地址");
            return;
        }
        // For games/abc the zip is games/abc.zip, outside the folder, so deleting the folder
        // before unpacking leaves the download intact.
        final File zip = new File(gameDir.getPath() + ".zip");
        Downloader.addLoadTask(zip.getPath(), url, new Done() {
            @Override
            public void complete(String name) {
                // The downloader reports failure with a null name.
                if (name == null) {
                    onFailed("游戏下载失败");
                    return;
                }
                // The old folder is cleared first so no file from an earlier version survives the
                // unpack.
                FileInner.DeleteFile(gameDir.getPath());
                new Unzip(new Done() {
                    @Override
                    public void complete(String dest) {
                        // The zip is removed whether unpacking worked or not.
                        zip.delete();
                        // A result without test.html counts as failed and is wiped, so the next
                        // runGame downloads again instead of opening a broken game.
                        if (dest == null || !new File(gameDir, "test.html").isFile()) {
                            FileInner.DeleteFile(gameDir.getPath());
                            onFailed("游戏解压失败");
                            return;
                        }
                        // The version is written only after a good unpack, so an interrupted
                        // install keeps mismatching and retries.
                        if (needVersion != null) {
                            FileInner.WriteFile(new File(gameDir, GameUtil.VERSION_FILE).getPath(), needVersion, "utf-8");
                        }
                        openGame(gameDir);
                    }
                }).execute(zip.getPath(), gameDir.getPath());
            }
        }, true);
    }

    private void openGame(File gameDir) {
        String config = FileInner.ReadFile(new File(gameDir, "game.json").getPath(), "utf-8");
        boolean landscape = false;
        try {
            // A missing or unparsable game.json leaves landscape false, so the game opens in
            // portrait.
            landscape = config != null && "landscape".equals(JSON.parseObject(config).getString("deviceOrientation"));
        } catch (Exception ignored) {
        }
        final Intent intent = new Intent(mContext, landscape ? MiniGameLandscape.class : MiniGamePortrait.class);
        intent.putExtra("gameid", mGameName);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        onUi(new Runnable() {
            @Override
            public void run() {
                loadEnded();
                mContext.startActivity(intent);
            }
        });
    }

    private void onFailed(final String message) {
        onUi(new Runnable() {
            @Override
            public void run() {
                loadEnded();
                Toast.makeText(mContext.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The platform shows a loading view while it waits for a game (StartGameActivity.showLoadingView). */
    private void loadEnded() {
        if (mContext instanceof StartGameActivity) {
            ((StartGameActivity) mContext).hideLoadingView();
        }
    }

    /**
     * Runs the task on the main thread from any calling thread: through the activity when the
     * context is one, otherwise by posting to the main looper.
     */
    private void onUi(Runnable runnable) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(runnable);
        } else {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Lets the download and unzip callbacks above implement only complete(String); the no-argument
     * completion and progress updates are ignored.
     */
    private abstract static class Done implements CompletionHandler<String> {
        @Override
        public void complete() {
        }

        @Override
        public void setProgressData(String value) {
        }
    }
}
