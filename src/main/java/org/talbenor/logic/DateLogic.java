package org.talbenor.logic;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 关于时间操作 Logic
 */
public class DateLogic {
	
	private static DateLogic mLogic;
	private DateLogic(){
		
	}
	
	public DateLogic(Context mContext){
		
	}
	
	/**
	 * The lazily created shared instance; synchronized so that only one is made.
	 */
	public  static synchronized DateLogic getInstance(){
		if (mLogic==null) {
			mLogic = new DateLogic();
		}
		return mLogic;
	}
	
	private final String[] weekDays = { "周日", "周一", "周二", "周三", "周四",
	"周五", "周六" };
	
	/**
	 * 获取份日期数据的 时间对 象
	 * 
	 * @param time
	 *            这组 时间的具体毫秒值
	 * @return 该 组年月日时 分的 时间对 象
	 */
	public DateInfo getDateInfo(long time){
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.setTimeInMillis(time);
		
		DateInfo info = new DateInfo();
		// DAY_OF_WEEK is 1..7 starting at Sunday, so the index 0..6 lines up with weekDays.
		int week_index=ca.get(Calendar.DAY_OF_WEEK)-1;
		if (week_index >= 0) {
			info.setWeek(weekDays[week_index]);
		} else {
			info.setWeek(weekDays[0]);
		}
		info.setYear(ca.get(Calendar.YEAR));
		info.setMoon(ca.get(Calendar.MONTH)+1);//Calendar的月份按0来计算
		info.setDay(ca.get(Calendar.DATE));
		info.setHour(ca.get(Calendar.HOUR_OF_DAY));
		info.setMinute(ca.get(Calendar.MINUTE));
		// getActualMaximum is the number of days in this month.
		info.setMaxday(ca.getActualMaximum(Calendar.DAY_OF_MONTH));
		return info;
	}
	
	/**
	 * 计算 日期 对应的周的信 息（某 日期是月份 的第几 周）
	 * 
	 * @param di
	 *            定义当前日期信 息的类 对象
	 */
	public void calculateWeekNum(DateInfo di) {
		Calendar calendar = Calendar.getInstance();
		// Only the date fields are set; the time of day stays at the current time. Month is stored
		// 1-based in DateInfo, so it is shifted back to Calendar's 0-based month.
		calendar.set(di.getYear(), di.getMoon() - 1, di.getDay());
		int w = calendar.get(Calendar.DAY_OF_WEEK);
		int month = di.getMoon() - 1;
		if (w != Calendar.MONDAY) {
			// Move back to the Monday of this week. For Sunday (w = 1) this adds +1 and lands on
			// the following Monday, since Calendar counts Sunday as the first day.
			calendar.add(Calendar.DAY_OF_MONTH, -(w - Calendar.MONDAY));
			// The Monday may fall in the previous month, so the month used from here on is the
			// Monday's month, and di's month is overwritten with it.
			month = calendar.get(Calendar.MONTH);
		}
		int weekNum = 0;
		int currMonth = month;
		// 每次后退一周，直到离开该周一所在的月份
		while (currMonth == month) {
			// Step back one week at a time until the date leaves the month of that Monday; the
			// count of steps is the week number. For example, if the Monday is the 1st, one step
			// leaves the month, giving week 1.
			calendar.add(Calendar.DAY_OF_MONTH, -7);
			currMonth = calendar.get(Calendar.MONTH);
			weekNum++;
		}
		di.setMoon(month + 1);
		di.setWeekNum(weekNum);
	}
	
	/**
	 * 获取 时间格式 为 xxxx年xx月
	 * 
	 * @param date 日期
	 * @return 返回时 间格式为 xxxx年 xx月 型的 字符串
	 */
	public String getYear_Moon(Date date) {
		return getDate(date, "yyyy年MM月");
	}
	/**
	 * 获取 时间格式 为 xxxx年xx月
	 * 
	 * @param time 毫秒 时间值
	 * @return 返回时 间格式为 xxxx年 xx月 型的 字符串
	 */
	public String getYear_Moon(long time) {
		return getDate(new Date(time), "yyyy年MM月");
	}
	
	/**
	 * 获取 时间格式 为 xxxx年xx月xx日
	 * 
	 * @param date 日期
	 * @return 返回时 间格式为 xxxx年 xx月xx 日型的 字符串
	 */
	public String getYear_Moon_Day(Date date) {
		return getDate(date, "yyyy年MM月dd日");
	}
	/**
	 * 获取 时间格式 为 xxxx年xx月xx日
	 * 
	 * @param time 毫秒 时间值
	 * @return 返回时 间格式为 xxxx年 xx月xx 日型的 字符串
	 */
	public String getYear_Moon_Day(long time) {
		return getDate(new Date(time), "yyyy年MM月dd日");
	}

