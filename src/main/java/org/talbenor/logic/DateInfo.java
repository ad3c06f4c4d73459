/*
 * A plain mutable holder for one set of date and time values: year, month, day, hour, minute, the
 * month's last day, a week label and a day-of-week position. Numeric fields start at 0, the label
 * starts empty and weekNum starts at 1. No setter checks ranges. The string getters return
 * two-digit, zero-padded forms for building date text.
 */
package org.talbenor.logic;

/**
 * 此为时间单元，用于储存一组时间信息，以便于分析<br>
 */
public class DateInfo {
    private int year = 0;
    private int moon = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;
    /**
     * Holds whatever was set through setMaxday; it is not worked out from year and month here.
     */
    private int Maxday = 0;
    private String week = "";
    /**
     * Starts at 1 rather than 0; what each number means is decided by the code that calls
     * setWeekNum.
     */
    private int weekNum = 1;//一周的天的顺序

    /**
     * @return 返回年
     */
    public int getYear() {
        return year;
    }

    /**
     * @param year
     *            传入年
     */
    public void setYear(int year) {
        this.year = year;
    }

    /**
     * @return 返回月
     */
    public int getMoon() {
        return moon;
    }

    /**
     * @return 返回月，如果为两位则直接返回，
     *         如果为一位则在前加一个0
     */
    public String getMonth() {
        // Values of 9 or less get a leading zero: 3 gives "03", 0 gives "00", and 12 stays "12".
        return moon > 9 ? moon + "" : "0" + moon;
    }

    /**
     * @param moon
     *            传入月
     */
    public void setMoon(int moon) {
        this.moon = moon;
    }

    /**
     * @return 返回日
     */
    public int getDay() {
        return day;
    }

    /**
     * Uses the same padding as getMonth, applied to the day of the month: 7 gives "07".
     */
    public String getDays() {
        return day > 9 ? day + "" : "0" + day;
    }

    /**
     * @param day
     *            传入日
     */
    public void setDay(int day) {
        this.day = day;
    }

    /**
     * @return 返回星期
     */
    public String getWeek() {
        return week;
    }

    /**
     * @param week
     *            传入星期
     */
    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * @return 返回小时
     */

    public int getHour() {
        return hour;
    }

    /**
     * @param hour
     *            传入小时
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    /**
     * @return 返回有2位数的时
     */
    public String getHours() {
        return hour > 9 ? hour + "" : "0" + hour;
    }

    /**
     * @return 返回分钟
     */
    public int getMinute() {
        return minute;
    }

    /**
     * @param minute
     *            分钟
     */
    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * @return 返回有2位数的分钟
     */
    public String getMinutes() {
        return minute > 9 ? minute + "" : "0" + minute;
    }

    /**
     * @return 获取该月最大的日期
     */
    public int getMaxday() {
        return Maxday;
    }

    /**
     * @param maxday
     *            设置该月最大的日期
     */
    public void setMaxday(int maxday) {
        Maxday = maxday;
    }

    public int getWeekNum() {
        return weekNum;
    }

    public void setWeekNum(int weekNum) {
        this.weekNum = weekNum;
    }

}
