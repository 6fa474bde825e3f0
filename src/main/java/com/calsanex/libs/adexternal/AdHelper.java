/*
 * Provides static helpers for a self-hosted ad system that reads everything from app assets.
 * loadAdConfig parses ad_cfg.json once into shared static state, and that state gates every show
 * and remove call through commonCheck. Each show method first removes any earlier view of the same
 * kind by layout id, then builds a new ad on the UI thread. Other helpers build asset image paths,
 * pick a random configured package, and open another app or its download or market page. init must
 * run before getTargeAppID, because CHANNEL is the key that method reads.
 */
package com.calsanex.libs.adexternal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.calsanex.libs.adexternal.ac.DownloadTipsAdActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AdHelper {

    /**
     * Set only by init; CHANNEL is the key getTargeAppID reads from each package's config object.
     */
    public static String ANDROID_ID;
    public static String APP_ID;
    public static String CHANNEL;
    /**
     * The constants double as indexes into adTpypeString and into the id table in
     * RemoveExternalAdWithType, so their values must stay in step with both arrays.
     */
    public interface AdTpe {
        int BannerAd = 1;
        int InterstitialAd = 2;
        int RewardVideoAd = 3;
        int SplashAd = 4;
        int NativeAd = 5;
    }

    /**
     * Parsed ad_cfg.json, keyed by package name; stays null until loadAdConfig succeeds, and while
     * it is null commonCheck blocks every ad call.
     */
    private static JSONObject AdJSONObject;
    /**
     * Indexed by AdTpe value, so index 3 (RewardVideoAd) maps to the same "interstitial" name as
     * index 2, and index 0 is unused padding.
     */
    static String[] adTpypeString = new String[]{"", "banner", "interstitial", "interstitial", "splash", "native", ""};

    /**
     * Returns false only when opening or decoding throws; an asset with zero available bytes still
     * returns true but shows nothing.
     */
    public static boolean setBackgroundWithAssets(Context context, ImageView imageView, String adImgName){
        try {
            InputStream inputStream = context.getAssets().open(adImgName);
            if (inputStream.available() > 0) {
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

                // The bitmap is decoded on the calling thread, but setting it and making the view
                // visible is posted to the view's own message queue.
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static boolean isLandscapeActity(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A square display counts as portrait, because the comparison is strict.
        return (displayMetrics.widthPixels > displayMetrics.heightPixels);
    }
    
    /**
     * Lines are appended with no separator, so line breaks are dropped; this is harmless for JSON.
     * On an I/O error it returns whatever was read so far, which may be an empty string.
     */
    public static String readAssets(Context context, String fileName) {
        StringBuffer out = new StringBuffer();
        try {
            //一、使用InputStream读取assets中的文件
            InputStream is = context.getAssets().open(fileName);
            InputStreamReader isr = new InputStreamReader(is, "utf-8");
            BufferedReader br = new BufferedReader(isr);

            String line;
            while ((line = br.readLine()) != null) {
                out.append(line);
            }
            br.close();
            isr.close();
            is.close();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }

    // 初始化广告配置信息
    public static void loadAdConfig(Context context){
        try {
            // Parses only on the first call; later calls reuse the cached object.
            if (AdJSONObject == null) {
                String data = readAssets(context, "ad_cfg.json");
                AdJSONObject = JSONObject.parseObject(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Resetting to null lets a later call retry, and it keeps commonCheck blocking ads
            // after a bad parse.
            AdJSONObject = null;
        }
    }

    /**
     * Builds an asset path rather than choosing at random. For example, adid "abc" with
     * InterstitialAd in landscape gives "adres/abc_interstitial_horizontal.png", while BannerAd
     * ignores orientation and gives "adres/abc_banner.png".
     */
    public static String getRandomAd(String adid, int adType, boolean isLandscape) {
        String orientation = isLandscape ? "horizontal" : "vertical";
        String adTpe = adTpypeString[adType];
        if (adType == AdTpe.BannerAd || adType == AdTpe.NativeAd) {
            return String.format("adres/%s_%s.png", adid, adTpe);
        }
        return String.format("adres/%s_%s_%s.png", adid, adTpe, orientation);
    }

    /**
     * Needs loadAdConfig to have succeeded, because it reads AdJSONObject directly. With no keys,
     * get(0) throws IndexOutOfBoundsException.
     */
    public static String getRandomPackageName(Context context) {
        Set<String> strings = AdJSONObject.keySet();
        List<String> keysList = new ArrayList<String>(strings);

        // floor(random * size) always lands in 0..size-1; for example, with 3 keys and random 0.7
        // the product is 2.1, which floors to index 2.
        int index = (int) Math.floor(Math.random() * keysList.size());
        return keysList.get(index);
    }

    /**
     * Returns 2 when the package had a launch intent and was started, and 1 when the download tips
     * screen was opened instead.
     */
    public static int openOtherApp(Activity context, String gotoPackgeName){
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(gotoPackgeName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
            return  2;
        }
        else {
            // The target is handed over through a static field, so it must be set before
            // startActivity or the new activity sees the previous value.
            DownloadTipsAdActivity.gotoPackgeName = gotoPackgeName;
            context.startActivity(new Intent(context, DownloadTipsAdActivity.class));
            return 1;
        }
    }

    /**
     * If no activity can handle market URIs, the exception is printed and nothing else happens.
     */
    public static void goToMarketSimple(Activity activity,String packageName) {
        // 选择应用市场
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
        try {
            activity.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the ad work only when the config is loaded and the activity is still alive.
     * runOnUiThread runs it at once when already on the UI thread and posts it otherwise.
     */
    static void commonCheck(final Activity activity, Runnable runnable){
        if (AdJSONObject == null || null == activity || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(runnable);
    }

    /**
     * Detaches the view from its parent so that a new ad is not stacked on top of an older one
     * with the same id.
     */
    static void removeView(View view){
        if (view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    public static void showBannerAd(Activity activity, ViewGroup viewGroup) {
        commonCheck(activity, new Runnable() {
            @Override
            public void run() {
                removeView(activity.findViewById(R.id.yywl_banner_parent));
                new BannerAd(activity, viewGroup, new AdListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdFailed(String errorMessage) {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdClick() {

                    }
                }).show();
            }
        });
    }

    public static void showInterstitialAd(Activity activity) {
        commonCheck(activity, new Runnable() {
            @Override
            public void run() {
                removeView(activity.findViewById(R.id.ad_interstitial_layout));
                new InterstitialAd(activity, new AdListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdFailed(String errorMessage) {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdClick() {

                    }
                }).show();
            }
        });
    }

    public static void showSplashAd(Activity activity, ISplashAdListener listener) {
        commonCheck(activity, new Runnable() {
            @Override
            public void run() {
                // Unlike the other show methods, this one removes no earlier splash view before
                // creating a new one.
                new SplashAd(activity, listener).show();
            }
        });
    }

    public static void showNativeAd(Activity activity) {
        commonCheck(activity, new Runnable() {
            @Override
            public void run() {
                removeView(activity.findViewById(R.id.yywl_native_parent));
                new LittleNativeAd(activity, new AdListener() {
                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdFailed(String errorMessage) {

                    }

                    @Override
                    public void onAdClose() {

                    }

                    @Override
                    public void onAdClick() {

                    }
                }).show();
            }
        });
    }

    public static void showRewardVideoAd(Activity activity, IRewardVideoAdListener listener) {
        commonCheck(activity, new Runnable() {
            @Override
            public void run() {
                removeView(activity.findViewById(R.id.ad_video_layout));
                new RewardVideoAd(activity, listener).show();
            }
        });
    }

    /**
     * The id table is indexed by AdTpe value; for example, type 3 selects ad_video_layout. Indexes
     * 0, 6 and 7 hold -1, so those types remove nothing.
     */
    public static void RemoveExternalAdWithType(Activity activity, int type){
        int [] ids = new int[]{-1, R.id.yywl_banner_parent, R.id.ad_interstitial_layout, R.id.ad_video_layout, R.id.yywl_splash_parent, R.id.yywl_native_parent, -1, -1};
        int id = ids[type];
        if (id > -1) {
            commonCheck(activity, new Runnable() {
                @Override
                public void run() {
                    removeView(activity.findViewById(id));
                }
            });
        }
    }

    public static void init(String androidId, String appId, String channel){
        ANDROID_ID =  androidId;
        APP_ID = appId;
        CHANNEL = channel;
    }

    public static int getTargeAppID(String packageName){
        // Returns -1 when the package has no entry in the config; otherwise it reads the integer
        // stored under the current CHANNEL key.
        JSONObject data = AdJSONObject.getJSONObject(packageName);
        if (data != null)
        {
            return data.getIntValue(CHANNEL);
        }
        return -1;
    }
}