	/**
	 * 获取 时间格式 为xx日
	 * 
	 * @param date 日期
	 * @return 返回时 间格式为 xx日型的 字符串
	 */
	public String getDay(Date date) {
		return getDate(date, "dd日");
	}
	
	/**
	 * 获取 时间格式 为xx
	 * 
	 * @param time 毫秒 时间值
	 * @return 返回时 间格式为 xx 型的 字符串
	 */
	public String get_Day(long time) {
		return getDate(new Date(time), "dd");
	}
	/**
	 * 获取 时间格式 为xx日
	 * 
	 * @param time 毫秒 时间值
	 * @return 返回时 间格式为 xx日型的 字符串
	 */
	public String getDay(long time) {
		return getDate(new Date(time), "dd日");
	}
	
	
	/**
	 * 获取 时间格式 为xx：xx
	 * 
	 * @param date 日期
	 * @return 返回时 间格式为 xx：xx的 字符串
	 */
	public String getHour_Minute(Date date) {
		return getDate(date, "HH:mm");
	}
	/**
	 * 获取 时间格式 为xx：xx
	 * 
	 * @param time 毫秒 时间值
	 * @return 返回时 间格式为 xx：xx的 字符串
	 */
	public String getHour_Minute(long time) {
		return getDate(new Date(time), "HH:mm");
	}
	
	/**
	 * 获取 时间格式 为xx:xx:xx
	 * 
	 * @param date 日期
	 * @return 返回时 间格式为 xx:xx:xx的 字符串
	 */
	public String getHour_Minute_Second(Date date) {
		return getDate(date, "HH:mm:ss");
	}
	/**
	 * 获取 时间格式 为xx:xx:xx
	 * 
	 * @param time 毫秒 时间值
	 * @return 返回时 间格式为 xx:xx:xx的 字符串
	 */
	public String getHour_Minute_Second(long time) {
		return getDate(new Date(time), "HH:mm:ss");
	}
	
	/**
	 * 获取 时间格式 为指定 的类型
	 * 
	 * @param date 日期对 象
	 * @param Format 指定 时间格式 的字符 串，如 yyyy-MM-dd HH:mm:ss、 yyyy年MM月
	 *            dd日 等
	 */
	public String getDate(Date date, String Format) {
		// A new formatter is made on each call, because SimpleDateFormat is not thread-safe. It
		// uses the default locale and time zone.
		SimpleDateFormat dateformat2 = new SimpleDateFormat(Format);
		return dateformat2.format(date);
	}
	/**
	 * 获取 时间格式 为指定 的类型
	 * 
	 * @param year 年
	 * @param month 月（从0开始）
	 * @param day 日
	 * @param Format 指定 时间格式 的字符 串，如 yyyy-MM-dd HH:mm:ss、 yyyy年MM月
	 *            dd日 等
	 */
	public String getDate(int year,int month,int day, String Format) {
		SimpleDateFormat dateformat2 = new SimpleDateFormat(Format);
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.set(year, month, day);
		return dateformat2.format(ca.getTime());
	}
	
	public String getDate(int year,int month, String Format) {
		SimpleDateFormat dateformat2 = new SimpleDateFormat(Format);
		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.set(year, month, 1);
		return dateformat2.format(ca.getTime());
	}

	/**
	 * 获取 时间格式 为指定 的类型
	 * 
	 * @param time
	 *            毫秒 时间值
	 * @param Format
	 *            指定 时间格式 的字符 串，如 yyyy-MM-dd HH:mm:ss、 yyyy年MM月
	 *            dd日 等
	 * @return 返回时 间格式为FORMAT 类型的 字符串
	 */
	public String getDate(long time, String Format) {
		return getDate(new Date(time), Format);
	}
	
	/**
	 * 取得当 前星期的 中文字 符串，如 周二
	 * 
	 * @return 获得当 前星期的 中文字 符串，如 周二
	 */
	public String getWeekDays() {
		if (weekDays != null) {
			int w = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
			return weekDays[w < 0 ? 0 : w];
		}
		return "";
	}
	
