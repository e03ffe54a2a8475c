/*
 * Shows one application's reason, approver, start date and end date, all taken from string extras
 * on the starting intent, on a read-only screen whose back icon finishes it.
 */
package com.almetec.activity.checkworkdetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;

public class MyApplyContent extends Activity {
	private ImageView sToolBarBack;
	private TextView shenqingCaurse;
	private TextView shenpiName;
	private TextView starTime;
	private TextView endTime;
	private String backinfo;
	private String startTime;
	private String enddTime;
	private String shenpiren;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_trial_content);
		// The extras are read before initView, which copies them into the text views. A missing
		// extra arrives as null, and setText(null) shows empty text.
		backinfo = getIntent().getStringExtra("shenqingcaurse");
		startTime = getIntent().getStringExtra("startTime");
		enddTime = getIntent().getStringExtra("endTime");
		shenpiren = getIntent().getStringExtra("shenpiren");
		initView();
	}

	private void initView() {
		// The view ids backinfo, et_start_date and et_end_date here belong to the
		// activity_trial_content layout.
		shenqingCaurse = (TextView) findViewById(R.id.backinfo);
		shenpiName = (TextView) findViewById(R.id.shenpiren);
		starTime = (TextView) findViewById(R.id.et_start_date);
		endTime = (TextView) findViewById(R.id.et_end_date);
		sToolBarBack = (ImageView) findViewById(R.id.iv_back);
		shenqingCaurse.setText(backinfo);
		shenpiName.setText(shenpiren);
		starTime.setText(startTime);
		endTime.setText(enddTime);
		// 返回按钮
		sToolBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
