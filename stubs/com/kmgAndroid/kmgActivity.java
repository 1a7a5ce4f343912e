// Stand-in for the maker's helper library com.kmgAndroid (kmgActivity): launcher-start check and activity jumps.
package com.kmgAndroid;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class kmgActivity {

    // The Application (process) that went through the launcher; a new process starts uninitialised.
    private static volatile Application initedApp;

    public static void InitActivityRun() {
        initedApp = ActivityThread.currentApplication();
    }

    // While the app was not started through its launcher activity, starts it and returns true.
    public static boolean JumpToLancherActivityIfNotInit(Activity activity) {
        Application app = ActivityThread.currentApplication();
        if (app != null && app == initedApp) {
            return false;
        }
        String pkg = activity.getPackageName();
        PackageManager pm = activity.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        if (intent == null) {
            Intent query = new Intent(Intent.ACTION_MAIN);
            query.addCategory(Intent.CATEGORY_LAUNCHER);
            query.setPackage(pkg);
            List<ResolveInfo> found = pm.queryIntentActivities(query, 0);
            if (found != null && !found.isEmpty()) {
                intent = query;
                intent.setClassName(pkg, found.get(0).activityInfo.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
        return true;
    }

    public static void JumpToByClass(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }
}
