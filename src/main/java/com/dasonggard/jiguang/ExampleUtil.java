/*
 * Holds the blank-string check that MyReceiver uses before parsing push extras.
 */
package com.dasonggard.jiguang;

/**
 * 极光推送的工具方法
 */
public class ExampleUtil {

	/** null、空串或只有空白时为 true */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
