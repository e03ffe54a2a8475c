/*
 * Chat screen with back, my-contacts and create-discussion buttons, all handled by one click
 * listener. When it is opened through a link carrying data, that link's title query parameter
 * becomes the screen title.
 */
package com.almetec.rong.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.almetec.R;

/**
 * 融云会话界面（OA 的“语音群”）：进入我的联系人、发起讨论组；由融云的会话链接
 * rong://com.almetec/conversation/... 打开时显示该会话
 */
public class ConversionListActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Placed after BaseActivity.onCreate but before setContentView, as window features
		// require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_conversion_list);
		findViewById(R.id.return_btn).setOnClickListener(this);
		findViewById(R.id.my_contact).setOnClickListener(this);
		findViewById(R.id.create_discussion).setOnClickListener(this);
		// Null when the screen is started by a plain intent, in which case the layout's title
		// stays.
		Uri uri = getIntent().getData();
		if (uri != null) {
			((TextView) findViewById(R.id.conversation_title)).setText(uri.getQueryParameter("title"));
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other id do nothing.
		switch (v.getId()) {
		case R.id.return_btn:
			finish();
			break;
		case R.id.my_contact:
			startActivity(new Intent(this, MyContactActivity.class));
			break;
		case R.id.create_discussion:
			startActivity(new Intent(this, CreateDisscussActivity.class));
			break;
		}
	}
}
