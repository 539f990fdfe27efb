/*
 * Splits a count of seconds into {days, hours, minutes, seconds} by repeated remainder and
 * division. For example, 90061 gives {1, 1, 1, 1}.
 */
package com.talrinia.android;

public class Utils {

    public static int[] getValuesFromTime(long seconds) {
        long sec = seconds % 60;
        seconds /= 60;

        long min = seconds % 60;
        seconds /= 60;

        long hour = seconds % 24;
        seconds /= 24;

        long day = seconds;

        int[] numbers = new int[4];

        numbers[0] = (int)day;
        numbers[1] = (int)hour;
        numbers[2] = (int)min;
        numbers[3] = (int)sec;

        return  numbers;
    }
}
