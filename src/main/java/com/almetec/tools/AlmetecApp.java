/*
 * Holds state shared across the app for the life of the process. onCreate resets the shop members
 * and the request queue, restores the saved OA user, and starts the image loader. In the main
 * process only, it also starts RongIM and RongCloudEvent. Static helpers read and rewrite the shop
 * members from shop page addresses: parseUserNameFromUrl records a member, parseLogout clears
 * both, and html5EastShopClick appends the logged-in member's credentials. The project id, name
 * and types are plain in-memory fields, read for one by PublicProjectSubmitFragment.
 */
package com.almetec.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.almetec.entity.KickStartUserInfo;
import com.almetec.entity.OaUser;
import com.almetec.rong.RongCloudEvent;
import com.almetec.utils.SharedPrefs;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imkit.RongIM;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用全局：当前用户（商城会员、OA 用户）、请求队列、众筹项目的发布状态和商城网址的处理。
 */
public class AlmetecApp extends Application {
	/** OA 用户在 SharedPrefs 中的存储名 */
	private static final String OA_USER = "oaUser";

	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static AlmetecApp instance;
	private static OaUser oaUser;

	/** 商城会员：用户名、密码、key、头像 */
	public static KickStartUserInfo kickStartUser = new KickStartUserInfo();
	/** 从商城网页得到的会员名 */
	public static KickStartUserInfo kickStartWebUser = new KickStartUserInfo();
	/**
	 * Public and static; getRequestQueue creates it on first use, and SlideShowView reads it
	 * directly.
	 */
	public static RequestQueue mRequestQueue;

	private final List<Activity> activityList = new LinkedList<Activity>();
	private SharedPrefs prefs;
	private int projectId;
	private String projectName;
	private String projectTypes;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		kickStartUser = new KickStartUserInfo();
		kickStartWebUser = new KickStartUserInfo();
		mRequestQueue = null;
		prefs = new SharedPrefs(this);
		// Restores what setOaUser saved, so a login survives a restart of the app.
		oaUser = prefs.getSerializableObject(OaUser.class, OA_USER);
		// Must run before any displayImage call, such as those in SlideShowView, or the image
		// loader refuses to work.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// 融云只在主进程中初始化
		if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
			// getCurProcessName can return null, and the equals check then fails, so neither is
			// started.
			RongIM.init(this);
			RongCloudEvent.init(this);
		}
	}

	public static AlmetecApp getInstance() {
		return instance;
	}

	public static OaUser getOaUser() {
		return oaUser;
	}

	/** 设置 OA 用户并保存，重启后仍然登录；null 为退出 */
	public static void setOaUser(OaUser user) {
		oaUser = user;
		if (user != null) {
			instance.getPrefs().putSerializableObject(OA_USER, user);
		}
	}

	public SharedPrefs getPrefs() {
		return prefs;
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			// Created on the first call and reused afterwards.
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 商城会员名：先取登录的会员，再取网页上的会员，都没有时为 "" */
	public static String chooseUserName() {
		// The logged-in member wins over the one picked up from a web page.
		for (KickStartUserInfo user : new KickStartUserInfo[] { kickStartUser, kickStartWebUser }) {
			String name = user.getUserName();
			// The literal text "null", as in "username=null" in an address, counts as no name.
			if (name != null && !"".equals(name) && !"null".equals(name)) {
				return name;
			}
		}
		return "";
	}

	public boolean isSignedIn() {
		// Signed in exactly when chooseUserName finds a name.
		return !"".equals(chooseUserName());
	}

	/** 当前网页是否为 page */
	public static boolean checkLoginUrl(String current, String page) {
		// A substring match anywhere in current, not a full comparison; a null current gives
		// false.
		return current != null && current.lastIndexOf(page) != -1;
	}

	/** 取网址中的 username=，记为网页上的会员 */
	public static String parseUserNameFromUrl(String url) {
		// For "...?username=abc&password=x", start moves past the nine characters of "username=",
		// end stops at '&', and name is "abc". With no '&', the rest of the address is taken.
		int start = url.indexOf("username=");
		if (start == -1) {
			return null;
		}
		start += "username=".length();
		int end = url.indexOf('&', start);
		String name = end == -1 ? url.substring(start) : url.substring(start, end);
		// "" and "null" are returned to the caller but not stored.
		if (!"".equals(name) && !"null".equals(name)) {
			kickStartWebUser.setUserName(name);
		}
		return name;
	}

	/** 商城的退出链接：清除会员 */
	public static boolean parseLogout(Activity activity, String url) {
		// Any address containing "logout" clears both members.
		if (url.indexOf("logout") == -1) {
			return false;
		}
		kickStartUser = new KickStartUserInfo();
		kickStartWebUser = new KickStartUserInfo();
		return true;
	}

	/** 商城链接的实际网址：进入商城时带上已登录会员的用户名和密码 */
	public static String html5EastShopClick(String url) {
		String name = kickStartUser.getUserName();
		// Only an exact match with GlobalEntity.ShoppingMallRequest gets credentials. With name
		// "abc" and password "p", it returns url + "?username=abc&password=p", with the values
		// appended as they are.
		if (url.equals(GlobalEntity.ShoppingMallRequest) && name != null && !"".equals(name)) {
			return url + "?username=" + name + "&password=" + kickStartUser.getPassWord();
		}
		return url;
	}

	/** 链接是否由应用支付（返回 true 时网页不再加载）；应用中没有支付界面，商城的支付页面由网页加载 */
	public static boolean parsePayInfo(Context context, String url) {
		return false;
	}

	public static boolean isNumeric(String str) {
		// One to nine ASCII digits, so the largest is 999999999, which fits in an int. "0123"
		// passes, while "-1", "" and null fail.
		return str != null && str.matches("[0-9]{1,9}");
	}

	public static String getCurProcessName(Context context) {
		// Finds this process's name by matching its pid among the running processes; it gives null
		// when there is no match.
		int pid = Process.myPid();
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
			if (info.pid == pid) {
				return info.processName;
			}
		}
		return null;
	}

	/** 清除 WebView 的缓存 */
	public void clearWebViewCache() {
		// deleteDatabase just returns false for a database that is not there.
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		// Only top-level entries are removed, because File.delete fails on a non-empty directory
		// and leaves it.
		File[] files = getCacheDir().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * The project fields are kept in memory only, and projectId is 0 until it is set.
	 */
	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectTypes() {
		return projectTypes;
	}

	public void setProjectTypes(String projectTypes) {
		this.projectTypes = projectTypes;
	}
}
