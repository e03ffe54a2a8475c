/*
 * Collects app-wide constants and a few mutable static fields: SharedPreferences and Intent extra
 * keys, request and result codes for activity round trips, course-list mode flags, project
 * publishing step indices and service base addresses. Fields without final are process-wide shared
 * state, so any class that changes one changes it for every reader until the process ends.
 */
package com.almetec.tools;

public class GlobalEntity {
	/** 存放在SharePreference文件名字 */
	public static final String DASONG_PREFERENCES = "DASONG_PREFERENCES";
	public static final String MY_COURSE_CLICKED_ITEM = "myCourseClickedItem";
	public static final String MY_COURSE_CLICKED_IMAGE = "myCourseClickedImage";
	public static final String MY_COURSE_CLICKED_CLASSIFY_NAME = "myCourseClickedClassify";
	public static final String COURSE_CLASSIFY_DETAIL_ITEM_ID = "courseClassifyDetailItemId";

	public static final String AUDITORIUM_TYPE = "auditoriumType";// "我的课程或全部课程"标记
	/**
	 * Values stored under AUDITORIUM_TYPE; 0 selects all courses and 1 the user's own.
	 */
	public static final int AUDITORIUM_ALL_COURSES = 0;
	public static final int AUDITORIUM_MY_COURSES = 1;
	
	public static final int REQUEST_KICK_START = 10;
	/**
	 * Custom result code, distinct from Android's Activity.RESULT_OK, which is -1; a caller
	 * comparing against the platform constant will not match it.
	 */
	public static final int RESULT_OK = 100;

	public static final int REQUEST_AUDITORIUM = 11;
	public static final int RESULT_AUDITORIUM_OK = 101;

	public static final int REQUEST_LOGIN = 12;

	public static final int REQUEST_OA = 13;

	public static final String MY_ZHOUCHOU_USER_NAME = "myZhouchouUserName";
	
	/**
	 * Mutable current index; the four values below run from 0 to 3 and are non-final, so they can
	 * be reassigned at run time.
	 */
	public static int projectPublicIndex = 0;
	public static int PUBLIC_PROJECT_INFO = 0;
	public static int PUBLIC_PROJECT_DETAIL = 1;
	public static int PUBLIC_PROJECT_RETURNS_SET = 2;
	public static int PUBLIC_PROJECT_SUBMIT = 3;
	
	public static int UPDATE_MY_COURSES_CODE = 1;
	public static String UPDATE_MY_COURSES_FLAG = "updataMyCourses";

	// 我的课程和全部课程的标志：
	public static boolean isAuditoriumAllCourse = true;

	//-------------------------------------------------------------------------------
	// 請求地址類型
	
	public static String goodProjectsRecommendationRequest = "http://203.0.113.10:8022/";//精品项目推荐4
	/**
	 * Same base address as the field above; bases ending in a slash take a relative path appended
	 * directly.
	 */
	public static String easternSymposiumDrinkTeaRequest = "http://203.0.113.10:8022/";//东方讲书喝茶 4
	public static String GoodProjectsRequest = "http://203.0.113.10:8021/";  //精品项目
	public static String AuditoriumRequest = "http://203.0.113.10:8020/";//课程请求
	public static String ShoppingMallHomePageRequest = "http://shop.mall.example/m/index.html";//购物商城首页
	public static String ShoppingMallRequest = "http://shop.mall.example/wap";//购物商城
	public static String ShoppingMallLoginUrl = "http://shop.mall.example/wap/tmpl/member/login.html";//购物商城登入
	public static String ShoppingMallMemberUrl = "http://shop.mall.example/wap/tmpl/member/member.html?act=member";//购物商城会员中心
	
	
	public static String DaSongGardRequest = "http://203.0.113.10:8082/";
	public static String loginForHtmlUrl = "http://shop.mall.example/mobile/index.php?act=login";    //登陆
	public static String RegisterUrl = "http://shop.mall.example/mobile/index.php?act=login&op=register";    //注册
	//请求地址
	//---------------------------------------------------------------------------------
	
	//Intent 常量类
	public static String IntentPaySn = "pay_sn";
	public static String IntentPayAmount = "pay_amount";
}
