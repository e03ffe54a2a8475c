/*
 * Shows one meeting notice opened from a push notification. onCreate reads the "mid" extra, binds
 * the text views and only then queues a GET for that notice, so the views exist before any
 * response is handled. The response listener checks the JSON envelope and maps its "result" string
 * onto a MeetingNotice with Gson. It stores the notice in a field shared with the handler and
 * posts message 1. The handler then copies title, sender, time and content into the views.
 */
package com.almetec.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.entity.MeetingNotice;
import com.almetec.tools.CustomRequest;
import com.almetec.tools.AlmetecApp;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushHuiYiDetailActivity extends ActionBarActivity {

	private RequestQueue queue;
	private AlmetecApp app;

	private MeetingNotice notice = null;

	private TextView ivBack;
	private TextView meetingThemeTV;
	private TextView senderTV;
	private TextView timeTV;
	private TextView contentTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		queue = Volley.newRequestQueue(getApplicationContext());
		app = AlmetecApp.getInstance();
		setContentView(R.layout.activity_jpush_hui_yi_detail);

		// The id comes from the launching intent. If the extra is absent, mid is null and string
		// concatenation puts the text "null" into the request path.
		String mid = getIntent().getStringExtra("mid");

		initView();
		getNoticeById(mid);
	}

	private void getNoticeById(String mid) {
		CustomRequest request = new CustomRequest(
				Request.Method.GET,
				"http://203.0.113.10:8082/"
						+ "api/Meeting/GetReceivedMeetingInfo/" + mid,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							Gson gson = new Gson();
							// Only a "status" value equal to "true" fills the notice and updates
							// the screen. A missing "status" or "result" key throws JSONException,
							// which is caught below, and no message is sent.
							if (object.getString("status").equals("true")) {
								notice = new MeetingNotice();
								notice = gson.fromJson(
										object.getString("result").toString(),
										MeetingNotice.class);

								// The notice field is assigned before the message is sent, so
								// handleMessage reads the freshly parsed object.
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		queue.add(request);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 1 is the only one sent, and only by the success branch of the response
			// listener.
			switch (msg.what) {
			case 1:
				meetingThemeTV.setText(notice.getTitle());
				senderTV.setText(notice.getFromUserName());
				timeTV.setText(notice.getTime());
				contentTV.setText(notice.getContentStr());
				break;

			default:
				break;
			}
		}
	};

	private void initView() {
		ivBack = (TextView) findViewById(R.id.ivBack);
		meetingThemeTV = (TextView) findViewById(R.id.meetingThemeTV);
		senderTV = (TextView) findViewById(R.id.senderTV);
		timeTV = (TextView) findViewById(R.id.timeTV);
		contentTV = (TextView) findViewById(R.id.contentTV);

		// The back view is a TextView used as a button. It just closes this screen.
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
