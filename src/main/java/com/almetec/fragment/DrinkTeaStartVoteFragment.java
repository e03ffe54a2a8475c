/*
 * Lets the user publish a poll to the forum. It follows the same flow as event publishing but adds
 * a field for the vote items. Creating the view starts two GET lookups that store the user id and
 * the id of a forum found by a fixed name. A tap on publish runs check() over four fields, and
 * only when all are filled does postVoteData() read them and post them along with both ids and the
 * user name. The ids are int fields that start at 0 and are set only when their lookup replies
 * parse, so the post carries whatever they hold at that moment. The host activity must implement
 * PublicDrinkTeaPageChageInterface.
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
import com.almetec.interfaces.PublicDrinkTeaPageChageInterface;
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
 * 饮茶论坛 – 发起评选
 * 
 */
public class DrinkTeaStartVoteFragment extends Fragment {

	private Button btnPublic;
	private EditText etSubject;// 标题
	private EditText etPostItems;// 投票项
	private EditText etValidTime;// 有效时间
	private EditText etVoteDetail;// 评选详情
	private RequestQueue requestQueue;

	private View view;
	private String userName = "";
	private int userId;// 用户ID
	private int forumId;
	/**
	 * Holds the host activity cast to the page-change interface; assigned in onAttach.
	 */
	private PublicDrinkTeaPageChageInterface lisener;
	
	private String strSubject = "";		// 标题
	private String strContent = "";		// 内容
	private String strPostItems = "";	// 投票项
	private String strValidTime = "";	// 有效时间
	
	private String userIdUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/GetUserInfo?username=%s";
	private String forumIdUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/GetForumByName?forumName=%s";
	/**
	 * Same shape as the event post but with PostItems added.
	 */
	private String startVoteUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/PostPollBlog";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the container's layout parameters are not applied to the
		// root.
		view = inflater.inflate(R.layout.fragment_drink_tea_start_vote, null);
		// Must precede the lookups because it creates requestQueue, which every request here is
		// added to.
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
		// The cast throws ClassCastException during attach if the hosting activity does not
		// implement PublicDrinkTeaPageChageInterface.
		lisener = (PublicDrinkTeaPageChageInterface) activity;
	}

	private void initView() {
		btnPublic = (Button) view.findViewById(R.id.btn_public);
		etSubject = (EditText) view.findViewById(R.id.et_subject);
		etPostItems = (EditText) view.findViewById(R.id.et_postItems);
		etValidTime = (EditText) view.findViewById(R.id.et_valid_time);
		etVoteDetail = (EditText) view.findViewById(R.id.et_vote_detail);
		
		// A new Volley queue is created each time the view is built.
		requestQueue = Volley.newRequestQueue(getActivity());
	}

	/** 发布评选 */
	private void publicClick() {
		btnPublic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check()) {
					postVoteData();
				}
			}
		});
	}

	/** 通过用户名获取用户id */
	private void getUserId() {
		// This name is also the NickName sent with the poll.
		userName = AlmetecApp.chooseUserName();
		String url = String.format(userIdUrl, userName);

		// A URL-only StringRequest issues a GET; the body must contain a result object whose
		// UserId is an integer.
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
							// Parsing failures are swallowed here; userId keeps its old value, 0
							// until a lookup succeeds.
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
	}

	/** 获取当前输入内容 */
	private void getCurrentInput() {
		// Runs only after check() returned true, so all four strings are non-empty.
		strSubject = etSubject.getText().toString();
		strPostItems = etPostItems.getText().toString();
		strValidTime = etValidTime.getText().toString();
		strContent = etVoteDetail.getText().toString();
	}
	
	/** 判断输入数据 是否有效 */
	private boolean check() {
		// Checks run in screen order and stop at the first empty field. For example, a filled
		// subject with empty vote items shows the vote-items toast, and valid time and detail are
		// not checked. Untrimmed text means a lone space passes.
		boolean isOk = true;
		if (etSubject.getText() == null || "".equals(etSubject.getText().toString())) {
			Toast.makeText(getActivity(), "请输入标题！", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (etPostItems.getText() == null || "".equals(etPostItems.getText().toString())) {
			Toast.makeText(getActivity(), "请输入投票项！", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (etValidTime.getText() == null || "".equals(etValidTime.getText().toString())) {
			Toast.makeText(getActivity(), "请输入有效时间！", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (etVoteDetail.getText() == null || "".equals(etVoteDetail.getText().toString())) {
			Toast.makeText(getActivity(), "请输入评选详情！", Toast.LENGTH_LONG).show();
			isOk = false;
		}
		return isOk;
	}

	/** JSON post - 发布评选 */
	private void postVoteData() {
		// Reads the inputs at tap time, so edits made after an earlier post are picked up.
		getCurrentInput();
		Map<String, String> map = new HashMap<String, String>();
		String strForumId = String.valueOf(forumId);
		map.put("ForumId", strForumId);
		map.put("Subject", strSubject);
		map.put("Content", strContent);
		// The vote items are sent as the raw text of one field; nothing here splits them into
		// separate options.
		map.put("PostItems", strPostItems);
		// Sent as typed; no numeric parsing or range check is applied.
		map.put("ExpireDays", strValidTime);
		String strUserId = String.valueOf(userId);
		map.put("UserId", strUserId);
		map.put("NickName", userName);

		// NormalPostRequest receives the map with both listeners; only a success toast is shown on
		// reply.
		Request<JSONObject> request = new NormalPostRequest(startVoteUrl,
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
						// A failed post is printed and nothing is shown to the user.
						System.out.println("response ->" + volleyError.toString());
					}
				}, map);
		requestQueue.add(request);
	}

	/** 通过论坛名获取论坛id */
	private void getForumId() {
		String strForum = "";
		try {
			// UTF-8 URL encoding makes the forum name safe to place in the query string; on
			// failure strForum stays empty.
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
							JSONArray resultData = allData.getJSONArray("result");

							// Takes only the first forum in result; an empty array throws here, is
							// caught below, and forumId stays as it was.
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
