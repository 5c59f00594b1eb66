package com.android.ad.impl;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * OPPO和vivo机型通过AlarmManager延迟启动Activity, 其余机型直接启动
 */
public class ActivityLauncher {

    /**
     * 启动Activity
     * @param type for target activity use to distinguish
     */
    public static void launchActivity(Context context, Class<?> targetActivity, String type) {
        Logger.logCaller();
        Intent intent = new Intent(context, targetActivity);
        intent.putExtra("type", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.BRAND.equals("OPPO")) {
            try {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
            } catch (Exception e) {
                Logger.logError(e.toString());
            }
        } else if (Build.BRAND.equals("vivo")) {
            try {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1000, pendingIntent);
            } catch (Exception e) {
                Logger.logError(e.toString());
            }
        } else {
            context.startActivity(intent);
        }
    }
}
