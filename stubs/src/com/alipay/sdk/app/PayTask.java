/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. Alipay
 * can't be reached here, so a valid order is always answered unpaid (6001); only test code may stand
 * in a paid answer. An order without out_trade_no or total_fee gets 4001.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Pays the order (key="value" pairs joined by &); blocks, so it is called off the UI thread. */
	public String pay(String orderInfo) {
		if (orderInfo == null || !orderInfo.contains("out_trade_no=") || !orderInfo.contains("total_fee=")) {
			return "resultStatus={4001};memo={订单参数错误};result={}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
