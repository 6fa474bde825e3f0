/*
 * Reports usage events to the server's add_userlog action as one JSON body. The body holds app
 * type 1, the app id and version from SDKConfig, the user's openid, the event name and its
 * content. Both public overloads pass through push, one serialising a map to JSON and the other
 * sending a plain label.
 */
package com.example.littleGame.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKConfig;

/**
 * 事件统计: 事件名与参数经 HttpUtils 报给服务器 (add_userlog).
 */
public class DataStatistics {

    /** 带参数的事件, 参数以 JSON 放在 content 里 */
    public static void onPushData(Context context, String event, Map data) {
        push(event, JSON.toJSONString(data));
    }

    /** 只带一个标签 (如游戏名) 的事件 */
    public static void onPushData(Context context, String event, String label) {
        push(event, label);
    }

    private static void push(String event, String content) {
        Map map = new HashMap();
        map.put("app_type", 1);
        map.put("app_id", SDKConfig.APP_ID);
        map.put("version", SDKConfig.APP_VERSION);
        // Read when each event is sent, so events sent before the openid is set carry whatever
        // value it holds at that moment.
        map.put("userid", UUtils._openid);
        map.put("event_id", event);
        map.put("content", content);
        HttpUtils.post("/api.php?act=add_userlog", JSON.toJSONString(map), null);
    }
}
