/*
 * Shows the chapters of one course and lets the user toggle whether it is collected. onCreate
 * reads the course id, title and image URL from the intent, loads the image and calls
 * getChapterData. That method sends a Volley GET with the course id and user name, parses the JSON
 * in the response callback, and posts messages to mHandler. Message 1 refreshes the collect label
 * from isCollect, and message 2 builds the chapter adapter from courseDetailInfo. Tapping collect
 * POSTs the opposite of the current flag, and on success re-fetches only the flag. Requests are
 * tagged with this activity so both back paths can cancel them.
 */
package com.almetec.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.almetec.R;
import com.almetec.adapter.CourseChapterAdapter;
import com.almetec.entity.CourseChapterInfo;
import com.almetec.entity.CourseDetailInfo;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.NormalPostRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CourseDetailActivity
 * @Description: 微课堂课程的详细的关于章节的信息
 */
public class CourseDetailActivity extends BaseActivity {
	private ListView lvChapter;
	private ImageView ivBack, ivCourseIcon;
	private TextView tvCollect, tvCourseTitle;

	private String imageUrl;
	private int tabIndex, clickedItem;
	private String clickedTitle;

    private RequestQueue requestQueue;
    /**
     * Filled with the course id and user name. For example, id 12 and user "abc" give base +
     * "api/User/GetChapters/12?username=abc".
     */
    private String getChaptersUrl = GlobalEntity.AuditoriumRequest + "api/User/GetChapters/%d?username=%s";
    private String postCollectUrl = GlobalEntity.AuditoriumRequest + "api/User/AddCollection";

    private CourseDetailInfo courseDetailInfo;
    /**
     * Empty until initView fills it from AlmetecApp.chooseUserName.
     */
    private String zhouchouUserName = "";
    /**
     * Last HasCollect value read from the server. postCollectStatus sends its opposite.
     */
    private boolean isCollect;
    private AlmetecApp myApp;
    
    
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
            // Copies the server flag into courseDetailInfo and switches the label between the
            // collected and collect strings.
            case 1:
                //已经收藏(或反之)
                courseDetailInfo.hasCollect = isCollect;
                if (isCollect) {
                    tvCollect.setText(getResources().getString(R.string.collected));
                } else {
                    tvCollect.setText(getResources().getString(R.string.collect));
                }
                break;
            
