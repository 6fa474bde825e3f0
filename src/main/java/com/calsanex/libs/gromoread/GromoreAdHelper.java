/*
 * Static bridge between the game and the Gromore mediation SDK. It stores the ad unit ids, starts
 * the SDK, and runs reward, interstitial, banner and native ads, logging each step through
 * Analytics. Each show call picks the unit id (the landscape one when the activity is landscape),
 * attaches listeners that turn SDK events into Analytics lines, starts the load, and shows or
 * attaches the ad from the load callback. The only shared state is the static data, the current
 * banner and the nativeAds map. Native ads by id are meant to go through createNaviteAd, then
 * loadNaviteAd and nativeAdShow; load does nothing for an id never created.
 */
package com.calsanex.libs.gromoread;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAd;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMUnifiedNativeAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;
import com.bytedance.msdk.api.v2.slot.GMAdSlotNative;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;
import com.calsanex.libs.analytics.Analytics;
import com.calsanex.libs.analytics.YAdAction;
import com.calsanex.libs.analytics.YAdType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wendu.dsbridge.CompletionHandler;

/**
 * The Gromore ad library's entry, reached by GromoreAD through reflection: every method is static
 * and takes the exact parameter types GromoreAD names.
 */
public class GromoreAdHelper {
    static final String TAG = "ADGRO";
    /**
     * Pixel side of every native ad here: the size requested from the SDK and the size used to lay
     * its view out.
     */
    static final int NATIVE_SIZE = 210;
    /**
     * Banner height in pixels, both requested from the SDK and used for the banner view's layout.
     */
    static final int BANNER_HEIGHT = 150;
    /**
     * Bound to the main looper, so banner retries always run on the UI thread whatever thread
     * showAgainLater is called from.
     */
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The ad unit ids, in initAdArgs' order. */
    public static class AdData {
        /**
         * All null until initAdArgs runs; the *_LAND ids are picked when the activity is in
         * landscape.
         */
        public String AT_SPLASH, AT_BANNER, AT_VIDEO, AT_INTERSTITIAL, AT_SPLASH_LAND,
                AT_VIDEO_LAND, AT_INTERSTITIAL_LAND, AT_NATIVE, AT_INTERSTITIALFULL, AT_INTERSTITIALFULL_LAND;
    }

    /**
     * The one shared instance that every show method reads its unit id from at call time.
     */
    public static final AdData data = new AdData();
    /** The scene of the splash SplashAdActivity shows. */
    public static String splashShowSceneName;
    /** Ms after a closed or failed banner until it is shown again; 0: not again. */
    static int bannerAgainShowTime;
    /**
     * The banner currently in use; each showBannerAds call destroys and replaces it. Retries
     * compare against it to learn whether a newer banner has taken over.
     */
    static GMBannerAd banner;
    /**
     * Keyed by the caller's adId; createNaviteAd with an id already present replaces the earlier
     * slot in the map.
     */
    static final Map<String, NativeSlot> nativeAds = new HashMap<>();

    /** One native ad made by createNaviteAd, at (left, top) of the screen. */
    static class NativeSlot {
        Activity activity;
        /**
         * Pixel margins from the content view's top-left corner that nativeAdShow applies.
         */
        int top, left;
        String sceneName;
        /**
         * Null until loadNaviteAd succeeds; while null, nativeAdShow does nothing and
         * setNaviteAdOnLoad only stores its handler.
         */
        GMNativeAd ad;
        /**
         * Set by setNaviteAdOnLoad and setNaviteAdOnDestory; either may stay null, and both are
         * checked before use.
         */
        CompletionHandler<String> onLoad, onDestroy;
    }

    /**
     * Stores each argument into data with no checks; ads already loading keep their ids, and only
     * later show calls read the new ones.
     */
    public static void initAdArgs(String splash, String banner, String video, String interstitial, String splashLand,
                                  String videoLand, String interstitialLand, String nativeAd, String interstitialFull,
                                  String interstitialFullLand) {
        data.AT_SPLASH = splash;
        data.AT_BANNER = banner;
        data.AT_VIDEO = video;
        data.AT_INTERSTITIAL = interstitial;
        data.AT_SPLASH_LAND = splashLand;
        data.AT_VIDEO_LAND = videoLand;
        data.AT_INTERSTITIAL_LAND = interstitialLand;
        data.AT_NATIVE = nativeAd;
        data.AT_INTERSTITIALFULL = interstitialFull;
        data.AT_INTERSTITIALFULL_LAND = interstitialFullLand;
    }

    /** The crash and user keys (JSON); the SDK here takes none, so they are only logged. */
    public static void initExtraArgs(String extra) {
        Log.i(TAG, "extra args: " + extra);
    }

