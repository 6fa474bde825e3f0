/*
 * Places and shows one native ad for a game activity on the UI thread, positioned by the per-app x
 * and y offsets that DataManager holds. createNativeAd reads the offsets and derives two
 * coordinates from the display size. It then creates and loads the ad through ReflectionCallUtil
 * under an id taken from the current time, and registers load and destroy callbacks. A loaded ad
 * is shown at once, and a destroyed one gives the activity's TimedTask a fresh native-ad task.
 */
package com.example.littleGame.operation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;

import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;

import org.cocos2dx.javascript.utils.ReflectionCallUtil;

import wendu.dsbridge.CompletionHandler;

class AdsCreteHelper {
    /**
     * Expects a BaseActivity, since it is cast without a check. Returns early when native ads are
     * off for the app or both offsets are zero. Only the reads and the posting run inside the try;
     * the posted runnable runs later on the UI thread.
     */
    static void createNativeAd(Activity activity){
        if (activity == null){
            return;
        }
        BaseActivity baseActivity = (BaseActivity)activity;
        GameUtil _gameUtil = baseActivity.getGameUtil();
        try {
            if(_gameUtil.isOpenNativeAd() == false) return;
            // 获取配置项中的偏移量
            int left = DataManager.getInstance().getNativeAdXOffset(_gameUtil.getAppId());
            int top = DataManager.getInstance().getNativeAdYOffset(_gameUtil.getAppId());
            if(left == 0 && top == 0){
                return;
            }
            if ( activity != null && ! activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String adId = String.valueOf(System.currentTimeMillis());
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The defaults put the 210 by 210 ad at the far corner. On a display 1080
                        // wide and 1920 high, routeX starts at 1920 - 210 = 1710 and routeY at
                        // 1080 - 210 = 870.
                        int adHeight = 210;
                        int adWidth = 210;
                        int routeX = dm.heightPixels - adHeight;
                        int routeY = dm.widthPixels - adWidth;
                        // 设置x 与y 的值
                        {
                            // A positive offset replaces the default, and zero or a negative
                            // offset is added to it. With top -100 and left 50, routeX becomes
                            // 1610 and routeY becomes 50. If only one of the two equals 0x9999,
                            // neither block runs and the defaults stay.
                            if (0x9999 != left && 0x9999 != top) {
                                if (top > 0) {
                                    routeX = top;
                                } else {
                                    routeX = routeX + top;
                                }
                                if (left > 0) {
                                    routeY = left;
                                } else {
                                    routeY = routeY + left;
                                }
                            }
                            if(0x9999 == left && 0x9999 == top){
                                // 这种情况下, 要把广告位置放到中间稍偏高的地方
                                int offsetY = (int) (dm.heightPixels * 0.1f);
                                routeX -= offsetY;
                            }

                        }
                        ReflectionCallUtil.createNaviteAd(activity, adId, routeX, routeY);
                        ReflectionCallUtil.loadNaviteAd(activity, adId);
                        // 销毁时候的回调
                        ReflectionCallUtil.setNaviteAdOnDestory(adId, new CompletionHandler<String>() {
                            @Override
                            public void complete() {
                                // 销毁的时候, 出现重新开放定时器
                                if(activity instanceof BaseActivity) {
                                    BaseActivity baseActivity = (BaseActivity) activity;
                                    // Re-adds the native task with its 30 s loop time; addTask
                                    // also prunes tasks that are no longer running.
                                    baseActivity.getTimedTask().addTask(TimedTask.TaskConst.NATIVE);
                                }
                            }

                            @Override
                            public void complete(String s) {

                            }

                            @Override
                            public void setProgressData(String s) {

                            }
                        });
                        // 加载回调设置广告显示
                        ReflectionCallUtil.setNaviteAdOnLoad(adId, new CompletionHandler<String>() {
                            @Override
                            public void complete() {
                                // The ad is shown only after its load callback fires, under the id
                                // it was created with.
                                ReflectionCallUtil.nativeAdShow(adId);
                            }

                            @Override
                            public void complete(String s) {

                            }

                            @Override
                            public void setProgressData(String s) {

                            }
                        });
                    }
                });
            }
        }catch (Exception ex){
            Log.w("Task", "onEvent: ",ex);
        }
    }

}
