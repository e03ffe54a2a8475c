/*
 * Shows a web page, with JavaScript on, whose URL arrives in the "recommendationUrl" extra. Link
 * taps never load inside the WebView. A URL containing "/fanhui" opens GoodProjectSupportActivity
 * with the app's current project id, and any other URL is simply swallowed. Both the hardware back
 * key and the toolbar icon step back through WebView history and finish the screen when there is
 * none.
 */
package com.almetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;

/**
 * 项目列表中赞助的详情界面
 */
public class RecommendationProjectDetailActivity extends Activity {  
	
	
	private WebView wvRecommendationProject;
	private ImageView ivBack;
	private String webviewUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recommendation_project_detail);
		initView();
	}

	private void initView(){
		webviewUrl = getIntent().getStringExtra("recommendationUrl");
		wvRecommendationProject = (WebView) findViewById(R.id.wv_recommendation);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		webInit();
		backClick();
		
	}
	/**
	 * Returns the last index of the marker, or -1 when it is absent; the caller only compares the
	 * result with -1.
	 */
	private int parseGobackUrl(String url){
		int reUrl = url.lastIndexOf("/fanhui");
		return reUrl;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void webInit() {
		WebSettings webSettings = wvRecommendationProject.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wvRecommendationProject.requestFocus();
		wvRecommendationProject.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		wvRecommendationProject.loadUrl(webviewUrl);
		wvRecommendationProject.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				int reUrl = parseGobackUrl(url);
				if(reUrl != -1){
					Intent intent = new Intent();
					// The project id comes from the app singleton, not from the page or URL.
					int projectId = AlmetecApp.getInstance().getProjectId();
					intent.putExtra("ProjectId", projectId);
					intent.setClass(RecommendationProjectDetailActivity.this, GoodProjectSupportActivity.class);
					startActivity(intent);
				}
				// Returning true for every URL stops the WebView from navigating, including after
				// the project screen opens.
				return true;
			}
		});

		// 按系统的回退键返回上一页面
		wvRecommendationProject.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				// Only ACTION_DOWN is acted on, so one back press triggers one step rather than
				// two.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
					if (wvRecommendationProject.canGoBack()) {
						wvRecommendationProject.goBack();
					} else {
						RecommendationProjectDetailActivity.this.finish();
					}
					// The back key is consumed here, so the activity's own back handling does not
					// also run.
					result = true;

				}
				return result;
			}
		});

		
	}
	private void backClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as the hardware back key: step back through history first, and finish
				// only when there is none.
				if (wvRecommendationProject.canGoBack()) {
					wvRecommendationProject.goBack();
				} else {
					RecommendationProjectDetailActivity.this.finish();
				}
			}
		});
	}
}
