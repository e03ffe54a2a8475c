/*
 * Logs the user in with a name and password. The credentials are posted, with a fixed client
 * value, through a request queue this activity creates and stops itself. The response listener
 * looks for a non-empty key inside the datas object and reports to mHandler as message 1, carrying
 * a Bundle of name, password and key, or as message 2 for any failure. On message 1 the handler
 * stores these on the application's user objects, sets the result and finishes. Network errors are
 * toasted directly.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLoginActivity extends Activity {

	private EditText etUserName;
	private EditText etPassWord;
	private Button btLogin;
	private TextView tvRegister;
	private String strUserName;
	private String strPassword;
	private ImageView ivBack;
	/**
	 * Created in initView and stopped in onDestroy, so it lives only as long as this activity.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_login);
		initView();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatcher threads so no further requests are processed once the
		// activity is gone.
		requestQueue.stop();
		super.onDestroy();
	}

	private void initView() {
		requestQueue = Volley.newRequestQueue(this);
		etUserName = (EditText) findViewById(R.id.userName);
		etPassWord = (EditText) findViewById(R.id.password);
		btLogin = (Button) findViewById(R.id.submit);
		tvRegister = (TextView) findViewById(R.id.tv_register);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		// These three calls only attach click listeners; nothing is sent until the login button is
		// pressed.
		Login();
		registerClick();
		backClick();
	}

	/**
	 * 返回
	 */
	private void backClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyLoginActivity.this.finish();
			}
		});
	}

	/**
	 * 注册
	 */
	private void registerClick() {
		tvRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyLoginActivity.this,
						RegisterActivity.class));
			}
		});
	}

	/**
	 * Empty name is checked before empty password, and only the first failure is toasted. The
	 * values are not trimmed, so spaces pass.
	 */
	private void check() {
		strUserName = etUserName.getText().toString();
		strPassword = etPassWord.getText().toString();
		if ("".equals(strUserName)) {
			Toast.makeText(MyLoginActivity.this, "用户名不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(strPassword)) {
			Toast.makeText(MyLoginActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			postMsgToHtml();
		}
	}

	private void Login() {
		btLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check();
			}
		});
	}

	private void getCurrentInput() {
		strUserName = etUserName.getText().toString();
		strPassword = etPassWord.getText().toString();
	}

	private void postMsgToHtml() {
		// Re-reads the fields, so the request carries the text present at the moment of posting.
		getCurrentInput();

		Map<String, String> map = new HashMap<String, String>();
		map.put("username", strUserName);
		map.put("password", strPassword);
		map.put("client", "android");

		Request<JSONObject> request = new NormalPostRequest(
				GlobalEntity.loginForHtmlUrl,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						String strDatas = "datas";
						// A missing "datas" object, a missing or empty "key", or a parse error all
						// count as failure, code 2.
						if (response.isNull(strDatas)) {
							// Message 2 is the only failure code the handler knows, and it shows
							// the generic login-failed toast.
							Message msg = new Message();
							msg.what = 2;
							mHandler.sendMessage(msg);
						} else {
							try {
								JSONObject resultData = response
										.getJSONObject(strDatas);
								String strKey = "key";

								if (resultData.isNull(strKey)) {
									Message msg = new Message();
									msg.what = 2;
									mHandler.sendMessage(msg);
								} else {
									String loginKey = resultData
											.getString(strKey);
									// A key that is present but empty is treated the same as a
									// missing one.
									if (!"".equals(loginKey)) {
										Message msg = new Message();
										msg.what = 1;
										Bundle bundle = new Bundle();
										bundle.putString("username",
												strUserName);
										bundle.putString("password",
												strPassword);
										bundle.putString("key", loginKey);
										msg.obj = bundle;
										mHandler.sendMessage(msg);
									} else {
										Message msg = new Message();
										msg.what = 2;
										mHandler.sendMessage(msg);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 2;
								mHandler.sendMessage(msg);
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The network error path bypasses mHandler and toasts directly. It shows
						// the same failure text as message 2.
						System.out.println("response ->" + error.toString());
						Toast.makeText(
								MyLoginActivity.this,
								getString(R.string.shopping_login_failed),
								Toast.LENGTH_SHORT).show();
					}
				}, map);

		// Added to this activity's own queue, so stopping it in onDestroy halts further processing
		// of this request.
		requestQueue.add(request);
	}

	/**
	 * Runs on the main thread because it is created during activity construction. msg.obj is a
	 * Bundle only for message 1.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle = (Bundle) msg.obj;
				String name = bundle.getString("username");
				String password = bundle.getString("password");
				String key = bundle.getString("key");
				// The name is set on both kickStartUser and kickStartWebUser. The rebuilt local name
				// is not used after this block.
				if (!"".equals(name)) {
					AlmetecApp.getInstance().kickStartUser.setUserName(name);
					AlmetecApp.getInstance().kickStartWebUser.setUserName(name);

					name = AlmetecApp.getInstance().kickStartUser
							.getUserName()
							+ AlmetecApp.getInstance().kickStartWebUser
									.getUserName();
				}
				// Only kickStartUser gets the password and key. kickStartWebUser receives just the
				// name.
				AlmetecApp.getInstance().kickStartUser
						.setPassWord(password);
				AlmetecApp.getInstance().kickStartUser.setKey(key);
				Toast.makeText(MyLoginActivity.this,
						getString(R.string.shopping_login_success),
						Toast.LENGTH_SHORT).show();
				// The caller that started this activity for a result receives
				// GlobalEntity.RESULT_OK, and only after a non-empty key was stored.
				MyLoginActivity.this.setResult(GlobalEntity.RESULT_OK);
				MyLoginActivity.this.finish();
				break;
			// Any other message code falls through the switch with no action.
			case 2:
				Toast.makeText(MyLoginActivity.this,
						getString(R.string.shopping_login_failed),
						Toast.LENGTH_SHORT).show();
			}

		};
	};
}
