/*
 * Formats timestamps and durations for display. formatTime returns relative text for events less
 * than a day old, clock time for the same calendar day, and otherwise a date or a date-time. It
 * reuses the Date and SimpleDateFormat fields, so one instance should not be used from several
 * threads at once. formatDuration is static and touches no fields.
 */
package com.pelnotia.gamebox.channel;

import com.pelnotia.gamebox.R;
import com.pelnotia.gamebox.base.util.ResUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {
    private Date date;
    private Date now;
    private SimpleDateFormat dateTimeFormat;
    private SimpleDateFormat timeFormat;
    private SimpleDateFormat dateFormat;

    public TimeFormatter() {
        date = new Date();
        now = new Date();
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * 将长整型时间转换成格式化的时间：当天的时间返回为HH:mm格式，
     * 其余时间在dateOnly为true时返回yyyy-MM-dd，否则返回yyyy-MM-dd HH:mm
     */
    public String formatTime(long time, boolean dateOnly) {
        // A future time makes elapse negative, which falls into the first branch and returns the
        // "just now" text.
        long elapse = System.currentTimeMillis() - time;
        // 1分钟内，显示"刚刚"
        if (elapse < 60 * 1000L) {
            return ResUtils.getString(R.string.just);
        }

        // 60分钟内，显示"xx分钟前"
        if (elapse < 60 * 60 * 1000L) {
            // Integer division floors, so 150,000 ms shows as 2 minutes.
            return ResUtils.getFormattedString(R.string._minute_ago, elapse / 60 / 1000L);
        }

        // 1天内，显示"xx小时前"
        if (elapse < 24 * 60 * 60 * 1000L) {
            // For example, 19,800,000 ms (5.5 hours) shows as 5 hours.
            return ResUtils.getFormattedString(R.string._hour_ago, elapse / 60 / 60 / 1000L);
        }

        now.setTime(System.currentTimeMillis());
        date.setTime(time);

        Calendar sundayCal = Calendar.getInstance();
        Calendar sundayCal2 = Calendar.getInstance();
        sundayCal2.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);

        sundayCal.setTime(date); // 询问日设置给 Calendar
        int sundayYear = sundayCal.get(Calendar.YEAR);
        int sundayMonth = sundayCal.get(Calendar.MONTH) + 1;
        int sundayDay = sundayCal.get(Calendar.DAY_OF_MONTH);

        sundayCal2.setTime(now);
        int sundayYear2 = sundayCal2.get(Calendar.YEAR);
        int sundayMonth2 = sundayCal2.get(Calendar.MONTH) + 1;
        int sundayDay2 = sundayCal2.get(Calendar.DAY_OF_MONTH);

        // Only year, month and day are compared, in the default time zone. A match gives HH:mm;
        // otherwise dateOnly chooses between yyyy-MM-dd and yyyy-MM-dd HH:mm.
        if (sundayYear2 == sundayYear && sundayMonth2 == sundayMonth && sundayDay2 == sundayDay) {
            return timeFormat.format(date);
        } else {
            if (dateOnly) {
                return dateFormat.format(date);
            } else {
                return dateTimeFormat.format(date);
            }
        }
    }

    public static String formatDuration(long ms) {
        // For example, 3,725,000 ms gives 1 h, 2 min and 5 s, which is "01 : 02 : 05". Hours are
        // not capped, so 90,000,000 ms gives "25 : 00 : 00".
        long hours = ms / (1000 * 60 * 60);
        long minutes = ms % (1000 * 60 * 60) / (1000 * 60);
        long seconds = ms % (1000 * 60 * 60) % (1000 * 60) / 1000;
        return String.format(Locale.getDefault(), "%02d : %02d : %02d", hours, minutes, seconds);
    }
}
