/*
 * Static pass-throughs that forward ad show, ad click, ad-show-end, registration and purchase
 * events unchanged to the ByteDance applog game helpers.
 */
package com.calsanex.libs.ttmonitor;

import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.applog.game.WhalerGameHelper;

import java.util.HashMap;

public class DataAnalysis {
    public static void adShowEnd(String ad_name, String ad_id, String ad_platform, String ad_action, HashMap<String, Object> extra) {
        WhalerGameHelper.adShowEnd(ad_name,ad_id,ad_platform,ad_action,extra);
    }

    public static void adButtonClick(String ad_name, String ad_id, String ad_platform, HashMap<String, Object> extra) {
        WhalerGameHelper.adButtonClick(ad_name,ad_id,ad_platform,extra);
    }

    public static void adShow(String ad_name, String ad_id, String ad_platform, HashMap<String, Object> extra) {
        WhalerGameHelper.adShow(ad_name,ad_id,ad_platform,extra);
    }

    public static void onEventRegister(String type, boolean success) {
        GameReportHelper.onEventRegister(type,success);
    }
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum, String paymentChannel, boolean isSuccess, int price) {
        // The currency is fixed to "¥" and inserted between the payment channel and the success
        // flag. The price int is passed through without conversion.
        GameReportHelper.onEventPurchase(contentType,contentName,contentId,contentNum,paymentChannel,"¥",isSuccess,price);
    }
}
