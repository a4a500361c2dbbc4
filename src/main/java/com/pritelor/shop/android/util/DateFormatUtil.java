/*
 * Keeps an estimate of server time and formats timestamps for display. requestSystemTime or
 * setCurrentTime stores a server time together with the device's elapsedRealtime at that moment.
 * currentTimeMillis then adds the time elapsed since, and uses the device clock until a server
 * time exists. getNow, isThisYear, isToday and compileToday compare calendars against that
 * estimate, while the formatter fields and get* methods turn millisecond timestamps into strings
 * using the patterns they hold.
 */
package com.pritelor.shop.android.util;

import android.os.SystemClock;

import com.pritelor.common.interfaces.EventObjectListener;
import com.pritelor.shop.android.base.activity.PriteLorBaseActivity;
import com.pritelor.shop.android.http.ResponseBean;
import com.pritelor.shop.android.http.UrlHelper;
import com.pritelor.shop.android.http.interfaces.HttpResponse;
import com.pritelor.shop.android.model.DateTimeBean;
import com.pritelor.shop.android.model.SystemTimeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public enum  DateFormatUtil {
    Instance;

    private SystemTimeBean systemTimeBean;
    /**
     * Set only once a server time has been stored; nothing in this class sets it back to false.
     */
    boolean hasSystemTime = false;

    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    public SimpleDateFormat dateFormat = new SimpleDateFormat("M/d", Locale.getDefault());
    public SimpleDateFormat dateYearFormat = new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
    public SimpleDateFormat dateYearMinuteFormat = new SimpleDateFormat("yyyy/M/d HH:mm", Locale.getDefault());
    public SimpleDateFormat dateYearSecondFormat = new SimpleDateFormat("yyyy/M/d HH:mm:ss", Locale.getDefault());
    public SimpleDateFormat chinaYearFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
    /**
     * The same formatter object as chinaYearFormat, not a copy, so a change to one's pattern
     * changes the other.
     */
    public SimpleDateFormat useEndFormat = chinaYearFormat;

    public SimpleDateFormat dateTimeItemFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    public SimpleDateFormat todayItemFormat = new SimpleDateFormat("今天 HH:mm", Locale.getDefault());
    public SimpleDateFormat dateYearItemFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());

    /**
     * Milliseconds in a day: 60 × 60 × 24 × 1000 = 86,400,000.
     */
    public final long dayMillis = 60 * 60 * 24 * 1000L;

    public <T extends PriteLorBaseActivity> void requestSystemTime(final T activity,
                                                                final EventObjectListener listener) {
        activity.Post(UrlHelper.GetSysTime,
                null, new HttpResponse.Listener() {
                    @Override
                    public void onResponse(ResponseBean response) {
                        if (response.isSuccess()) {
                            // The info field must hold a decimal millisecond count; Long.valueOf
                            // throws NumberFormatException otherwise.
                            long time = Long.valueOf(response.getInfo());
                            systemTimeBean = new SystemTimeBean();
                            systemTimeBean.setSystemTime(time);
                            // Pairs the server time with elapsedRealtime, which does not change
                            // when the device clock is changed, so later readings can be advanced
                            // by the time that has passed.
                            systemTimeBean.setElapsedRealTime(SystemClock.elapsedRealtime());
                            hasSystemTime = true;
                            if (listener != null) listener.onFinish(systemTimeBean);
                        }
                    }
                }, new HttpResponse.ErrorListener() {
                    // Failures are ignored: hasSystemTime keeps its value and the listener is not
                    // called.
                    @Override
                    public void onErrorResponse(Exception error) {
                    }
                });
    }

    public <T extends PriteLorBaseActivity> Calendar getNow(T activity) {
        // With no server time yet, each call that passes an activity sends another request; the
        // Calendar returned here still uses the device clock.
        if (!hasSystemTime && activity != null) {
            requestSystemTime(activity, null);
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTimeMillis());
        return now;
    }

    public long currentTimeMillis() {
        if (!hasSystemTime) {
            return System.currentTimeMillis();
        } else {
            // Example: server time 1,000,000 stored at elapsedRealtime 5,000; at elapsedRealtime
            // 8,000 this returns 1,003,000.
            long surplus = SystemClock.elapsedRealtime() - systemTimeBean.getElapsedRealTime();
            return systemTimeBean.getSystemTime() + surplus;
        }
    }

    /**
     * Null is ignored. Otherwise the server time is stored and used from now on, as after
     * requestSystemTime.
     */
    public void setCurrentTime(DateTimeBean dateTimeBean) {
        if (dateTimeBean != null) {
            systemTimeBean = new SystemTimeBean();
            systemTimeBean.setSystemTime(dateTimeBean.getTime());
            systemTimeBean.setElapsedRealTime(SystemClock.elapsedRealtime());
            hasSystemTime = true;
        }
    }

    public <T extends PriteLorBaseActivity> boolean isThisYear(T activity,Calendar time) {
        boolean thisYear = true;
        Calendar now = getNow(activity);
        // getNow always returns a Calendar, so only a null time gives false here.
        if (now == null || time == null) return false;
        else {
            int nowYear = now.get(Calendar.YEAR);
            int timeYear = time.get(Calendar.YEAR);
            if (nowYear != timeYear) thisYear = false;
        }
        return thisYear;
    }

    public <T extends PriteLorBaseActivity> boolean isToday(T activity,Calendar time) {
        boolean isToday = false;
        if (isThisYear(activity,time)) {
            Calendar now = getNow(activity);
            // DAY_OF_YEAR is compared only after the years match, since the same day number recurs
            // every year.
            int nowDay = now.get(Calendar.DAY_OF_YEAR);
            int timeDay = time.get(Calendar.DAY_OF_YEAR);
            if (nowDay == timeDay) isToday = true;
        }
        return isToday;
    }

    /**
     * Returns 0 for today and 1 for a later day, this year or a later one. Returns -1 for an earlier
     * day or year, or for a null time.
     */
    public <T extends PriteLorBaseActivity> int compileToday(T activity,Calendar time) {
        int type = -1;
        if (isThisYear(activity, time)) {
            Calendar now = getNow(activity);
            int nowDay = now.get(Calendar.DAY_OF_YEAR);
            int timeDay = time.get(Calendar.DAY_OF_YEAR);
            // Example: with now on day 100 of the year, a time on day 99 gives -1, day 100 gives 0
            // and day 101 gives 1.
            if (timeDay < nowDay) type = -1;
            else if (timeDay == nowDay) type = 0;
            else type = 1;
        } else if (time != null && time.get(Calendar.YEAR) > getNow(activity).get(Calendar.YEAR)) {
            type = 1;
        }
        return type;
    }

    public boolean isSameDay(Calendar time1,Calendar time2) {
        boolean isSameDay = true;
        if (time1 == null || time2== null) isSameDay = false;
        else {
            int year1 = time1.get(Calendar.YEAR);
            int year2 = time2.get(Calendar.YEAR);
            int day1 = time1.get(Calendar.DAY_OF_YEAR);
            int day2 = time2.get(Calendar.DAY_OF_YEAR);
            // Both the year and the day of year must match; a null on either side gives false.
            if (year1 != year2 || day1 != day2) isSameDay = false;
        }
        return isSameDay;
    }

    /**
     * useEndFormat is chinaYearFormat, so the date is written in the year, month and day pattern
     * after a fixed prefix.
     */
    public String getUseEnd(long time) {
        return String.format(Locale.getDefault(),
                "使用截止时间：%1$s",useEndFormat.format(new Date(time)));
    }

    public String getChinaYearTime(long time) {
        return chinaYearFormat.format(new Date(time));
    }

    public String getDateTime(long time) {
        return dateFormat.format(new Date(time));
    }

    public String getDateYearTime(long time) {
        return dateYearFormat.format(new Date(time));
    }

    public String getDateYearSecondTime(long time) {
        return dateYearSecondFormat.format(new Date(time));
    }

    public String getDateYearMinuteTime(long time) {
        return dateYearMinuteFormat.format(new Date(time));
    }

    public String getTimeClipYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // A null activity means no server-time request is sent, though the comparison still uses
        // currentTimeMillis; a time in the current year is written as month/day, any other with
        // the year in front.
        if (isThisYear(null, calendar)) return dateFormat.format(calendar.getTime());
        else return dateYearFormat.format(calendar.getTime());
    }

    public boolean isHasSystemTime() {
        return hasSystemTime;
    }

    public String getDataItemTime(DateTimeBean createTime) {
        String time;
        if (createTime == null) time = "";
        else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(createTime.getTime());
            // Three cases: today uses todayItemFormat, a fixed prefix followed by the time;
            // another day this year uses MM/dd HH:mm; any other year adds the four-digit year in
            // front.
            if (isThisYear(null, calendar)) {
                if (isToday(null,calendar)) {
                    time = todayItemFormat.format(calendar.getTime());
                } else {
                    time = dateTimeItemFormat.format(calendar.getTime());
                }
            } else {
                time = dateYearItemFormat.format(calendar.getTime());
            }
        }
        return time;
    }
}
