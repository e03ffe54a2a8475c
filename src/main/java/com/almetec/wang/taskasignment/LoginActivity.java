/*
 * Checks the OA login form, posts the user name and password as form fields, and on a true status
 * stores the returned user, opens OAActivity and closes itself. Empty fields are refused with a
 * toast before any request is made. A false status shows the server's message, and a parse or
 * network failure shows a generic error string.
 */
package com.almetec.wang.taskasignment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almetec.R;
import com.almetec.activity.OAActivity;
import com.almetec.entity.OaUser;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.GsonUtils;
import com.almetec.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * OA 登录：成功后保存 OA 用户并进入 OA 主页
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText etUserName;
	private EditText etPassWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_oa_login);
		etUserName = (EditText) findViewById(R.id.userName);
		etPassWord = (EditText) findViewById(R.id.password);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The back button finishes without reading the fields; the only other registered click,
		// submit, goes on to validation.
		if (v.getId() == R.id.iv_back) {
			finish();
			return;
		}
		String name = etUserName.getText().toString();
		String password = etPassWord.getText().toString();
		// Only exactly empty text is refused; a name made of spaces passes and is sent as typed.
		if ("".equals(name)) {
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(password)) {
			Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			login(name, password);
		}
	}

	private void login(String name, String password) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", name);
		map.put("userPwd", password);
		// The request goes through the app-wide queue; its reply reaches the listeners below after
		// this method has returned.
		AlmetecApp.getInstance().getRequestQueue().add(new NormalPostRequest(WebUtils.postOaLogin(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getBoolean("status")) {
								// 保存用户（重启后仍然登录），进入 OA 主页
								AlmetecApp.getInstance().setOaUser(GsonUtils.fromJson(
										response.getJSONObject("result").toString(), OaUser.class));
								// Finishing after starting OAActivity removes the login screen
								// from the back stack, so pressing back in OA does not return
								// here.
								startActivity(new Intent(LoginActivity.this, OAActivity.class));
								finish();
							} else {
								Toast.makeText(LoginActivity.this, response.getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(LoginActivity.this, R.string.jsonError, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(LoginActivity.this, R.string.netError, Toast.LENGTH_SHORT).show();
					}
				}, map));
	}
}
