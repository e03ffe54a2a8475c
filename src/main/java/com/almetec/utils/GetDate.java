/*
 * Static helpers that read the current clock and format it as weekday name, date or time text,
 * plus a parser from text to Date that returns null on failure.
 */
package com.almetec.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class GetDate {
	// 获取星期几
	public static String getWeek() {
		String week = "";
		Calendar cal = Calendar.getInstance();
		// Calendar numbers days from 1 for Sunday to 7 for Saturday, so every case is covered.
		int intWeek = cal.get(Calendar.DAY_OF_WEEK);
		switch (intWeek) {
		case 1:
			week = "星期日";
			break;
		case 2:
			week = "星期一";
			break;
		case 3:
			week = "星期二";
			break;
		case 4:
			week = "星期三";
			break;
		case 5:
			week = "星期四";
			break;
		case 6:
			week = "星期五";
			break;
		case 7:
			week = "星期六";
			break;
		}
		return week;

	}

	// 获取日期
	public static String getDate() {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		return dateFormat.format(now);
	}

	// 获取时间
	public static String getTime() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Formats date and time, then keeps the part after the space, for example "09:05".
		return df.format(new Date()).split(" ")[1];
	}

	@SuppressLint("SimpleDateFormat")
	public static Date changeDate(String str) {
		Date date = null;
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd ");
			date = df.parse(str);
		} catch (ParseException e) {
			System.out.println(e.getMessage());
		}
		return date;

	}
}
