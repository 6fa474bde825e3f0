package com.example.littleGame.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.MainGameActivity;
import com.example.littleGame.MiniGameLandscape;
import com.example.littleGame.MiniGamePortrait;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.model.PersistenceData;
import com.example.littleGame.utils.Downloader;
import com.example.littleGame.utils.FileInner;

import java.io.File;

import org.cocos2dx.javascript.AllAppTask;
import org.cocos2dx.javascript.service.SDKConfig;
import org.cocos2dx.javascript.service.SdkManager;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * One screen's game: its id, its web view and files (files/games/<id>/, entered through
 * test.html), the page's wx:// paths, and the switches the screen asks about.
 */
public class GameUtil {
    private static final String TAG = "GameUtil";
    static final String VERSION_FILE = ".version";

    /** When set, the game panel's back button closes every mini game at once. */
    public static boolean IS_QUICK_DEBUG = false;

    private static boolean sIsAdSdkInited = false;
    private static boolean sRequstShortCutPermission = false;
    private static CompletionHandler<String> sWechatAppPayHandle;
    /**
     * 0 means not read yet; getAppVersionCode fills it in.
     */
    private static int sAppVersionCode = 0;
    /**
     * Null until the first isApplicationFirstLaunch call in this process.
     */
    private static Boolean sFirstLaunch;

    private final String mAppId;
    private DWebView mDwebView;
    private Activity mActivity;
    private final GamePackageManager mPackageManager;
    private boolean mSubGame = false;
    private boolean mWebGlLost = false;

    public GameUtil(String appId, DWebView dWebView, Activity activity) {
        mAppId = appId;
        mDwebView = dWebView;
        mActivity = activity;
        // Bound to the folder of appId once; appId never changes afterwards.
        mPackageManager = new GamePackageManager(getGameDir(activity, appId));
    }

    public static File getGameDir(Context context, String gameId) {
        // Example: game "123" lives in <filesDir>/games/123.
        return new File(context.getFilesDir(), "games/" + gameId);
    }

    //region statics
    /** A build for players: the demo-payment switch is off. */
    public static boolean isOnlineVersion() {
        return !SDKConfig.IS_TEST_PAY;
    }

    /** An interstitial can be shown once the ad SDK is up in a player build. */
    public static boolean needShowInterstitialAd() {
        return sIsAdSdkInited && isOnlineVersion();
    }

    public static void setIsAdSdkInited(boolean inited) {
        sIsAdSdkInited = inited;
    }

    /**
     * The share module is set up by every screen (BaseActivity.onCreate); what may still be
     * missing before a share is the user's agreement, which it needs.
     */
    public static void checkIsNeedInitUM(Context context) {
        if (!PersistenceData.getInstance().isConfirmUserAgreement()) {
            // This only logs. The share goes ahead without the agreement.
            Log.w(TAG, "share asked for before the user agreement: " + context.getPackageName());
        }
    }

    /** Opens the store page of pkg; without a store, the download URL. */
    public static void goToMarket(Activity activity, String pkg, String url) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no app for market: links and an empty url, nothing opens.
        if (market.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(market);
        } else if (url != null && url.length() > 0) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Downloads the APK into files/apk/ and hands it to the package installer. Completes "1" once
     * the installer is started, "0" when the download fails.
     */
    public static void downLoadApk(final Context context, String url, final CompletionHandler<String> handler) {
        final File dir = new File(context.getFilesDir(), "apk");
        // The folder is passed here, and the downloaded file's name comes back in complete.
        Downloader.addLoadTask(dir.getPath(), url, new CompletionHandler<String>() {
            @Override
            public void complete(String name) {
                if (name == null) {
                    handler.complete("0");
                    return;
                }
                // The authority must match the FileProvider the app declares,
                // "<package>.fileprovider".
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(dir, name));
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI.
                install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
                // "1" only means the installer was started, not that the app was installed.
                handler.complete("1");
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(String value) {
                handler.setProgressData(value);
            }
        }, true);
    }

    public static CompletionHandler<String> getWechatAppPayHandle() {
        return sWechatAppPayHandle;
    }

    public static void setWechatAppPayHandle(CompletionHandler<String> handler) {
        // Only one handler is held; a later set replaces the earlier one.
        sWechatAppPayHandle = handler;
    }

    /** Set when the user is sent to the settings to allow shortcuts. */
    public static void setrequstShortCutPermissionFlag(boolean flag) {
        sRequstShortCutPermission = flag;
    }
    //endregion

    public String getAppId() {
        return mAppId;
    }

