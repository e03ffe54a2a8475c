/*
 * Builds a registration screen that checks the user's input and posts it to a server through a
 * Volley request queue created in initView and stopped in onDestroy. initView binds the views and
 * attaches three click listeners. The getYanzhengma button checks the phone field and sends a GET
 * request while a 60-second TimeCount keeps the button disabled. The register button runs check(),
 * and the back image closes the screen. check() copies every field into the str* fields, runs its
 * checks in a fixed order and calls postRegisterData() only when all of them pass; a successful
 * reply posts message 1 to mHandler, which finishes the activity.
 */
package com.almetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.NormalPostRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private EditText etUserName;
	private EditText userPhone;
	private EditText yanzhengma;
	private TextView getYanzhengma;
	private EditText etPassWord;
	private EditText etConfirmPassword;
	private EditText etEmail;
	private Button btRegister;
	private ImageView ivBack;

	/**
	 * Created in initView and stopped in onDestroy; the getYanzhengma request and the registration
	 * request are both added to it.
	 */
	private RequestQueue requestQueue;
	/**
	 * Snapshot of the inputs taken by check(); postRegisterData sends these values after
	 * getCurrentInput re-reads four of them.
	 */
	private String strUserName;
	private String strVerificationCode;
	private String strUserPhone;
	private String strPassword;
	private String strConfirmPassword;
	private String strEmail;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				finish();
				break;
			}
		}

	};

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers before teardown, so requests still queued are no longer
		// processed.
		requestQueue.stop();
		super.onDestroy();
	}

	/**
	 * 
	 * @Description:初始化
	 */
	private void initView() {
		// 请求队列
		requestQueue = Volley.newRequestQueue(this);
		etUserName = (EditText) findViewById(R.id.et_username);
		userPhone = (EditText) findViewById(R.id.myPhone);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		getYanzhengma = (TextView) findViewById(R.id.getYanzhengma);
		etPassWord = (EditText) findViewById(R.id.et_password);
		etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
		etEmail = (EditText) findViewById(R.id.et_email);
		btRegister = (Button) findViewById(R.id.submit);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		// Listeners are attached only after every view field is bound, because each listener
		// dereferences one of them.
		registerClick();
		backClick();
		getYanzhengmaClick();
	}
	
	
	private boolean checkMobile(String mobile) {
		// Accepts exactly eleven ASCII digits: 12345678901 matches, while ten digits, a leading +
		// or an empty string fail.
		String regex = "^[0-9]{11}$";
		return mobile.matches(regex);
	}
	
	protected void getYanzhengmaMethod(String userPhone) {
		// The countdown starts before the request is sent: 60000 ms in total with 1000 ms ticks,
		// so the button shows the remaining whole seconds and stays unclickable for about a
		// minute.
		final TimeCount time = new TimeCount(60000, 1000);
		time.start();
		String encodeUserName = "";
		try {
			encodeUserName = URLEncoder.encode(etUserName.getText().toString(),
					"utf-8");
		} catch (UnsupportedEncodingException e1) {
		}
		// The phone number is appended to the query string as given; the only caller shown passes
		// a value that checkMobile has already accepted.
		CustomRequest customRequest = new CustomRequest(
				Request.Method.GET,
				"http://shop.store.example//mobile/index.php?act=member_security&op=send_modify_mobile&mobile="
						+ userPhone, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The reply is logged and its status flag is parsed. A parse failure is
						// only printed, and the countdown keeps running in either case.
						Log.e("test", response);
						JSONObject jsonobj;
						try {
							jsonobj = new JSONObject(response);
							boolean datas = jsonobj.getBoolean("status");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// cancel() does not invoke onFinish, so onFinish is called here directly
						// to re-enable and restore the button at once after a failed request.
						time.cancel();
						time.onFinish();
						Toast.makeText(getApplicationContext(), "验证码获取失败", Toast.LENGTH_LONG).show();
					}
				});
		requestQueue.add(customRequest);
	}

	/**
	 * 
	 * @Description:获取验证码
	 */
	private void getYanzhengmaClick() {

		getYanzhengma.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty number and a malformed number get separate messages; only a number
				// accepted by checkMobile starts the request and the countdown.
				if(userPhone.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_LONG).show();
				}else if(!checkMobile(userPhone.getText().toString())){
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
				}else{
					getYanzhengmaMethod(userPhone.getText().toString());
				}
			}
		});

	}

	/**
	 * @Description:返回按钮监听
	 */
	private void backClick() {

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 
	 * @Description:判断当前字符是否有指定的长度
	 * @param:@param str 当前字符
	 * @param:@param length 指定长度
	 * @param:@param str02 长度不足时的提示
	 */
	private boolean lengthCheck(String str, int length, String str02) {
		// Returns true when str has at least length characters; otherwise it shows str02 as a
		// short toast and returns false. For example, "12345" with length 6 shows the toast and
		// returns false.
		boolean isCheckOk = false;
		if (str.length() < length) {
			Toast.makeText(RegisterActivity.this, str02, Toast.LENGTH_SHORT)
					.show();
		} else {
			isCheckOk = true;
		}
		return isCheckOk;
	}

	/**
	 * 
	 * @Description:判断当前输入是否正确
	 */
	private void check() {
		// All six inputs are copied first, so strUserPhone and strVerificationCode here are the
		// values postRegisterData later sends.
		strUserName = etUserName.getText().toString();
		strVerificationCode = yanzhengma.getText().toString();
		strUserPhone = userPhone.getText().toString();
		strPassword = etPassWord.getText().toString();
		strConfirmPassword = etConfirmPassword.getText().toString();
		strEmail = etEmail.getText().toString();
		
		if ("".equals(strUserName)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		// The phone and yanzhengma values are read again from the views; an invalid value shows a
		// toast and falls through to the end without posting.
		if (!checkMobile(userPhone.getText().toString())) {
			Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_LONG).show();
		} else if (yanzhengma.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_LONG).show();
		} else {

			if ("".equals(strPassword)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else if ("".equals(strConfirmPassword)) {
				// When the confirmation is empty, the password length is checked first, so a
				// password under six characters shows the length message instead of the
				// empty-confirmation one. Neither path posts.
				if (lengthCheck(strPassword, 6, "密码长度至少为6位")) {
					Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
					return;

				}

			} else if ("".equals(strEmail)) {
				Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
				return;

			} else {

				// With every field filled, the checks run in order: password length of at least
				// six, confirmation equal to the password, then the email pattern. The first
				// failure shows its toast and nothing is sent.
				if (!lengthCheck(strPassword, 6, "密码长度至少为6位")) {
					// 提示已在lengthCheck中显示
				} else if (!strConfirmPassword.equals(strPassword)) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.shopping_password_check),
							Toast.LENGTH_SHORT).show();

				} else if (!strEmail
						.matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$")) {
					Toast.makeText(this, "请填写正确的邮箱", Toast.LENGTH_SHORT).show();
					return;
				}

				else {
					// Reached only after every check passes; the request is asynchronous, so the
					// screen stays open until the reply arrives.
					postRegisterData();
				}

			}
		}
	}

	/**
	 * 
	 * @Description:注册按钮监听
	 * @return: void
	 */
	private void registerClick() {

		btRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every tap re-reads the fields through check(), so edits made after a failed
				// attempt are picked up.
				check();
			}
		});

	}

	/**
	 * 
	 * @Description:获取当前输入数据
	 * @return: void
	 */
	private void getCurrentInput() {
		// Refreshes four values from the views; the phone and yanzhengma values are not refreshed
		// here, so postRegisterData relies on check() having set them just before.
		strUserName = etUserName.getText().toString();
		strPassword = etPassWord.getText().toString();
		strConfirmPassword = etConfirmPassword.getText().toString();
		strEmail = etEmail.getText().toString();

	}

	/**
	 * 
	 * @Description:提交注册数据到服务器
	 * @return: void
	 */
	private void postRegisterData() {
		getCurrentInput();
		// Form parameters for the POST. client is fixed to android, and the map goes to
		// NormalPostRequest together with GlobalEntity.RegisterUrl.
		Map<String, String> strMap = new HashMap<String, String>();
		strMap.put("username", strUserName);
		strMap.put("mobile", strUserPhone);
		strMap.put("code", strVerificationCode);
		strMap.put("password", strPassword);
		strMap.put("password_confirm", strConfirmPassword);
		strMap.put("email", strEmail);
		strMap.put("client", "android");

		Request<JSONObject> jsonRequest = new NormalPostRequest(
				GlobalEntity.RegisterUrl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response ->" + response.toString());
						String strDatas = "datas";
						String strUsername = "username";

						// Success means datas holds a username whose text is longer than one
						// character; a toast is then shown and message 1 closes the screen. If
						// datas lacks username, its error text is shown instead. A reply without
						// datas is ignored.
						if (!response.isNull(strDatas)) {
							try {
								JSONObject jDatas = response
										.getJSONObject(strDatas);
								if (!jDatas.isNull(strUsername)) {
									String strUser = jDatas.get(strUsername)
											.toString();
									if (strUser.length() > 1) {
										Toast.makeText(
												RegisterActivity.this,
												getString(R.string.shopping_register_success),
												Toast.LENGTH_SHORT).show();
										// Finishing goes through mHandler, so finish() runs as a
										// separate message on the handler's thread.
										Message message = new Message();
										message.what = 1;
										mHandler.sendMessage(message);

									}

								} else {
									// get throws JSONException when error is absent, which lands
									// in the catch below and shows the generic failure toast.
									String strError = jDatas.get("error")
											.toString();
									Toast.makeText(RegisterActivity.this,
											strError, Toast.LENGTH_SHORT)
											.show();

								}

							} catch (JSONException e) {
								Toast.makeText(
										RegisterActivity.this,
										getString(R.string.shopping_register_failed),
										Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network failures, timeouts and error HTTP statuses reach this listener
						// and show the generic failure toast.
						System.out.println("response ->" + error.toString());
						Toast.makeText(
								RegisterActivity.this,
								getString(R.string.shopping_register_failed),
								Toast.LENGTH_SHORT).show();
					}
				}, strMap);
		requestQueue.add(jsonRequest);

	}
	/**
	 * Drives the getYanzhengma button. Each tick disables it and shows the remaining seconds in
	 * gray; finishing restores its label, blue background and white text and makes it clickable
	 * again. It uses a view field, so it must run only after initView.
	 */
	private  class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getYanzhengma.setText("验证");
			getYanzhengma.setClickable(true);
			getYanzhengma.setBackgroundColor(getResources().getColor(R.color.blue));
			getYanzhengma.setTextColor(getResources().getColor(R.color.white));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getYanzhengma.setClickable(false);
			// With 42500 ms remaining, integer division gives 42, which is shown with the seconds
			// suffix.
			getYanzhengma.setText(millisUntilFinished / 1000 + "秒");
			getYanzhengma.setBackgroundColor(getResources().getColor(R.color.gray_3));
			getYanzhengma.setTextColor(getResources().getColor(R.color.mine_text_gray));
		}
	}
}
