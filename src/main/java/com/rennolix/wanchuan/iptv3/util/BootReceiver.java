/*
 * On BOOT_COMPLETED, opens PingServerActivity in a new task unless it is already the top activity
 * of the first running task reported. Before that, it constructs IptvSP with the context and
 * discards the instance. If no task is reported, the class name stays empty and the activity is
 * launched.
 */
package com.rennolix.wanchuan.iptv3.util;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.rennolix.wanchuan.iptv3.activity.PingServerActivity;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().contentEquals("android.intent.action.BOOT_COMPLETED")) {
            Log.d(TAG, "------------------------boot completed");
            new IptvSP(context);
//                    打开ping 界面

            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Stays empty if no task is reported, which still leads to the launch below.
            String className = "";

            // The first in the list of RunningTasks is always the foreground task.
            if (am.getRunningTasks(1).size() > 0) {
                className = am.getRunningTasks(1).get(0).topActivity.getClassName();

            }

            Log.d(TAG, "top activity " + className);

            if (className == null || !className.contains("com.rennolix.wanchuan.iptv3.activity.PingServerActivity")) {
                Intent startServiceIntent = new Intent(context, PingServerActivity.class);

                // A receiver has no activity task of its own, so the launch needs
                // FLAG_ACTIVITY_NEW_TASK.
                startServiceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(startServiceIntent);
            }
        }
    }
}
