/*
 * Reports whether a process whose name equals the given package name appears among the running app
 * processes, and logs the result either way.
 */
package com.eldero.greenfamily.service;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class SystemUtils
{

    public static boolean isAppAlive(Context context, String packageName)
    {
        boolean isAppRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++)
        {
            // Only an exact process-name match counts, so a process named with the package plus a
            // ":suffix" does not. The loop stops at the first match.
            if (processInfos.get(i).processName.equals(packageName))
            {
                isAppRunning = true;
                Log.i("TGA", String.format("the %s is running, isAppAlive return true", packageName));
                break;
            }
        }
        if (!isAppRunning)
        {
            Log.i("TGA", String.format("the %s is not running, isAppAlive return false", packageName));
        }
        return isAppRunning;
    }
}