    /**
     * The app keeps one local user: the platform's storage (app "100000") is read by
     * TaskSystemLogic as user "100000".
     */
    public String getUserId() {
        return "100000";
    }

    /** The game's real name from its list entry, else its id. */
    public String getGameName() {
        String name = DataManager.getInstance().getGameInfo(mAppId).getReal_name();
        // An empty or missing real name falls back to the id.
        return name == null || name.length() == 0 ? mAppId : name;
    }

    /** Where downloadMiniGameIcons keeps this game's icon. */
    public String getIconPath() {
        return mActivity.getFilesDir().getPath() + "/icons/" + mAppId + ".png";
    }

    public DWebView getmDwebView() {
        return mDwebView;
    }

    public GamePackageManager getGamePackageManager() {
        return mPackageManager;
    }

    /** Loads the installed game's test.html; the main game falls back to its shipped copy. */
    public void webviewLoad(DWebView webView) {
        File page = new File(getGameDir(mActivity, mAppId), "test.html");
        if (page.isFile()) {
            webView.loadUrl(Uri.fromFile(page).toString());
        } else {
            // Any game without an installed test.html gets the shipped page, because the asset
            // folder carries no id.
            webView.loadUrl("file:///android_asset/" + GameInstaller.ASSET_DIR + "/test.html");
        }
    }

    /** After the game's page finishes, runs the game's project.js in it when the game has one. */
    public void loadProjectJs(String url) {
        String script = FileInner.ReadFile(new File(getGameDir(mActivity, mAppId), "project.js").getPath(), "utf-8");
        // project.js runs only in file: pages.
        if (script != null && url != null && url.startsWith("file:") && mDwebView != null) {
            mDwebView.evaluateJavascript(script, null);
        }
    }

    /**
     * "wx://user…" → files/users/<id>…, "wx://cache…" → files/caches/<id>…, "wx://tmp…" →
     * files/tmp/<id>…, any other "wx://x" → the game's own folder, files/games/<id>/x. Other paths
     * are asset paths and stay as they are.
     */
    public String parseRealPath(String path) {
        if (path == null || !path.startsWith("wx://")) {
            return path;
        }
        String rest = path.substring("wx://".length());
        int slash = rest.indexOf('/');
        String head = slash < 0 ? rest : rest.substring(0, slash);
        String tail = slash < 0 ? "" : rest.substring(slash);
        String files = mActivity.getFilesDir().getPath();
        switch (head) {
            case "user":
                return files + "/users/" + mAppId + tail;
            case "cache":
                return files + "/caches/" + mAppId + tail;
            case "tmp":
                return files + "/tmp/" + mAppId + tail;
            default:
                return getGameDir(mActivity, mAppId).getPath() + (rest.length() > 0 ? "/" + rest : "");
        }
    }

    /** An asset path as AssetManager takes it. */
    public String createAssetsReadPath(String path) {
        if (path.startsWith("file:///android_asset/")) {
            path = path.substring("file:///android_asset/".length());
        }
        // Repeated "/" and "./" are stripped, so "/./a/b.png" becomes "a/b.png". path must not be
        // null.
        while (path.startsWith("/") || path.startsWith("./")) {
            path = path.substring(path.startsWith("/") ? 1 : 2);
        }
        return path;
    }

