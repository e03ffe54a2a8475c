/*
 * Shows a web page in a JavaScript-enabled WebView, passing the current user's id as userid. The
 * WebView client routes each link by its form. A URL containing "backERP" closes the screen. A
 * "tel:" link opens the dialer and an "sms:" link opens a message composer. Any other link loads
 * in place.
 */
package com.almetec.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;

public class YuanGongZiLiaoActivity extends ActionBarActivity {
	private WebView myView;
	private AlmetecApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_yuan_gong_zi_liao);
		app = AlmetecApp.getInstance();
		myView = (WebView) findViewById(R.id.mywebView);
		myView.getSettings().setJavaScriptEnabled(true);
		myView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.indexOf("backERP") != -1) {
					finish();
				} else if (url.startsWith("tel:")) {
					// Drops the four-character "tel:" prefix, so "tel:5551234" gives "5551234",
					// which is then re-prefixed to build the dial Uri.
					String phone = url.substring(4);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + phone));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else if (url.startsWith("sms:")) {
					String phone = url.substring(4);
					// ACTION_SENDTO with an "smsto:" Uri targets messaging apps, and the empty
					// sms_body opens a blank message.
					Uri smsToUri = Uri.parse("smsto:" + phone);
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
							smsToUri);
					sendIntent.putExtra("sms_body", "");
					try {
						startActivity(sendIntent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		});
		myView.loadUrl("http://203.0.113.10:8082/html5/employee_mg_index.html?userid="
				+ AlmetecApp.getOaUser().getId());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.yuan_gong_zi_liao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
