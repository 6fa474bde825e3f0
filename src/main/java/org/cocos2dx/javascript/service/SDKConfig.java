/*
 * Holds the app's build-time settings as public static final constants. These cover app and
 * channel identity, share, push and analytics keys, payment and game-service IDs, and ad unit IDs
 * grouped by ad network. Other code reads the fields directly, with no instance or setup call.
 * DUMP walks every declared field by reflection and logs each name with its value, so the whole
 * table can be checked in logcat at run time.
 */
package org.cocos2dx.javascript.service;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Each String and boolean here is a compile-time constant, so javac copies its value into every
 * class that reads it; after changing a value, the reading classes must be rebuilt too or they
 * keep the old one.
 */
public class SDKConfig {

    /** 扫描替换信息 */
    public final static String APP_ID = "506";
    public final static String APP_VERSION = "1.2.19";
    /**
     * SdkManager.isMomoyuChannel reads this: an empty string makes it return true, while "ty"
     * makes it return false.
     */
    public final static String CHANNEL_ = "ty";
    public final static String UM_KEY_ = "YOUR_UM_KEY";
    public final static String UM_SECRET_ = "YOUR_UM_SECRET";

    public final static String SHARE_APPID_QQ_ = "YOUR_QQ_APP_ID";
    public final static String SHARE_APPKEY_QQ_ = "YOUR_QQ_APP_KEY";
    public final static String SHARE_APPID_WECHAT_ = "YOUR_WECHAT_APP_ID";
    public final static String SHARE_APPSECRET_WECHAT_ = "YOUR_WECHAT_APP_SECRET";

    public final static String PUSH_XIAOMI_ID_ = "YOUR_XIAOMI_PUSH_ID";
    public final static String PUSH_XIAOMI_KEY_ = "YOUR_XIAOMI_PUSH_KEY";
    public final static String PUSH_OPPO_KEY_ = "YOUR_OPPO_PUSH_KEY";
    public final static String PUSH_OPPO_SECRET_ = "YOUR_OPPO_PUSH_SECRET";

    public final static String KS_APP_ID_ = "YOUR_KS_APP_ID";
    public final static String KS_APP_NAME_ = "%KS_APP_NAME%";
    /**
     * Holds the same "ty" literal as CHANNEL_ and TT_CHANNEL_ but is not derived from it, so
     * changing the channel means editing each of the three.
     */
    public final static String KS_APP_CHANNEL_ = "ty";    

    public final static String TT_SPREAD_ID_ = "YOUR_TT_SPREAD_ID";
    public final static String TT_CHANNEL_ = "ty";
    
    /**
     * Carries the same value as SHARE_APPID_QQ_ but is a separate constant; editing one does not
     * change the other.
     */
    public final static String QQAPPID="YOUR_QQ_APP_ID";

    /** 扫描替换信息 */

    /** 公共配置 */
    public final static boolean IS_TEST_PAY = false; // demo 测试支付用 正式发布必须改回off
    public final static boolean IS_ENABLE_PACKAGE_LOAD = false; // 是否对三方话SDK进行精简
    public final static String LOGIN_KEY = "YOUR_LOGIN_KEY";
    public final static String GDT_USER_ACTION_SET_ID = "%GDT_USER_ACTION_SET_ID%";
    public final static String GDT_APP_SECRET_KEY = "%GDT_APP_SECRET_KEY%";
    public final static String MI_PAY_APPID = "%MI_APP_ID%";
    public final static String MI_PAY_APPKEY = "%MI_APP_KEY%";
    public final static String VIVO_PAY_APPID = "%VIVO_APP_ID%";
    public final static String VIVO_PAY_CPID = "%CP_ID%";
    public final static String OPPO_GAME_APP_KEY = "%OPPO_GAME_APP_KEY%";
    public final static String OPPO_GAME_APP_SECRET = "%OPPO_GAME_APP_SECRET%";
    public final static String XIAOMI_GAME_APPID = "%XIAOMI_GAME_APPID%";
    public final static String XIAOMI_GAME_APPKEY = "%XIAOMI_GAME_APPKEY%";

    public final static String SCREEN_ORIENTATION = "%SCREEN_ORIENTATION%";
    public final static String PROTOCOL_SERVICE = "%PROTOCOL_SERVICE%";
    public final static String PROTOCOL_PRIVATET = "%PROTOCOL_PRIVATET%";
    public final static String CONTACT = "%CONTACT%";

