/*
 * Lets the signed-in user publish an article to one fixed forum. onCreateView fires two
 * independent GET lookups. One turns the user name from AlmetecApp into a numeric user id, and the
 * other turns the URL-encoded forum name into a forum id; each result is stored in a field when
 * its response arrives. Tapping the publish button checks both text fields and, if both are
 * filled, posts the subject, content, both ids and the user name as form data through
 * NormalPostRequest.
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

public class DrinkTeaStartArtcleFragment extends Fragment {
	private View view;
	private Button btnPublic;
	private EditText etArticle;
	private EditText etArticleDetail;
	private RequestQueue requestQueue;
	private int userId;
	private int forumId;
	private String userName = "";
	private String strSubject = "";
	private String strContent = "";
	/**
	 * String.format fills %s with the user name exactly as given, without the URL encoding applied
	 * to the forum name.
	 */
	private String userIdUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/GetUserInfo?username=%s";

	private String forumIdUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/GetForumByName?forumName=%s";
	private String startArtcleUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "api/User/PostNormalBlog";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_drink_tea_start_artcle, null);
		initView();
		// The lookups and the click handler are set up in this order, but nothing waits for the
		// lookups, so a quick tap can post before either id has arrived.
		getUserId();
		getForumId();
		savePublic();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	private void initView() {
		btnPublic = (Button) view.findViewById(R.id.btn_public);
		etArticle = (EditText) view.findViewById(R.id.et_article);
		etArticleDetail = (EditText) view.findViewById(R.id.ev_article_detail);
		requestQueue = Volley.newRequestQueue(getActivity());
	}

	private void savePublic() {
		btnPublic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (check()) {
					postArticleData();
				}
			}
		});
	}

	private void getForumId() {
		String strForum = "";
		try {
			// Percent-encodes the fixed forum name as UTF-8 so it can sit in the query string.
			strForum = URLEncoder.encode("酒茶香","UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String url = String.format(forumIdUrl, strForum);
		StringRequest userRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray resultArray = jsonObject
									.getJSONArray("result");
							// Only the first matching forum is used; an empty result array throws
							// JSONException here, and forumId keeps its earlier value.
							JSONObject singleObject = resultArray
									.getJSONObject(0);
							forumId = singleObject.getInt("ForumId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("error:" + volleyError.toString());
					}
				});
		requestQueue.add(userRequest);
	}

	private void getUserId() {
		userName = AlmetecApp.getInstance().chooseUserName();
		String url = String.format(userIdUrl, userName);
		StringRequest userRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONObject result = jsonObject
									.getJSONObject("result");
							// Volley delivers responses on the main thread, the same thread on
							// which postArticleData later reads userId.
							userId = result.getInt("UserId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						System.out.println("error:" + volleyError.toString());
					}
				});
		requestQueue.add(userRequest);
	}

	private void getCurrentInput() {
		strSubject = etArticle.getText().toString();
		strContent = etArticleDetail.getText().toString();
	}

	/**
	 * The title is checked first, so at most one toast appears; whitespace-only text counts as
	 * filled because only the exact empty string is rejected.
	 */
	private boolean check() {
		boolean isOk = true;
		if (etArticle.getText() == null
				|| "".equals(etArticle.getText().toString())) {
			Toast.makeText(getActivity(), "请输入文章标题！", Toast.LENGTH_LONG).show();
			isOk = false;
		} else if (etArticleDetail.getText() == null
				|| "".equals(etArticleDetail.getText().toString())) {
			Toast.makeText(getActivity(), "请输入文章详情！", Toast.LENGTH_LONG).show();
			isOk = false;
		}
		return isOk;
	}

	private void postArticleData() {
		getCurrentInput();
		Map<String, String> map = new HashMap<String, String>();
		// forumId and userId start at 0, so if a lookup failed or is still pending, the post
		// carries 0 for that id.
		String strForumId = String.valueOf(forumId);
		map.put("ForumId", strForumId);
		map.put("Subject", strSubject);
		map.put("Content", strContent);
		String strUserId = String.valueOf(userId);
		map.put("UserId", strUserId);
		map.put("NickName", userName);
		Request<JSONObject> request = new NormalPostRequest(startArtcleUrl,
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
					public void onErrorResponse(VolleyError error) {
						// Failures are only printed; the user sees no toast.
						System.out.println("response ->" + error.toString());
					}
				}, map);
		requestQueue.add(request);
	}

}
