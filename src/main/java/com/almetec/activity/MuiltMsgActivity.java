/*
 * Lets the user pick recipients, enter a title and body, and send the text as SMS from the device.
 * After that it reports the sender and the recipient ids to the server. A send starts one GET per
 * selected id. The Volley callbacks only post numbered messages to volleyHandler, which collects
 * users (1), shows errors (2, 4, 5) and counts finished requests (3). Once every id has answered,
 * volleyHandler asks for confirmation, sends the SMS and calls postSmsResult. The result of that
 * post comes back as message 6 (toast and finish) or 7 (server message). Every request is tagged
 * with the activity, so a new send or onDestroy can cancel it.
 */
package com.almetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.OaUser;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MuiltMsgActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private Button selectBTN, sendBTN;
	private EditText sentToET, msgTitleET, msgContentET;

	/**
	 * Holds the ids returned by the selection screen. It starts empty, so check() blocks sending
	 * until a selection arrives, and its length is the target that counter must reach.
	 */
	private String ids[] = new String[] {};

	/**
	 * Filled only by type-1 messages, and read by the SMS loop and postSmsResult.
	 */
	private List<OaUser> users = new ArrayList<OaUser>();

	private AlmetecApp app;

	/**
	 * Counts type-3 messages, which means one per finished id request, whatever the outcome.
	 */
	private int counter = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_muilt_msg);

		app = (AlmetecApp) MuiltMsgActivity.this.getApplication();

		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending requests tagged with this activity and any queued handler messages, so no
		// toast or dialog is raised for a destroyed activity.
		app.getRequestQueue().cancelAll(this);
		volleyHandler.removeCallbacksAndMessages(null);
	}

	private void initView() {
		ivBack = (ImageView) this.findViewById(R.id.iv_back);
		selectBTN = (Button) this.findViewById(R.id.selectBTN);
		sendBTN = (Button) this.findViewById(R.id.sendBTN);
		sentToET = (EditText) this.findViewById(R.id.sentToET);
		msgTitleET = (EditText) this.findViewById(R.id.msgTitleET);
		msgContentET = (EditText) this.findViewById(R.id.msgContentET);

		ivBack.setOnClickListener(this);
		selectBTN.setOnClickListener(this);
		sendBTN.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.selectBTN:
			// 选择发送对象
			Intent intent = new Intent(MuiltMsgActivity.this,
					MsgGroupActivity.class);
			// Request code 42 is the one onActivityResult checks before reading the selection.
			startActivityForResult(intent, 42);
			break;
		case R.id.sendBTN:
			// 检查
			if (check()) {
				// The counter and the user list are reset before every send so the type-3 count
				// matches this round's requests; replies still pending from an earlier round are
				// cancelled first.
				app.getRequestQueue().cancelAll(this);
				counter = 0;
				users.clear();
				getUsers(ids, volleyHandler);
			}
			break;
		}
	}

	/**
	 * Checks title, then content, then recipients, and toasts only the first failure. The checks
	 * compare against an empty string without trimming, so whitespace-only text passes.
	 */
	private boolean check() {
		boolean flag = false;
		if (msgTitleET.getText() == null
				|| "".equals(msgTitleET.getText().toString())) {
			Toast.makeText(MuiltMsgActivity.this, "请输入标题", Toast.LENGTH_LONG)
					.show();
		} else if (msgContentET.getText() == null
				|| "".equals(msgContentET.getText().toString())) {
			Toast.makeText(MuiltMsgActivity.this, "短信内容不能为空",
					Toast.LENGTH_LONG).show();
		} else if (ids.length == 0) {
			Toast.makeText(MuiltMsgActivity.this, "请选择发送对象",
					Toast.LENGTH_LONG).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * All requests are queued at once. Each response path ends with exactly one type-3 message:
	 * success (users then 3), false status (2 then 3), parse error (4 then 3) and network error (5
	 * then 3). For example, with 3 ids and one network failure, counter still reaches 3 and the
	 * dialog shows with the users from the other two.
	 */
	private void getUsers(String ids[], final Handler volleyHandler) {
		for (int i = 0; i < ids.length; i++) {
			JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
					WebUtils.getUserPhoneList(ids[i]), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.e("e", response.toString());
							try {
								if (response.getBoolean("status")) {
									Log.e("e", "status:true");
									JSONArray array = response
											.getJSONArray("result");
									for (int j = 0; j < array.length(); j++) {
										OaUser user = new OaUser();
										user.fromJSON(array.getJSONObject(j));
										Message msg = Message.obtain();
										msg.what = 1;
										msg.obj = user;
										// Type-1 messages for a response are posted before its
										// type-3, so the handler adds those users before counting
										// the request.
										volleyHandler.sendMessage(msg);
									}
								} else {
									volleyHandler.sendEmptyMessage(2);
								}
								volleyHandler.sendEmptyMessage(3);
							} catch (JSONException e) {
								volleyHandler.sendEmptyMessage(4);
								volleyHandler.sendEmptyMessage(3);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							volleyHandler.sendEmptyMessage(5);
							volleyHandler.sendEmptyMessage(3);
						}
					});
			// The tag is what cancelAll(this) in onClick and onDestroy matches on.
			jor.setTag(this);
			app.getRequestQueue().add(jor);
		}
	}

	/**
	 * Created with no looper argument while the activity is built, so it runs on the main thread
	 * and can touch views and show dialogs.
	 */
	private Handler volleyHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				OaUser user = (OaUser) msg.obj;
				users.add(user);
				break;
			case 2:
				Toast.makeText(MuiltMsgActivity.this, "获取数据失败",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				counter++;
				// 所有请求都已返回后才提示发送
				if (counter == ids.length) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							MuiltMsgActivity.this);
					dialog.setTitle("提醒:");
					dialog.setMessage("确定用本机发送？");
					dialog.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					dialog.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// 调用短信接口
									String sms_content = "主题:"
											+ msgTitleET.getText().toString()
											+ "内容:"
											+ msgContentET.getText().toString();

									SmsManager smsManager = SmsManager
											.getDefault();

									for (int j = 0; j < users.size(); j++) {
										// Seventy characters is one SMS in the UCS-2 encoding used
										// for Chinese text. Longer content is split by
										// divideMessage, and each part is sent as its own single
										// message.
										if (sms_content.length() > 70) {
											List<String> contents = smsManager
													.divideMessage(sms_content);
											for (String sms : contents) {
												// getJiaTingDianHua supplies the destination number
												// for each collected user.
												smsManager.sendTextMessage(
														users.get(j)
																.getJiaTingDianHua(),
														null, sms, null, null);
											}
										} else {
											// Null sent and delivery intents mean no per-message
											// result is observed.
											smsManager.sendTextMessage(users
													.get(j)
													.getJiaTingDianHua(), null,
													sms_content, null, null);
										}
									}
									// 告诉服务器
									postSmsResult();
									dialog.dismiss();
								}
							});
					dialog.create().show();
				} else {
					Toast.makeText(MuiltMsgActivity.this,
							"正在获取用户信息或获取用户信息失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 4:
				Toast.makeText(MuiltMsgActivity.this, "解析JSON异常",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Toast.makeText(MuiltMsgActivity.this, "网络异常",
						Toast.LENGTH_LONG).show();
				break;
			case 6:
				Toast.makeText(MuiltMsgActivity.this, "发送成功",
						Toast.LENGTH_LONG).show();
				finish();
				break;
			case 7:
				String message = (String) msg.obj;
				Toast.makeText(MuiltMsgActivity.this, message, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 人员选择反馈
		if (requestCode == 42 && resultCode == RESULT_OK) {
			// The new ids replace any earlier selection. Names are joined with a trailing
			// separator, so {A, B} shows as "A;B;".
			String names[] = data.getStringArrayExtra("Names");
			ids = data.getStringArrayExtra("IDS");
			String str = "";
			sentToET.setText("");
			for (int i = 0; i < names.length; i++) {
				str += names[i] + ";";
			}
			sentToET.setText(str);
		}
	}

	// 告诉服务器
	private void postSmsResult() {
		Map<String, String> map = new HashMap<String, String>();
		// The sender is the logged-in user held by AlmetecApp.
		map.put("FromUserID", String.valueOf(AlmetecApp.getOaUser().getId()));
		// This local ids shadows the field. It is joined with commas and no trailing comma, so
		// users 3, 7 and 9 give "3,7,9", and no users gives an empty string.
		String ids = "";
		for (int i = 0; i < users.size(); i++) {
			if (i == users.size() - 1) {
				ids += users.get(i).getId();
			} else {
				ids += users.get(i).getId() + ",";
			}
		}
		map.put("ToUserIDS", ids);
		Request<JSONObject> request = new NormalPostRequest(
				WebUtils.postSendMessage(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("e", response.toString());
						try {
							if (response.getBoolean("status")) {
								// Message 6 toasts and finishes the activity. A false status sends
								// the server's message text as type 7.
								volleyHandler.sendEmptyMessage(6);
							} else {
								Message msg = Message.obtain();
								msg.what = 7;
								msg.obj = response.getString("message");
								volleyHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							volleyHandler.sendEmptyMessage(4);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						volleyHandler.sendEmptyMessage(5);
					}
				}, map);
		// 50-second timeout, one retry, and a backoff multiplier of 1.0, so the retry uses the
		// same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		app.getRequestQueue().add(request);
	}
}
