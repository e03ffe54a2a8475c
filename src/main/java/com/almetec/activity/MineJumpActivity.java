/*
 * Shows the user's dz tab page in a WebView, built from the shared request base and the current
 * user name. Navigation is routed through the WebViewClient: a URL containing "/fanhui" closes the
 * activity, and any other URL loads in the same view. The on-screen back image and the hardware
 * back key both step back through the WebView history and finish the activity once no earlier page
 * remains.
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

/**
 *支持-->托管 --> 灯泡
 * 
 */
public class MineJumpActivity extends Activity {
    
	private WebView wvMineSymposium;
	private String mineUrl;
	private ImageView ivBack;//返回标志

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_jump);
		
		ivBack = (ImageView) findViewById(R.id.iv_back);
		wvMineSymposium = (WebView) findViewById(R.id.wv_mine);
		
		webInit();
		backClick();
	}
	
	/**
	 * 根据回退操作url来决定关闭该Activity或者VIEW重载
	 * @param url
	 * @return
	 */
	private int parseGobackUrl(String url) {
		int index = url.lastIndexOf("/fanhui");

		return index;
	}
	
	private void backClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(wvMineSymposium.canGoBack()) {
					wvMineSymposium.goBack();
				} else {
					MineJumpActivity.this.finish();
				}
			}
		});
	}

	private void webInit() {
		AlmetecApp app = AlmetecApp.getInstance();
		String userName = app.chooseUserName();
		
		String tempStr = GlobalEntity.goodProjectsRecommendationRequest + "html5/my_dz_tab.html?userName=%s";
		// For example, user name "amy" yields the base followed by
		// html5/my_dz_tab.html?userName=amy, with the name inserted as-is.
		mineUrl = String.format(tempStr, userName);
		
		WebSettings webSet = wvMineSymposium.getSettings();
		webSet.setJavaScriptEnabled(true);
		wvMineSymposium.loadUrl(mineUrl);
		wvMineSymposium.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				int index = parseGobackUrl(url);
				if(index != -1) {
					MineJumpActivity.this.finish();
				} else {
					view.loadUrl(url);
				}
				// Returning true in both branches keeps every navigation under this client's
				// control.
				return true;
			}
			
		});
		
		wvMineSymposium.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of the back key is consumed; key-up events and other keys
				// return false and go on to normal handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
				{
					if(wvMineSymposium.canGoBack())
					{
						wvMineSymposium.goBack(); //goBack()表示返回webView的上一页面
					}
					else {
						MineJumpActivity.this.finish();
					}
					return true;
				}

				return false;
			}
		});

	}


}
