/*
 * Lists the user's courses and opens a course's details on tap. getCourseContent clears the shared
 * list, detaches the adapter, and queues a GET with the user name formatted into the URL. The
 * response listener appends one CourseInfo per "result" element and posts message 1. The handler
 * then attaches a new CoursesAdapter over that same list. Item clicks index into the list by
 * position and start CourseDetailActivity for a result, and returning from it re-runs the whole
 * fetch.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.adapter.CoursesAdapter;
import com.almetec.entity.CourseInfo;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KickStartMineMyCoursesActivity extends Activity {
	private ImageView ivBack;
	private ListView lvCourses;
	
	private RequestQueue requestQueue;
	
	/**
	 * The response listener, the adapter and the click listener all use this one list. A click
	 * position is therefore a direct index into it.
	 */
	private ArrayList<CourseInfo> coursesInfoArray = new ArrayList<CourseInfo>();
	private String userName = "";
		
	/**
	 * The %s is replaced with the user name by String.format in getCourseContent.
	 */
	private String getMyCoursesUrl = GlobalEntity.AuditoriumRequest + "api/User/GetMyCourses?username=%s";

	private AlmetecApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_kickstart_my_courses);
		requestQueue = Volley.newRequestQueue(this);
		initView();
	}
	
	@Override
	public void onDestroy() {
		requestQueue.cancelAll(this);
	    super.onDestroy();
	}

	private void initView() {
		myApp = AlmetecApp.getInstance();
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		lvCourses = (ListView) findViewById(R.id.lv_courses);
		
		getCourseContent();
		courseListClick();
		backClick();
	}
	
	// 返回
	private void backClick() {
		ivBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				KickStartMineMyCoursesActivity.this.finish();
			}
		});
	}
	
	// 课程内容
	private void getCourseContent() {
		// Clearing first means each reload, such as after returning from details, rebuilds the
		// list instead of appending duplicates.
		coursesInfoArray.clear();
		// 清空的列表不再交给旧的适配器显示，重新取到后再建
		lvCourses.setAdapter(null);
		userName = AlmetecApp.chooseUserName();
		String url = String.format(getMyCoursesUrl,userName);
		StringRequest listRequest = new StringRequest(url, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {				
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray data = jsonObject.getJSONArray("result");
					// Each element needs "id", "biaoti" and "suoluetu". A bad element throws
					// partway through, keeping the earlier items but sending no message, so no
					// adapter is attached.
					for(int i = 0; i < data.length(); i++) {
						CourseInfo info = new CourseInfo();
						JSONObject courseArray =  data.getJSONObject(i);
						int id = courseArray.getInt("id");
						String title = courseArray.getString("biaoti");
						String imagePath = courseArray.getString("suoluetu");
						info.id = id;
						info.strTitle = title;
						info.strTitleImage = imagePath;
						coursesInfoArray.add(info);
					}
					Message msg = new Message();
					msg.what = 1;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});	
		// The tag lets onDestroy cancel this request through cancelAll(this).
		listRequest.setTag(this);
		requestQueue.add(listRequest);	
	}
	
	// 点击课程进入课程详情
	private void courseListClick() {
		lvCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The position is valid only while the adapter built from coursesInfoArray is
				// attached. getCourseContent sets it to null while reloading.
				int itemId = coursesInfoArray.get(position).id;
				String imageUrl = coursesInfoArray.get(position).strTitleImage;
				Intent intent = new Intent();
				intent.putExtra("auditoriumType", GlobalEntity.AUDITORIUM_MY_COURSES);
				intent.putExtra("myCourseClickedClassify", coursesInfoArray.get(position).strTitle);
				intent.putExtra("myCourseClickedItem", itemId);
				intent.putExtra("myCourseClickedImage", imageUrl);
				intent.setClass(KickStartMineMyCoursesActivity.this,CourseDetailActivity.class);
				// This request code is the one onActivityResult checks before refreshing the list.
				startActivityForResult(intent, GlobalEntity.UPDATE_MY_COURSES_CODE);
			}
		});
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 1:
				// A new adapter is built on each load over the same list instance.
				CoursesAdapter myCoursesListAdapter = new CoursesAdapter(coursesInfoArray,KickStartMineMyCoursesActivity.this);
				lvCourses.setAdapter(myCoursesListAdapter);
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from the detail screen, including a cancel, triggers a full reload.
		if(requestCode == GlobalEntity.UPDATE_MY_COURSES_CODE) {
			getCourseContent();
		}
	}

}