			// Sent only after every chapter has been parsed, so listInit sees the full list.
			case 2:
				//获取得到数据，初始化ListView
				listInit();
			break;
			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_course_detail);
		
        myApp = AlmetecApp.getInstance();// 获取Application实体
        
		Intent intent = getIntent();
		// Each int extra falls back to 0 when the caller did not supply it.
		tabIndex = intent.getIntExtra("auditoriumType", 0);
		clickedTitle = intent.getStringExtra("myCourseClickedClassify");
		clickedItem = intent.getIntExtra("myCourseClickedItem", 0);
		imageUrl = intent.getStringExtra("myCourseClickedImage");
		// The application's shared request queue. cancelAll with this activity as tag removes only
		// this screen's requests.
		requestQueue = myApp.getRequestQueue();
		
		// initView must run before getChapterData because it sets zhouchouUserName, which goes
		// into the request URL.
		initView();
		collectClick();
		// An empty URL shows ic_launcher, and loaded images are cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.imageScaleType(ImageScaleType.NONE).cacheInMemory(true)
				.cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(imageUrl, ivCourseIcon, options);
		tvCourseTitle.setText(clickedTitle);
		// true asks for the full chapter parse rather than only the collect flag.
		getChapterData(clickedItem, zhouchouUserName, true);
		backClick();
	}
	
	@Override
    public void onStop() {
        // 应用被切换到后台时调用
        super.onStop();
    }

	private void initView() {
        zhouchouUserName = AlmetecApp.chooseUserName();
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivCourseIcon = (ImageView) findViewById(R.id.iv_course_icon);
		tvCourseTitle = (TextView) findViewById(R.id.tv_course_name);
		lvChapter = (ListView) findViewById(R.id.lv_chapter);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
	}

	/**
	 * Wraps courseDetailInfo.courseChapters in a new adapter and replaces any earlier one.
	 */
	private void listInit() {
		CourseChapterAdapter adapter = new CourseChapterAdapter(
				courseDetailInfo.courseChapters, CourseDetailActivity.this);
		
		lvChapter.setAdapter(adapter);

	}
	/**
     * @Title: getChapterData
     * @Description: 通过课程编号获得界面的数据
     * @return void
     */
	private void getChapterData(int itemId, String name, boolean isGetAllData) {
	    // A new object is made on every call, including the flag-only refresh, so classLable
	    // always holds the last requested course id.
	    courseDetailInfo = new CourseDetailInfo();
	    courseDetailInfo.classLable = itemId;
	    String url = String.format(getChaptersUrl, itemId, name);
	    StringRequest listRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a "result" object holding HasCollect and a "zhangs" array.
                            // Any missing key throws JSONException, which is caught below and ends
                            // parsing at that point.
                            JSONObject resultData = new JSONObject(response).getJSONObject("result");
                            isCollect = resultData.getBoolean("HasCollect");
                            Message msg = new Message();
                            msg.what = 1;
                            // The flag message goes out before chapter parsing, so the label
                            // updates even if the chapter data later fails to parse.
                            mHandler.sendMessage(msg);
                            if (isGetAllData) {
                                JSONArray zhangData = resultData.getJSONArray("zhangs");
                                // Each "zhangs" entry becomes one CourseChapterInfo with its
                                // "zhangming" as the chapter text.
                                for (int i = 0; i < zhangData.length(); i++) {
                                    CourseChapterInfo info = new CourseChapterInfo();
                                    JSONObject courseArray = zhangData.getJSONObject(i);
                                    String chapter = courseArray.getString("zhangming");
                                    info.strChapter = chapter;
                                    JSONArray sectionJsonArray = courseArray.getJSONArray("zhangjie");
                                    System.out.println("sectionJsonArray.length():" + sectionJsonArray.length());
                                    // Section names and their "shipindizhi" values are added in
                                    // step, so index j in both lists describes the same section.
                                    for (int j = 0; j < sectionJsonArray.length(); j++) {
                                        String section = sectionJsonArray.getJSONObject(j).getString("jieming");
                                        String shipinUrl = sectionJsonArray.getJSONObject(j).getString("shipindizhi");
                                        info.strSectionArray.add(section);
                                        info.strShipinUrlArray.add(shipinUrl);
                                    }
                                    
                                    courseDetailInfo.courseChapters.add(info);
                                }
                                
                                Message msg2 = new Message();
                                msg2.what = 2;
                                mHandler.sendMessage(msg2);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        // The tag lets backClick and onBackPressed cancel this request with cancelAll.
        listRequest.setTag(CourseDetailActivity.this);
        requestQueue.add(listRequest);
        
	    
	}
	/**
	 * @Title: postCollectStatus 
	 * @Description: 使用POST提交收藏状态
	 * @return void
	 */
	private void postCollectStatus() {
        // POST PARAMS
	    String collectStatus;
	    // Sends the inverse of the current state: a collected course posts "false" and an
	    // uncollected one posts "true".
	    if (isCollect) {
	        collectStatus = "false";
	    }else {
	        collectStatus = "true";
	    }
	    // 取得课程编号
        String strClassLable = String.valueOf(courseDetailInfo.classLable);
        
        // Form fields for NormalPostRequest: user name, course id and the requested collect state.
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserName", zhouchouUserName);
        map.put("KeChengBianHao", strClassLable);
        map.put("AddCollection", collectStatus);
        Request<JSONObject> request = new NormalPostRequest(
                postCollectUrl,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println("response ->" + response.toString());
                        // Passing false re-reads only HasCollect, so the label follows the server
                        // while the chapter list stays as it is.
                        getChapterData(clickedItem, zhouchouUserName, false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println("response ->" + error.toString());
                    }
                }, map);
         
        // 50-second timeout, one retry, and a backoff multiplier of 1.0 so the retry keeps the
        // same timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(50 * 1000, 1, 1.0f));
        requestQueue.add(request);
	}

	private void collectClick() {
		tvCollect.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
			    postCollectStatus();
			}
		});
	}

	private void backClick() {
		ivBack.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {
			    // Cancelling first stops Volley from delivering responses to this screen after it
			    // finishes.
			    requestQueue.cancelAll(CourseDetailActivity.this);
				Intent intent = new Intent();
				// Returns RESULT_OK to the caller with an empty intent.
				setResult(GlobalEntity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
        // Does the same as the back icon and finishes directly instead of calling super.
        requestQueue.cancelAll(this);
		Intent intent = new Intent();
		setResult(GlobalEntity.RESULT_OK, intent);
		finish();
	}
}
