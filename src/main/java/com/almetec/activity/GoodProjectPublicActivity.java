/*
 * Hosts a four-step project publishing flow as tabs in a FragmentTabHost: info, details, return
 * settings and submit, each a fragment class the host instantiates when its tab is shown.
 * Fragments move the flow between steps through jumpToPage, which this activity implements from
 * the page-change interface, and the back image closes the screen. initView must run after
 * setContentView, because every view lookup reads the inflated layout.
 */
package com.almetec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.almetec.R;
import com.almetec.fragment.PublicProjectDetailFragment;
import com.almetec.fragment.PublicProjectInfoFragment;
import com.almetec.fragment.PublicProjectReturnsSetFragment;
import com.almetec.fragment.PublicProjectSubmitFragment;
import com.almetec.interfaces.PublicProjectPageChageInterface;

/**
 * 创意项目发布
 * */
public class GoodProjectPublicActivity extends BaseActivity 
		implements PublicProjectPageChageInterface 
{
	public FragmentTabHost tabHost = null;
	private ImageView ivBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_good_project_public);
		initView();
	}
	
	private void initView(){
		ivBack = (ImageView)findViewById(R.id.iv_back);
		backClick();		
		initFragments();
		pagesClickListener();
	}
	
	private void initFragments(){
		// setup must come before any addTab call; it gives the host the fragment manager and the
		// container R.id.realtabcontent where the selected tab's fragment is placed.
		tabHost = (FragmentTabHost)findViewById(android.R.id.tabhost);
		tabHost.setup(this,getSupportFragmentManager(),R.id.realtabcontent);
		
		// The order of addTab calls fixes the indices jumpToPage uses: 0 info, 1 details, 2 return
		// settings, 3 submit.
		tabHost.addTab(tabHost.newTabSpec("info").setIndicator
				(getResources().getString(R.string.project_info)), 
				PublicProjectInfoFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("detail").setIndicator
				(getResources().getString(R.string.project_details)),
				PublicProjectDetailFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("returnsSet").setIndicator
				(getResources().getString(R.string.returns_set)), 
				PublicProjectReturnsSetFragment.class, null);
		tabHost.addTab(tabHost.newTabSpec("submit").setIndicator				
				(getResources().getString(R.string.submit)), 
				PublicProjectSubmitFragment.class, null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.tabHost = null;
	}

	private void backClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void pagesClickListener(){
		for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++){
			 tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener
			 (new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					
				}
			});
		 }
	}
	
	/**
	 * position is a zero-based tab index, so jumpToPage(3) shows the submit fragment.
	 */
	@Override
	public void jumpToPage(int position) {
		tabHost.setCurrentTab(position);
	}
}