    public boolean existGameFile(String path) {
        String realPath = parseRealPath(path);
        // Absolute results are checked on disk. Everything else is tried as an asset, and path
        // must not be null.
        if (realPath.startsWith("/")) {
            return FileInner.Exists(realPath);
        }
        try {
            // The asset is opened only to test that it exists, then closed at once.
            mActivity.getAssets().open(createAssetsReadPath(realPath)).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The installed version of a game ("" when none is recorded). */
    public String getGameVersion(String gameId) {
        String version = FileInner.ReadFile(new File(getGameDir(mActivity, gameId), VERSION_FILE).getPath(), "utf-8");
        return version == null ? "" : version.trim();
    }

    public void clearGamePath(String gameId) {
        FileInner.DeleteFile(getGameDir(mActivity, gameId).getPath());
    }

    public int getAppVersionCode() {
        // 0 stands for unset, so a failed lookup stores 1 to stop retrying. setAppVersionCode(0)
        // makes it look the value up again.
        if (sAppVersionCode == 0) {
            try {
                sAppVersionCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                sAppVersionCode = 1;
            }
        }
        return sAppVersionCode;
    }

    public void setAppVersionCode(int code) {
        sAppVersionCode = code;
    }

    public boolean isSubGame() {
        return mSubGame;
    }

    public void setSubGame(boolean subGame) {
        mSubGame = subGame;
    }

    public boolean isWebGlLost() {
        return mWebGlLost;
    }

    public void setWebGlLost(boolean lost) {
        mWebGlLost = lost;
    }

    /** A screen showing a game: the main game or a mini game (not the platform's own pages). */
    private boolean isGameScreen() {
        return mActivity instanceof MainGameActivity || mActivity instanceof MiniGamePortrait || mActivity instanceof MiniGameLandscape;
    }

    /** A game whose files lie loose in its folder. */
    public boolean isH5Game() {
        // Off game screens this and isGame are both false. On a game screen exactly one of them is
        // true.
        return isGameScreen() && !mPackageManager.isPackageResouce();
    }

    /** A game whose resources come in a package. */
    public boolean isGame() {
        return isGameScreen() && mPackageManager.isPackageResouce();
    }

    /** The main game, shown on the app's main screen. */
    public boolean isGameAndAndroidMainPage() {
        return mActivity instanceof MainGameActivity;
    }

    //region ads
    private boolean isAdAllowed() {
        // VIP users never see ads. Every ad switch below follows this one rule.
        return isOnlineVersion() && !getIsVip();
    }

    public boolean isOpenBIAds() {
        return isAdAllowed();
    }

    public boolean isOpenSplashAd() {
        return isAdAllowed();
    }

    public boolean isOpenInterstitialAd() {
        return isAdAllowed();
    }

    public boolean isOpenNativeAd() {
        return isAdAllowed();
    }

    public boolean isOpenNativeNotificationAd() {
        return isAdAllowed();
    }

    public boolean getIsVip() {
        return loginFlag("is_vip");
    }

    public boolean getIsEducationVip() {
        return loginFlag("is_education_vip");
    }

    /** Uses one no-ad ticket when the screen's task system has one. */
    public boolean useNoAdTicket() {
        // Screens that are not a BaseActivity use no ticket and get false.
        return mActivity instanceof BaseActivity && ((BaseActivity) mActivity).tryUseNoAdTicket();
    }

    public boolean isOPPOGameVersion() {
        return SdkManager.getInstance().isOPPOGameSdk();
    }
    //endregion

    /** True for the whole run in which the app was started for the first time. */
    public boolean isApplicationFirstLaunch() {
        if (sFirstLaunch == null) {
            SharedPreferences prefs = mActivity.getApplicationContext().getSharedPreferences("game_util", Context.MODE_PRIVATE);
            // The flag is written on the first check, so the next process reads false. The cached
            // value keeps true for the rest of this run.
            sFirstLaunch = !prefs.getBoolean("launched", false);
            prefs.edit().putBoolean("launched", true).apply();
        }
        return sFirstLaunch;
    }

    public boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        // Only a connected network of exactly this type counts. Any other type gives false here
        // and in isWifi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** Fetches this game's icon (its list entry's pic_url) to getIconPath once. */
    public void downloadMiniGameIcons() {
        String url = DataManager.getInstance().getGameInfo(mAppId).getPic_url();
        // Fetched only when no icon file exists, so a stored icon is never refreshed.
        if (url != null && url.length() > 0 && !FileInner.Exists(getIconPath())) {
            Downloader.addLoadTask(getIconPath(), url, new CompletionHandler<String>() {
                @Override
                public void complete(String name) {
                    Log.d(TAG, "icon " + mAppId + ": " + name);
                }

                @Override
                public void complete() {
                }

                @Override
                public void setProgressData(String value) {
                }
            }, false);
        }
    }

    /** Closes every mini game and the app's screens. */
    public void quitApp() {
        final Activity activity = mActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Mini games close first. finishAffinity then ends this screen and the ones
                // beneath it in the task.
                ActivityStack.getInstance().clearAllMinigame();
                AllAppTask.onAppExit(activity);
                activity.finishAffinity();
            }
        });
    }

    public void destory() {
        // Only drops the web view reference; loadProjectJs checks for null after this.
        mDwebView = null;
    }

    private boolean loginFlag(String key) {
        Object login = DataManager.getInstance().getAndroidLoginData();
        if (login == null) {
            return false;
        }
        try {
            // Expects {"data":{"is_vip":1}}. A missing key reads as 0, and any value but 1, or
            // unparsable data, gives false.
            com.alibaba.fastjson.JSONObject data = JSON.parseObject(login.toString()).getJSONObject("data");
            return data != null && data.getIntValue(key) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
