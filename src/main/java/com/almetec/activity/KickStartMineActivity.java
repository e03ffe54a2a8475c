/*
 * Profile hub screen. It wires four menu rows to other screens and fetches the user's avatar from
 * the shop member API. initView resolves the user name first, binds views and click handlers, then
 * issues the request. On success the listener stores the avatar URL on AlmetecApp.kickStartUser
 * and posts it to mHandler. The handler loads the image into the circular view and shows the name.
 * Requests are tagged with the activity so onDestroy can cancel them.
 */
package com.almetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.tools.CircleImageView;
import com.almetec.tools.AlmetecApp;
import com.almetec.wang.taskasignment.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.json.JSONException;
import org.json.JSONObject;

public class KickStartMineActivity extends BaseActivity {
	private ImageView ivBack;
	private CircleImageView ivPhoto;
	private TextView tvUserName;
	
	private RelativeLayout layoutMycourses;
	private RelativeLayout layoutSymposium;
	private RelativeLayout layoutGoodProject;
	private RelativeLayout layoutOa;
	
	/**
	 * The member name is appended directly to this URL in getUserInfo, with no encoding.
	 */
	private String getUserInfoUrl = "http://shop.example/mobile/index.php?act=member&op=getUserInfo&member_name=";
	
	private RequestQueue requestQueue;
	
	// 用户信息
	private String userName;
	private String photoUrl;
		
	private AlmetecApp myApp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		myApp = AlmetecApp.getInstance();
		
		setContentView(R.layout.activity_kick_start_mine);	
		// Each screen has its own queue. Every request added is tagged with this activity, and
		// onDestroy uses that tag to cancel them.
		requestQueue = Volley.newRequestQueue(this);
		initView();
	}
	
	@Override
	public void onDestroy() {
		// Cancelling by this tag drops pending user-info requests, so their listeners do not run
		// after the activity is gone.
		requestQueue.cancelAll(this);
	    super.onDestroy();
	}
	
	private void initView() {
		// userName must be set before getUserInfo runs, because it builds the URL from it and the
		// handler shows it later.
		userName = AlmetecApp.chooseUserName();
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivPhoto = (CircleImageView) findViewById(R.id.iv_photo);
		tvUserName = (TextView) findViewById(R.id.tv_user_name);
		layoutMycourses = (RelativeLayout) findViewById(R.id.layout_my_courses);
		layoutSymposium = (RelativeLayout) findViewById(R.id.layout_symposium);
		layoutGoodProject = (RelativeLayout) findViewById(R.id.layout_good_project);
		layoutOa = (RelativeLayout) findViewById(R.id.layout_oa);
		
		backClick();
		myCoursesClick();
		symposiumClick();
		goodProjectClick();
		oaClick();
		getUserInfo(0);
	}
	
	// 返回
	private void backClick() {
		ivBack.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				KickStartMineActivity.this.finish();
			}
		});
	}
	
	// 我的课程
	private void myCoursesClick() {
		layoutMycourses.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(KickStartMineActivity.this,KickStartMineMyCoursesActivity.class);
				startActivity(intent);
			}
		});
	}
	
	// 大赛会址
	private void symposiumClick() {
		layoutSymposium.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(KickStartMineActivity.this,MineJumpActivity.class);
				startActivity(intent);
			}
		});
	}
	
	// 我的优秀项目
	private void goodProjectClick() {
		layoutGoodProject.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Intent intent = new Intent();
				// The web screen receives "index" 3 for the good-project entry.
				intent.putExtra("index", 3);
				intent.setClass(KickStartMineActivity.this,KickStartMineWebActivity.class);
				startActivity(intent);
			}
		});
	}
	
	private void oaClick() {
		layoutOa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no OA user logged in, the OA row leads to the login screen. Otherwise it
				// opens the OA screen directly.
				if (AlmetecApp.getOaUser() == null) {
					startActivity(new Intent(KickStartMineActivity.this,
							LoginActivity.class));
				}else {
					startActivity(new Intent(KickStartMineActivity.this,
							OAActivity.class));					
				}
			}
		});
	}
	
	/**
	 * 设置用户信息
	 * @param item
	 */
	private void getUserInfo(int item) {
		String userInfoUrl = getUserInfoUrl+userName;
		StringRequest listRequest = new StringRequest(userInfoUrl, 
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {				
				try {
					JSONObject jsonObject = new JSONObject(response);
					// The reply must hold a "data" object with "member_avatar". A missing key
					// throws JSONException, no message is posted, and the photo and name stay
					// unset.
					JSONObject data = jsonObject.getJSONObject("data");
					photoUrl = data.getString("member_avatar");													
					// The avatar URL is also stored on the shared kickStartUser, so other screens
					// can read it.
					AlmetecApp.kickStartUser.setPhotoImage(photoUrl);
					Message msg = new Message();
					msg.what = 1;
					// The URL travels in msg.obj, and the handler casts it back to String.
					msg.obj = photoUrl;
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
		listRequest.setTag(this);
		requestQueue.add(listRequest);
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 1:
				String urlPhoto = (String) msg.obj;
				
				// An empty URI shows the default head drawable. Images are cached in memory and on
				// disc, and drawn with a corner radius of 100.
				DisplayImageOptions options = new DisplayImageOptions.Builder()
		        .showImageForEmptyUri(R.drawable.oa_circle_default_head)
		        .imageScaleType(ImageScaleType.NONE)
		        .cacheInMemory(true)
		        .cacheOnDisc(true)
		        .displayer(new RoundedBitmapDisplayer(100)) //设置为圆角图片Bitmap
		        .build();
				
				ImageLoader.getInstance().displayImage(urlPhoto, ivPhoto, options);
				// The name is only shown once the avatar reply has been parsed. Until then the
				// text view keeps its layout default.
				tvUserName.setText(userName);

				break;
			}
		}
	};
}
