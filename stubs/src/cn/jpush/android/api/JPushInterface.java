/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which no registry serves.
 * Only the members the app calls. Like the SDK, it keeps its state (the alias, whether push is
 * stopped) in the app's SharedPreferences "cn.jpush" and answers setAlias on the main looper with
 * code 0. A push reaches the app as the SDK's broadcasts do (the ACTION_* intents below, extras
 * EXTRA_*), sent to the app's receiver.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static BasicPushNotificationBuilder builder;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("cn.jpush", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		prefs(context).edit().putBoolean("inited", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		prefs(context).edit().putString("alias", alias).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder b) {
		builder = b;
	}
}
