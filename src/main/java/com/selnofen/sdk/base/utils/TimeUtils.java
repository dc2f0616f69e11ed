/*
 * Formats and parses times with static helpers, most of which build a fresh SimpleDateFormat or
 * Calendar on each call, working in the default time zone. Only showTime uses shared state, the
 * singleton Date subclass instance. formatTime writes the same "yyyy-MM-dd HH:mm:ss:SSS" layout
 * that getTimeLength(String, String) parses, so its output can be passed back in to get a duration
 * in seconds.
 */
package com.selnofen.sdk.base.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class TimeUtils extends Date {

    private static final long serialVersionUID = 1L;
    private static TimeUtils instance = new TimeUtils();

    private TimeUtils() {
    }


    public static TimeUtils getInstance() {
        return instance;
    }

    /**
     * Sets the singleton's time and formats it with Date.toLocaleString, so every call overwrites
     * the time held by that one instance for all callers.
     */
    public String showTime(long time) {
        setTime(time);
        return toLocaleString();
    }

    /**
     * Returns null for a non-positive timestamp; otherwise gives month and day as "MM月dd日", e.g.
     * the 5th of March gives "03月05日".
     */
    public static String getDateStr(long timestamp) {
        if (timestamp <= 0L) {
            return null;
        }
        Date day = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日",
                Locale.CHINA);

        return format.format(day);

    }


    /**
     * A non-positive timestamp is replaced by the current time before formatting as 24-hour
     * "HH:mm".
     */
    public static String getHourandMin(long timestamp){

        if(timestamp <= 0){
            timestamp = System.currentTimeMillis();
        }

        if(timestamp <= 0L){
            return null;
        }

        Date day = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm",Locale.getDefault());

        return format.format(day);

    }


    /**
     * Formats the minute and second fields of the timestamp read as a clock time, not as a
     * duration; in a zone offset by whole hours, 125000 ms gives "02:05". Non-positive input
     * returns null.
     */
    public static String getMinAndSec(long timestamp) {

        if(timestamp <=0){
            return null;
        }

        Date day = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
        return format.format(day);

    }


    /**
     * The midnight hour uses KK (0–11) and other hours use hh (1–12), with an English AM/PM
     * marker: 00:30 gives "00:30 AM", 12:10 gives "12:10 PM" and 13:05 gives "01:05 PM".
     */
    public static String getHourandMinIn12Hour(long timestamp){

        if(timestamp <= 0L){
            return null;
        }

        Date day = new Date(timestamp);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int date = cal.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat format ;
        if (date == 0) {
            format = new SimpleDateFormat("KK:mm aa", Locale.ENGLISH);
        } else {
            format = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
        }
        return format.format(day);

    }

    public static String dayForWeek(long timestamp) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        int date = cal.get(Calendar.DAY_OF_WEEK);

        // Calendar counts Sunday as 1; this moves Sunday to 7 and shifts the rest down, so Monday
        // is 1 and Saturday is 6.
        date = date == 1 ? 7 : date - 1;

        String strDate = "";

        switch (date) {
            case 1:
                strDate = "星期一";
                break;
            case 2:
                strDate = "星期二";
                break;
            case 3:
                strDate = "星期三";
                break;
            case 4:
                strDate = "星期四";
                break;
            case 5:
                strDate = "星期五";
                break;
            case 6:
                strDate = "星期六";
                break;
            case 7:
                strDate = "星期日";
                break;
        }

        return strDate;
    }


    /**
     * Parses with the default locale; a ParseException returns 0, while a null string or an
     * invalid pattern still throws.
     */
    public static long strToLong(String strTime, String formatType) {
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(formatType);
            Date date = formatter.parse(strTime);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String longToStr(long lPattern, String formatType) {
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        return formatter.format(new Date(lPattern));
    }


    /**
     * Returns end minus start in seconds as a double string; times 1500 ms apart give "1.5", and
     * swapped they give "-1.5". An empty argument returns "0", and a parse failure returns "".
     */
    public static String getTimeLength(String startTime, String endTime){

        if(TextUtils.isEmpty(startTime)|| TextUtils.isEmpty(endTime)){
            return "0";
        }

        StringBuilder sb = null;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        double mm = 0;
        try {
            Date start = format.parse(startTime);
            Date end = format.parse(endTime);
            mm = (end.getTime() - start.getTime())/1000.00;
            sb = new StringBuilder();
            sb.append(mm);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(sb!= null){
            return sb.toString();
        }else{
            return "";
        }
    }

    /**
     * Whole seconds from b to e, with a negative span clamped to 0 and the rest truncated: b=1000,
     * e=3999 gives "2".
     */
    public static String getTimeLength(long b, long e){
        long l = e - b;
        l = l > 0 ? l : 0;
        return String.valueOf((int)(l/1000));
    }

    /**
     * The same span with millisecond precision: 1234 ms gives "1.234"; Locale.CHINA fixes '.' as
     * the decimal separator.
     */
    public static String getTimeLengthFloat(long b, long e){
        long l = e - b;
        l = l > 0 ? l : 0;
        return String.format(Locale.CHINA, "%.3f",(float)l/1000.0f);
    }

    /**
     * Only year, month and day are appended, giving "yyyy.MM.dd" with zero-padded month and day;
     * month 3 and day 7 give the year followed by ".03.07".
     */
    public static String timeConvert(long timeMillis) {
        StringBuilder sb = new StringBuilder();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int millisecond = c.get(Calendar.MILLISECOND);

        sb.append(year);
        if (month < 10) {
            sb.append(".0");
            sb.append(month);
        } else {
            sb.append("." + month);
        }
        if (day < 10) {
            sb.append(".0");
            sb.append(day);
        } else {
            sb.append("." + day);
        }

        return sb.toString();
    }

    /**
     * Current time as the compact digits yyyyMMddHHmmss; each field below 10 gets a leading 0, so
     * the length stays fixed for four-digit years.
     */
    public static String getCurrentTime() {
        StringBuilder sb = new StringBuilder();
        long timeMillis = System.currentTimeMillis();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);

        sb.append(year);
        if (month < 10) {
            sb.append("0");
            sb.append(month);
        } else {
            sb.append(month);
        }
        if (day < 10) {
            sb.append("0");
            sb.append(day);
        } else {
            sb.append(day);
        }
        if (hour < 10) {
            sb.append("0");
            sb.append(hour);
        } else {
            sb.append(hour);
        }
        if (minute < 10) {
            sb.append("0");
            sb.append(minute);
        } else {
            sb.append(minute);
        }
        if (second < 10) {
            sb.append("0");
            sb.append(second);
        } else {
            sb.append(second);
        }

        return sb.toString();
    }

    public static String formatTime(long timeMillis) {
        StringBuilder sb = new StringBuilder();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        int millisecond = c.get(Calendar.MILLISECOND);

        sb.append(year);
        if (month < 10) {
            sb.append("-0");
            sb.append(month);
        } else {
            sb.append("-" + month);
        }
        if (day < 10) {
            sb.append("-0");
            sb.append(day);
        } else {
            sb.append("-" + day);
        }
        if (hour < 10) {
            sb.append(" 0");
            sb.append(hour);
        } else {
            sb.append(" " + hour);
        }
        if (minute < 10) {
            sb.append(":0");
            sb.append(minute);
        } else {
            sb.append(":" + minute);
        }
        if (second < 10) {
            sb.append(":0");
            sb.append(second);
        } else {
            sb.append(":" + second);
        }
        // Milliseconds are padded to three digits, so 7 gives ":007" and 45 gives ":045".
        if (millisecond < 10) {
            sb.append(":00");
            sb.append(millisecond);
        } else if (millisecond < 100) {
            sb.append(":0" + millisecond);
        } else {
            sb.append(":" + millisecond);
        }

        return sb.toString();
    }

    /**
     * Takes seconds; multiplying by 1000L widens to long first, so values above about 2.1 million
     * seconds do not overflow int. The output carries no zone offset.
     */
    public static String getRFCFromTimeStamps(int timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(timeStamp * 1000L));
    }

    /**
     * Uniform integer from 0 to 999 inclusive, drawn from a new Random on each call.
     */
    public static int getRandom() {
        Random r = new Random();
        return r.nextInt(1000);
    }

}
