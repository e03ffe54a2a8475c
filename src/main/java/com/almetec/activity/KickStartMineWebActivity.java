/*
 * Shows a web page in a title-less WebView, chosen by the integer "index" intent extra, and steers
 * link navigation from Java. On create, urlChoose picks the starting URL: the default shop URL, or
 * a page built from the current user name. webInit then configures and loads the WebView. Every
 * link click passes through shouldOverrideUrlLoading: a URL containing "/fanhui" closes the
 * activity, and when the index is 3 a "fanhui_my_hxm_details" link opens
 * GoodProjectSupportActivity for a result instead. A GlobalEntity.RESULT_OK result reloads the
 * page.
 */
package com.almetec.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;

public class KickStartMineWebActivity extends FragmentActivity {

	private AlmetecApp myApp;
	private WebView wvMyProject;
	/**
	 * Starts as the shop URL; urlChoose overwrites it for every index except 0, and webInit loads
	 * whatever it holds at that moment.
	 */
	private String webviewUrl = GlobalEntity.ShoppingMallRequest;
	private String userName;
	/**
	 * Copied from the intent's "index" extra, which is 0 when absent; it picks the starting URL
	 * and, when 3, enables the support-link branch in the WebViewClient.
	 */
	private int tabIndex = 0; //初始值

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 0:

				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_kickstart_mine_web);

		initView();
	}

	private void initView() {
		myApp = AlmetecApp.getInstance();
		tabIndex = getIntent().getIntExtra("index", 0);

		wvMyProject = (WebView) findViewById(R.id.wv_my_project);

		userName = myApp.chooseUserName();
		// An empty user name only shows a toast and loading continues, so for indexes other than 0
		// the page URL ends with an empty userName parameter.
		if(userName.equalsIgnoreCase("")) {
			Toast.makeText(getApplicationContext(), "no user", Toast.LENGTH_SHORT).show();
		}
		
		//根据收藏或者是赞赏选择页面选择url
		urlChoose(tabIndex);
		// Must run after urlChoose, because webInit loads webviewUrl immediately.
		webInit();
	}

	/**
	 * Index 2 builds the dz tab page; index 1 and any unlisted index, including 3, build the same
	 * hxm page. For example, user "amy" at index 1 gives the base followed by
	 * html5/my_hxm_index.html?userName=amy.
	 */
	private void urlChoose(int index) {
		switch (index) {
		case 0:
			// 保持默认的商城地址
			break;
		case 1:
			//根据呼吸面模式
			String tempStr1 = GlobalEntity.goodProjectsRecommendationRequest + "html5/my_hxm_index.html?userName=%s";
			webviewUrl = String.format(tempStr1, userName);

			break;
		case 2:
			// 在店赞模式
			String tempStr2 = GlobalEntity.goodProjectsRecommendationRequest + "html5/my_dz_tab.html?userName=%s";
			webviewUrl = String.format(tempStr2, userName);

			break;
		default:
			//根据呼吸面模式
			String tempStr3 = GlobalEntity.goodProjectsRecommendationRequest + "html5/my_hxm_index.html?userName=%s";
			webviewUrl = String.format(tempStr3, userName);

			break;
		}

	}

	/**
	 * Returns the position of the last "/fanhui" in the URL, or -1; callers only compare it with
	 * -1 to decide whether to close the activity.
	 */
	private int parseGobackUrl(String url) {
		int index = url.lastIndexOf("/fanhui");

		return index;
	}

	//优质样品支持
	private boolean isSupportable(String url){

		return url.lastIndexOf("fanhui_hxm_details") != -1 ;
	}

	//自己的优质样品支持
	private boolean isMineSupportable(String url){

		return url.lastIndexOf("fanhui_my_hxm_details") != -1 ;
	}

	private void webInit() {
		WebSettings webSet = wvMyProject.getSettings();
		webSet.setBuiltInZoomControls(true);
		
		webSet.setBuiltInZoomControls(true); // 设置显示缩放按钮
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		webSet.setSaveFormData(true);
		webSet.setJavaScriptEnabled(true);
		webSet.setDomStorageEnabled(true);
		
		wvMyProject.loadUrl(webviewUrl);
		
		wvMyProject.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 判断时候是优质赞赏模块
				if(tabIndex==3){
					if(isMineSupportable(url)){
						Intent intent = new Intent();
						String strId = Uri.parse(url).getQueryParameter("id");// 支持链接所属项目
						// The project id comes from the link's "id" query parameter when it is
						// numeric and otherwise falls back to the app's current project id; e.g.
						// "...?id=42" passes 42.
						int id = AlmetecApp.isNumeric(strId) ? Integer.valueOf(strId) : AlmetecApp.getInstance().getProjectId();
						intent.putExtra("ProjectId", id);
						intent.setClass(KickStartMineWebActivity.this, GoodProjectSupportActivity.class);
						// Request code 101 is never checked, because onActivityResult reacts only
						// to the result code.
						startActivityForResult(intent, 101);
					}
					else{
						int index = parseGobackUrl(url);
						if(index != -1) {
							KickStartMineWebActivity.this.finish();
						} else {
							view.loadUrl(url);
						}
					}

				}
				else{
					int index = parseGobackUrl(url);
					if(index != -1) {
						KickStartMineWebActivity.this.finish();
					} else {
						view.loadUrl(url);
					}
				}
				// Returning true in every branch means the WebView never navigates on its own;
				// each followed link is loaded explicitly with view.loadUrl.
				return true;
			}
			
		});

		// The back key first walks the WebView history and closes the activity only when no
		// earlier page remains; returning true consumes the key so the activity does not also
		// handle it.
		wvMyProject.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{

					if(keyCode == KeyEvent.KEYCODE_BACK  )
					{
						if(wvMyProject.canGoBack())
						{
							wvMyProject.goBack(); //goBack()表示返回webView的上一页面 
						}
						else {
							KickStartMineWebActivity.this.finish();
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
		// Only the result code is tested, so any child activity that returns
		// GlobalEntity.RESULT_OK triggers a reload.
		switch (resultCode) {
		case GlobalEntity.RESULT_OK:
			wvMyProject.reload();
			break;

		default:
			break;
		}
	}


}
