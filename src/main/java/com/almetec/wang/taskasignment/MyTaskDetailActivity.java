/*
 * Fills a read-only detail screen from the Task passed in the "task" extra and makes no request.
 * The extra must be present, because its fields are read as soon as the views are found.
 */
package com.almetec.wang.taskasignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.wang.entity.Task;

/**
 * 我的任务详情（我负责的任务）
 */
public class MyTaskDetailActivity extends ActionBarActivity {
	private TextView taskName, paifaPerson, dubanPerson, paifaTime, finishTime, taskDescribe, taskReport_text;
	private Task task;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 获得上一界面传过来的数据
		Intent intent = getIntent();
		task = (Task) intent.getExtras().getSerializable("task");
		setContentView(R.layout.activity_my_task_detail);
		taskName = (TextView) findViewById(R.id.taskName);
		paifaPerson = (TextView) findViewById(R.id.paifaPerson);
		dubanPerson = (TextView) findViewById(R.id.dubanPerson);
		paifaTime = (TextView) findViewById(R.id.paifaTime);
		finishTime = (TextView) findViewById(R.id.finishTime);
		taskDescribe = (TextView) findViewById(R.id.taskDescribe);
		taskReport_text = (TextView) findViewById(R.id.taskReport_text);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyTaskDetailActivity.this.finish();
			}
		});
		//设置控件值
		taskName.setText(task.getTitle());
		paifaPerson.setText(task.getDistributeUserName());
		// A null or empty supervisor name shows 无 instead.
		if (task.getSuperviseUserName() == null || task.getSuperviseUserName().equals("")) {
			dubanPerson.setText("无");
		} else {
			dubanPerson.setText(task.getSuperviseUserName());
		}
		paifaTime.setText(task.getDistributeTime());
		// Any status other than 已完成 shows 未完成 in place of the completion time.
		if (!task.getStatus().equals("已完成")) {
			finishTime.setText("未完成");
		} else {
			finishTime.setText(task.getCompleteTime());
		}
		taskDescribe.setText(task.getContentStr());
		// 任务未完成时不显示任务报告
		if (task.getStatus().equals("未完成")) {
			taskReport_text.setVisibility(View.GONE);
		} else {
			// The two status checks differ: a status that is neither 已完成 nor 未完成 shows 未完成 as the
			// finish time but still shows the report.
			taskReport_text.setText(task.getTaskReport());
		}
	}

}
