/*
 * Shows one task opened from a push notification. onCreate reads the "id" extra, binds the views
 * in init, then queues a GET keyed by that task id and the current OA user's id. On a "true"
 * status the listener parses "result" into a Task with Gson, keeps it in a field and posts message
 * 1. The handler fills the views from it. Supervisor and finish time fall back to fixed
 * placeholder text when the task lacks them.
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
import com.almetec.tools.CustomRequest;
import com.almetec.tools.AlmetecApp;
import com.almetec.wang.entity.Task;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushTaskDetailActivity extends ActionBarActivity {

	private AlmetecApp app;
	private RequestQueue queue;

	private String id;
	private Task task;

	private TextView taskName;
	private TextView paifaPerson;
	private TextView dubanPerson;
	private TextView paifaTime;
	private TextView finishTime;
	private TextView taskDescribe;
	private TextView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jpush_task_detail);
		app = AlmetecApp.getInstance();
		queue = Volley.newRequestQueue(getApplicationContext());
		// The id is kept in a field and also passed to getTaskById. Both come from the same intent
		// extra.
		id = getIntent().getStringExtra("id");
		init();
		getTaskById(id);
	}

	private void getTaskById(String id) {
		// The query needs AlmetecApp.getOaUser() to return a user here, because its id is read
		// while the URL is built.
		CustomRequest request = new CustomRequest(
				Request.Method.GET,
				"http://203.0.113.10:8082/" + "api/Task/GetMyTask?"
						+ "taskID=" + id + "&userid="
						+ AlmetecApp.getOaUser().getId(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							Gson gson = new Gson();
							// Any status other than "true", or a JSON parse failure, leaves the
							// views as laid out. The error listener does nothing.
							if (object.getString("status").equals("true")) {
								task = new Task();
								task = gson.fromJson(
										object.getString("result").toString(),
										Task.class);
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
			switch (msg.what) {
			case 1:
				taskName.setText(task.getTitle());
				paifaPerson.setText(task.getDistributeUserName());
				// Both null and empty supervisor names show "无" rather than a blank field.
				if (task.getSuperviseUserName() != null
						&& !task.getSuperviseUserName().equals("")) {
					dubanPerson.setText(task.getSuperviseUserName());
				}else {
					dubanPerson.setText("无");
				}
				paifaTime.setText(task.getDistributeTime());
				// Only a status exactly equal to "已完成" shows the completion time. Any other status
				// shows "未完成" instead of a time.
				if (!task.getStatus().equals("已完成")) {
					finishTime.setText("未完成");
				}else {
					finishTime.setText(task.getCompleteTime());
				}
				taskDescribe.setText(task.getContentStr());
				break;
			default:
				break;
			}
		}
	};

	private void init() {
		taskName = (TextView) findViewById(R.id.taskName);
		paifaPerson = (TextView) findViewById(R.id.paifaPerson);
		dubanPerson = (TextView) findViewById(R.id.dubanPerson);
		paifaTime = (TextView) findViewById(R.id.paifaTime);
		finishTime = (TextView) findViewById(R.id.finishTime);
		taskDescribe = (TextView) findViewById(R.id.taskDescribe);
		iv_back = (TextView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
