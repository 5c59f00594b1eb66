package com.android.ad.impl;

import android.content.Context;

import java.util.Calendar;

public class AdUtils {

    /**
     * 判断两个时间戳是否是同一天, 天的定义为0~23点
     */
    public static boolean isSameDay(long timeA, long timeB) {
        Calendar calA = Calendar.getInstance();
        calA.setTimeInMillis(timeA);
        Calendar calB = Calendar.getInstance();
        calB.setTimeInMillis(timeB);
        return calA.get(Calendar.YEAR) == calB.get(Calendar.YEAR)
                && calA.get(Calendar.DAY_OF_YEAR) == calB.get(Calendar.DAY_OF_YEAR);
    }

    public static float dpToPx(Context context, float dp) {
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return dp * 3;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }
}
