package com.almetec.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * 日期时间的格式
	 */
	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 地区
	 */
	public static final Locale LOCALE = Locale.CHINA;
	
	/**
	 * <p>从一个预定的格式字符串解析日期时间</p> 
	 * @param date 日期时间
	 * @return 日期时间 
	 */
	public static Date parse(String date) throws ParseException {
		SimpleDateFormat df = new SimpleDateFormat(PATTERN, LOCALE);
		return df.parse(date);
	}
	
	/**
	 * <p>将日期时间格式化</p>
	 * 
	 * @param date 要被格式化的日期时间
	 * @return 格式化后的日期时间 
	 */
	public static String format(Date date) {
		return format(date, PATTERN);
	}
	
	/**
	 * <p>将日期时间格式化</p>
	 * 
	 * @param date 要被格式化的日期时间
	 * @param pattern 格式表达式
	 * @return 格式化后的日期时间 
	 */
	public static String format(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat df = new SimpleDateFormat(pattern, LOCALE);
		return df.format(date);
	}
	
}
