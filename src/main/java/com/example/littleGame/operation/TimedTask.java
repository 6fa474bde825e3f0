/*
 * Runs a list of timed tasks for one activity from a one-second java.util.Timer. Callers build it
 * with the activity, fill the list with initDefaultTask, initStartActivityTask or addTask, start
 * the timer with run, and end with destroy; onPause and onResume only gate the ticks. Each tick
 * calls update on every listed task. Tasks whose isTaskRunning is false are dropped only when a
 * task is added or cancelled. The list is guarded by the instance lock, which the timer thread
 * also takes on each tick.
 */
package com.example.littleGame.operation;

import android.app.Activity;

import com.example.littleGame.model.DataManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 管理任务的类, 在activity中构建
 */
public class TimedTask {
    /**
     * Holds the activity weakly; each task gets whatever get() returns at the time it is created,
     * which may be null.
     */
    private WeakReference<Activity> mWeakReference;
    private boolean isPause = false;
    private Timer mTimer = null;
    private Activity mContext;

    /**
     * 任务集合
     */
    private List<Task> mTaskList = new ArrayList<>();

    /**
     * 构造函数
     *
     * @param activity 任务需要
     */
    public TimedTask(Activity activity) {
        mWeakReference = new WeakReference<>(activity);
    }

    // 开启定时器
    public TimedTask run(){
        openTimer();
        return this;
    }

    /**
     * 添加任务
     */
    public synchronized void initDefaultTask() {
        // Adds either a banner task or a matrix task, chosen by DataManager's banner flag, plus a
        // native-ad task, all at the 10 s default interval.
        Activity curActivity =  mWeakReference.get();
        if(DataManager.getInstance().isUseBannerAd()){
            // 创建底部广告的任务
            mTaskList.add(new BannerAdTask(curActivity, TaskConst.BANNER, TaskConst.DEFAULT_TIME));
        }else{
            // 创建格子议展示任务
            mTaskList.add(new MatrixTask(curActivity, TaskConst.MATRIX, TaskConst.DEFAULT_TIME));
        }
        // 创建原生广告的展示任务
        mTaskList.add(new NativeAdTask(curActivity, TaskConst.NATIVE, TaskConst.DEFAULT_TIME));
    }

    /// 创建在StartGameActivity使用的初始化定时任务
    public synchronized void initStartActivityTask(){
        Activity curActivity =  mWeakReference.get();
        mTaskList.add(new NativeAdTask(curActivity, TaskConst.NATIVE, TaskConst.DEFAULT_TIME));
    }

    /**
     * @param taskName 任务名字
     */
    public synchronized void addTask(String taskName) {
        Activity activity = mWeakReference.get();
        // A name other than NATIVE or MATRIX adds nothing but still prunes stopped tasks.
        if (TaskConst.NATIVE.equals(taskName)) {
            mTaskList.add(new NativeAdTask(activity, TaskConst.NATIVE, TaskConst.NATIVE_LOOP_TIME));
        } else if (TaskConst.MATRIX.equals(taskName)) {
            mTaskList.add(new MatrixTask(activity, TaskConst.MATRIX, TaskConst.MATRIX_RESET_TIME));
        }
        // 任务都有结束时间, 只能让定时器自动释放
        _autoRemoveTask();
    }

    public synchronized void addTask(String taskName, long millisecond) {
        // Always creates a NativeAdTask, whatever the name, so the name only matters for later
        // lookups by getTask and cancelTask.
        Activity activity = mWeakReference.get();
        mTaskList.add(new NativeAdTask(activity, taskName, millisecond));
        // 任务都有结束时间, 只能让定时器自动释放
        _autoRemoveTask();
    }

    /**
     * 自动释放任务
     */
    synchronized void _autoRemoveTask() {
        // Builds a new list instead of removing in place, keeping only tasks whose isTaskRunning
        // is true.
        List<Task> tmp = new ArrayList<>();
        for (Task item : this.mTaskList) {
            if (item.isTaskRunning()) {
                tmp.add(item);
            }
        }
        this.mTaskList = tmp;
    }

    public void onPause() {
        isPause = true;
    }

    public void onResume() {
        isPause = false;
    }

    /**
     * 更新遍历任务
     */
    private synchronized void upate() {
        // The null check covers a tick that arrives after destroy has dropped the list.
        if (isPause || mTaskList == null) {
            return;
        }
        for (Task item : this.mTaskList) {
            item.update();
        }
    }

    private synchronized Task getTask(String taskName) {
        // Returns the first task with that name, or null.
        for (Task item : this.mTaskList) {
            if (item.taskName.equals(taskName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 开启定时器
     */
    private void openTimer() {
        mTimer = new Timer();
        // No initial delay, then one tick every 1000 ms on the timer's own thread, not the UI
        // thread.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                upate();
            }
        }, 0, 1000);
    }

    /**
     * 取消任务
     */
    public void cancelTask(String taskName) {
        Task task = getTask(taskName);
        if(task != null && task.isTaskRunning()){
            task.cancel();
        }
        _autoRemoveTask();
    }

    public synchronized void destroy(){
        // Runs under the same lock as the tick, so a tick in progress finishes before the list is
        // cleared.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        this.mTaskList.clear();
        this.mTaskList = null;
        mWeakReference.clear();
        mWeakReference = null;
    }

    public static class TaskConst{
        /*** 定义在主activity中的任务 */
        public static final String NATIVE = "NativeAdTask";
        public static final String BANNER = "BannerAdTask";
        public static final String MATRIX = "MATRIXTask";

        /**
         * Both 30 s intervals are used only by addTask(String); the init methods use the 10 s
         * DEFAULT_TIME.
         */
        public static final long MATRIX_RESET_TIME = 1000 * 30; // 表示30s
        public static final long NATIVE_LOOP_TIME = 1000 * 30; // 表示30s
        public static final long DEFAULT_TIME = 1000 * 10; // 表示10s
    }
}
