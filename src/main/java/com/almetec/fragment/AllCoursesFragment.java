/*
 * Shows course categories in a list, each category with its own courses. On view creation it sends
 * one GET to the categories endpoint through a Volley queue owned by this fragment. The response
 * listener parses the result array into one AllCourseInfo per category, then posts a message to a
 * Handler that builds the adapter from the parsed list and attaches it to the ListView. The
 * request is tagged with the fragment so onDestroy can cancel it.
 */
package com.almetec.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.adapter.AllClassifyCoursesAdapter;
import com.almetec.entity.AllCourseInfo;
import com.almetec.tools.GlobalEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCoursesFragment extends Fragment {
	private View view;
	private ListView lvCourses;
	private RequestQueue requestQueue;
	private AllClassifyCoursesAdapter allCoursesListAdapter;
	private ArrayList<AllCourseInfo> coursesInfoArray;
	private String getCategoriesUrl = GlobalEntity.AuditoriumRequest+"api/User/GetCategories";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_all_courses, null);
		requestQueue = Volley.newRequestQueue(getActivity());
		initView();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels only requests tagged with this fragment, which is the tag set in
		// getCourseContent; without that tag nothing here would match.
		requestQueue.cancelAll(this);
	}

	private void initView() {
		lvCourses = (ListView) view.findViewById(R.id.lv_courses);
		getCourseContent();
	}

	private void getCourseContent() {
		StringRequest listRequest = new StringRequest(getCategoriesUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A fresh list on every response, so a repeated response replaces the
							// previous categories rather than appending to them.
							coursesInfoArray = new ArrayList<AllCourseInfo>();
							JSONObject jsonObject = new JSONObject(response);
							JSONArray resultArray = jsonObject
									.getJSONArray("result");
							for (int i = 0; i < resultArray.length(); i++) {
								AllCourseInfo courseInfo = new AllCourseInfo();
								JSONObject singleObject = resultArray
										.getJSONObject(i);
								String strTitle = singleObject.getString("u1");
								courseInfo.strTitle = strTitle;
								JSONArray kechengListArray = singleObject
										.getJSONArray("kechengList");
								// Each course adds one entry to each of three parallel lists, so
								// position k in the id, name and image lists always describes the
								// same course.
								for (int j = 0; j < kechengListArray.length(); j++) {
									int id = kechengListArray.getJSONObject(
											j).getInt("id");
									String strCourseName = kechengListArray
											.getJSONObject(j).getString(
													"biaoti");
									String strImageUrl = kechengListArray
											.getJSONObject(j).getString(
													"suoluetu");
									courseInfo.strCourseIdArray.add(id);
									courseInfo.strCourseNameArray
											.add(strCourseName);
									courseInfo.strCourseImageArray
											.add(strImageUrl);
								}
								coursesInfoArray.add(courseInfo);
							}
							// Code 1 is the only case the handler acts on; a JSONException
							// anywhere above skips this send, so the ListView never gets an
							// adapter.
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyError.printStackTrace();
					}
				});
		listRequest.setTag(this);
		requestQueue.add(listRequest);
	}

	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, and handleMessage
	 * runs on that looper.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// The adapter gets the list reference built by the most recent successfully parsed
				// response.
				allCoursesListAdapter = new AllClassifyCoursesAdapter(coursesInfoArray, getActivity());
				lvCourses.setAdapter(allCoursesListAdapter);
				break;
			}
		}
	};

}
