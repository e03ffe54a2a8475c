/*
 * Builds and submits one absence application of the kind named by the intent's "type" extra. The
 * application holds an approver picked from a spinner, a start and an end date picked in date
 * dialogs, and a typed reason. onCreate looks up the views, then initData starts the approver
 * fetch and attaches an empty adapter; parseData later fills that adapter, and the spinner's
 * selection listener copies the chosen name into shenpiren. The submit button runs post, which
 * sends the fields through Volley on the app's shared queue and reports the outcome to
 * volleyHandler as message code 1 to 4.
 */
package com.almetec.activity.checkworkdetail;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almetec.R;
import com.almetec.entity.Apply;
import com.almetec.entity.Result;
import com.almetec.entity.ShenPiPeople;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.GsonUtils;
import com.almetec.utils.WebUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveContent extends Activity implements View.OnClickListener {
	private ImageView ivBack;
	private Spinner spinner;
	private EditText backinfo;
	private Button btnSubmit;
	private TextView etStartDate, etEndDate;
	private TextView titleView;
	private TextView mainTitle;
	/**
	 * Written only by the spinner's selection listener, so it stays null until parseData has added
	 * names; a submit before then sends ShenPiRen as null.
	 */
	String shenpiren;
	/**
	 * Read in initView with type.equals, so the starting intent must carry a "type" extra or a
	 * NullPointerException is thrown there.
	 */
	String type;
	private AlmetecApp app;
	private ShenPiPeople people;
	/**
	 * parseData appends to this list and never clears it, and then copies the whole list into the
	 * adapter.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Holds the handle returned by the xUtils send in postLeave.
	 */
	HttpHandler<String> mHandler;
	/**
	 * Placeholder approver names, never offered: the spinner holds only the names parseData
	 * fetches.
	 */
	private String[] personName = { "小红", "小明", "小强", "小刚" };
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features can no longer be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_leave_content);
		for (int i = 0; i < personName.length; i++) {
			System.out.println(personName[i]);
		}
		app = AlmetecApp.getInstance();
		// initView has to run first, since backClick and initData use the views it looks up and
		// initData's later post reads type.
		initView();
		backClick();
		initData();
	}

	private void initView() {
		type = getIntent().getStringExtra("type");
		ivBack = (ImageView) findViewById(R.id.iv_back);
		backinfo = (EditText) findViewById(R.id.backinfo);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		etStartDate = (TextView) findViewById(R.id.et_start_date);
		etEndDate = (TextView) findViewById(R.id.et_end_date);
		titleView = (TextView) findViewById(R.id.tv_requisition);
		mainTitle = (TextView) findViewById(R.id.mainTitle);
		spinner = (Spinner) findViewById(R.id.sp_shenpiren);
		// Any value other than "QingJia" or "GongXiu" falls through to the third pair of titles.
		if (type.equals("QingJia")) {
			titleView.setText("请假申请单");
			mainTitle.setText("请假申请");
		} else if (type.equals("GongXiu")) {
			titleView.setText("公休申请单");
			mainTitle.setText("公休申请");
		} else {
			titleView.setText("出访申请单");
			mainTitle.setText("出访申请");
		}
	}

	private void initData() {
		// cd is set once here and read on every click, so both dialogs always open at the date the
		// screen was created, not at a date picked earlier.
		Calendar cd = Calendar.getInstance();
		Date date = new Date();
		cd.setTime(date);
		// The approver request is asynchronous, so the spinner below starts empty.
		getDataFromServer();
		// 点击事件
		etStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(LeaveContent.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear 从 0 开始
								etStartDate.setText(new StringBuilder()
										.append(year).append("-")
										.append(monthOfYear + 1).append("-")
										.append(dayOfMonth).toString());
							}
						}, (cd.get(Calendar.YEAR)), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		etEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(LeaveContent.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// monthOfYear 从 0 开始
								etEndDate.setText(new StringBuilder()
										.append(year).append("-")
										.append(monthOfYear + 1).append("-")
										.append(dayOfMonth).toString());
							}
						}, (cd.get(Calendar.YEAR)), cd.get(Calendar.MONTH),
						cd.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		// The adapter holds its own list, so parseData can fill in any number of names; the first
		// one then becomes the selection and shenpiren.
		adapter = new ArrayAdapter<String>(
				getApplicationContext(), android.R.layout.simple_spinner_item,
				new ArrayList<String>());
		// The layout for the closed spinner and the layout for its drop-down list are set
		// separately.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Items are the name strings added by parseData, so toString returns the name
				// itself.
				shenpiren = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinner.setVisibility(View.VISIBLE);
	}

	// 获取审批人列表
	private void getDataFromServer() {
		// The company id is fixed in the query string; only the base address comes from
		// GlobalEntity.
		String requestUrl = GlobalEntity.DaSongGardRequest
				+ "api/KaoQin/GetUserList?companyID=2";
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, requestUrl, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				parseData(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// After a failure the adapter stays empty, so no name is ever selected and
				// shenpiren remains null.
				Toast.makeText(getApplicationContext(), "获取审批人失败", Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	// 解析数据
	private void parseData(String result) {
		Gson gson = new Gson();
		// The response must decode to a ShenPiPeople whose getResult is non-null, because the loop
		// below reads it without a check.
		people = gson.fromJson(result, ShenPiPeople.class);
		for (int i = 0; i < people.getResult().size(); i++) {
			list.add(people.getResult().get(i).getName());
		}
		for (int i = 0; i < list.size(); i++) {
			System.out.println(list.get(i));
		}
		// clear followed by addAll replaces the adapter contents with the full list; ArrayAdapter
		// notifies the spinner on each change, so the new names appear without further calls.
		adapter.clear();
		adapter.addAll(list);
	}

	// 返回按钮
	private void backClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 请假内容提交
	@OnClick(R.id.btn_submit)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Submission goes through the Volley path in post; postLeave is a separate xUtils path
			// that sends the same fields.
			post(volleyHandler);
			break;

		default:
			break;
		}

	}

	/**
	 * Packs the fields into an Apply object and sends it as one JSON string in the "apply" query
	 * parameter; onStart disables the button until onSuccess or onFailure re-enables it, so a
	 * second submit cannot start while one is running.
	 */
	public void postLeave() {
		HttpUtils http = new HttpUtils();
		Apply apply = new Apply();
		apply.setUserName(AlmetecApp.getOaUser().getId());
		apply.setShenPiRen(shenpiren);
		apply.setStartTime(etStartDate.getText().toString());
		apply.setEndTime(etEndDate.getText().toString());
		apply.setBackInfo(backinfo.getText().toString().trim());
		apply.setTypeName(type);
		String send = GsonUtils.toJson(apply);
		RequestParams params = new RequestParams();
		// addQueryStringParameter places the JSON in the URL's query string, even though the
		// method is POST.
		params.addQueryStringParameter("apply", send);
		mHandler = http.send(HttpRequest.HttpMethod.POST, WebUtils.postShenQing(), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						try {
							Result result = GsonUtils.fromJson(
									stringResponseInfo.result, Result.class);
							if (result != null) {
								if (result.status) {
									Toast.makeText(LeaveContent.this,
											"提交成功！", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(LeaveContent.this,
											"提交失败！", Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JsonParseException e) {
						}
						// Runs after the try block, so the button comes back whether or not the
						// body parsed; a null Result shows no toast at all.
						onComplete();
					}

					@Override
					public void onStart() {
						btnSubmit.setText("正在提交...");
						btnSubmit.setEnabled(false);
					}

					@Override
					public void onFailure(
							com.lidroid.xutils.exception.HttpException error,
							String msg) {
						onComplete();
					}

					private void onComplete() {
						btnSubmit.setText("提交");
						btnSubmit.setEnabled(true);
					}
				});
	}

	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 申请
	 */
	private void post(final Handler volleyHandler) {
		// Every value is a String, and the keys are the field names the server receives; the user
		// id goes through String.valueOf, and a null shenpiren is stored as a null value.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ShenPiRen", shenpiren);
		map.put("UserName", String.valueOf(AlmetecApp.getOaUser().getId()));
		map.put("BackInfo", backinfo.getText().toString().trim());
		map.put("StartTime", etStartDate.getText().toString());
		map.put("EndTime", etEndDate.getText().toString());
		map.put("TypeName", type);
		Log.e("map", map.toString());
		// The URL, both listeners and the field map are handed to NormalPostRequest, which yields
		// a JSONObject response.
		Request<JSONObject> request = new NormalPostRequest(
				WebUtils.postShenQing(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("response", response.toString());
						try {
							// getBoolean and getString both throw JSONException when their key is
							// missing or has the wrong type. So a false status with no "message"
							// gives code 3, not code 2.
							if (response.getBoolean("status")) {
								volleyHandler.sendEmptyMessage(1);
								Log.e("response", "1");
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = response.getString("message");
								volleyHandler.sendMessage(msg);
								Log.e("response", "2");
							}
						} catch (JSONException e) {
							volleyHandler.sendEmptyMessage(3);
							Log.e("response", "3");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP errors all map to code 4, with no detail passed on.
						volleyHandler.sendEmptyMessage(4);
						Log.e("response", "4");
					}
				}, map);
		// The request only runs once it is added to the queue held by AlmetecApp; nothing in this
		// class keeps a reference to it.
		app.getRequestQueue().add(request);
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and its toasts run there. Code 2 carries the server's message in msg.obj, and
	 * codes outside 1 to 4 are ignored.
	 */
	private Handler volleyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(LeaveContent.this, R.string.done, Toast.LENGTH_LONG).show();
				break;
			case 2:
				String str = (String) msg.obj;
				Toast.makeText(LeaveContent.this, str, Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(LeaveContent.this, R.string.jsonError, Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(LeaveContent.this, R.string.netError, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};
}
