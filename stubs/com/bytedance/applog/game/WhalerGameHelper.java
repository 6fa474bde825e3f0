// Stand-in for ByteDance AppLog's game ad reporting: ad show / show end / button click events through AppLog.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WhalerGameHelper {
    public static void adShow(String adType, String adPositionType, String adPosition, HashMap<String, Object> extra) {
        AppLog.onEventV3("ad_show", with(params("ad_type", adType, "ad_position_type", adPositionType,
                "ad_position", adPosition), extra));
    }

    public static void adShowEnd(String adType, String adPositionType, String adPosition, String result,
                                 HashMap<String, Object> extra) {
        AppLog.onEventV3("ad_show_end", with(params("ad_type", adType, "ad_position_type", adPositionType,
                "ad_position", adPosition, "result", result), extra));
    }

    public static void adButtonClick(String adType, String adPositionType, String adPosition, HashMap<String, Object> extra) {
        AppLog.onEventV3("ad_button_click", with(params("ad_type", adType, "ad_position_type", adPositionType,
                "ad_position", adPosition), extra));
    }

    static JSONObject params(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            try {
                o.put((String) kv[i], JSONObject.wrap(kv[i + 1]));
            } catch (Exception ignored) {
            }
        }
        return o;
    }

    private static JSONObject with(JSONObject o, Map<String, Object> extra) {
        if (extra != null) {
            for (Map.Entry<String, Object> e : extra.entrySet()) {
                try {
                    o.put(e.getKey(), JSONObject.wrap(e.getValue()));
                } catch (Exception ignored) {
                }
            }
        }
        return o;
    }
}
