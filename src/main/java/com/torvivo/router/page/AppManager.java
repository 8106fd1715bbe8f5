/*
 * Keeps a list of live activities, filled and emptied by lifecycle callbacks, and closes
 * activities from the top down. The list is ordered by creation, so its last entry counts as the
 * top. goBack uses the url string stored in each activity's intent to find the topmost activity
 * opened for a route path, then finishes everything above it.
 */
package com.torvivo.router.page;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.torvivo.router.RouteConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：记录打开的页面，按路由地址关闭页面
 */
public class AppManager {

    private static final AppManager INSTANT = new AppManager();
    private final List<Activity> activityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANT;
    }

    /**
     * Call once, before the first activity is created; earlier activities are never recorded, and
     * a second call would add every activity twice.
     */
    public void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }
        });
    }

    public int size() {
        return activityStack.size();
    }

    public Activity getTopActivity() {
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    public void finishTopActivity() {
        if (!activityStack.isEmpty()) {
            // Removing first keeps the loops below shrinking the list; the later destroy callback
            // then finds nothing to remove.
            activityStack.remove(activityStack.size() - 1).finish();
        }
    }

    public void finishAllButFloor() {
        while (activityStack.size() > 1) {
            finishTopActivity();
        }
    }

    /**
     * 关闭打开url那个页面之上的页面，includeSelf时连它一起关闭；栈里没有这个页面返回false
     */
    public boolean goBack(String url, boolean includeSelf) {
        // Only paths are compared, so query strings and hosts in either url are ignored.
        String path = Uri.parse(url).getPath();
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            String originUrl = activityStack.get(i).getIntent().getStringExtra(RouteConstant.PARSE_URL);
            if (originUrl != null && path.equals(Uri.parse(originUrl).getPath())) {
                // Example: with the stack /home, /bus/list, /bus/detail and a url ending
                // /bus/list, i is 1; floor 2 closes only detail, and with includeSelf floor 1
                // closes list too.
                int floor = includeSelf ? i : i + 1;
                while (activityStack.size() > floor) {
                    finishTopActivity();
                }
                return true;
            }
        }
        return false;
    }
}
