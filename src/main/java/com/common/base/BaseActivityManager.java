package com.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are alive (HttpRequestysActivity pushes itself in onCreate and pops
 * itself in onDestroy), so that a screen can close others by their class.
 */
public class BaseActivityManager {

    private static BaseActivityManager instance;

    private final List<Activity> activityStack = new ArrayList<Activity>();

    private BaseActivityManager() {
    }

    public static synchronized BaseActivityManager getInstance() {
        if (instance == null) {
            instance = new BaseActivityManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * Finishes every live screen of the given class, after setting resultCode as its result.
     */
    public void finishActivity(Class<?> cls, int resultCode) {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls) && !activity.isFinishing()) {
                activity.setResult(resultCode);
                activity.finish();
            }
        }
    }
}
