/* Stand-in for the JPush SDK's notification builder (see JPushInterface): it holds the settings. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
	public String developerArg0;
	protected final Context context;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
