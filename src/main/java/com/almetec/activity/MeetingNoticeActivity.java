/*
 * Hosts a two-tab pager of meeting notices: page 0 shows received notices and page 1 sent ones,
 * each a fragment created by the inner adapter. The TabPageIndicator is bound to the ViewPager, so
 * tab labels come from getPageTitle and follow page swipes. The toolbar back image finishes the
 * activity, and the edit text opens EditMeetingActivity.
 */
package com.almetec.activity;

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
import com.almetec.fragment.MeetingIReceivedFragment;
import com.almetec.fragment.MeetingISendFragment;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 会议通知Activty
 * 
 */
public class MeetingNoticeActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView sToolBarBack;
	private TextView	sToolBarEdit;
	/**
	 * String resource ids for the tab titles in page order; the order must match getItem, where
	 * position 0 is the received fragment.
	 */
	private static final int[] CONTENT = new int[] { R.string.iReceived,
			R.string.iSend };
	TabPageIndicator mIndicator = null;
	private ViewPager mPager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_meeting_notice);

		initView();
	}


	/**
	 * 初始化View
	 */
	private void initView() {
		sToolBarEdit = (TextView) findViewById(R.id.sToolBarEdit);
		sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);
		mPager = (ViewPager) findViewById(R.id.vp_check_work);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// The indicator reads its tabs from the pager's adapter, which is why the adapter is set
		// on the pager first.
		mIndicator.setViewPager(mPager);

		sToolBarBack.setOnClickListener(this);
		sToolBarEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sToolBarBack:
			finish();
			break;
		case R.id.sToolBarEdit:
			startActivity(new Intent(MeetingNoticeActivity.this,EditMeetingActivity.class));
			break;

		default:
			break;
		}
	}

	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		 @Override
	     public Fragment getItem(int postion) {     
	        
			 // Any position other than 0 yields the sent fragment; with getCount at 2, that is
			 // only position 1.
			 if(postion == 0) {
					return new MeetingIReceivedFragment();
				}
				else {
					return new MeetingISendFragment();
				}
	      }   
		
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT even if getCount and the array length ever
			// differ.
			return getResources().getString(
					CONTENT[position % CONTENT.length]);
		}
	}

}