    public final static String USE_ADMOUDLE = "%AD_MOUDLE%"; // 使用哪个广告SDK 聚合或oppo

    // ta 统计
    public final static String TD_APP_ID = "YOUR_TD_APP_ID";

    //tj 统计
    public final static String TENJIN_API_KEY = "YOUR_TENJIN_API_KEY";

    public final static String YYWL_APP_ID = "%YYWL_APP_ID%"; 

    // 游戏分析
    public final static String GAMEANALYTICS_KEY = "%GAMEANALYTICS_KEY%";
    public final static String GAMEANALYTICS_SECRET = "%GAMEANALYTICS_SECRET%";
 /** 公共配置 */

    /** adhub adscope*/
    public final static String ADSCOPE_APPID = "%ADSCOPE_APPID%";
    /**
     * Ad unit IDs in this and the following network groups are plain strings; SdkManager picks the
     * active network by probing helper classes on the classpath, not by reading any of these
     * values, so filling in a group does not change which network getUseAdSdkName reports.
     */
    public final static String ADSCOPE_SPLASH = "%ADSCOPE_SPLASH%";     // 开屏
    public final static String ADSCOPE_SPLASH_LAND = "%ADSCOPE_SPLASH_LAND%";      // 开屏
    public final static String ADSCOPE_NATIVE = "%ADSCOPE_NATIVE%";     // 信息流
    public final static String ADSCOPE_NATIVE_BANNER = "%ADSCOPE_NATIVE_BANNER%";  // 信息流
    public final static String ADSCOPE_BANNER = "%ADSCOPE_BANNER%";     // 横幅
    public final static String ADSCOPE_INTERSTITIAL = "%ADSCOPE_INTERSTITIAL%";    // 插播
    public final static String ADSCOPE_INTERSTITIAL_LAND = "%ADSCOPE_INTERSTITIAL_LAND%"; // 插播
    public final static String ADSCOPE_VIDEO = "%ADSCOPE_VIDEO%";     // 视频广告
    public final static String ADSCOPE_VIDEO_LAND = "%ADSCOPE_VIDEO_LAND%";      // 视频广告
    public final static String ADSCOPE_NOTIFICATION = "%ADSCOPE_NOTIFICATION%";
    /** adhub adscope */

    /** vivo 广告*/

    public final static String VIVOAD_APPID = "%VIVOAD_APPID%";    

    public final static String VIVOAD_SPLASH = "%VIVOAD_SPLASH%";      // 开屏
    public final static String VIVOAD_SPLASH_LAND = "%VIVOAD_SPLASH_LAND%";
    public final static String VIVOAD_NATIVE = "%VIVOAD_NATIVE%";
    public final static String VIVOAD_NATIVE_BANNER = "%VIVOAD_NATIVE_BANNER%";
    public final static String VIVOAD_BANNER = "%VIVOAD_BANNER%";    
    public final static String VIVOAD_INTERSTITIAL = "%VIVOAD_INTERSTITIAL%";      
    public final static String VIVOAD_INTERSTITIAL_LAND = "%VIVOAD_INTERSTITIAL_LAND%";  // 插播
    public final static String VIVOAD_VIDEO = "%VIVOAD_VIDEO%";    
    public final static String VIVOAD_VIDEO_LAND = "%VIVOAD_VIDEO_LAND%";  
    /** vivo 广告*/

    /** xiaomi 广告 */

    public final static String XIAOMI_APPID = "%XIAOMI_APPID%";
    public final static String XIAOMI_SPLASH = "%XIAOMI_SPLASH%";   
    public final static String XIAOMI_BANNER = "%XIAOMI_BANNER%";   
    public final static String XIAOMI_INTERSTITIAL = "%XIAOMI_INTERSTITIAL%";
    public final static String XIAOMI_VIDEO = "%XIAOMI_VIDEO%";

    public final static String XIAOMI_SPLASH_LAND = "%XIAOMI_SPLASH_LAND%";   
    public final static String XIAOMI_INTERSTITIAL_LAND = "%XIAOMI_INTERSTITIAL_LAND%";   
    public final static String XIAOMI_VIDEO_LAND = "%XIAOMI_VIDEO_LAND%";

