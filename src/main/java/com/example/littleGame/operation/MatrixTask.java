/*
 * A timed task that, whenever it fires, shows the top matrix overlay in the current activity's
 * R.id.main container.
 */
package com.example.littleGame.operation;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.littleGame.StartGameActivity;
import com.example.littleGame.ui.UIHelper;
import com.calsanex.txmeg.R;

class MatrixTask extends Task {
    /**
     * 创建一个任务,并且设置任务名字和间隔时间
     *
     * @param context     显示广告的activity
     * @param taskName    任务名字
     * @param millisecond 间隔时间, 单位毫秒(毫秒:1/1000)
     */
    public MatrixTask(Activity context, String taskName, long millisecond) {
        super(context, taskName, millisecond);
    }

    @Override
    public void onEvent() {
        // Does nothing when the activity is gone, is the StartGameActivity, or has no R.id.main
        // view group.
        Activity activity = getContext();
        if(activity == null) return;
        if(activity instanceof StartGameActivity) return;
        ViewGroup vg = activity.findViewById(R.id.main);
        if(vg == null) return;
        UIHelper.ShowTopMatrix(activity, vg);
    }
}