	/**
	 * 取得制 定的日 期的星 期几的 文字信 息
	 * 
	 * @param date
	 *            制定的日 期
	 * @return 制定日 期的星 期几的 文字信 息，如 周一，周 二
	 */
	public String getWeekDays(Date date) {
		if (weekDays != null) {
			Calendar cl = Calendar.getInstance();
			cl.setTime(date);
			int w = cl.get(Calendar.DAY_OF_WEEK)-1;
			return weekDays[w < 0 ? 0 : w];
		}
		return "";
	}
	
	/**
	 * 取得制 定的日 期的星 期几的 文字信 息
	 * 
	 * @param time
	 *            毫秒格 式的日 期
	 * @return 制定日 期的星 期几的 文字信 息，如 周一，周 二
	 */
	public String getWeekDays(long time) {
		if (weekDays != null) {
			Calendar cl = Calendar.getInstance();
			cl.setTimeInMillis(time);
			int w = cl.get(Calendar.DAY_OF_WEEK)-1;
			return weekDays[w < 0 ? 0 : w];
		}
		return "";
	}
	
	/**
	 * 根据指 定的字 段和值 构建一个 时间对 象
	 * 
	 * @param value
	 *            值
	 * @param field
	 *            指定的 字段，包 括：Calendar .YEAR/Calendar .MONTH /
	 *            Calendar .DATE/ Calendar .HOUR/ Calendar .MINUTE 等
	 */
	public Calendar setField(int value, int field) {
		Calendar cl = Calendar.getInstance();
		cl.set(field, value);
		return cl;
	}
	
	/**
	 * 根据指 定的字 段和值 滚动当前 时间对 象
	 * 
	 * @param value
	 *            值
	 * @param field
	 *            指定的 字段，包 括：Calendar .YEAR/Calendar .MONTH /
	 *            Calendar .DATE/ Calendar .HOUR/ Calendar .MINUTE 等
	 */
	public Calendar rollField(int value, int field) {
		Calendar cl = Calendar.getInstance();
		cl.roll(field, value);
		return cl;
	}
	
	/**
	 * 根据年月日和 时分秒数 据构建 时间对 象
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param date
	 *            日
	 * @param hour
	 *            时
	 * @param minute
	 *            分
	 * @param second
	 *            秒
	 * @return 返回年 月日时 分秒构 建的毫 秒时间 值
	 */
	public long getCalendarTime(int year, int month, int date, int hour,
            int minute, int second) {
		Calendar cl = Calendar.getInstance();
		cl.set(year, month, date, hour, minute, second);
		return cl.getTimeInMillis();
	}
	/**
	 * 格式化时间 yyyy-MM-dd 周二 HH:mm
	 * 
	 * @param time
	 *            毫秒 时间值
	 */
	public String getCalendarTime(long time) {
		Date date= new Date(time);
		return getDate(date, "yyyy-MM-dd")+" "+getWeekDays(date)+" "+getDate(date, "HH:mm");
	}
	
	/**
	 * 格式化时间 yyyy-MM-dd HH:mm
	 * 
	 * @param time
	 *            毫秒 时间值
	 */
	public String getTimeYMDHM(long time) {
		Date date= new Date(time);
		return getDate(date, "yyyy-MM-dd HH:mm");
	}
	
	/**
	 * 格式化时间 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param time
	 *            毫秒 时间值
	 */
	public String getTimeYMDHMS(long time) {
		Date date= new Date(time);
		return getDate(date, "yyyy-MM-dd")+" "+getDate(date, "HH:mm:ss");
	}
	/**
	 * 格式化时间 yyyy-MM-dd
	 * 
	 * @param time
	 *            毫秒 时间值
	 */
	public String getTimeYMD(long time) {
		Date date= new Date(time);
		return getTimeYMD(date);
	}
	
	public String getTimeYMD(Date date) {
		return getDate(date, "yyyy-MM-dd");
	}
	
	public String getTimeMD(long time) {
		Date date= new Date(time);
		return getTimeMD(date);
	}
	
	public String getTimeMD(Date date) {
		return getDate(date, "MM.dd");
	}
	
	public String getTime(long time) {
		Date date = new Date(time);
		return getDate(date, "yyyy/MM/dd")+" "+getDate(date, "HH:mm");
	}
	
	public String getTimeHHMM(long time) {
		Date date = new Date(time);
		return getDate(date, "HH:mm");
	}
	
