/*
 * Formats message timestamps relative to a reference day given as lastTimeStamp. The single enum
 * instance caches three boundaries: the reference day's midnight, the previous midnight and the
 * start of its year, along with the device's 12/24-hour setting. Each formatting call first runs
 * initCurrentDate, which recomputes the cache only when lastTimeStamp falls on a different day
 * from the cached one. The target time is then compared against the boundaries to pick a pattern.
 */
package com.pritelor.dialoguelibrary.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public enum DateUtil {
    Instance;

    private final Calendar today;
    private final Calendar thisYear;
    private final Calendar yesterday;
    /**
     * Refreshed from the device setting only when the boundaries are recomputed, so a setting
     * change shows after the reference day changes.
     */
    private boolean is24Hours = false;
    /**
     * False until the first formatting call, which forces the first computation regardless of the
     * cached values.
     */
    private boolean isInit = false;

    DateUtil() {
        today = Calendar.getInstance();
        thisYear = Calendar.getInstance();
        yesterday = Calendar.getInstance();
    }

    /**
     * 动态返回时间
     */
    public CharSequence getNewsListTime(Context context, long lastTimeStamp, long time) {
        // Comparisons are strict, so a time exactly at today's midnight is neither after today nor
        // before it. It falls through to the full yyyy/M/dd form, as does a time exactly at
        // yesterday's midnight.
        initCurrentDate(context, lastTimeStamp);
        CharSequence timeText;
        SimpleDateFormat formatter;
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        // Any time after today's midnight lands here, including times on later days.
        if (current.after(today)) {
            //今天
            if (is24Hours)//24小时制
                formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            else
                formatter = new SimpleDateFormat("a hh:mm", Locale.getDefault());
            // "a hh:mm" puts the AM/PM marker first with a 01 to 12 hour, e.g. 15:07 becomes "PM
            // 03:07" in an English locale.
            timeText = formatter.format(current.getTime());
        } else if (current.after(yesterday) && current.before(today)) {
            //昨天
            timeText = "昨天";
        } else if (current.after(thisYear) && current.before(yesterday)) {
            //今年
            formatter = new SimpleDateFormat("M/dd", Locale.getDefault());
            // For example, March 5 of the current year prints as "3/05".
            timeText = formatter.format(current.getTime());
        } else {
            formatter = new SimpleDateFormat("yyyy/M/dd", Locale.getDefault());
            timeText = formatter.format(current.getTime());
        }
        return timeText;
    }

    /**
     * 当前日期的数据
     */
    private void initCurrentDate(Context context, long lastTimeStamp) {
        // Cached boundaries are reused while lastTimeStamp stays on the same day, compared after
        // clearing hour, minute, second and millisecond.
        if (isInit) {
            // Normalised to local midnight exactly as today is, so two stamps on the same day
            // compare equal.
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(lastTimeStamp);
            current.set(Calendar.HOUR_OF_DAY, 0);
            current.set(Calendar.MINUTE, 0);
            current.set(Calendar.SECOND, 0);
            current.set(Calendar.MILLISECOND, 0);
            //同一天直接返回
            if (today.getTimeInMillis() == current.getTimeInMillis()) return;
        }
        today.setTimeInMillis(lastTimeStamp);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Fixed at 86,400,000 ms before today's midnight, not a calendar-day step.
        yesterday.setTimeInMillis(today.getTimeInMillis() - (1000 * 60 * 60 * 24));
        thisYear.setTimeInMillis(today.getTimeInMillis());
        // Calendar is lenient by default, so January with day 0 resolves to December 31 of the
        // previous year at 00:00; thisYear holds that instant.
        thisYear.set(Calendar.DAY_OF_MONTH, 0);
        thisYear.set(Calendar.MONTH, 0);
        is24Hours = DateFormat.is24HourFormat(context);
        isInit = true;
    }

    /**
     * 根据当前时间动态获取对话的时间
     */
    public CharSequence getDialogueTime(Context context, long lastTimeStamp, long time) {
        // Unlike getNewsListTime, this method has no "yesterday" bucket: any earlier day this year
        // shows month/day plus the time.
        initCurrentDate(context, lastTimeStamp);
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(time);
        SimpleDateFormat formatter;
        if (current.after(today)) {
            //今天
            if (is24Hours)//24小时制
                formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
            else
                formatter = new SimpleDateFormat("a hh:mm", Locale.getDefault());
        } else if (current.after(thisYear) && current.before(today)) {
            //今年
            if (is24Hours)
                formatter = new SimpleDateFormat("M/dd HH:mm", Locale.getDefault());
            else
                formatter = new SimpleDateFormat("M/dd a hh:mm", Locale.getDefault());
        } else {
            // Covers times before thisYear and the exact boundary instants that the strict
            // after/before checks exclude.
            if (is24Hours)
                formatter = new SimpleDateFormat("yyyy/M/dd HH:mm", Locale.getDefault());
            else
                formatter = new SimpleDateFormat("yyyy/M/dd a hh:mm", Locale.getDefault());
        }
        return formatter.format(current.getTime());
    }

    /**
     * 对时间截取到天后比较是否为同一天
     */
    public boolean isSameDay(long time1, long time2) {
        // Both times are cut to local midnight before comparing, so 23:59 and 00:01 of the next
        // day are different days.
        Calendar current1 = Calendar.getInstance();
        current1.setTimeInMillis(time1);
        current1.set(Calendar.HOUR_OF_DAY, 0);
        current1.set(Calendar.MINUTE, 0);
        current1.set(Calendar.SECOND, 0);
        current1.set(Calendar.MILLISECOND, 0);
        Calendar current2 = Calendar.getInstance();
        current2.setTimeInMillis(time2);
        current2.set(Calendar.HOUR_OF_DAY, 0);
        current2.set(Calendar.MINUTE, 0);
        current2.set(Calendar.SECOND, 0);
        current2.set(Calendar.MILLISECOND, 0);
        return current1.getTimeInMillis() == current2.getTimeInMillis();
    }
}
