package com.example.littleGame.game;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The mini-game screens opened over the main game, newest last. BaseActivity pushes every screen
 * but the main game and the platform, and pops each one as it is destroyed.
 */
public class ActivityStack {
    private static final ActivityStack sInstance = new ActivityStack();

    private final List<Activity> mActivities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return sInstance;
    }

    public synchronized void pushActivity(Activity activity) {
        mActivities.add(activity);
    }

    /** Takes the activity off the stack; one that was never on it is left alone. */
    public synchronized void popActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** Closes the newest screen on the stack. */
    public synchronized void pop() {
        if (!mActivities.isEmpty()) {
            // The popActivity that comes later from this screen's onDestroy finds it already gone
            // and does nothing.
            mActivities.remove(mActivities.size() - 1).finish();
        }
    }

    public synchronized void clearAllMinigame() {
        // finish only schedules destruction, so the screens' popActivity calls come after clear()
        // and don't touch the list during this loop.
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }
}