    public final static String XIAOMI_NATIVE = "%XIAOMI_NATIVE%";
    /** xiaomi 广告 */

    /** gromore 广告 */
    public final static String GROMORE_AD_APPID = "YOUR_GROMORE_APP_ID";
    public final static String GROMORE_AD_SPLASH = "YOUR_GROMORE_SPLASH_ID";     //开屏
    public final static String GROMORE_AD_BANNER = "YOUR_GROMORE_BANNER_ID";     //Banner广告
    public final static String GROMORE_AD_VIDEO = "YOUR_GROMORE_VIDEO_ID";      //视频广告
    public final static String GROMORE_AD_INTERSTITIAL = "YOUR_GROMORE_INTERSTITIAL_ID";//插屏广告
    public final static String GROMORE_AD_INTERSTITIALFULL = "%GROMORE_AD_INTERSTITIALFULL%";//插屏广告纵屏 
    public final static String GROMORE_AD_INTERSTITIALFULL_LAND = "%GROMORE_AD_INTERSTITIALFULL_LAND%";//插屏广告横屏 
    public final static String GROMORE_AD_VIDEO_LAND = "YOUR_GROMORE_VIDEO_LAND_ID"; 
    public final static String GROMORE_AD_SPLASH_LAND = "%GROMORE_AD_SPLASH_LAND%";        
    public final static String GROMORE_AD_INTERSTITIAL_LAND = "YOUR_GROMORE_INTERSTITIAL_LAND_ID";// 穿山甲插屏横屏 
    public final static String GROMORE_AD_NATIVE = "YOUR_GROMORE_NATIVE_ID";     // 信息流

    /** gromore 广告 */ 

    /** adapp 广告*/
    public final static String OPPO_AD_APPID = "%OppoAD_appid%";
    public final static String OPPO_AD_SPLASH = "%AD_splashad_id%"; 
    public final static String OPPO_AD_SPLASH_LAND = "%AD_splashad_land_id%";   
    public final static String OPPO_AD_BANNER = "%AD_bannerad_id%";   
    public final static String OPPO_AD_REWARD = "%AD_videoad_id%";
    public final static String OPPO_AD_REWARD_LAND = "%AD_videoad_id_land%";
    public final static String OPPO_AD_INTERSTITIAL = "%AD_interstitial_id%";

    public final static String OPPO_AD_LEFT = "%OPPO_AD_LEFT%";
    public final static String OPPO_AD_RIGHT = "%OPPO_AD_RIGHT%";

    /** adapp 广告*/

    /** topon广告 */
    public final static String AT_APPID = "%TopOn_appid%";
    public final static String AT_APPKEY = "%TopOn_appKey%";
    public final static String AT_SPLASH = "%TopOn_splashad_id%";   
    public final static String AT_BANNER = "%TopOn_bannerad_id%";    
    public final static String AT_VIDEO = "%TopOn_videoad_id%";  
    public final static String AT_VIDEO_LAND = "%TopOn_videoad_id_land%";    
    public final static String AT_INTERSTITIAL = "%TopOn_interstitial_id%";    
    public final static String AT_INTERSTITIAL_LAND = "%TopOn_interstitial_land_id%"; 
    public final static String AT_NBANNER = "%TopOn_nbannerad_id%";
    public final static String AT_CUSTOM = "%TopOn_custom_id%";
    public final static String AT_NATIVE_LEFT = "%AT_NATIVE_LEFT%";
    public final static String AT_NATIVE_RIGHT = "%AT_NATIVE_RIGHT%";
    /** topon广告 */



    public static void DUMP()
    {
        // getDeclaredFields returns every field declared in this class, public or not, in no
        // particular order, so log lines may not follow source order; inherited fields are not
        // included.
        Field[] fields = SDKConfig.class.getDeclaredFields();
        for (Field field : fields) {
            Object v = null;
            try {
                // For a static field the object argument of get is ignored, so passing the Class
                // works; if access fails, the stack trace is printed and v stays null, so that
                // field logs as "null".
                v = field.get(SDKConfig.class);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Each field yields one debug line under tag YYWLCFG, for example "APP_ID : 506" or
            // "IS_TEST_PAY : false".
            Log.d("YYWLCFG", field.getName() + " : " + v);
        }

    }

}
