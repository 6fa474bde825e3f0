package com.example.littleGame.operation;

import android.app.Activity;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 定时任务: TimedTask calls update each second (on its timer thread); once its time has passed the
 * task runs onEvent once on the activity's UI thread and stops running, so TimedTask can drop it.
 */
abstract class Task {
    String taskName;
    /**
     * Weak, so a waiting task does not keep a closed activity alive.
     */
    private final WeakReference<Activity> mContext;
    private final long mEndTime;
    private volatile boolean mRunning = true;

    /**
     * @param context     显示广告的activity
     * @param taskName    任务名字
     * @param millisecond 间隔时间, 单位毫秒
     */
    public Task(Activity context, String taskName, long millisecond) {
        mContext = new WeakReference<>(context);
        this.taskName = taskName;
        // elapsedRealtime ignores wall-clock changes and keeps counting during sleep.
        mEndTime = SystemClock.elapsedRealtime() + millisecond;
    }

    public void update() {
        if (mRunning && SystemClock.elapsedRealtime() >= mEndTime) {
            // Cleared before posting, so later updates never post again. If the activity is
            // already gone, the event is dropped, not retried.
            mRunning = false;
            Activity activity = getContext();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onEvent();
                    }
                });
            }
        }
    }

    public boolean isTaskRunning() {
        return mRunning;
    }

    public void cancel() {
        // Cancelling after update has posted does not stop the posted onEvent.
        mRunning = false;
    }

    public Activity getContext() {
        return mContext.get();
    }

    public abstract void onEvent();
}
