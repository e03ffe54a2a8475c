/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Alipay
 * can't be reached here, so a valid order is answered unpaid (6001); only test code may make it
 * answer paid, through setPaidForTest. An order without out_trade_no or total_fee gets 4001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether the following payments succeed. */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	/** Pays the order (key="value" pairs joined by &); blocks, so it is called off the UI thread. */
	public String pay(String orderInfo) {
		if (orderInfo == null || !orderInfo.contains("out_trade_no=") || !orderInfo.contains("total_fee=")) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		if (!paid) {
			return "resultStatus={6001};memo={用户中途取消};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
