/*
 * Shows a task received as the "task" extra and, when the task is in the submitted state, lets the
 * user post a supervision opinion. onCreate fills the text views from the Task. The submit button
 * calls postReport, which POSTs the task ID and closes the screen once the server answers status
 * "true".
 */
package com.almetec.wang.taskasignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.tools.CustomRequest;
import com.almetec.wang.entity.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCheckDetailActivity extends ActionBarActivity {
	private TextView taskName, paifaPerson, fuzePerson, paifaTime, finishTime, taskDescribe, taskReport_text;
	private Task task;
	private ImageView iv_back;
	private Button sumbit;
	// 访问网络请求队列
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获得上一界面传过来的数据
		Intent intent = getIntent();
		// The launching Intent must carry a Serializable Task under "task" before any view is
		// filled.
		task = (Task) intent.getExtras().getSerializable("task");
		queue = Volley.newRequestQueue(getApplicationContext());
		setContentView(R.layout.activity_my_check);
		taskName = (TextView) findViewById(R.id.taskName);
		paifaPerson = (TextView) findViewById(R.id.paifaPerson);
		fuzePerson = (TextView) findViewById(R.id.fuzePerson);
		paifaTime = (TextView) findViewById(R.id.paifaTime);
		finishTime = (TextView) findViewById(R.id.finishTime);
		taskDescribe = (TextView) findViewById(R.id.taskDescribe);
		taskReport_text = (TextView) findViewById(R.id.taskReport_text);
		sumbit = (Button) findViewById(R.id.submit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyCheckDetailActivity.this.finish();
			}
		});
		// 给控件赋值
		taskName.setText(task.getTitle());
		paifaPerson.setText(task.getDistributeUserName());
		fuzePerson.setText(task.getReceiveUserName());
		paifaTime.setText(task.getDistributeTime());
		// Any status other than the completed text (已完成) shows the not-completed text instead of
		// CompleteTime.
		if (!task.getStatus().equals("已完成")) {
			finishTime.setText("未完成");
		} else {
			finishTime.setText(task.getCompleteTime());
		}
		taskDescribe.setText(task.getContentStr());
		// 如果任务不是已提交的，则不能填写督察意见
		if (!task.getStatus().equals("已提交")) {
			// The button is hidden unless status is exactly the submitted text (已提交). For example,
			// a completed task shows no button, so postReport can only run for submitted tasks.
			sumbit.setVisibility(View.GONE);
		}

		// The report text is shown for every status, unlike the distributor's screen, which hides
		// it for incomplete tasks.
		taskReport_text.setText(task.getTaskReport());
		sumbit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				postReport();
			}
		});
	}

	// 提交 督办意见
	private void postReport() {
		CustomRequest request = new CustomRequest(Request.Method.POST, "http://203.0.113.10:8082/api/Task/PostSupervise", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject object = new JSONObject(response);
					// Only status "true" closes the screen; any other reply leaves the user on it
					// with no message.
					if (object.getString("status").equals("true")) {
						Toast.makeText(getApplicationContext(), "提交完成", Toast.LENGTH_LONG).show();
						MyCheckDetailActivity.this.finish();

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
		// taskID is the only parameter added before the request is queued.
		request.setParams("taskID", task.getId());
		queue.add(request);
	}
}
