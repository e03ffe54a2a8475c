/*
 * Builds the main screen as a four-tab FragmentTabHost whose tab indicators come from parallel
 * icon and label arrays, and opens it on tab 1. onCreate must run initView before tabClicked,
 * because the click listeners are attached to tab views that addTab creates. Tabs 0 and 2 launch
 * separate activities with their index as an extra. Tab 3 opens the login screen or the OA screen
 * depending on whether AlmetecApp holds an OA user.
 */
package com.almetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.fragment.CrowdfundingFragment;
import com.almetec.fragment.TestFragment;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.wang.taskasignment.LoginActivity;

/** 
 * @ClassName: AlmetecActivity 
 * @Description: 主界面类
 */
public class AlmetecActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;

	private LayoutInflater layoutInflater;

	// Fragment数组界面
	private Class[] fragmentArray = { TestFragment.class, CrowdfundingFragment.class, TestFragment.class, TestFragment.class };

	/**
	 * Parallel to fragmentArray and mTextviewArray by index. The loop count comes from
	 * fragmentArray.length, so this array and the labels must be at least that long.
	 */
	private int[] mImageViewArray = { R.drawable.home_page_selector, R.drawable.crowdfunding_selector,
			R.drawable.small_class_selector, R.drawable.oa_selector };

	/**
	 * Each label is also used as its tab's tag in newTabSpec.
	 */
	private String[] mTextviewArray = { "东方商城", "众筹联盟", "微课堂", "万能企管" };

	/**
	 * Static flag readable without an instance. It starts false, and this class does not change
	 * it.
	 */
	public static boolean isForeground = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_almetec);

		initView();
        tabClicked();
	}

	/**
	 * @Title: initView
	 * @Description: 初始化界面组件
	 * @return void
	 */
	private void initView() {

		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must come before any addTab. Tab fragments are placed into framelayout_content.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.framelayout_content);

		int count = fragmentArray.length;
		for (int i = 0; i < count; i++) {
			// Index i picks the label, icon and fragment class for the same tab, e.g. i = 1 pairs
			// CrowdfundingFragment with crowdfunding_selector.
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
		
		//主页面--众筹模块
		mTabHost.setCurrentTab(1);

	}
	/**
	 * @Title: getTabItemView
	 * @Description: 给Tab标签赋值 
	 * @param index
	 * @return View 返回自定义标签界面
	 */
	private View getTabItemView(int index) {
	    
		// Each tab gets its own freshly inflated indicator view.
		View view = layoutInflater.inflate(R.layout.main_tab_item, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.tv_content);
		textView.setText(mTextviewArray[index]);

		return view;
	}

	/**
	 * @Title: tabClicked
	 * @Description: Tab的点击事件，初始化界面的Intent功能跳转
	 * @return void 
	 */
	private void tabClicked() {

        // 东方商城点击事件
        switchToActivity(0, ShoppingMallActivityFromOriginal.class);
		// 微课堂点击事件
		switchToActivity(2, AuditoriumActivity.class);
		
		// 万能企管点击事件,未登录时先进入登录界面
		mTabHost.getTabWidget().getChildAt(3).setOnClickListener(new View.OnClickListener() {
					// A listener set directly on a tab view replaces the TabWidget's own tap
					// handling, so tapping this tab starts an activity instead of switching the
					// current tab.
					public void onClick(View v) {
						// A null OA user sends the user to LoginActivity first.
						if (AlmetecApp.getOaUser() == null) {
							startActivity(new Intent(AlmetecActivity.this, LoginActivity.class));
						} else {
							startActivity(new Intent(AlmetecActivity.this, OAActivity.class));
						}
					}
				});
	}
	/**
     * @Title: switchToActivity 
     * @Description: Tab点击事件方法,页面跳转
     * @param tabIndex
     * @param cls    
     * @return void 
     */
	private void switchToActivity(final int tabIndex, final Class<?> cls) {
		
		// This replaces the default tab switching for the given index. The target activity
		// receives that index under "index".
		mTabHost.getTabWidget().getChildAt(tabIndex).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("index", tabIndex);
				intent.setClass(AlmetecActivity.this, cls);
				startActivity(intent);
			}

		});
	}
    // 判断Back键值
    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        setResult(GlobalEntity.RESULT_OK);
        super.onBackPressed();
    }
}
