/*
 * Static helpers that turn "yyyy-MM-dd HH:mm" timestamps into short display strings relative to
 * now, and format second counts as durations. timeChange and getTime share the same age buckets.
 * They differ for timestamps from other years and on parse failure: timeChange returns its input
 * unchanged, and getTime returns an empty string.
 */
package com.zenvatec.talent.toolUtils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
    /**
     * Under 3 minutes gives "刚刚", under 60 minutes gives minutes, and within the same year up to
     * 24 hours gives whole hours. Example: 90 minutes ago gives "1小时前". Older times in the same
     * year give month, day and time.
     */
    public static String timeChange(String realtime) {
        String resTime = realtime;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        //输入的时间的格式
        try {
            Log.e("tag", realtime);
            long lasttime = sdf.parse(realtime).getTime();
            long now = System.currentTimeMillis();
            // The difference is narrowed to int seconds. A future timestamp in the same year gives
            // a negative minute count and falls into "刚刚".
            int sec = (int) ((now - lasttime) / 1000);
            int min = sec / 60;
            if (min >= 60) {
                Calendar c = Calendar.getInstance();
                int nowYear = c.get(Calendar.YEAR);//获取现在的年份
                c.setTime(new Date(lasttime));
                int theYear = c.get(Calendar.YEAR);
                if (nowYear == theYear) {
                    // min / 60 > 24 needs at least 25 whole hours, so 24 hours still shows "24小时前"
                    // and 30 hours shows MM-dd HH:mm.
                    if (min / 60 > 24) {
                        resTime = sdf2.format(new Date(lasttime));
                    } else {
                        resTime = (min / 60) + "小时前";
                    }
                } else if (nowYear < theYear) {
                    resTime = sdf.format(new Date(lasttime));
                } else {
                    resTime = sdf3.format(new Date(lasttime));
                }
            } else {
                if (min < 3) {
                    resTime = "刚刚";
                } else {
                    resTime = min + "分钟前";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resTime;
    }

    /**
     * Cuts a timestamp to minute precision. parse stops after the pattern and ignores any trailing
     * seconds, so reformatting drops them. Unparseable input is returned unchanged.
     */
    public static String deleteSec(String cut) {
        String res = cut;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            long time = sdf.parse(cut).getTime();
            res = sdf.format(new Date(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return res;
    }


    /**
     * The seconds are formatted as a UTC instant after the epoch, and the pattern is picked by
     * size. Examples: 3725 gives "01:02:05", 125 gives "02 分 05 秒" and 45 gives "45 秒". HH wraps
     * at 24 hours, so 90000 gives "01:00:00".
     */
    public static String hourmin(long second) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("mm 分 ss 秒", Locale.getDefault());
        SimpleDateFormat sdf3 = new SimpleDateFormat("ss 秒", Locale.getDefault());
        // a duration, so the local time zone offset must not be added
        TimeZone utc = TimeZone.getTimeZone("UTC");
        sdf.setTimeZone(utc);
        sdf2.setTimeZone(utc);
        sdf3.setTimeZone(utc);
        String result;
        if (second / 60 / 60 > 0) {
            result = sdf.format(new Date(second * 1000));
        } else {
            if (second / 60 > 0) {
                result = sdf2.format(new Date(second * 1000));
            } else {
                result = sdf3.format(new Date(second * 1000));
            }
        }
        return result;
    }

    /**
     * Same buckets as timeChange, except that any earlier year shows the full date and time. The
     * current or a later year goes through the relative and MM-dd branches. Unparseable input
     * returns the empty string.
     */
    public static String getTime(String realtime) {
        String resTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        //输入的时间的格式
        try {
            long lasttime = sdf.parse(realtime).getTime();
            long now = System.currentTimeMillis();
            int sec = (int) ((now - lasttime) / 1000);
            int min = sec / 60;
            if (min >= 60) {
                Calendar c = Calendar.getInstance();
                int nowYear = c.get(Calendar.YEAR);//获取现在的年份
                c.setTime(new Date(lasttime));
                int theYear = c.get(Calendar.YEAR);
                if (nowYear > theYear) {
                    resTime = sdf.format(new Date(lasttime));
                } else {

                    if (min / 60 > 24) {
                        resTime = sdf2.format(new Date(lasttime));
                    } else {
                        resTime = (min / 60) + "小时前";
                    }
                }

            } else {
                if (min < 3) {
                    resTime = "刚刚";
                } else {
                    resTime = min + "分钟前";
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resTime;

    }

}
