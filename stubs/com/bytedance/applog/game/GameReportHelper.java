// Stand-in for ByteDance AppLog's game reporting: registration and purchase events through AppLog.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

public class GameReportHelper {
    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.onEventV3("register", WhalerGameHelper.params("method", method, "is_success", isSuccess));
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        JSONObject p = WhalerGameHelper.params("content_type", type, "content_name", name, "content_id", id,
                "content_num", num, "payment_channel", channel, "currency", currency,
                "is_success", isSuccess, "currency_amount", amount);
        AppLog.onEventV3("purchase", p);
    }
}
