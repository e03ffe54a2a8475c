/*
 * Builds request addresses for the app's server: each method appends an API path to IP and, for
 * GET-style calls, a query string. Most methods that take string arguments pass them through
 * URLEncoder with UTF-8 inside a try block and return null only if that encoding throws. Methods
 * named post return a bare path whose body the caller supplies.
 */
package com.almetec.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebUtils {

	/**
	 * Base that every endpoint here except the token address begins with; it ends in a slash, so
	 * paths are appended without one.
	 */
	public static final String IP = "http://203.0.113.10:8082/";
	public static String connect = "false";


	/**
	 * 库存列表接口, string companyID, int pageSize, int pageIndex, string search
	 */
	public static String getStockListUrl(String companyID, int pageSize,
			int pageIndex, String search, String userId) {
		// Stays null only if encoding fails; UTF-8 is supported on every Java platform, so in
		// practice the built string is returned.
		String url = null;
		try {
			// Each string passes through URLEncoder, which throws NullPointerException on null, so
			// every argument must be non-null; spaces become plus signs. Example: companyID "a b",
			// pageSize 10, pageIndex 1, an empty search and userId "7" give
			// api/Store/GetStockList?companyID=a+b&pageSize=10&pageIndex=1&search=&userid=7 after
			// IP.
			url = IP
					+ "api/Store/GetStockList?companyID="
					+ URLEncoder.encode(companyID, "utf-8")
					+ "&pageSize="
					+ pageSize
					+ "&pageIndex="
					+ pageIndex
					+ "&search="
					+ URLEncoder.encode(search, "utf-8")
					+ "&userid="
					+ URLEncoder.encode(userId, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}

	/**
	 * 获取某一条 id string Id, string userId
	 */
	public static String getStockInfo(String Id, String userId) {
		String url = null;
		try {
			// The id goes into the path rather than the query, and userid follows as the only
			// query parameter.
			url = IP + "api/Store/GetStockInfo/"
					+ URLEncoder.encode(Id, "utf-8") + "?userid="
					+ URLEncoder.encode(userId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 工作动态通知接口, string userID, int pageSize, int pageIndex
	 */
	public static String getMyReceivedMeetingList(String userID, int pageSize,
			int pageIndex) {
		String url = null;
		try {
			// Page size and index are appended as plain decimals with no range check, so zero or
			// negative values are sent as given.
			url = IP + "api/Meeting/GetMyReceivedMeetingList?userID="
					+ URLEncoder.encode(userID, "utf-8") + "&pageSize="
					+ pageSize + "&pageIndex=" + pageIndex;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * 已发通知列表接口, string userID, int pageSize, int pageIndex
	 */
	public static String getSendedMeetingList(String userID, int pageSize,
			int pageIndex) {
		String url = null;
		try {
			url = IP + "api/Meeting/GetSendedMeetingList?userID="
					+ URLEncoder.encode(userID, "utf-8") + "&pageSize="
					+ pageSize + "&pageIndex=" + pageIndex;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 公司部门列表： string companyID
	 */
	public static String getDepartmentList(String companyID) {
		String url = null;
		try {
			url = IP + "api/Meeting/GetDepartmentList?companyID="
					+ URLEncoder.encode(companyID, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 发通知时搜索对应工作人员： string companyID
	 */
	public static String getStuffsList(String companyID) {
		String url = null;
		try {
			url = IP + "api/Meeting/GetUserList?companyID="
					+ URLEncoder.encode(companyID, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 入库列表接口, string companyID, int pageSize, int pageIndex, string search
	 */
	public static String getInListUrl(String companyID, int pageSize,
			int pageIndex, String search) {
		String url = null;
		try {
			// Same query shape as the stock list but without userid; the in, out and check lists
			// below differ only in path.
			url = IP + "api/Store/GetInStorageList?companyID="
					+ URLEncoder.encode(companyID, "utf-8") + "&pageSize="
					+ pageSize + "&pageIndex=" + pageIndex + "&search="
					+ URLEncoder.encode(search, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}

	/**
	 * 出库列表接口, string companyID, int pageSize, int pageIndex, string search
	 */
	public static String getOutListUrl(String companyID, int pageSize,
			int pageIndex, String search) {
		String url = null;
		try {
			url = IP + "api/Store/GetOutStorageList?companyID="
					+ URLEncoder.encode(companyID, "utf-8") + "&pageSize="
					+ pageSize + "&pageIndex=" + pageIndex + "&search="
					+ URLEncoder.encode(search, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}

	/**
	 * 库存盘点接口, string companyID, int pageSize, int pageIndex, string search
	 */
	public static String getCheckOutListUrl(String companyID, int pageSize,
			int pageIndex, String search) {
		String url = null;
		try {
			url = IP + "api/Store/GetStockCheckList?companyID="
					+ URLEncoder.encode(companyID, "utf-8") + "&pageSize="
					+ pageSize + "&pageIndex=" + pageIndex + "&search="
					+ URLEncoder.encode(search, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;

	}

	/**
	 * 入库页面的库存信息显示, string companyID
	 */
	public static String getInStockInfo(String companyID) {
		String url = null;
		try {
			url = IP + "api/Store/InStock?companyID="
					+ URLEncoder.encode(companyID, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 搜索联系人，权限列表接口，string userId
	 */
	public static String getAuthorityList(String userId) {
		String url = null;
		try {
			url = IP + "api/Message/GetAuthorityList?userID="
					+ URLEncoder.encode(userId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * 搜索联系人，通讯录列表接口，string authorityIDs
	 */
	public static String getUserPhoneList(String authorityIDs) {
		String url = null;
		try {
			// authorityIDs is encoded as one value, so any separators it holds, such as commas,
			// reach the server percent-encoded.
			url = IP + "api/Message/GetUserPhoneList?AuthorityIDs="
					+ URLEncoder.encode(authorityIDs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

	/**
	 * 入库页面信息提交接口
	 */
	public static String postInStock() {
		// Post endpoints take no arguments; the caller sends the form body, for example through
		// NormalPostRequest.
		return IP + "api/Store/InStock";
	}

	/**
	 * 发布工作动态
	 */
	public static String postMeetingNotice() {
		return IP + "api/Meeting/SendMeetingNotice";
	}

	/**
	 * 出库接口 StockOut
	 */
	public static String postOutStock() {
		return IP + "api/Store/OutStock";
	}

	/**
	 * 库存盘点，更新数据接口
	 */
	public static String postCheckOut() {
		return IP + "api/Store/StockCheck";
	}

	/**
	 * 发送短信接口，需要从上个界面传递对应过来的信息
	 */
	public static String postSendMessage() {
		return IP + "api/Message/SendMessage";
	}

	/**
	 * 考勤接口，上传数据
	 */
	public static String postCheckAttendance() {
		return IP + "api/KaoQin/ModifyKaoQinStatus";
	}

	/**
	 * 申请审批接口
	 */
	public static String postShenQing() {
		return IP + "api/KaoQin/AddApply";
	}

	/**
	 * 我的申请清单
	 */
	public static String getPostList(int useId, String typename, int pageSize,
			int pageIndex) {

		// Only the ints are safe as given here; typename is appended without encoding, so it must
		// already be URL-safe, and a null becomes the text null.
		return IP + "api/KaoQin/GetMyApplyList?userID=" + useId
				+ "&typeName=" + typename + "&pageSize=" + pageSize
				+ "&pageIndex=" + pageIndex;
	}

	/**
	 * 我的审批列表
	 */
	public static String getShenPiList(int useId, String typename,
			int pageSize, int pageIndex) {

		return IP + "api/KaoQin/GetMyApprovalList?userID=" + useId
				+ "&typeName=" + typename + "&pageSize=" + pageSize
				+ "&pageIndex=" + pageIndex;
	}

	/**
	 * 获取考勤状态接口
	 */
	public static String getKaoQingState(int useId, String kaoqinType) {
		// kaoqinType is likewise appended unencoded, with the same precondition.
		return IP + "api/KaoQin/GetKaoQinStatus?userID=" + useId
				+ "&kaoqinType=" + kaoqinType;
	}

	/**
	 * OA 登录接口, string userName, string userPwd
	 */
	public static String postOaLogin() {
		return IP + "api/Employee/Login";
	}

	/**
	 * 获取 token 的地址
	 */
	public static String getTokenUrl() {
		// The only address here not built on IP; it points to a separate host.
		return "http://203.0.113.20/chatim/token.php";
	}

	/**
	 * 直接获取user GET
	 */
	public static String getEmployeeListUrl() {
		// Plain path with no query; the code does not set the HTTP method, which the caller
		// chooses.
		return IP + "api/Employee/GetEmployeeList";
	}

	/**
	 * 直接获取所有朋友列表
	 */
	public static String getAllFriendsUrl() {
		return IP + "api/friends";
	}

	/**
	 * 传入参数 string userID
	 */
	public static String getEmloyeeInfoUrl() {
		// This builder adds no userID; any such parameter must be supplied by the caller, in the
		// query or the body.
		return IP + "api/Employee/GetEmployeeInfo";
	}

	/**
	 * 获取公司信息：
	 */
	public static String getConpanyInfo(String conpanyId) {
		String url = null;
		try {
			// Same encoding pattern as the other single-parameter builders; returns null only if
			// encoding throws.
			url = IP + "api/Employee/GetCompanyInfo?companyID="
					+ URLEncoder.encode(conpanyId, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}

}
