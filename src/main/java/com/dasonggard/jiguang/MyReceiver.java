/*
 * Turns a tap on a JPush notification into opening a detail screen chosen from the notification's
 * JSON extras. Other broadcast actions, blank extras, extras with neither mid nor id, and
 * unparsable JSON open nothing.
 */
package com.dasonggard.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.almetec.activity.JPushHuiYiDetailActivity;
import com.almetec.activity.JPushTaskDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送的接收器：打开通知时，附加字段有 mid 进入会议详情，有 id 进入任务详情
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
		if (!JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()) || ExampleUtil.isEmpty(extras)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(extras);
			Intent i;
			// mid is checked first, so extras that hold both keys open the meeting detail.
			if (json.has("mid")) {
				i = new Intent(context, JPushHuiYiDetailActivity.class);
				i.putExtra("mid", json.getString("mid"));
			} else if (json.has("id")) {
				i = new Intent(context, JPushTaskDetailActivity.class);
				i.putExtra("id", json.getString("id"));
			} else {
				return;
			}
			// NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP closes
			// any screens above an existing instance of the target.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