	public String getCalendarTime(long startTime,long endTime) {
		Date startDate= new Date(startTime);
		Date endDate= new Date(endTime);
		return "时间:"+getDate(startDate, "MM.dd")+" "+getWeekDays(startDate)+" "+getDate(startDate, "HH:mm")+"~"+getDate(endDate, "MM.dd")+" "+getWeekDays(endDate)+" "+getDate(endDate, "HH:mm");
	}
	
	public String getEndTime(long endTime) {
		Date endDate= new Date(endTime);
		return getDate(endDate, "MM.dd")+" "+getWeekDays(endDate)+" "+getDate(endDate, "HH:mm");
	}

	public String getPossTime(long startTime) {
		Date date= new Date(startTime);
		return getDate(date, "MM.dd")+" "+getDate(date, "HH:mm");
	}

	public long getStrToDate(String dateStr, String Format) {
		SimpleDateFormat dateformat = new SimpleDateFormat(Format);
		long time=0;
		try {
			Date mDate = dateformat.parse(dateStr);
			time=mDate.getTime();
		} catch (ParseException e) {
			// A string that fails to parse yields 0, the same value as the epoch, so callers
			// cannot tell the two apart.
			return 0;
		}
		return time;
	}
	
	/**
	 * 获取 指定月份 的天数
	 * @param year    指定年份
	 * @param month   指定月份
	 * @return 返回指 定月的日 数
	 */
	public int getDaysOfMonth(int year, int month){
		Calendar cl = Calendar.getInstance();
		cl.clear();
		cl.set(Calendar.YEAR, year);
		// The month argument is 1-based here; getDate(int,int,...) takes it 0-based.
		cl.set(Calendar.MONTH, month-1);
		return cl.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	public int getDaysOfMonth(long time){
		Calendar cl = Calendar.getInstance();
		// The argument is in seconds, unlike most methods here, which take milliseconds.
		cl.setTimeInMillis(time*1000);
		return cl.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 获取 指定月份 的第一天 在日历中各 排的位 置（0-6 分别代 表周日 到周六 ）
	 * @param year    指定年份
	 * @param month   指定月份
	 * @return 当月第一天在日历中各排的位置
	 */
	public int getWeekdayOfMonth(int year, int month){
		Calendar cl = Calendar.getInstance();
		cl.clear();
		cl.set(year, month-1, 1);
		// 0 stands for Sunday through 6 for Saturday, matching weekDays.
		return cl.get(Calendar.DAY_OF_WEEK)-1;
	}
	
	/**
	 * 判断 某年是否 为闰年
	 * @param year   年份
	 * @return 如果是 闰年返回 true，如 果不是闰 年返回false
	 */
	public boolean isLeapYear(int year){
		// Century years are leap only when divisible by 400, for example 2000 but not 1900.
		if(year % 100 == 0 && year % 400 == 0){
			return true;
		}else if(year % 100 != 0 && year % 4 == 0){
			return true;
		}
		return false;
	}
	
	public long getDayTime(long time){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time);
		ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return ca.getTimeInMillis();
	}
	/**
	 * 时间日期转为时间戳（秒）
	 * @param dateTime  时间或日期
	 * @param pattern   时间格式
	 */
	public long getDateTime(String dateTime,String pattern){
		SimpleDateFormat dateformat = new SimpleDateFormat(pattern);
		long time=0;
		try {
			Date mDate = dateformat.parse(dateTime);
			// Returns seconds, not milliseconds; 0 is returned on a parse failure.
			time=mDate.getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return time;
	}
	
	/** 时间 截止日期 后+天数 转时间戳 矫正时间差
	 * @param end_time 	时间 截止日期 后+天数
	 * @param sys_day_time 截止日期
	 * @return 时间戳
	 */
	public long getEnd_time(String end_time,long sys_day_time){
		Calendar ca = Calendar.getInstance();
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date zoneTime = dateformat.parse("1970-01-01 08:00");
			ca.setTime(zoneTime);
			// Offset in seconds between the device zone and UTC+8. 28800 is 8 hours, so the offset
			// is 0 when the device zone is UTC+8.
			long timezone = 28800-ca.getTimeInMillis()/1000;
			// end_time must be "HH:mm". Parsing it on 1970-01-01 turns it into seconds since local
			// midnight once the zone offset is added.
			Date mDate = dateformat.parse("1970-01-01 "+end_time);
			ca.clear();
			ca.setTime(mDate);
			// Both sys_day_time and the result are in seconds. If end_time does not parse,
			// sys_day_time is returned unchanged.
			return sys_day_time+timezone+ca.getTimeInMillis()/1000;
		} catch (ParseException e) {
			return sys_day_time;
		}
		
	}
	
	
	/** 时间 截止日期 后+天数 转时间戳 矫正时间差
	 * @param end_time 	时间 截止日期 后+天数
	 * @param sys_time 当前时间（秒）
	 * @param eday 天数
	 * @return 时间戳
	 */
	public long getEnd_time(String end_time,long sys_time,int eday){
		Calendar ca = Calendar.getInstance();
		try {
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date zoneTime = dateformat.parse("1970-01-01 08:00");
			ca.setTime(zoneTime);
			long timezone = 28800-ca.getTimeInMillis()/1000;
			Date mDate = dateformat.parse("1970-01-01 "+end_time);
			ca.clear();
			ca.setTime(mDate);
			// timezone now holds both the zone correction and the seconds after midnight given by
			// end_time.
			timezone+=ca.getTimeInMillis()/1000;
			ca.setTimeInMillis(sys_time*1000);
			// Go to local midnight eday days after sys_time. Calendar rolls an overflowing day of
			// month into the next month.
			ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)+eday, 0, 0, 0);
			return ca.getTimeInMillis()/1000+timezone;
		} catch (ParseException e) {
			// Unlike the two-argument form, a parse failure here returns 0, not the input time.
			return 0;
		}
		
	}
	
	public long[] getThisWeekTimeArea(long thisTime){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(thisTime);
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int date = ca.get(Calendar.DATE);
		// Map Sunday to 7 so that weeks run Monday to Sunday. For example, on Wednesday (week = 3)
		// the start is date - 2.
		int week = ca.get(Calendar.DAY_OF_WEEK)-1==0?7:ca.get(Calendar.DAY_OF_WEEK)-1;
		long[] ls = new long[2];
		ca.set(year, month, date-week+1,0,0,0);
		ls[0]=ca.getTimeInMillis();
		ca.set(year, month, date-week+8,0,0,0);
		// The end is one second before the next Monday's midnight, so the range is inclusive to
		// the second. Milliseconds are not cleared by set(), so both bounds keep the current
		// millisecond.
		ls[1]=ca.getTimeInMillis()-1000;
		return ls;
	}
	
	public long[] getLastWeekTimeArea(long lastTime){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(lastTime);
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		int date = ca.get(Calendar.DATE);
		int week = ca.get(Calendar.DAY_OF_WEEK)-1==0?7:ca.get(Calendar.DAY_OF_WEEK)-1;
		long[] ls = new long[2];
		// Last week's Monday is 7 days before this week's Monday, at date - week + 1 - 7.
		ca.set(year, month, date-week-6,0,0,0);
		ls[0]=ca.getTimeInMillis();
		ca.set(year, month, date-week+1,0,0,0);
		ls[1]=ca.getTimeInMillis()-1000;
		return ls;
	}
	
	public long[] getThisMonthTimeArea(long thisTime){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(thisTime);
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		long[] ls = new long[2];
		ca.set(year, month, 1,0,0,0);
		ls[0]=ca.getTimeInMillis();
		// A month of 12 rolls into January of the next year, so December is handled.
		ca.set(year, month+1, 1,0,0,0);
		ls[1]=ca.getTimeInMillis()-1000;
		return ls;
	}
	
	public long[] getLastMonthTimeArea(long lastTime){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(lastTime);
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH);
		long[] ls = new long[2];
		// A month of -1 rolls back to December of the previous year.
		ca.set(year, month-1, 1,0,0,0);
		ls[0]=ca.getTimeInMillis();
		ca.set(year, month, 1,0,0,0);
		ls[1]=ca.getTimeInMillis()-1000;
		return ls;
	}

	public long getDiffDayNum(long time1,long time2){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time1*1000);
		ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long ldt=ca.getTimeInMillis();
		ca.setTimeInMillis(time2*1000);
		ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long uld = ca.getTimeInMillis();
		// Both times are in seconds and are truncated to local midnight first, so this counts
		// calendar days. A DST day shorter than 24h can make the division round down.
		return (ldt-uld)/(24*60*60*1000);
	}
	
	/**
	 *格式化时间 yyyy-MM-dd 周二
	 * @param time 毫秒 时间值
	 */
	public String getDateAndWeek(long time){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time);
		StringBuffer buffer = new StringBuffer();
		buffer.append(ca.get(Calendar.YEAR)).append("-");
		int month=ca.get(Calendar.MONTH)+1;
		buffer.append(month<10?"0"+month:month).append("-");
		int date =ca.get(Calendar.DAY_OF_MONTH);
		buffer.append(date<10?"0"+date:date);
		int week_index=ca.get(Calendar.DAY_OF_WEEK)-1;
		// No guard against a negative index here, unlike getWeekDays.
		buffer.append(" "+weekDays[week_index]);
		return buffer.toString();
	}
	
	public String onDateTime(long time,long sys_time){
		DateInfo nowInfo=getDateInfo(sys_time*1000);
		DateInfo thenInfo=getDateInfo(time*1000);
		long lmDate=sys_time-time;
		// sys_time and time are in seconds. getDateInfo takes milliseconds, so they are scaled by
		// 1000.
		if(lmDate < 24 * 60 * 60){
			// Only the day of month is compared, so days across a month boundary do not match and
			// fall to the other branch.
			if(nowInfo.getDay()== thenInfo.getDay()){
				return thenInfo.getHours()+":"+thenInfo.getMinutes();
			}else{
				return "昨天";
			}
		}else if(lmDate < 2 * 24 * 60 * 60){
			if(nowInfo.getDay()== thenInfo.getDay()+1){
				return "昨天";
			}else{
				return "前天";
			}
		}else if(lmDate < 7 * 24 * 60 * 60){
			if(nowInfo.getDay() == thenInfo.getDay()+2){
				return "前天";
			}else{
				return  thenInfo.getWeek();
			}
		}else{
			return thenInfo.getYear()+"/"+thenInfo.getMonth()+"/"+thenInfo.getDays();
		}
		
	}
	
	public String getTimeEnde(long olddate,long newdate){
		long ms=olddate-newdate;
		// Inputs are in seconds. A difference under one minute, or a negative one, is shown as 1
		// minute.
		long dayNum=ms/(60*60*24);
		long minNum=ms/60;
		long hourNum=ms/(60*60);
		if (dayNum>0) {
			return dayNum + "天前";
		} else if (hourNum>0) {
			return hourNum + "小时前";
		} else {
			if (minNum<=0) {
				minNum=1;
			}
			return minNum + "分钟前";
		}
	}
	
	public String getApplyDate(long date){

		Calendar ca = Calendar.getInstance();
		ca.clear();
		ca.setTimeInMillis(date);
		DateInfo info = new DateInfo();
		info.setYear(ca.get(Calendar.YEAR));
		info.setMoon(ca.get(Calendar.MONTH)+1);//Calendar的月份按0来计算
		info.setDay(ca.get(Calendar.DATE));
		info.setHour(ca.get(Calendar.HOUR_OF_DAY));
		info.setMinute(ca.get(Calendar.MINUTE));
		return info.getYear()+"-"+info.getMonth()+"-"+info.getDays()+" "+info.getHours()+":"+info.getMinutes();
	}
	
	public String getDateOrder(long date){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(date);
		int hour=ca.get(Calendar.HOUR_OF_DAY);
		int min=ca.get(Calendar.MINUTE);
		// Exactly midnight is taken to mean that no time was given, so only the date is shown.
		if(0==hour&&0==min){
			return getDate(date,"yyyy-MM-dd");
		}else{
			return getDate(date,"yyyy-MM-dd HH:mm");
		}
	}
	
	public String getDateTeam(long date){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(date);
		int hour=ca.get(Calendar.HOUR_OF_DAY);
		if(hour>=6&&hour<12){
			return "早上好";
		}else if(hour>=12&&hour<18){
			return "下午好";
		}else{
			return "晚上好";
		}
	}

	/**
	 * 计算两个时间（秒）之间的分钟数，至少为1
	 * @param stime 开始时间
	 * @param ftime 结束时间
	 */
	public long getRecord(long stime,long ftime){
		long ltime=ftime-stime;
			ltime=ltime/60;
		// The result is at least 1 minute, even when ftime is not after stime.
		return ltime<=0?1:ltime;
	}
	public String getRecordOrder(long ltime){
		// ltime is in minutes. For example, 125 gives "2小时5分钟".
		long h=ltime/60,m=ltime%60;
		if(h==0){
			return m+"分钟";
		}else{
			return h+"小时"+m+"分钟";
		}
	}
	
	public long onOverdueTime(long time,long sys_time){
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(time*1000);
		ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long ldt=ca.getTimeInMillis();
		ca.setTimeInMillis(sys_time*1000);
		ca.set(ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		long uld = ca.getTimeInMillis();
		return (uld-ldt)/(24*60*60*1000);
	}
	
}
