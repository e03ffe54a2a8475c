/*
 * Lets the user pick one person from the company's user list and returns that choice to the
 * caller. onCreate queues getPersonList, whose response fills pList and posts message 1. The
 * handler then rebuilds the RadioGroup with one button per person, and the change listener copies
 * the checked person into p. Submit returns p as the "person" extra with result code 1, or shows a
 * toast while nothing is chosen.
 */
package com.almetec.wang.taskasignment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.tools.CustomRequest;
import com.almetec.tools.AlmetecApp;
import com.almetec.wang.entity.Person;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckPersonActivity extends ActionBarActivity {

	private AlmetecApp app;
	private RadioGroup group;
	private Button submit;
	private RequestQueue queue;
	/**
	 * p stays null until a radio button is checked; submit relies on that to refuse an empty
	 * choice.
	 */
	private Person p;
	/**
	 * Starting as an empty list lets the handler loop run with no buttons if the request never
	 * fills it.
	 */
	private List<Person> pList = new ArrayList<Person>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		queue = Volley.newRequestQueue(getApplicationContext());
		// The window feature must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_person);
		app = AlmetecApp.getInstance();
		group = (RadioGroup) findViewById(R.id.personList);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (p == null) {
					Toast.makeText(getApplicationContext(), "请选择人员", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent();
					intent.putExtra("person", p);
					setResult(1, intent);
					CheckPersonActivity.this.finish();
				}

			}
		});
		getPersonList();
	}

	// 获取人员列表
	private void getPersonList() {
		CustomRequest request = new CustomRequest(Request.Method.GET,
				"http://203.0.113.10:8082/api/Task/GetUserList?companyID=" + AlmetecApp.getOaUser().getMenDianId(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("status").equals("true")) {
								Gson gson = new Gson();
								JSONArray array = object.getJSONArray("result");
								pList = gson.fromJson(array.toString(), new TypeToken<ArrayList<Person>>() {
								}.getType());
							}
							// Message 1 is posted even when status is not "true", so the group is
							// then rebuilt from whatever pList already holds.
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("error", arg0.toString());
					}
				});
		queue.add(request);
	}

	// 信息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Clearing the views and the checked state first keeps a second message from
				// leaving stale buttons or a stale selection.
				group.removeAllViewsInLayout();
				group.clearCheck();
				for (int i = 0; i < pList.size(); i++) {
					RadioButton tempButton = new RadioButton(CheckPersonActivity.this);
					// Each button's id is its index in pList, which is how the listener maps
					// checkedId back to a person. For example, three people give buttons 0, 1 and
					// 2, each followed by a divider view, six children in all.
					tempButton.setId(i);
					tempButton.setText(pList.get(i).getName());
					tempButton.setButtonDrawable(R.drawable.choose_eara_item_selector);
					tempButton.setTextColor(getResources().getColor(R.color.black));
					tempButton.setPadding(50, 30, 0, 30);
					group.addView(tempButton, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					View view = new View(getApplicationContext());// 间隔线
					view.setBackgroundColor(getResources().getColor(R.color.light_gray_197));
					group.addView(view, ViewGroup.LayoutParams.FILL_PARENT, 1);
				}
				group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						Log.e("aaaa", pList.get(i).getName().toString());
						Log.e("ssss", String.valueOf(i));
						Log.e("aaa", pList.get(i).getID().toString());
						// A fresh Person receives just the ID and name copied from the list entry,
						// and that object is what submit returns.
						p = new Person();
						p.setID(pList.get(i).getID().toString());
						p.setName(pList.get(i).getName().toString());
					}
				});
				break;
			default:
				break;
			}

		};
	};
}
