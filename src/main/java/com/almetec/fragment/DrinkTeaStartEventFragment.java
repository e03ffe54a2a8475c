/*
 * Lets the user publish an event to the forum. When the view is created, two background GET
 * lookups start: one stores the numeric user id for the current user name, and the other stores
 * the id of the forum found by a fixed name. The publish button is wired after that. A tap runs
 * check(), and only when every field is filled does postStartEventData() read the three inputs and
 * post them as a form map, together with both looked-up ids and the user name. The ids are plain
 * int fields that start at 0 and change only when their lookup replies are parsed, so a post sends
 * whatever they hold at tap time.
 */
package com.almetec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.NormalPostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 饮茶论坛 – 发起活动
 * 
 */
public class DrinkTeaStartEventFragment extends Fragment {
	
	private Button btnPublic;
	private EditText etEvent;// 活动标题
	private EditText etValidTime;// 有效时间
	private EditText etEventDetail;// 活动详情
	private RequestQueue requestQueue;

	private View view;
	private String userName = "";
	private int userId;// 用户ID
	private int forumId;
	
	private String strSubject = "";		// 标题
	private String strContent = "";		// 内容
	private String strValidTime = "";	// 有效时间
	
	/**
	 * The %s is filled by String.format with the user name exactly as returned by
	 * AlmetecApp.chooseUserName().
	 */
	private String userIdUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/GetUserInfo?username=%s";
	private String forumIdUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/GetForumByName?forumName=%s";
	private String startEventUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/PostHuodongBlog";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root view.
		view = inflater.inflate(R.layout.fragment_drink_tea_start_event, null);
		// initView must run first because it creates requestQueue, which both lookups and the
		// later post use.
		initView();
		// 获取对应的User_id
		getUserId();
		// 获取论坛ID
		getForumId();
		publicClick();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initView() {
		btnPublic = (Button) view.findViewById(R.id.btn_public);
		etEvent = (EditText) view.findViewById(R.id.et_event);
		etValidTime = (EditText) view.findViewById(R.id.et_valid_time);
		etEventDetail = (EditText) view.findViewById(R.id.et_event_detail);
		
		// Each call of onCreateView builds a fresh Volley queue bound to the hosting activity.
		requestQueue = Volley.newRequestQueue(getActivity());
	}

	/** 发布活动 */
	private void publicClick() {
		btnPublic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					postStartEventData();
				}
			}
		});
	}

	/** 通过用户名获取用户id */
	private void getUserId() {
		// The same name is sent again as NickName when the event is posted.
		userName = AlmetecApp.chooseUserName();
		String url = String.format(userIdUrl, userName);

		// A StringRequest built with only a URL is a GET; the reply body is parsed by hand and
		// must hold a result object with an integer UserId.
		StringRequest userRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject allData = null;
						try {
							allData = new JSONObject(response);
							JSONObject resultData = allData
									.getJSONObject("result");
							userId = resultData.getInt("UserId");
						} catch (JSONException e) {
							// A non-JSON body or a missing key lands here; userId keeps its
							// previous value, which is 0 if no lookup has succeeded.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures are only printed, so userId is unchanged and the user
						// sees nothing.
						System.out.println("error:" + error.toString());
					}
				});
		requestQueue.add(userRequest);
	}
	
	/** 获取当前输入内容 */
	private void getCurrentInput() {
		// Called only after check() has passed, so none of the three strings is empty at this
		// point.
		strSubject = etEvent.getText().toString();
		strValidTime = etValidTime.getText().toString();
		strContent = etEventDetail.getText().toString();
	}

	
	/** 判断输入数据 是否有效 */
	private boolean check() {
		// Fields are checked in screen order and only the first empty one gets a toast. For
		// example, with a title but no valid time, the valid-time toast appears and the detail
		// field is never examined. Text is not trimmed, so a single space counts as filled.
		boolean isOk = true;
		if (etEvent.getText() == null || "".equals(etEvent.getText().toString())) {
			Toast.makeText(getActivity(), "请输入活动标题！", Toast.LENGTH_LONG)
					.show();
			isOk = false;
		}else if (etValidTime.getText() == null || "".equals(etValidTime.getText().toString())) {
			Toast.makeText(getActivity(), "请输入有效时间！", Toast.LENGTH_LONG)
					.show();
			isOk = false;
		}else if (etEventDetail.getText() == null || "".equals(etEventDetail.getText().toString())) {
			Toast.makeText(getActivity(), "请输入活动详情！", Toast.LENGTH_LONG)
					.show();
			isOk = false;
		}
		return isOk;
	}

	/** JSON post - 发布活动通知 */
	private void postStartEventData() {
		getCurrentInput();
		Map<String, String> map = new HashMap<String, String>();
		// Both ids are sent as decimal strings, for example "0" when their lookups have not stored
		// a value.
		String strForumId = String.valueOf(forumId);
		map.put("ForumId", strForumId);
		map.put("Subject", strSubject);
		map.put("Content", strContent);
		// The valid-time text goes out unchanged as ExpireDays; it is not parsed as a number here.
		map.put("ExpireDays", strValidTime);
		String strUserId = String.valueOf(userId);
		map.put("UserId", strUserId);
		map.put("NickName", userName);
		// The map is handed to NormalPostRequest together with the two listeners; a success toast
		// is the only visible result.
		Request<JSONObject> request = new NormalPostRequest(startEventUrl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response ->" + response.toString());
						// 已离开此页时不再提示
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "发布成功！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A failed post is only printed; no toast tells the user it did not go
						// through.
						System.out.println("response ->" + volleyError.toString());
					}
				}, map);
		requestQueue.add(request);
	}

	/** 通过论坛名获取论坛id */
	private void getForumId() {
		String strForum = "";
		try {
			// The forum name is URL-encoded as UTF-8 before it is placed in the query; if encoding
			// threw, strForum would stay empty.
			strForum = URLEncoder.encode("酒茶香", "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = String.format(forumIdUrl, strForum);

		StringRequest userRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject allData = null;
						try {
							allData = new JSONObject(response);
							// Only the first element of result is used. An empty array makes
							// getJSONObject(0) throw, which is caught below and leaves forumId
							// unchanged.
							JSONArray resultData = allData.getJSONArray("result");
							JSONObject forum = resultData.getJSONObject(0);
							forumId = forum.getInt("ForumId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("error:" + error.toString());
					}
				});
		requestQueue.add(userRequest);
	};

}
