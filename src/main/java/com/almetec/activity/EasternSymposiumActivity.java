/*
 * Shows a web forum page inside a WebView, with the current user's name filled into the page
 * address. onCreate must call initView before webInit and backClick, because both read the view
 * fields that initView looks up. Links open inside the same WebView. The hardware back key and the
 * back icon both step back through the WebView's history first, and close the activity only when
 * there is no page left to return to.
 */
package com.almetec.activity;

import android.app.Activity;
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
import com.almetec.tools.GlobalEntity;

/** 东行论坛页面*/
public class EasternSymposiumActivity extends Activity {
	private WebView wvEasternSymposium;
	private ImageView ivBack;
	/**
	 * The %s is replaced by userName in webInit through String.format. For example, the user name
	 * "abc" ends the address with "&username=abc".
	 */
	private String easternSymposiumUrl = GlobalEntity.easternSymposiumDrinkTeaRequest
			+ "html5/dz_tab.html?dz=1&username=%s";
	private AlmetecApp myApp;
	/**
	 * Stays "" until initView overwrites it with AlmetecApp.chooseUserName().
	 */
	private String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eastern_symposium);

		// Must run first: webInit and backClick dereference wvEasternSymposium and ivBack, which
		// are assigned here.
		initView();
		webInit();

		backClick();
	}

	/** 初始化组件 */
	private void initView() {
		myApp = AlmetecApp.getInstance();
		userName = AlmetecApp.chooseUserName();
		wvEasternSymposium = (WebView) findViewById(R.id.wv_eastern_symposium);
		ivBack = (ImageView) findViewById(R.id.iv_back);
	}

	// 加载web页面
	private void webInit() {
		WebSettings webSet = wvEasternSymposium.getSettings();

		webSet.setBuiltInZoomControls(true);
		// 自适应屏幕
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		webSet.setSaveFormData(true); // 设置是否保存表单数据
		webSet.setJavaScriptEnabled(true);
		webSet.setDomStorageEnabled(true);
		wvEasternSymposium.requestFocus();
		wvEasternSymposium.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Formats the user name into the template just before loading, so the value read in
		// initView is the one used.
		String url = String.format(easternSymposiumUrl, userName);
		wvEasternSymposium.loadUrl(url);
		// Loading the URL itself and returning true keeps every clicked link in this WebView
		// instead of handing it to another app.
		wvEasternSymposium.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		wvEasternSymposium.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				System.out.println("here we go");
				// Only ACTION_DOWN of the back key is consumed, so one press moves back one page;
				// the matching key-up and all other keys return false and get default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					if (wvEasternSymposium.canGoBack()) {
						wvEasternSymposium.goBack();
					} else {
						finish();
					}
					return true;
				}
				return false;
			}
		});
	}

	/** 返回 */
	private void backClick() {
		// Same rule as the hardware back key: go back in WebView history if possible, otherwise
		// finish.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (wvEasternSymposium.canGoBack()) {
					wvEasternSymposium.goBack();
				} else {
					finish();
				}
			}
		});
	}
}