    /**
     * agreed is passed as the privacy-agreed flag and userId as the publisher did; the SDK gets
     * the application context, not the given one.
     */
    public static void initSdk(Context context, String appId, boolean agreed, String appName, String userId) {
        GMAdConfig config = new GMAdConfig.Builder().setAppId(appId).setAppName(appName)
                .setPublisherDid(userId).setPrivacyAgreed(agreed).build();
        GMMediationAdSdk.initialize(context.getApplicationContext(), config);
    }

    /**
     * Time is in ms; 0 or a negative value turns off re-showing, since showAgainLater posts only
     * when it is above 0.
     */
    public static void setBannerAgainShowTime(int time) {
        bannerAgainShowTime = time;
    }

    /**
     * Orientation not marked landscape, such as portrait or undefined, counts as portrait and
     * picks the non-LAND ids.
     */
    static boolean isLandscape(Activity act) {
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Only records the scene in the static field and starts the activity; a second call made
     * before the first scene is read overwrites it.
     */
    public static void showSplashAdActivity(Activity act, String sceneName) {
        splashShowSceneName = sceneName;
        act.startActivity(new Intent(act, SplashAdActivity.class));
    }

    /** Completes "1" when the video was watched (rewarded) and closed, "-1" otherwise. */
    public static void showRewardVideoAd(final Activity act, final CompletionHandler<String> handler, final String sceneName) {
        // Unit id follows the activity's orientation at call time; for example, landscape picks
        // data.AT_VIDEO_LAND.
        final GMRewardAd ad = new GMRewardAd(act, isLandscape(act) ? data.AT_VIDEO_LAND : data.AT_VIDEO);
        // One-element array so the anonymous listener can change the flag; it stays false unless
        // onRewardVerify reports true.
        final boolean[] rewarded = {false};
        ad.setRewardAdListener(new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                Analytics.addAdEvent(YAdAction.Show, YAdType.RewardVideo, sceneName);
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {
                Analytics.addAdEvent(YAdAction.Error, YAdType.RewardVideo, sceneName, adError.toString());
                handler.complete("-1");
            }

            @Override
            public void onRewardClick() {
                Analytics.addAdEvent(YAdAction.Clicked, YAdType.RewardVideo, sceneName);
            }

            @Override
            public void onRewardVerify(boolean rewardVerify) {
                // The last verify result counts, so a false arriving after a true takes the reward
                // away again.
                rewarded[0] = rewardVerify;
            }

            @Override
            public void onRewardedAdClosed() {
                Analytics.addAdEvent(YAdAction.Close, YAdType.RewardVideo, sceneName);
                // Example: verify true and then close completes "1"; a close with no verify, or
                // verify false, completes "-1".
                handler.complete(rewarded[0] ? "1" : "-1");
            }
        });
        // Default slot settings; the ad is shown right from the load callback, so load and show
        // are one step for the caller.
        ad.loadAd(new GMAdSlotRewardVideo.Builder().build(), new GMRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoAdLoad() {
                ad.showRewardAd(act);
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                Analytics.addAdEvent(YAdAction.Error, YAdType.RewardVideo, sceneName, adError.toString());
                handler.complete("-1");
            }
        });
        // Logged once loadAd has been called, so the Load line marks the start of the request, not
        // its success.
        Analytics.addAdEvent(YAdAction.Load, YAdType.RewardVideo, sceneName);
    }

    /**
     * Nothing reaches the caller: there is no handler, and outcomes appear only as Analytics
     * lines.
     */
    public static void showInterstitialAd(final Activity act, final String sceneName) {
        final GMInterstitialAd ad = new GMInterstitialAd(act, isLandscape(act) ? data.AT_INTERSTITIAL_LAND : data.AT_INTERSTITIAL);
        ad.setAdInterstitialListener(new GMInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                Analytics.addAdEvent(YAdAction.Show, YAdType.Interstitial, sceneName);
            }

            @Override
            public void onInterstitialShowFail(AdError adError) {
                Analytics.addAdEvent(YAdAction.Error, YAdType.Interstitial, sceneName, adError.toString());
            }

            @Override
            public void onInterstitialAdClick() {
                Analytics.addAdEvent(YAdAction.Clicked, YAdType.Interstitial, sceneName);
            }

            @Override
            public void onInterstitialClosed() {
                Analytics.addAdEvent(YAdAction.Close, YAdType.Interstitial, sceneName);
            }
        });
        ad.loadAd(new GMAdSlotInterstitial.Builder().build(), new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoad() {
                // Shown as soon as it loads; a failed load only logs an Error line.
                ad.showAd(act);
            }

            @Override
            public void onInterstitialLoadFail(AdError adError) {
                Analytics.addAdEvent(YAdAction.Error, YAdType.Interstitial, sceneName, adError.toString());
            }
        });
        Analytics.addAdEvent(YAdAction.Load, YAdType.Interstitial, sceneName);
    }

    /**
     * Shows the banner in rootLayout in place of the one before. Its close calls
     * onCloseClickListener; a closed or failed banner is shown again after bannerAgainShowTime.
     */
    public static void showBannerAds(final Activity act, final LinearLayout rootLayout, final View.OnClickListener onCloseClickListener,
                                     final int adPosition, final String sceneName) {
        // All banner work runs on the UI thread, so direct calls and retries posted on MAIN run
        // one at a time.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The old banner is destroyed before the new one is made, so only the newest
                // banner holds SDK resources.
                if (banner != null) {
                    banner.destroy();
                }
                final GMBannerAd ad = new GMBannerAd(act, data.AT_BANNER);
                // Set before loading, so the old banner's pending retry sees banner != its ad and
                // stops.
                banner = ad;
                final Runnable again = new Runnable() {
                    @Override
                    public void run() {
                        // Re-shows only while this banner is still the current one and the
                        // activity is not finishing; a newer showBannerAds call turns older
                        // retries into no-ops.
                        if (banner == ad && !act.isFinishing()) {
                            showBannerAds(act, rootLayout, onCloseClickListener, adPosition, sceneName);
                        }
                    }
                };
                ad.setAdBannerListener(new GMBannerAdListener() {
                    @Override
                    public void onAdShow() {
                        Analytics.addAdEvent(YAdAction.Show, YAdType.Banner, sceneName);
                    }

                    @Override
                    public void onAdClicked() {
                        Analytics.addAdEvent(YAdAction.Clicked, YAdType.Banner, sceneName);
                    }

                    @Override
                    public void onAdClosed() {
                        Analytics.addAdEvent(YAdAction.Close, YAdType.Banner, sceneName);
                        if (onCloseClickListener != null) {
                            // rootLayout is passed as the clicked view to the caller's close
                            // listener.
                            onCloseClickListener.onClick(rootLayout);
                        }
                        // Example: bannerAgainShowTime 30000 builds a fresh banner 30 s after the
                        // close; 0 leaves it closed.
                        showAgainLater(again);
                    }
                });
                // Requested width is rootLayout's current width, which is 0 while the layout has
                // not been measured yet.
                ad.loadAd(new GMAdSlotBanner.Builder().setImageAdSize(rootLayout.getWidth(), BANNER_HEIGHT).build(), new GMBannerAdLoadCallback() {
                    @Override
                    public void onAdLoaded() {
                        // Appended at the end of rootLayout, at full width and BANNER_HEIGHT high,
                        // once the ad loads.
                        rootLayout.addView(ad.getBannerView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BANNER_HEIGHT));
                    }

                    @Override
                    public void onAdFailedToLoad(AdError adError) {
                        Analytics.addAdEvent(YAdAction.Error, YAdType.Banner, sceneName, adError.toString());
                        // A failed load retries on the same schedule as a close, and only when
                        // bannerAgainShowTime is above 0.
                        showAgainLater(again);
                    }
                });
                Analytics.addAdEvent(YAdAction.Load, YAdType.Banner, sceneName);
            }
        });
    }

    static void showAgainLater(Runnable again) {
        if (bannerAgainShowTime > 0) {
            MAIN.postDelayed(again, bannerAgainShowTime);
        }
    }

    /** A native ad across the top of the screen, until its "×" closes it. */
    public static void showNativeNotificationAd(final Activity act, final String sceneName) {
        // Has no id, so the listener gets adId null and closing the ad never touches nativeAds; a
        // failed load only logs.
        loadNative(act, sceneName, new NativeLoaded() {
            @Override
            public void onLoaded(GMNativeAd ad) {
                ad.setNativeAdListener(nativeListener(sceneName, null));
                ViewGroup content = act.findViewById(android.R.id.content);
                // Laid across the top of the content view at full width and NATIVE_SIZE high.
                content.addView(ad.getExpressView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, NATIVE_SIZE, Gravity.TOP));
            }
        }, null);
    }

    /**
     * Only records placement and scene; nothing loads until loadNaviteAd is called with the same
     * adId.
     */
    public static void createNaviteAd(Activity act, String adId, int top, int left, String sceneName) {
        NativeSlot slot = new NativeSlot();
        slot.activity = act;
        slot.top = top;
        slot.left = left;
        slot.sceneName = sceneName;
        nativeAds.put(adId, slot);
    }

    /** Loads the created ad; on load its on-load handler completes, a failed load destroys it. */
    public static void loadNaviteAd(Activity act, final String adId, String sceneName) {
        // Does nothing for an id never created or already destroyed, so this must come after
        // createNaviteAd.
        final NativeSlot slot = nativeAds.get(adId);
        if (slot == null) {
            return;
        }
        loadNative(act, sceneName, new NativeLoaded() {
            @Override
            public void onLoaded(GMNativeAd ad) {
                slot.ad = ad;
                ad.setNativeAdListener(nativeListener(slot.sceneName, adId));
                // If setNaviteAdOnLoad ran first, its handler completes here; if it runs later it
                // sees slot.ad set and completes itself, so either order notifies once.
                if (slot.onLoad != null) {
                    slot.onLoad.complete();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // A failed load removes the slot and completes its destroy handler, so the caller
                // learns of the failure through onDestroy.
                destroyNative(adId);
            }
        });
    }

    public static void setNaviteAdOnLoad(String adId, CompletionHandler<String> handler) {
        NativeSlot slot = nativeAds.get(adId);
        // Ignored when adId has no slot, and the handler is never completed then.
        if (slot != null) {
            slot.onLoad = handler;
            if (slot.ad != null) {
                handler.complete();
            }
        }
    }

    public static void setNaviteAdOnDestory(String adId, CompletionHandler<String> handler) {
        NativeSlot slot = nativeAds.get(adId);
        if (slot != null) {
            // Ignored for unknown ids; a later handler for the same id replaces the earlier one.
            slot.onDestroy = handler;
        }
    }

    /** Places the loaded ad at the slot's place: left from the screen's left, top from its top. */
    public static void nativeAdShow(String adId) {
        NativeSlot slot = nativeAds.get(adId);
        // Does nothing before the ad loads, after it is destroyed, or once its activity is
        // finishing.
        if (slot == null || slot.ad == null || slot.activity.isFinishing()) {
            return;
        }
        View view = slot.ad.getExpressView();
        // A view that already has a parent is not added again, so repeated calls attach it only
        // once.
        if (view == null || view.getParent() != null) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(NATIVE_SIZE, NATIVE_SIZE, Gravity.TOP | Gravity.START);
        // Example: left 40, top 100 places the 210-px square 40 px from the content's left and 100
        // px from its top.
        params.leftMargin = slot.left;
        params.topMargin = slot.top;
        ViewGroup content = slot.activity.findViewById(android.R.id.content);
        content.addView(view, params);
    }

    static void destroyNative(String adId) {
        // Removing from the map first makes a second destroy of the same id a no-op, so onDestroy
        // completes at most once per slot.
        NativeSlot slot = nativeAds.remove(adId);
        if (slot == null) {
            return;
        }
        if (slot.ad != null) {
            slot.ad.destroy();
        }
        if (slot.onDestroy != null) {
            slot.onDestroy.complete();
        }
    }

    static GMNativeAdListener nativeListener(final String sceneName, final String adId) {
        return new GMNativeAdListener() {
            @Override
            public void onAdShow() {
                Analytics.addAdEvent(YAdAction.Show, YAdType.Native, sceneName);
            }

            @Override
            public void onAdClick() {
                Analytics.addAdEvent(YAdAction.Clicked, YAdType.Native, sceneName);
            }

            @Override
            public void onAdClosed() {
                Analytics.addAdEvent(YAdAction.Close, YAdType.Native, sceneName);
                // Only ads tracked by id are destroyed on close; the notification ad passes null
                // and is left alone.
                if (adId != null) {
                    destroyNative(adId);
                }
            }
        };
    }

    /**
     * Lets callers choose what to do with the single loaded ad.
     */
    interface NativeLoaded {
        void onLoaded(GMNativeAd ad);
    }

    /** Loads one native ad for loaded; onFailed (may be null) runs when none comes. */
    static void loadNative(Activity act, final String sceneName, final NativeLoaded loaded, final Runnable onFailed) {
        // A new loader for each call, asking for exactly one NATIVE_SIZE square ad from
        // data.AT_NATIVE.
        GMUnifiedNativeAd loader = new GMUnifiedNativeAd(act, data.AT_NATIVE);
        loader.loadAd(new GMAdSlotNative.Builder().setImageAdSize(NATIVE_SIZE, NATIVE_SIZE).setAdCount(1).build(), new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded(List<GMNativeAd> ads) {
                // The first ad in the list is handed to loaded.
                loaded.onLoaded(ads.get(0));
            }

            @Override
            public void onAdLoadedFail(AdError adError) {
                Analytics.addAdEvent(YAdAction.Error, YAdType.Native, sceneName, adError.toString());
                if (onFailed != null) {
                    onFailed.run();
                }
            }
        });
        // Logged once the request starts, as in the other show methods.
        Analytics.addAdEvent(YAdAction.Load, YAdType.Native, sceneName);
    }
}
