/*
 * Converts between epoch milliseconds, Date objects and date strings in several fixed patterns,
 * and derives relative-time labels, same-day checks, years since diagnosis and age from them. Each
 * call builds its own SimpleDateFormat or Calendar, so no formatter state is shared between calls
 * or threads. Most string conversions swallow parse or format exceptions and return an empty
 * string or zero, getDateFromStr prints the stack trace and returns zero, and date2TimeStamp
 * returns -1. The relative labels compare day counts of the passed time and the current clock, and
 * the long and Date overloads of getAgeFromBirthTime render a yyyy-MM-dd string and pass it to the
 * string overload.
 */
package com.welletix.jkysbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 毫秒 -> mm:ss
     */
    public static String ShowTime(int time) {
        // Truncates to whole seconds, so 125999 ms becomes 125 s and shows as 02:05.
        time /= 1000;
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        // Minutes wrap at 60 and hours are not printed, so 3725000 ms (62 min 5 s) shows as 02:05.
        minute %= 60;
        return String.format("%02d:%02d", minute, second);
    }

    /**
     * long -> yyyy年MM月dd日
     */
    public static String forMatDataTime(long time){
        // Stays empty if creating the formatter or formatting throws.
        String result = "";
        try{
            SimpleDateFormat formatter = new SimpleDateFormat ("yyyy年MM月dd日");
            Date date = new Date(time);//时间戳
            result = formatter.format(date);
            return result;
        }catch (Exception e){}
        return result;
    }

    /**
     * yyyy-MM-dd -> yyyy年MM月dd日
     */
    public static String forMatDataTime2( String time) {
        String result = "";
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // parse throws on null or on text that does not start with the pattern, leaving result
            // empty. SimpleDateFormat is lenient by default, so a month of 13 rolls into the next
            // year instead of failing.
            Date date = formatter.parse(time);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日");
            result = formatter1.format(date);
            return result;
        }catch (Exception e){}
        return result;
    }

    /**
     * yyyy年MM月dd日 -> yyyy-MM-dd
     */
    public static String forMatDataTime3(String timeStamp) {
        String result = "";
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            // The parse needs the literal 年, 月 and 日 characters between the number groups, or it
            // throws and the empty string is returned.
            Date date = formatter.parse(timeStamp);
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
            result = formatter1.format(date);
            return result;
        }catch (Exception e){}
        return result;
    }

    /**
     * long 转为  yyyy/MM/dd
     */
    public static String forMatDataTime4(long timeStamp) {
        String result = "";
        try {
            // Same conversion as forMatDataTime, but with slashes between the fields.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
            Date date = new Date(timeStamp);
            result = formatter.format(date);
            return result;
        }catch (Exception e){}
        return result;
    }

    /**
     * 字符串型(yyyy-MM-dd)转为时间戳
     */
    public static Long forMatDataTime5(String time) {
        // Zero is returned on any parse failure, the same value as the epoch instant. A successful
        // parse gives midnight of that day in the default zone.
        long result = 0;
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = formatter.parse(time);
            result = date.getTime();
        }catch (Exception e){}
        return result;
    }

    /**
     * 传递进来long 型，转为yyyy-MM-dd格式字符串
     */
    public static String forMatDataTime5(long timeLong) {
        // Overloads the String version by parameter type, so a long argument formats and a String
        // argument parses.
        String result = "";
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date(timeLong) ;
            result = formatter.format(date);
        }catch (Exception e){}
        return result;
    }

    public static String forMatDataTime6(Date date) {
        String result = "";
        try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            // A null date makes format throw, and the catch turns that into an empty string.
            result = formatter.format(date);
        }catch (Exception e){}
        return result;
    }

    /**
     * 获取间隔时间
     */
    public static String getInterval(long time) {
        // Same-day and future times get a seconds, minutes or hours label, the previous day gets
        // 昨天 plus the clock time, and anything older gets month, day and time.
        String interval = null;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * 传入时间 - 00:00
         */
        calendar.setTimeInMillis(time);
        // Only hour and minute are cleared, and seconds and milliseconds of the passed time
        // remain.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(calendar.MINUTE, 0);
        System.out.println(format.format(calendar.getTime()));

        Calendar calendar1 = Calendar.getInstance();
        /**
         * 当前时间 - 00:00
         */
        long now = System.currentTimeMillis();
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        System.out.println(format.format(calendar1.getTime()));
        // Each instant is divided into whole 86400000 ms days counted from the epoch. A difference
        // of 0 or less takes the same-day branch, and 1 takes the 昨天 branch.
        long distanceDay = calendar1.getTimeInMillis() / 86400000 - calendar.getTimeInMillis() / 86400000;

        if (distanceDay <= 0) {
            // Elapsed time uses the clock read above, and a future time gives a negative value,
            // clamped to zero so it reads 刚刚.
            long second = (now - time) / 1000;
            long minute = second / 60;
            //传入时间和当前时间在同一天
            if (second <= 0) {
                second = 0;
            }
            if (second == 0) {
                interval = "刚刚";
            } else if (second < 30) {
                interval = second + "秒以前";
            } else if (second >= 30 && second < 60) {
                interval = "半分钟前";
            } else if (second >= 60 && second < 60 * 60) {
                // minute was derived before the branches, so 150 s gives 2分钟前.
                interval = minute + "分钟前";
            }else if (second >= 60 * 60 && second < 60 * 60 * 24) {
                minute = second / 60;
                long hour = minute / 60;
                // Up to 12 whole hours gives an hour count, so 5 h 59 min reads 5小时前. Beyond that,
                // today's clock time is shown.
                if (hour <= 12) {
                    interval = hour + "小时前";
                } else {
                    interval = "今天" + getFormatTime(time, "HH:mm");
                }
            }
        } else if (distanceDay == 1) {
            interval = "昨天" + getFormatTime(time, "HH:mm");
        } else {
            // Two or more days back, the year is left out of the label.
            interval = getFormatTime(time, "MM月dd日 HH:mm");
        }
        return interval;
    }

    /**
     * 获取有效时间
     */
    public static String getPatientOrderTime(long time){
        String timeStr = "";
        Calendar calendar = Calendar.getInstance();
        /**
         * 传入时间 - 00:00
         */
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        Calendar calendar1 = Calendar.getInstance();
        /**
         * 当前时间 - 00:00
         */
        long now = System.currentTimeMillis();
        calendar1.set(Calendar.HOUR_OF_DAY, 0);
        calendar1.set(Calendar.MINUTE, 0);
        long distanceDay = calendar1.getTimeInMillis() / 86400000 - calendar.getTimeInMillis() / 86400000;

        // Uses the same day distance as getInterval, but a same-day time shows only HH:mm and
        // older times include the year.
        if(distanceDay <= 0){//时间是在同一天
            timeStr = getFormatTime(time,"HH:mm");
        }else if(distanceDay ==1){
            timeStr = "昨天" + getFormatTime(time,"HH:mm");
        }else{
            timeStr = getFormatTime(time,"yyyy-MM-dd HH:mm");
        }

        return timeStr;
    }

    /**
     * 判断是否是同天
     */
    public static boolean isSameDay(long time1,long time2){
        // Both instants are rendered as default-zone dates, so they match only when the local
        // calendar day is the same, whatever the hours.
        return  getFormatTime(time1, "yyyy-MM-dd").equals(getFormatTime(time2, "yyyy-MM-dd"));
    }


    /**
     * 字符串转时间戳
     * @param strTime 时间字符串
     * @param dateFormat 格式
     * @return long 时间戳
     */
    public static long getDateFromStr(String strTime, String dateFormat) {
        long times = 0;
        try {
            // An invalid pattern throws IllegalArgumentException, which the catch also handles, so
            // zero comes back in that case as well.
            SimpleDateFormat format = new SimpleDateFormat(dateFormat);
            Date date = format.parse(strTime);
            times = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return times;
    }

    /**
     * 通过诊断时间计算患病多少年或者未满1年
     */
    public static String getDiabetesYear(int type,long diagnoseDate){
        String result = "";
        if(type == 0){//type为0时返回空串
            return result;
        }
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(diagnoseDate);
        int diagnoseYear = calendar.get(Calendar.YEAR);
        // Only calendar years are compared. A diagnosis in December gives 1 年 in the following
        // January, while the same year or a future year gives 未满1年.
        int diabetesYear = year - diagnoseYear;

        if(diabetesYear > 0){
            result = String.valueOf(diabetesYear) + " 年";
        }else{
            result = "未满1年";
        }
        return result;
    }

    /**
     * 将时间戳转换为时间
     *
     * @param millis 时间戳
     * @param formatStr 格式
     */
    public static String getFormatTime(long millis, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        // format(Object) accepts the boxed long as epoch milliseconds. Nothing is caught, so a bad
        // pattern throws to the caller.
        String time = sdf.format(millis);

        return time;
    }

    /**
     * 将Date转换为时间字符串
     *
     * @param formatStr 格式
     */
    public static String getFormatTime(Date date, String formatStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        return  sdf.format(date);
    }


    /**
     * 将时间转换成时间戳
     *
     * @param time 时间
     * @param formatStr  格式
     */
    public static long date2TimeStamp(String time, String formatStr) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            // The round trip through String leaves the millisecond value unchanged.
            return Long.parseLong(String.valueOf(sdf.parse(time).getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 signals that the pattern or the text could not be used.
        return -1;
    }

    /**
     * 获取当前时间的时间戳
     */
    public static long getCurrentTime(){
        Date date = new Date();
        return date.getTime();
    }

    /**
     * 通过生日获取年龄, 例如:1990-01-01
     */
    public static int getAgeFromBirthTime(String birthday) {
        birthday = birthday.trim();//去除两头空格
        // Needs at least three dash-separated numeric parts. Fewer parts throw
        // ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException, and neither
        // is caught.
        String[] a = birthday.split("-");
        int birthYear = Integer.parseInt(a[0]);
        int birthMonth = Integer.parseInt(a[1]);
        int birthDay = Integer.parseInt(a[2]);

        int age = 0;

        Calendar cal = Calendar.getInstance();
        //得到当前时间的年、月、日
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one matches the 1-based month parsed from the
        // string.
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DATE);

        // Once this year's birthday is reached, the year difference is returned, otherwise one
        // less. For example, born 1990-06-15 gives 33 on 2024-03-01 and 34 on 2024-07-01. A
        // future birth year gives 0.
        if ((age = yearNow - birthYear) < 0) {
            return 0;
        } else if (age == 0) {
            if ((monthNow - birthMonth) < 0) {
                return 0;
            } else if ((monthNow - birthMonth) == 0) {
                if ((dayNow - birthDay) < 0) {
                    return 0;
                } else if ((dayNow - birthDay) >= 0) {
                    return 0;
                }
            } else if ((monthNow - birthMonth) > 0) {
                return 0;
            }
        } else if (age > 0) {
            if ((monthNow - birthMonth) >= 0) {
                if ((monthNow - birthMonth) == 0) {
                    if (dayNow - birthDay >= 0) {
                        if ((dayNow - birthDay) >= 0) {
                            return age;
                        }
                    }
                } else if ((monthNow - birthMonth) > 0) {
                    return age;
                }
            }
        }
        return age - 1;
    }

    public static int getAgeFromBirthTime(long birthDayMillis) {
        Date d = new Date(birthDayMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Rendering in the default zone makes the local calendar day decide the age.
        String dstr = sdf.format(d);
        return getAgeFromBirthTime(dstr);
    }

    /**
     * 通过生日Date对象获取年龄
     */
    public static int getAgeFromBirthTime(Date birthdayDate){
        // A null birthdayDate throws NullPointerException at getTime.
        Date d = new Date(birthdayDate.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dstr = sdf.format(d);
        return getAgeFromBirthTime(dstr);
    }


    /**
     * 返回当天零点时间 时间戳
     */
    public static long getTodayZeroTimeStamp() {
        Calendar todayStart = Calendar.getInstance();
        // Hour, minute, second and millisecond are all cleared, so the result is exactly local
        // midnight today.
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart.getTimeInMillis();
    }

    /**
     * 获取格式"HH:mm"的时间时间戳
     */
    public static long getTimeSpanFormatHHmm(String time) throws Exception {
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
        // Read in UTC, the time is the span since midnight, whatever the device's zone.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date d = timeFormat.parse(time);
        // "08:30" parses to 30600000 ms after the epoch, and adding it to today's local midnight
        // gives 08:30 today. A ParseException on bad input reaches the caller.
        return d.getTime() + getTodayZeroTimeStamp();
    }

    /**
     * 是否为今天
     */
    public static boolean isToday(long dateMs) {
        long todayStartMs = getTodayZeroTimeStamp();
        // The lower bound is today's local midnight, so any instant before it returns false.
        return (dateMs >= todayStartMs && dateMs < (todayStartMs + 24 * 3600 * 1000 - 1));
    }
}
