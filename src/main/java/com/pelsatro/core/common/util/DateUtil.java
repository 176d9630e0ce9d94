package com.pelsatro.core.common.util;

import java.util.TimeZone;

public class DateUtil {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Calendar days in the local time zone from the first time to the second.
     */
    public static int daysBetween(long fromMillis, long toMillis) {
        TimeZone zone = TimeZone.getDefault();
        long fromDay = (fromMillis + zone.getOffset(fromMillis)) / DAY_MILLIS;
        long toDay = (toMillis + zone.getOffset(toMillis)) / DAY_MILLIS;
        return (int) (toDay - fromDay);
    }
}
