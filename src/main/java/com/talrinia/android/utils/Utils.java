/*
 * Splits a duration given in seconds into whole days, hours, minutes and seconds.
 */
package com.talrinia.android.utils;

public class Utils {
    public static int[] getValuesFromTime(long time) {
        long minute = time / 60;
        long hour = minute / 60;
        long day = hour / 24;

        int arr[] = new int[4];
        arr[0] = (int) day;

        // Example: 90061 gives 1 day, leaving 3661, then 1 hour, 1 minute, 1 second.
        time -= day * 24 * 60 * 60;
        hour = time / 60 / 60;
        arr[1] = (int) hour;

        time -= hour * 60 * 60;
        minute = time / 60;
        arr[2] = (int) minute;

        time -= minute * 60;
        arr[3] = (int)time;
        return arr;
    }
}
