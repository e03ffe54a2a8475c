/*
 * Shows the shopping mall pages in a WebView and routes link taps and the back key through
 * AlmetecApp helpers. Each link tap is checked as a payment link and as one of three home-page
 * links that open native screens. Any other link is rewritten by html5EastShopClick and loaded in
 * place. The back key follows a fixed chain of page checks that may reload a page, rebuild a URL
 * with the stored account, or start the double-press exit, and results from screens started for
 * result reload the mall page with the stored account.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.wang.taskasignment.LoginActivity;

public class ShoppingMallActivity extends Activity {

	private WebView wvShoppingMall;
	private String shoppingMallUrl = GlobalEntity.ShoppingMallHomePageRequest;
	private AlmetecApp myApp;

	// 再按一次退出程序
	private static boolean isExit = false;

	/**
	 * Clears the exit flag two seconds after the first back press. Because isExit is static, every
	 * instance of this activity shares the flag.
	 */
	Handler exitHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping_mall);
		initView();
	}

	/**
	 * 
	 * @Description:初始化
	 */
	private void initView() {
		myApp = AlmetecApp.getInstance();
		wvShoppingMall = (WebView) findViewById(R.id.wv_shopping_mall);
		webInit();

	}

	/**
	 * 
	 * @Description:初始化web
	 */

	private void webInit() {
		WebSettings webSet = wvShoppingMall.getSettings();
		webSet.setBuiltInZoomControls(true);// 启用内置缩放
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 设置布局方式
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);// 自适应屏幕
		webSet.setSaveFormData(true);// 保存表单数据
		webSet.setJavaScriptEnabled(true);
		webSet.setJavaScriptCanOpenWindowsAutomatically(false);// 不允许JS自动打开新窗口
		webSet.setDomStorageEnabled(true);// 让JavaScript可以操作localStorage
		wvShoppingMall.loadUrl(shoppingMallUrl);
		wvShoppingMall.setWebChromeClient(new WebChromeClient() {

		});

		wvShoppingMall.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps the WebView from navigating on its own, so a
				// page loads only through loadUrl here. Both parsers run for every non-null URL.
				// Payment links and home-page links are not loaded; any other URL goes through
				// parseLogout, and then its rewritten form is loaded.
				if (url != null) {

					String realUrl = AlmetecApp.html5EastShopClick(url);
					boolean isPay = AlmetecApp.parsePayInfo(
							ShoppingMallActivity.this, url);
					boolean isHomePageClick = parseHomePageClick(url);
                   // 加载注销界面
					if (!isPay && !isHomePageClick) {
						AlmetecApp.parseLogout(ShoppingMallActivity.this, url);
						view.loadUrl(realUrl);
					}

				}
				return true;

			}
		});
		wvShoppingMall.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only a back-key press is consumed; other keys return false and keep their
				// default handling.
				boolean isCopy = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					// With history available, the current URL is tested in this order: login page,
					// member page, mall request page, home page. The first match wins; any other
					// page goes back one step. Without history, back starts exit.
					if (wvShoppingMall.canGoBack()) {
						// 判断当前加载的是否为登录页面
						if (AlmetecApp.checkLoginUrl(wvShoppingMall.getUrl(),
								GlobalEntity.ShoppingMallLoginUrl)) {
							wvShoppingMall
									.loadUrl(GlobalEntity.ShoppingMallRequest);
						}
						// 判断当前页面是否为会员中心页面，如果是，加载账号
						else if (AlmetecApp.checkLoginUrl(
								wvShoppingMall.getUrl(),
								GlobalEntity.ShoppingMallMemberUrl)) {
							String strUrl;
							String strUserName = AlmetecApp.kickStartUser
									.getUserName();
							String strPassword = AlmetecApp.kickStartUser
									.getPassWord();

							// When no user name is stored, the literal text null is sent for both
							// parameters.
							if (strUserName == null || "".equals(strUserName)) {
								strUrl = "?username" + "=null&password=null";

							}

							else {
								strUrl = "?username" + "=" + strUserName
										+ "&password=" + strPassword;
							}
							strUrl = GlobalEntity.ShoppingMallRequest + strUrl;
							wvShoppingMall.loadUrl(strUrl);

						}

						// 判断当前页面是否为商城请求页面
						else if (AlmetecApp.checkLoginUrl(
								wvShoppingMall.getUrl(),
								GlobalEntity.ShoppingMallRequest)) {
							wvShoppingMall
									.loadUrl(GlobalEntity.ShoppingMallHomePageRequest);

						}
						// 判断当前页面位购物商城首页加载
						else if (AlmetecApp.checkLoginUrl(
								wvShoppingMall.getUrl(),
								GlobalEntity.ShoppingMallHomePageRequest)) {
							exit();

						} else {
							wvShoppingMall.goBack();
						}

					} else {
						exit();

					}
					isCopy = true;
				}

				return isCopy;
			}
		});

	}

	public boolean parseHomePageClick(String urlString) {
		// Matches by substring anywhere in the URL, testing the money, lesson and oa paths in that
		// order. The first hit starts its screen and returns true, so the caller skips loading the
		// URL. For oa, LoginActivity opens when getOaUser() is null, otherwise OAActivity. On any
		// match, parseUserNameFromUrl also receives the URL.
		boolean isOk = true;
		System.out.println("url:" + urlString);
		String almetecMoneyUrl = "http://shop.store.example/m/money";
		String auditoriumUlr = "http://shop.store.example/m/lesson";
		String oaUlr = "http://shop.store.example/m/oa";
		int indexAlmetecIndex = urlString.lastIndexOf(almetecMoneyUrl);
		int auditoriumIndex = urlString.lastIndexOf(auditoriumUlr);
		int oaIndex = urlString.lastIndexOf(oaUlr);

		if (indexAlmetecIndex != -1) {
			isOk = true;
			Intent intent = new Intent();
			intent.setClass(this, AlmetecActivity.class);
			startActivityForResult(intent, GlobalEntity.REQUEST_KICK_START);
		} else if (auditoriumIndex != -1) {

			isOk = true;
			Intent intent = new Intent();
			intent.setClass(this, AuditoriumActivity.class);
			startActivityForResult(intent, GlobalEntity.REQUEST_AUDITORIUM);
		} else if (oaIndex != -1) {
			isOk = true;
			if (AlmetecApp.getOaUser() == null) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, OAActivity.class);
				startActivity(intent);
			}
		}

		else {
			isOk = false;
		}
		if (isOk) {
			AlmetecApp.parseUserNameFromUrl(urlString);
		}
		return isOk;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both cases rebuild the mall request URL from kickStartUser's name and password and load
		// it unless the name is empty or null. The kick-start case does this for any resultCode;
		// the auditorium case requires RESULT_AUDITORIUM_OK.
		switch (requestCode) {
		case GlobalEntity.REQUEST_KICK_START:
			// 获取当前账号信息
			String strUserName = AlmetecApp.getInstance().kickStartUser
					.getUserName();
			String strPassword = AlmetecApp.getInstance().kickStartUser
					.getPassWord();
			String strUserUrl = GlobalEntity.ShoppingMallRequest + "?username"
					+ "=" + strUserName + "&password=" + strPassword;
			if ("".equals(strUserName) || strUserName == null) {

			} else {
				wvShoppingMall.loadUrl(strUserUrl);
			}

			break;
		case GlobalEntity.REQUEST_AUDITORIUM:
			if (resultCode == GlobalEntity.RESULT_AUDITORIUM_OK) {
				// 获取当前账号信息
				String strUserName1 = AlmetecApp.getInstance().kickStartUser
						.getUserName();
				String strPassword1 = AlmetecApp.getInstance().kickStartUser
						.getPassWord();
				String strUserUrl1 = GlobalEntity.ShoppingMallRequest
						+ "?username" + "=" + strUserName1 + "&password="
						+ strPassword1;

				if ("".equals(strUserName1) || strUserName1 == null) {

				} else {
					wvShoppingMall.loadUrl(strUserUrl1);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * @Description:退出程序判断
	 */
	private void exit() {
		// The first press shows the prompt and schedules exitHandler to reset isExit after 2000
		// ms. A second press inside that window clears the WebView cache, finishes the activity
		// and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			exitHandler.sendEmptyMessageDelayed(0, 2000);
		} else {

			// 退出时清除WebView缓存
			myApp.clearWebViewCache();
			finish();
			System.exit(0);

		}
	}
}
