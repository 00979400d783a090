package com.quarivex.morelove.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间工具: the timestamps the server takes (ISO, UTC) and their display in the phone's zone.
 */
public class TimeUtils {

    /** Now, as the server's timestamps: yyyy-MM-dd'T'HH:mm:ss'Z' in UTC. */
    public static String getTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date());
    }

    /** Today's date, yyyy-MM-dd. */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** The phone's time zone id. */
    public static String getCurrentTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /** A server timestamp (UTC; fractions of a second allowed) shown in the given zone; null gives now. */
    public static String converTime(String srcTime, TimeZone timezone) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat dspFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        dspFmt.setTimeZone(timezone);
        long time = System.currentTimeMillis();
        if (srcTime != null) {
            try {
                time = sdf.parse(srcTime).getTime();
            } catch (ParseException e) {
                return srcTime;
            }
        }
        return dspFmt.format(new Date(time));
    }
}
