/*
 * Hosts three swipeable task lists under a tab indicator: page 0 is MyTaskFragment, and pages 1
 * and 2 are TaskListFragment instances of types "2" and "3", titled from CONTENT. A text view
 * opens CheckPersonActivity for result, and when that screen returns with result code 1, the view
 * shows the chosen Person's name.
 */
package com.almetec.wang.taskasignment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.wang.entity.Person;
import com.almetec.wang.fragment.MyTaskFragment;
import com.almetec.wang.fragment.TaskListFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 任务分配：我的任务、我派发的、我督办的三个列表
 */
public class TaskDistributActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Tab titles in page order; its length sets the page count, and getItem maps every position
	 * past 1 to type "3".
	 */
	private static final int[] CONTENT = new int[] { R.string.myTask, R.string.myDistribute, R.string.mySupervise };
	private ImageView iv_back;
	private TextView choosePerson;
	private TabPageIndicator mIndicator;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_task_distribut);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		choosePerson = (TextView) findViewById(R.id.choosePerson);
		mPager = (ViewPager) findViewById(R.id.taskPager);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		mIndicator.setViewPager(mPager);
		iv_back.setOnClickListener(this);
		choosePerson.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.choosePerson:
			// 选择人员，返回结果码 1
			startActivityForResult(new Intent(this, CheckPersonActivity.class), 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 列表的详情页返回时交给 Fragment 刷新
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 carries a chosen person; any other return leaves the label unchanged.
		if (requestCode == 1 && resultCode == 1) {
			Person person = (Person) data.getSerializableExtra("person");
			choosePerson.setText(person.getName());
		}
	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new MyTaskFragment();
			}
			return TaskListFragment.newInstance(position == 1 ? "2" : "3");
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getResources().getString(CONTENT[position]);
		}
	}
}
