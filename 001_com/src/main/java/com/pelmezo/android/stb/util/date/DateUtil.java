/*
 * Static helpers that format dates as text with fixed patterns under Locale.CHINA, parse such text
 * back to epoch milliseconds or whole-day differences, and render durations in seconds or
 * milliseconds as readable strings. Each method builds its own SimpleDateFormat per call, so no
 * formatter is shared between calls, and parse failures are printed and turned into 0 rather than
 * thrown.
 */
package com.pelmezo.android.stb.util.date;

import com.pelmezo.android.stb.util.string.StringUtil;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {


	// date类型转字符串  短日期型
	public static String dateToStr(Date date ) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);

		return sdf.format(date);
	}

	// date类型转字符串  长日期型
	public static String dateToStrLong(Date date ) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);

		return sdf.format(date);
	}

	//将字符串转为时间戳
	public static long strToDateLong(String dateString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		Date date = null;
		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
			// A string that does not parse with yyyy-MM-dd HH:mm:ss yields 0, which callers cannot
			// tell apart from the epoch itself.
			return 0;
		}

		return date.getTime();
	}

	//获取系统当前时间
	public static String getTime(){
		Date date=new Date();
		DateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.CHINA);
		String time=format.format(date);
		return time;
	}


	//返回字符串里面的时间
	public static String getHourAndMin(String data){
		if(!StringUtil.isNotNull(data)){
			return ""; }
		else if (data.length()>=16){
			// For a "yyyy-MM-dd HH:mm[:ss]" string, characters 11 to 15 are "HH:mm", so
			// "2000-01-01 08:30:00" gives "08:30"; strings shorter than 16 characters give "".
			return data.substring(11,16) ; }
		return "" ;
	}

	/*
     * 计算两个日期之间相差的天数
     * 日期的格式必须是： yyyy-MM-dd
     */
	public static long getDaySub(String beginDateStr,String endDateStr) {
		long day = 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA) ;
		Date beginDate;
		Date endDate;
		try {
			beginDate = format.parse(beginDateStr);
			endDate= format.parse(endDateStr);
			// Integer division truncates toward zero, so 2000-01-01 to 2000-01-03 gives
			// 172800000/86400000 = 2, and an end before the begin gives a negative count; if
			// either string fails to parse, day stays 0.
			day=(endDate.getTime() - beginDate.getTime())/(24*60*60*1000);
			System.out.println("相隔的天数="+day);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day;
	}

	/*
     * 计算两个日期之间相差的天数
     */
	public static long getDaySub(Date beginDate,Date endDate) {
		long day=(endDate.getTime() - beginDate.getTime())/(24*60*60*1000);
		System.out.println("相隔的天数="+day);
		return day;
	}

	/**
	 * 描述：根据时间（单位：秒）返回字符串.
	 * @param time the time
	 * @return the string
	 */
	public static String secondToString(int time) {
		// 3725 seconds splits into 1 h, 2 min, 5 s and prints as "01:02:05"; hours are not wrapped
		// at 24, so 90000 gives "25:00:00".
		int second = time % 60;
		int minute = (time / 60) % 60;
		int hour = (time / 60) / 60;
		String durationStr = ((hour < 10) ? ("0" + hour) : hour) + ":" + ((minute < 10) ? ("0" + minute) : minute) + ":" + ((second < 10) ? ("0" + second) : second);
		return durationStr;
	}

	/**
	 * 时间显示成时分秒格式
	 * @param time 时间（单位：毫秒）
	 * @return 返回时间长度的格式值
	 */
	public static String changeDigitalToDateStr(long time) {
		long hSeconds = 1000*60*60;
		long mSeconds = 1000*60;
		long sSeconds = 1000;
		String hStr = "";
		String mStr = "";
		String sStr = "";
		long h = 0;
		long min = 0;
		long s = 0;
		// Only the largest nonzero unit and those below it are printed: 65000 gives "1分5秒", while
		// 3605000 takes the inner else branch and gives "1小时0分5秒", keeping a zero minute field
		// between hours and seconds; milliseconds under a second are dropped.
		if(time / hSeconds >= 1){
			h =  time / hSeconds;
			hStr = h + "小时";
			time = (time % hSeconds);
			if(time / mSeconds >= 1){
				min = time / mSeconds;
				mStr = min + "分";
				time = time % mSeconds;
				s = time / sSeconds;
				sStr = s + "秒";
			}else{
				s = time / sSeconds;
				sStr = s + "秒";
				mStr = "0分";
			}
		}else if(time / mSeconds >= 1){
			min = time / mSeconds;
			mStr = min + "分";
			time = time % mSeconds;
			s = time / sSeconds;
			sStr = s + "秒";
		}else{
			s = time / sSeconds;
			sStr = s + "秒";
		}
		return hStr + mStr + sStr;
	}
}
