/*
 * Supplies chat user names and avatars from the local company staff table. init builds the single
 * instance with the application context. setOtherListener then registers it as RongIM's user info
 * provider, after which getUserInfo answers lookups by chat user id from the MyOaUser table in
 * xUtils.db. getInstance returns null until init has run.
 */
package com.almetec.rong;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 融云的监听：连接成功后设置，用户信息取自本地保存的公司人员（MyOaUser）
 */
public class RongCloudEvent implements RongIM.UserInfoProvider {
	private static RongCloudEvent instance;
	private final Context context;

	private RongCloudEvent(Context context) {
		this.context = context;
	}

	/** 在应用启动时创建 */
	public static void init(Context context) {
		// The application context lives as long as the static instance, so no activity is held.
		instance = new RongCloudEvent(context.getApplicationContext());
	}

	public static RongCloudEvent getInstance() {
		return instance;
	}

	/** 融云状态、推送监听 */
	public void setOtherListener() {
		// true asks RongIM to cache what this provider returns.
		RongIM.setUserInfoProvider(this, true);
	}

	/** 融云用户 id 的名字和头像，未保存时为 null */
	@Override
	public UserInfo getUserInfo(String userId) {
		SQLiteDatabase db = context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
		Cursor c = null;
		try {
			// The id is bound as a parameter, not pasted into the SQL.
			c = db.rawQuery("SELECT trueName, peoplePhoto FROM MyOaUser WHERE realId = ?", new String[] { userId });
			// No saved row for this id gives null.
			if (!c.moveToFirst()) {
				return null;
			}
			// A null photo column gives a null portrait rather than a parse of null.
			return new UserInfo(userId, c.getString(0), c.getString(1) == null ? null : Uri.parse(c.getString(1)));
		} catch (SQLiteException e) {
			return null;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
