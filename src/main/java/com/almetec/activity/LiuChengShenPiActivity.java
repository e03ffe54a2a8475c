/*
 * Shows a workflow web page for the signed-in OA user in a title-less WebView with JavaScript
 * enabled. The page URL carries the user's id as the userid query parameter. Every link loads
 * inside the same WebView, except a URL containing "backERP", which closes the activity instead.
 */
package com.almetec.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;

/**
 * 流程审批Activity
 * 
 */
public class LiuChengShenPiActivity extends ActionBarActivity {

	private WebView myView;
	private AlmetecApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		setContentView(R.layout.activity_liu_cheng_shen_pi);
		
		app = AlmetecApp.getInstance();
		
		myView = (WebView) findViewById(R.id.mywebView);
		myView.getSettings().setJavaScriptEnabled(true);    // 启动webview对JavaScript的支持
		myView.setWebViewClient(new WebViewClient(){        // 在自己的Activity中打开页面
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.indexOf("backERP") != -1) {
					finish();
				} else {
					view.loadUrl(url);
				}
				// Returning true stops the WebView from handling the navigation itself, since the
				// branch above has already loaded the URL or finished.
				return true;
			}
		});
		
		String urlStr = "http://203.0.113.10:8082/html5/workflow_index.html?userid="+AlmetecApp.getOaUser().getId();
		myView.loadUrl(urlStr);

		
	}
	
	

}
