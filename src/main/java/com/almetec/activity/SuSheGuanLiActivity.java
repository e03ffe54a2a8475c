/*
 * Shows a web page in a JavaScript-enabled WebView, passing the current user's id as the userid
 * query parameter. Every link loads inside the same WebView, except that a URL containing
 * "backERP" closes the activity.
 */
package com.almetec.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;

public class SuSheGuanLiActivity extends ActionBarActivity {
	private WebView myView;
	private AlmetecApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_su_she_guan_li);
		app = AlmetecApp.getInstance();
		myView = (WebView) findViewById(R.id.mywebView);
		myView.getSettings().setJavaScriptEnabled(true);
		myView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The "backERP" test matches anywhere in the URL. Returning true on every path
				// means a link never leaves this WebView.
				if (url.indexOf("backERP") != -1) {
					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		myView.loadUrl("http://203.0.113.10:8082/html5/house_mg_myindex.html?userid="
				+ AlmetecApp.getOaUser().getId());
	}
}
