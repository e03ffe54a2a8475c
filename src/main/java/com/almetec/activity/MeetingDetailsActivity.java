/*
 * Read-only screen for one meeting notice, passed in the intent as the serializable extra
 * "Meeting". Its title, sender name, time and content fill four text views. The only interaction
 * is the back image, whose click finishes the activity.
 */
package com.almetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.MeetingNotice;

/**
 * "我发出的""会议通知"详情界面,只用作显示
 * 
 */
public class MeetingDetailsActivity extends Activity implements View.OnClickListener {

	private ImageView ivBack;
	private MeetingNotice notice = null;
    private TextView meetingThemeTV,//会议主题标题
			 	senderTV,//发送者Item
				timeTV,//时间Item
				contentTV;//会议内容Item
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_meeting_details);
		
		// 获取传递过来的Meeting对象
		notice = (MeetingNotice) this.getIntent().getSerializableExtra("Meeting");
		
		initView();
		
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		meetingThemeTV = (TextView) findViewById(R.id.meetingThemeTV);
		senderTV = (TextView) findViewById(R.id.senderTV);
		timeTV = (TextView) findViewById(R.id.timeTV);
		contentTV = (TextView) findViewById(R.id.contentTV);
		
		ivBack.setOnClickListener(this);
		
		// When the extra is missing, the text views keep their layout defaults instead of failing.
		if(notice != null) {
			meetingThemeTV.setText(notice.getTitle());
			senderTV.setText(notice.getFromUserName());
			timeTV.setText(notice.getTime());
			contentTV.setText(notice.getContentStr());
		}

	}

	@Override
	public void onClick(View v) {
		// Only ivBack registers this listener, so every click here means back.
		finish();
	}


}
