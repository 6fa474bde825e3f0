/*
 * Logs each startup step locally and posts it, with app id, version and user id, to the server's
 * step log.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.UUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKConfig;

/**
 * 记录启动流程走到的步骤 (如 agree_xieyi, init_ks_sdk): 写日志并报给服务器.
 */
public class LoggerSelf {
    private static final String TAG = "LoggerSelf";

    public static void LogStep(String step) {
        Log.i(TAG, "LogStep: " + step);
        Map map = new HashMap();
        map.put("app_id", SDKConfig.APP_ID);
        map.put("version", SDKConfig.APP_VERSION);
        // _openid is null until UUtils.get_android_info has run, and fastjson then leaves userid
        // out of the JSON.
        map.put("userid", UUtils._openid);
        map.put("step", step);
        HttpUtils.post("/api.php?act=add_step_log", JSON.toJSONString(map), null);
    }
}
