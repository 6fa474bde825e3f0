/*
 * Tracks local progress for reward tasks and no-ad tickets in one JSON object stored under the key
 * taskSystem, and asks the server to grant coins or spend a ticket. Public actions such as
 * addOpenGame go through _doRealTask. There, isCanDoTask and doTask reload the stored object,
 * check the item and record it. When a task's count reaches its total, httpAddCoin requests coins,
 * and the local step is rolled back if the request fails. Feedback uses a custom Toast, so
 * mContext must be an Activity, and a BaseActivity for the ticket check.
 */
package com.example.littleGame.service;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.littleGame.BaseActivity;
import com.example.littleGame.game.GameUtil;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.UUtils;
import com.calsanex.txmeg.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.service.SDKConfig;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskSystemLogic {
    private Context mContext;
    /**
     * Parsed copy of the stored data, null until a load succeeds. Keys used: taskList (objects
     * with curCount and TotalCount), taskCacheList (task id string to an array of item ids), coin
     * and ticketNum.
     */
    private JSONObject _jsonObject;

    public TaskSystemLogic(Context context) {
        mContext = context;
    }

    public void showToast(String coinText, String toastText) {
        View layout = ((Activity)mContext).getLayoutInflater().inflate(R.layout.task_system_layout,null);
        // An empty coinText hides the coin row with INVISIBLE, so the row keeps its space; any
        // other text is shown as the coin gain.
        if(coinText.length() == 0){
            // 没有金币提示的时候, 出现金额一行不现实
            layout.findViewById(R.id.coin_layer).setVisibility(View.INVISIBLE);
        }else{
            // 显示额外的金币获得
            TextView coinTextView = layout.findViewById(R.id.get_coin_text);
            coinTextView.setText(coinText);
        }
        TextView tv = layout.findViewById(R.id.tip_text);
        tv.setText(toastText);
        ToastUtils toastUtils = new ToastUtils(mContext, layout, Toast.LENGTH_SHORT);
        toastUtils.show();


    }

    public void load() {
        LocalStorageHelp mStorageHelp =
            LocalStorageHelp.getInstance(mContext, "100000", "100000");
        String jsonStr = mStorageHelp.getItem("taskSystem");
        // A missing or empty entry becomes an empty object, for which the task methods return
        // false or 0. If parsing fails, _jsonObject keeps its previous value.
        if (jsonStr == null || jsonStr.length() == 0) {
            jsonStr = "{}";
        }
        try {
            _jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void save() {
        LocalStorageHelp mStorageHelp =
            LocalStorageHelp.getInstance(mContext, "100000", "100000");
        // Writes the whole object back as one string; does nothing before a successful load.
        if (_jsonObject != null) {
            mStorageHelp.setItem("taskSystem", _jsonObject.toString());
        }
    }

    /**
     * 是否可以做任务
     *
     * @param taskId
     * @param itemId
     * @return
     */
    public boolean isCanDoTask(int taskId, String itemId) {
        // With the server switch dc_switch at 0, every task is off before any storage is read.
        if(DataManager.getInstance().getServerAdConfig("dc_switch") == 0){
            return false;
        }
        // 看是否已经存在
        load();
        try {
            JSONArray taskList = _jsonObject.optJSONArray("taskList");
            JSONObject taskCacheList = _jsonObject.optJSONObject("taskCacheList");
            if (taskList == null || taskCacheList == null) {
                return false;
            }
            // 缓存列表
            JSONArray itemList = taskCacheList.optJSONArray(String.valueOf(taskId));
            // An item already recorded for this task can't count twice, for example the same game
            // launched again.
            if (itemList != null) {
                for (int i = 0; i < itemList.length(); i++) {
                    if (itemId.equals(itemList.getString(i))) {
                        return false;
                    }
                }
            }

            // 先取出对象
            JSONObject taskObj = taskList.getJSONObject(taskId - 2);
            if (taskObj == null) return false;
            if (taskObj.getInt("curCount") < taskObj.getInt("TotalCount")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回是否完成任务
     * @param taskId
     * @param itemId
     * @return
     */
    public boolean doTask(int taskId, String itemId) {
        // 看是否已经存在
        load();
        // Checks neither dc_switch nor duplicates; callers check with isCanDoTask first.
        try {
            JSONArray taskList = _jsonObject.optJSONArray("taskList");
            JSONObject taskCacheList = _jsonObject.optJSONObject("taskCacheList");
            if (taskList == null || taskCacheList == null) {
                return false;
            }

            // 先取出对象
            JSONObject taskObj = taskList.getJSONObject(taskId - 2);
            if (taskObj == null) return false;
            int curCount = taskObj.getInt("curCount");
            int totalCount = taskObj.getInt("TotalCount");
            // Records the item under its task id, creating the list on first use, then increments
            // and saves. With curCount 2 and TotalCount 3, the count becomes 3 and the method
            // returns true; from 0 it becomes 1 and returns false. A task already at its total is
            // left unchanged.
            if (curCount < totalCount) {
                JSONArray itemList = taskCacheList.optJSONArray(String.valueOf(taskId));
                if (itemList == null) {
                    itemList = new JSONArray();
                    taskCacheList.putOpt(String.valueOf(taskId), itemList);
                }
                itemList.put(itemId);
                curCount += 1;

                // 计数修改并且保存
                taskObj.put("curCount", curCount);
                save();
                return curCount >= totalCount;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getTaskCount(int taskId) {
        // 看是否已经存在
        load();
        // Returns the stored curCount for the task, or 0 when the list, the task or the field is
        // missing.
        try {
            JSONArray taskList = _jsonObject.optJSONArray("taskList");
            if (taskList == null) {
                return 0;
            }

            // 先取出对象
            JSONObject taskObj = taskList.getJSONObject(taskId - 2);
            if (taskObj == null) return 0;
            return taskObj.getInt("curCount");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void setCoin(int coin){
        // 看是否已经存在
        load();
        try {
            // 先取出对象
            _jsonObject.put("coin", coin);
            save();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加金钱
     */
    public void httpAddCoin(int coinType, HttpResponseCall call) {
        LocalStorageHelp mStorageHelp =
            LocalStorageHelp.getInstance(mContext, "100000", "100000");
        // The body carries app_id, version, userid and type. openid is added only when the stored
        // login JSON has a non-empty openId; a login entry without openId throws inside getString,
        // and the field is left out.
        String loginStr = mStorageHelp.getItem("login");

        Map model = new HashMap();
        model.put("app_id", SDKConfig.APP_ID);
        model.put("version", SDKConfig.APP_VERSION);
        model.put("userid", UUtils._openid);
        if (loginStr != null && loginStr.length() > 0) {
            // 有登录数据的的时候再填充
            try {
                String openid = new JSONObject(loginStr).getString("openId");
                if(openid != null && openid.length() > 0){
                    model.put("openid", openid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // coinType is the task id, so the server learns which task was completed.
        model.put("type", coinType);

        HttpUtils.post("/erge_api.php?act=add_coin", JSON.toJSONString(model), call);
    }

    public void httpUseTicket(HttpResponseCall call){
        LocalStorageHelp mStorageHelp =
                LocalStorageHelp.getInstance(mContext, "100000", "100000");
        // Same body as httpAddCoin without userid and type, posted to the use_ticket action.
        String loginStr = mStorageHelp.getItem("login");

        Map model = new HashMap();
        model.put("app_id", SDKConfig.APP_ID);
        model.put("version", SDKConfig.APP_VERSION);
        if (loginStr != null && loginStr.length() > 0) {
            // 有登录数据的的时候再填充
            try {
                String openid = new JSONObject(loginStr).getString("openId");
                if(openid != null && openid.length() > 0){
                    model.put("openid", openid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpUtils.post("/erge_api.php?act=use_ticket", JSON.toJSONString(model), call);
    }

    /// 正真做任务的逻辑
    public void _doRealTask(int taskType, String itemId, String toastFmt) {
        // The local step is recorded before the server call, so a task that reaches its total is
        // counted while the coin request is still pending.
        if (isCanDoTask(taskType, itemId)) {
            if (doTask(taskType, itemId)){
                // 去服务器增加金币
                httpAddCoin(taskType, new HttpResponseCall() {
                    @Override
                    public void onResponse(Object json) {
                        try {
                            JSONObject obj = new JSONObject(json.toString());
                            // A non-zero errcode leaves the local step recorded and shows nothing.
                            if(obj.getInt("errcode") == 0){
                                int addCoin = obj.getInt("add_coin");
                                // getTaskCount reloads from storage, so the progress shown includes
                                // the count just saved by doTask.
                                int taskCount = getTaskCount(taskType);
                                int coin = obj.getInt("coin");
                                setCoin(coin);
                                showToast(String.format("萌兔币 +%d", addCoin), String.format(toastFmt,taskCount));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Exception e) {
                        e.printStackTrace();
                        // 加金币失败: 撤回这一步, 下次完成任务时再去领取
                        load();
                        try {
                            JSONObject taskObj = _jsonObject.getJSONArray("taskList").getJSONObject(taskType - 2);
                            taskObj.put("curCount", taskObj.getInt("curCount") - 1);
                            JSONArray itemList = _jsonObject.getJSONObject("taskCacheList").getJSONArray(String.valueOf(taskType));
                            itemList.remove(itemList.length() - 1);
                            save();
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                });

            } else{
                // Recorded but not yet at the total: shows progress with an empty coin text, which
                // hides the coin row.
                int taskCount = getTaskCount(taskType);
                // 完成任务
                showToast("", String.format(toastFmt, taskCount));
            }
        }
    }

    /// 启动游戏动作的逻辑
    public void addOpenGame(String gameId) {
        // Task id 2 counts launches, 3 counts favourites and 5 counts shares; the id is also the
        // coinType sent to the server.
        _doRealTask(2, gameId, "已启动%d个游戏");
    }

    /// 收藏游戏动作的逻辑
    public void collectGame(String gameId) {
        _doRealTask(3, gameId, "已收藏%d个游戏");
    }

    /// 分享游戏动作的逻辑
    public void shareGame(String gameId) {
        _doRealTask(5, gameId, "已分享%d个游戏");
    }

    /**
     * 判断是否使用广告券
     */
    public boolean _isCanUseNoAdTicket() {
        if(DataManager.getInstance().getServerAdConfig("dc_switch") == 0){
            return false;
        }
        // 如果是vip就直接返回
        GameUtil gameUtil = ((BaseActivity)mContext).getGameUtil();
        if(gameUtil != null && gameUtil.getIsVip()){
            return false;
        }
        // 看是否已经存在
        load();
        // optInt gives 0 when ticketNum is missing, so no stored count means no ticket.
        return _jsonObject.optInt("ticketNum") > 0;
    }

    /// 使用广告券
    public void useTicket() {
        // 请求服务器使用一张去广告券
        httpUseTicket(new HttpResponseCall() {
            @Override
            public void onResponse(Object json) {
                try {
                    JSONObject obj = new JSONObject(json.toString());
                    if(obj.getInt("errcode") == 0){
                        int ticketNum = obj.getInt("noad_ticket_num");
                        // Uses the object from the last load and takes the count from the server
                        // instead of subtracting locally.
                        _jsonObject.putOpt("ticketNum", ticketNum);
                        save();
                        showToast("广告券-1", "使用成功！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
            }
        });

    }

    /// 判断是否使用广告券
    public boolean isCanUseNoAdTicket() {
        // Returns true as soon as a ticket is available locally. The ticket is spent
        // asynchronously, so the stored count changes only when the server answers.
        boolean ret = _isCanUseNoAdTicket();
        if (ret) {
            // 准备使用
            useTicket();
        }
        return ret;
    }



    /*
     * 自定义自己的Toast 内容可以自定义
     */
    public class ToastUtils {
        private Toast toast;
        private LinearLayout toast_view;

        /**
         * 自定义Toast
         * @params context 上下文
         * @params v toast中显示的内容
         */
        public ToastUtils(Context context, View v,int duration) {
            toast = new Toast(context);
            toast.setView(v);
            toast.setDuration(duration);
        }

        /**
         * Toast中添加自定义 的View
         * @params ：v 要添加的 View
         * @params ：index 位置索引 0，1
         */
        public ToastUtils addView(View v, int index) {
            // Requires the toast's view to be a LinearLayout; index is the child position handed
            // to addView.
            toast_view = (LinearLayout) toast.getView();
            toast_view.addView(v, index);
            return this;
        }

        /**
         * 显示Toast
         */
        public ToastUtils show() {
            toast.show();
            return this;
        }
    }
}
