/*
 * Shows the project list page in a WebView, with a publish button that opens
 * GoodProjectPublicActivity. onCreate calls initView first because the later setup methods use its
 * view fields. Any clicked link containing "fanhui_hxm_details" opens GoodProjectSupportActivity
 * for a result instead of loading. When that activity returns GlobalEntity.RESULT_OK, the page is
 * reloaded. The back key and the back icon step through WebView history before finishing.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;

public class GoodProjectActivity extends Activity {
	private ImageView ivBack;
	private TextView tvPublic;
	private WebView webGoodProject;
	public String goodProjectUrl = GlobalEntity.GoodProjectsRequest
			+ "html5/hxm_index.html";
	private int projectId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_good_project);
		// The click setup methods and webInit all dereference fields assigned in initView, so it
		// has to run first.
		initView();

		backClick();

		publicClick();

		webInit();
	}

	/** 初始化组件 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvPublic = (TextView) findViewById(R.id.tv_public);
		webGoodProject = (WebView) findViewById(R.id.web_good_project);

	}

	/** 绑定发布按钮响应事件 */
	private void publicClick() {
		tvPublic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(GoodProjectActivity.this,
						GoodProjectPublicActivity.class);
				startActivity(intent);
			}
		});
	}

	private boolean isSupportable(String url) {
		// lastIndexOf only tests whether the marker appears anywhere in the address; its position
		// is not used.
		if (url.lastIndexOf("fanhui_hxm_details") != -1) {
			return true;
		}
		return false;
	}

	/** 加载web展示好项目页面 */
	private void webInit() {
		WebSettings webSet = webGoodProject.getSettings();
		webSet.setBuiltInZoomControls(true);
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		webSet.setSaveFormData(true); // 设置是否保存表单数据
		webSet.setJavaScriptEnabled(true);
		webSet.setDomStorageEnabled(true);
		webGoodProject.loadUrl(goodProjectUrl);
		webGoodProject.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("url:" + url);
				if (isSupportable(url)) {
					Intent intent = new Intent();
					// Uses the "id" query parameter when AlmetecApp.isNumeric accepts it, and
					// otherwise the app-wide project id. For example, "...?id=42" passes 42, while
					// a missing or non-numeric id falls back to getProjectId().
					String strId = Uri.parse(url).getQueryParameter("id");// 支持链接所属项目
					int id = AlmetecApp.isNumeric(strId) ? Integer.valueOf(strId) : AlmetecApp.getInstance().getProjectId();
					intent.putExtra("ProjectId", id);
					intent.setClass(GoodProjectActivity.this,
							GoodProjectSupportActivity.class);
					// Request code 100 is not checked in onActivityResult, which looks only at
					// resultCode.
					startActivityForResult(intent, 100);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler,
					SslError error) {
				super.onReceivedSslError(view, handler, error);
				System.out.println("111");
			}
		});

		webGoodProject.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes only the back key's ACTION_DOWN: it goes back in history if possible,
				// otherwise it finishes. Other keys return false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (webGoodProject.canGoBack()) {
							webGoodProject.goBack();
						} else {
							finish();
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than GlobalEntity.RESULT_OK leaves the page as it is. A reload picks up
		// changes made on the support page.
		switch (resultCode) {
		case GlobalEntity.RESULT_OK:// 刷新界面
			webGoodProject.reload();
			break;

		default:
			break;
		}
	}

	/**
	 * Same rule as the hardware back key: go back in WebView history first, and finish only when
	 * there is none.
	 */
	private void backClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (webGoodProject.canGoBack()) {
					webGoodProject.goBack();
				} else {
					finish();
				}
			}
		});
	}
}
