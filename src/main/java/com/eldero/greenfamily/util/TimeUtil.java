/*
 * Formats and compares times for display. Outputs include relative labels (just now, minutes,
 * hours or days ago), fixed-pattern date strings, epoch values in seconds or milliseconds, and
 * countdown parts. Most methods are static and build a new SimpleDateFormat per call in the
 * default time zone. On a parse failure they usually log it and return an empty string, false or
 * null. The countdown methods are instance methods reached through getInstance; each one
 * recomputes the gap with getTime, which parses both strings in GMT+8 and clamps negative gaps to
 * zero.
 */
package com.eldero.greenfamily.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 类注释：时间的一些转换类
 */
public class TimeUtil {
	private static TimeUtil timeUtil;
	/**
	 * Creates the shared instance lazily; synchronized so that concurrent first calls get the same
	 * object.
	 */
	public synchronized static TimeUtil getInstance() {
		if(timeUtil == null)
			timeUtil = new TimeUtil();
		return timeUtil;
	}

	/**
	 * date转成 "刚刚","16分钟前","16小时前"，不是同一天则为 "MM-dd HH:mm"
	 * @return
	 */
	public static String getTimeStr(Date date){
		String tag="";
		Date now=new Date();
		long model=1000*60*60*24;
        // Here "same day" means a gap under 24 hours, not the same calendar date. A gap of 30
        // hours divides to 1 and falls to the MM-dd HH:mm branch, while 90 minutes gives "1小时前".
        long dTime=now.getTime()-date.getTime();
        now.setHours(23);
        now.setMinutes(59);
        now.setSeconds(59);
        
        boolean isSameDay=(dTime/model)==0;
        if(isSameDay){
        	// Buckets are truncated: under 60 s is 刚刚, under 60 min gives whole minutes, otherwise
        	// whole hours; for example, 150 s gives "2分钟前".
        	if(dTime<1000*60)
        		tag="刚刚";
        	else if(dTime<1000*60*60)
        		tag=(dTime/(1000*60))+"分钟前";
        	else
        		tag=(dTime/(1000*60*60))+"小时前";
        }else{
        	SimpleDateFormat sdf=new SimpleDateFormat("MM-dd HH:mm",Locale.ENGLISH);
        	tag=sdf.format(date);
        }
		return tag;
	 
	}
	/**
	 * 时间判断
	 * 
	 * @param dateStr
	 * @return boolean
	 */
	public static boolean isDateBefore(String dateStr) {
		try {
			Date now = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// The parsed date is midnight at the start of that day, so today's date already counts
			// as before now.
			Date date = sdf.parse(dateStr);
			return date.before(now);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	// date型转string型
	public static String getNowTime() {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String s = formatter.format(new Date());
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	
	/**
	 * Same moment as getNowTime but with no separators, giving a 14-digit string.
	 */
	public static String getNowTimeNoType() {
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			String s = formatter.format(new Date());
			return s;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 将字符串格式化 时间 输入格式 yyyy-MM-dd HH:mm:ss
	 * 
	 * @param dateStr
	 * @return
	 */
	public static String getYMD(String dateStr) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// parse reads only the leading date and ignores the rest, so input with a trailing
			// time is accepted and comes back as just yyyy-MM-dd.
			Date date = sdf.parse(dateStr);
			return sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 判断当前时间是否晚于传入时间
	 * 
	 * @param
	 * @return boolean
	 */
	public static boolean isDateAfter(String dateStr) {
		boolean flag = false;
		try {
			Date now = new Date();
			// The device locale's default date-time format decides which strings parse; on failure
			// flag stays false and nothing is logged.
			DateFormat df = DateFormat.getDateTimeInstance();
			Date date = df.parse(dateStr);
			flag = now.after(date);
		} catch (ParseException e) {

		}
		return flag;
	}
	
	public static boolean JudgeDateEqual(String dateStr)
	{
		boolean flag = false;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date temp_date = format.parse(dateStr);
			Date now_date = new Date();
			// Only month and day of month are compared, so the same calendar day in any year
			// counts as equal.
			if(temp_date.getDate() == now_date.getDate() && temp_date.getMonth() == now_date.getMonth())
			{
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	
		return flag;
	}

	public static String getTimeStr2(long date) {
		String tag = "";
		Date now = new Date();
		long model = 1000 * 60 * 60 * 24;
		long dTime = now.getTime() - date;
		now.setHours(23);
		now.setMinutes(59);
		now.setSeconds(59);
		// Counts whole days elapsed: 3.5 days gives 3 and "3天前". A gap of ten days or more falls
		// through to the full yyyy-MM-dd HH:mm form.
		long dayPoor = dTime / model;
		boolean isSameDay = dayPoor == 0;
		if (isSameDay) {
			if (dTime < 1000 * 60)
				tag = "刚刚";
			else if (dTime < 1000 * 60 * 60)
				tag = (dTime / (1000 * 60)) + "分钟前";
			else
				tag = (dTime / (1000 * 60 * 60)) + "小时前";
		} else {
			if (dayPoor <10){
				tag = dayPoor+"天前";
			}else{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.ENGLISH);
			// format accepts the raw long because SimpleDateFormat treats any Number as
			// milliseconds.
			tag = sdf.format(date);
			}
		}
		return tag;

	}

	/**
	 * date转成 "刚刚","16分钟前","16小时前"，不是同一天则为 "MM-dd HH:mm"
	 * 
	 * @return
	 */
	public static String getTimeStr(long date) {
		return getTimeStr(new Date(date));

	}

	/**
	 * date转成 "刚刚","16分钟前","16小时前"，不是同一天则为 "MM-dd HH:mm"
	 * 
	 * @return
	 */
	public static String getTimeStr(String date) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = null;
		try {
			d = format.parse(date);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		return getTimeStr(d);

	}
	
	
	public static String getDateStr(String formart){
		// Applies the caller's pattern to the current time; an invalid pattern makes the
		// SimpleDateFormat constructor throw IllegalArgumentException.
		DateFormat format = new SimpleDateFormat(formart);
		Date now = new Date();
		return format.format(now);
	}
	/**
	 *字符串转化为date
	 * @param str
	 * @return
	 */
	public static Date getDateByStr(String str){
	    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = format.parse(str);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 时间转为日期
	 * 
	 * @param date
	 *            时间戳，10位时按秒处理
	 * @return String
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getStrBylong(long date) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Ten-digit values are taken as seconds and padded to milliseconds by appending three
		// zeros, so 1500000000 becomes 1500000000000; other lengths are used as milliseconds.
		if (String.valueOf(date).length() == 10) {
			date = Long.valueOf(date + "000");
		}
		return getDateString(new Date(date));
	}

	public static String getDateString(Date time) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat format = new SimpleDateFormat("今天  HH:mm");
		String info = "";
		Calendar c1 = Calendar.getInstance();
		c1.setTime(time);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(new Date());
		// Both the year and the day of year must match, so the same day number in another year is
		// not labelled today.
		if (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
				&& c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {

			info = format.format(time);
		} else {

			info = sdf.format(time);
		}
		return info;
	}

	public static String getStrBylongShort(long date) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		if (String.valueOf(date).length() == 10) {
			date = Long.valueOf(date + "000");
		}
		return format.format(new Date(date));
	}

	public static String getStrBylongShort(String date) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// Length is checked before emptiness; a null or empty string is returned as it is, and any
		// other text must be a decimal number or Long.valueOf throws.
		if (String.valueOf(date).length() == 10) {
			date = date + "000";
		}
		if (date == null || date.equals("")) {
			return date;
		}
		return format.format(new Date(Long.valueOf(date)));

	}

	public static long getTime(String identifyTime, String currentTime) {

		// 首先格式要一致 ， 不然怎么也不能实现时间加减

		DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// Both strings are read with the same fixed offset, so the result is the plain difference
		// of the two wall-clock times.
		df2.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		Date dt1 = null;
		Date dt2 = null;
		try {
			dt1 = df2.parse(identifyTime); // 需要定时的时间
			dt2 = df2.parse(currentTime); // 现在的时间

		} catch (ParseException e) {

			e.printStackTrace();
		}

		long d1 = dateTOCalendar(dt2).getTimeInMillis();

		long d2 = dateTOCalendar(dt1).getTimeInMillis();

		long cTime = d2 - d1;

		// A target time already past yields 0, so every countdown part shows zero instead of going
		// negative.
		if (cTime < 0) {

			cTime = 0;

		}

		return cTime;

	}

	/**
	 * 系统当前时间和定时的时间的时间差，余下的时间,再格式化一下。
	 * 
	 * @param identifyTime
	 * @return
	 */
	public String CountDownFormat(String identifyTime, String currentTime) {

		long cTime = getTime(identifyTime, currentTime);

		String CountDownFormat = "";

		// Each of these parts re-parses both strings through getTime; only the seconds part reuses
		// cTime.
		int day = getDeadDays(identifyTime, currentTime);

		int hour = getDeadHour(identifyTime, currentTime);

		int minute = getDeadMinute(identifyTime, currentTime);

		int mills = getDeadMills(cTime);

		CountDownFormat = day + "\ufffd\ufffd" + String.format("%02d", hour) + "\u0421\u02b1"
				+ String.format("%02d", minute) + "\ufffd\ufffd"
				+ String.format("%02d", mills) + "\ufffd\ufffd";

		return CountDownFormat;

	}

	// 相差天数

	public int getDeadDays(String identifyTime, String timeNow) {

		// A gap of 90,061,000 ms (1 day, 1 h, 1 min, 1 s) gives 1 here, and 1 from each of the
		// hour, minute and second getters.
		return (int) (getTime(identifyTime, timeNow) / (24 * 60 * 60 * 1000));

	}

	// 相差小时

	public int getDeadHour(String identifyTime, String timeNow) {

		int hour = (int) (getTime(identifyTime, timeNow) % (24 * 60 * 60 * 1000))
				/ (60 * 60 * 1000);

		return hour;

	}

	// 相差分钟

	public int getDeadMinute(String identifyTime, String timeNow) {

		return (int) (getTime(identifyTime, timeNow) % (24 * 60 * 60 * 1000))
				% (60 * 60 * 1000) / (60 * 1000);

	}

	// 相差秒

	public int getDeadMills(long cTime) {

		// Returns the seconds within the current minute, 0–59, computed from the millisecond gap.
		int mills = (int) (cTime % (24 * 60 * 60 * 1000))
				% (60 * 60 * 1000) % (60 * 1000) / 1000;

		return mills;

	}

	public static Calendar dateTOCalendar(Date date) {

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(date);
		return mCalendar;

	}

	/**
	 * 将 "yyyy-MM-dd HH:mm:ss" 格式的字符串转成Calendar
	 * 
	 * @return
	 */
	public static Calendar dateTOCalendar(String date) {

		Calendar mCalendar = Calendar.getInstance();

		// Expects exactly yyyy-MM-dd HH:mm:ss with single separators; any other shape throws
		// NumberFormatException or ArrayIndexOutOfBoundsException.
		int year = Integer.parseInt(date.split(" ")[0].split("-")[0]);
		// Calendar months are zero-based, hence the minus one.
		int month = Integer.parseInt(date.split(" ")[0].split("-")[1]) - 1;
		int day = Integer.parseInt(date.split(" ")[0].split("-")[2]);

		int hourOfDay = Integer.parseInt(date.split(" ")[1].split(":")[0]);
		int minute = Integer.parseInt(date.split(" ")[1].split(":")[1]);
		int second = Integer.parseInt(date.split(" ")[1].split(":")[2]);

		mCalendar.set(year, month, day, hourOfDay, minute, second);
		return mCalendar;

	}
	
	void log(String str){
		Log.i("weibo", "TimeCalculator--"+str);
	}

	/**
	 * date 转英文时间格式化
	 * 
	 * @return
	 */
	public static String getEn(Date date) {

		// Gives an English month abbreviation followed by a period, the day without padding, and a
		// four-digit year.
		SimpleDateFormat sdf2 = new SimpleDateFormat("MMM. d, yyyy",
				Locale.ENGLISH);
		String s = sdf2.format(date);

		return s;

	}

	/**
	 * 两个时间字符串相差的毫秒数（str1 - str2）
	 */
	public static long countTime(String str1, String str2) {

		// 支持 "/" 分隔的日期

		String time1 = str1.replace("/", "-");
		
		String time2 = str2.replace("/", "-");

		// After the slash replacement, both strings must be yyyy-MM-dd HH:mm:ss; the result is
		// positive when str1 is later.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(time1);

			d2 = sdf.parse(time2);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		long distanceTime =  d1.getTime() - d2.getTime(); 
		return distanceTime;  
	}

	
	public static String countTime() {

		Calendar c = Calendar.getInstance();
		// Goes one calendar month back from now; Calendar clamps the day, so the 31st steps to the
		// last day of a shorter month.
		c.add(Calendar.MONTH, -1);
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = formatter.format(c.getTime());
		return time;

	
	}
	
	
	public static String getSurplus(long surp){
		// Anything under one second returns a single space, so a finished countdown shows blank.
		if(surp<1000){
			return " ";
		}else{
			StringBuffer sb = new StringBuffer();
			int hour = (int) (surp/1000/60/60);
			int minute = 0;
			if(hour>0){
				// The remainder after whole hours gives the minutes: 5,430,000 ms is hour 1,
				// minute 30, second 30 and prints "1:30:30". No part is zero-padded.
				minute = (int) ((surp%(3600*1000*hour))/1000/60);
			}else{
				minute = (int) ((surp/1000)/60);
			}
			int sucend = (int) (surp/1000%60);
			sb.append(hour);
			sb.append(":");
			sb.append(minute);
			sb.append(":");
			sb.append(sucend);
			return sb.toString();
		}
	}
}
