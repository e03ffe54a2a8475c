/*
 * Shows the shop web page in a full-screen WebView and signs the user in by appending the current
 * user name and password to the base request URL as query parameters. Each link the page follows
 * goes through shouldOverrideUrlLoading. There, payment links and three home-page shortcut links
 * are handed to AlmetecApp or to native activities, and every other link is rewritten and loaded
 * in place. The back key steps through a fixed chain of known pages before the activity finishes.
 * When a launched activity returns its success code, the page is reloaded with the credentials
 * AlmetecApp now holds.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.wang.taskasignment.LoginActivity;

public class ShoppingMallActivityFromOriginal extends Activity {

	private WebView wvShoppingMall;
	/**
	 * Read once when the activity is constructed; used only as the base of the first load, while
	 * later reloads read GlobalEntity.ShoppingMallRequest directly.
	 */
	private String shoppingMallUrl = GlobalEntity.ShoppingMallRequest;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shopping_mall);
		initView();
	}
	
	
	
	private void initView() {
		wvShoppingMall = (WebView) findViewById(R.id.wv_shopping_mall);
		
		webInit();
	}
	
	
	
	private void webInit() {
		
		WebSettings webSet = wvShoppingMall.getSettings();

		webSet.setBuiltInZoomControls(true);
		// Narrow columns together with the wide viewport and overview mode make the page start
		// zoomed out to fit the screen width.
		webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSet.setUseWideViewPort(true);
		webSet.setLoadWithOverviewMode(true);
		webSet.setSaveFormData(true);
		webSet.setJavaScriptEnabled(true);
		webSet.setDomStorageEnabled(true);
		
		
		// The first load takes the name from chooseUserName, while the back-key and result reloads
		// read kickStartUser's user name directly, so the two can differ.
		String strUserName = AlmetecApp.getInstance().chooseUserName();
		String strPassword = AlmetecApp.getInstance().kickStartUser.getPassWord();
		
		
		// With user a and password b this gives base?username=a&password=b&url=index&type=shop;
		// the later reloads omit the url and type parameters.
		String userUrl = shoppingMallUrl + "?username=" + strUserName + "&password=" +  strPassword + "&url=index" +"&type=shop";
		wvShoppingMall.loadUrl(userUrl);
		
		wvShoppingMall.setWebViewClient(new WebViewClient(){
			

			// Always returns true, so the WebView never navigates on its own; only the explicit
			// loadUrl below moves it, and a payment or shortcut link leaves the current page
			// showing.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				if (url != null) {
					String realUrl = AlmetecApp.html5EastShopClick(url);
					
					// Both checks run for every link, so a link can start a shortcut activity even
					// when parsePayInfo has already claimed it as a payment.
					boolean isPay = AlmetecApp.parsePayInfo(ShoppingMallActivityFromOriginal.this, url);
					boolean isHomePageClick = parseHomePageClick(url);
					if (!isPay && !isHomePageClick) {	
						// The logout check runs first, and the rewritten link is loaded whatever
						// it finds.
						AlmetecApp.parseLogout(ShoppingMallActivityFromOriginal.this, url);
						view.loadUrl(realUrl);
					}
				}
				
				return true;
			}
			
		});
		
		wvShoppingMall.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of the back key is consumed here; every other key or action
				// returns false and keeps its default handling.
				if( (event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK) ) {
					if( wvShoppingMall.canGoBack() ) {
						// Pages are tested in this order: the login page goes to the bare request
						// URL, the member page goes to the request URL with credentials, the
						// request URL goes to the home page, and the home page closes the
						// activity. Any other page steps back in history.
						if(AlmetecApp.checkLoginUrl(wvShoppingMall.getUrl(), GlobalEntity.ShoppingMallLoginUrl)){
							wvShoppingMall.loadUrl(GlobalEntity.ShoppingMallRequest);
						}else if(AlmetecApp.checkLoginUrl(wvShoppingMall.getUrl(), GlobalEntity.ShoppingMallMemberUrl)){
							String strUserName1 = AlmetecApp.getInstance().kickStartUser.getUserName();
							String strPassword = AlmetecApp.getInstance().kickStartUser.getPassWord();
							
							String user;
							// With no user name, the literal text null is sent for both fields.
							if (strUserName1 == null || "".equals(strUserName1)) {
								user = "?username=null&password=null";
							}else {
								user = "?username="+strUserName1+"&password="+strPassword;
							}
							String url = GlobalEntity.ShoppingMallRequest+user;
							wvShoppingMall.loadUrl(url);
						}else if(AlmetecApp.checkLoginUrl(wvShoppingMall.getUrl(), GlobalEntity.ShoppingMallRequest)){
							wvShoppingMall.loadUrl(GlobalEntity.ShoppingMallHomePageRequest);
						}else if(AlmetecApp.checkLoginUrl(wvShoppingMall.getUrl(), GlobalEntity.ShoppingMallHomePageRequest)){
							finish();
						}else{
							wvShoppingMall.goBack();
						}
					}else {
						finish();
					}
					
					return true ;
			   }
				
				return false;
			}
		});
		
	}



	/**
	 * Uses lastIndexOf as a contains test, so a shortcut prefix anywhere in the link matches.
	 * Money is checked first, then lesson, then OA, and the first match wins. On any match it
	 * passes the link to parseUserNameFromUrl and returns true, which stops the WebView from
	 * loading that link.
	 */
	private boolean parseHomePageClick(String url) {
		
		System.out.println("url:" + url);
		String moneyUrl = "http://shop.mall.example/m/money";
		String lessonUrl = "http://shop.mall.example/m/lesson";
		String oaUrl = "http://shop.mall.example/m/oa";
		
		boolean isMoney = false;
		boolean isLesson = false;
		boolean isOA = false;
		
		int moneyIndex = url.lastIndexOf(moneyUrl);
		int lessonIndex = url.lastIndexOf(lessonUrl);
		int oaIndex = url.lastIndexOf(oaUrl);
		
		if (moneyIndex != -1) {
			isMoney = true;
			Intent intent = new Intent();
			intent.setClass(ShoppingMallActivityFromOriginal.this, AlmetecActivity.class);
			startActivityForResult(intent, GlobalEntity.REQUEST_KICK_START);
		} else if (lessonIndex != -1) {
			isLesson = true;
			Intent intent = new Intent();
			intent.setClass(ShoppingMallActivityFromOriginal.this, AuditoriumActivity.class);
			startActivityForResult(intent, GlobalEntity.REQUEST_AUDITORIUM);
		} else if (oaIndex != -1) {
			isOA = true;
			// With no OA user yet, the login screen opens instead of the OA screen; neither start
			// expects a result.
			if (AlmetecApp.getOaUser() == null) {
				startActivity(new Intent(ShoppingMallActivityFromOriginal.this,LoginActivity.class));
			}else {
				startActivity(new Intent(ShoppingMallActivityFromOriginal.this, OAActivity.class));
			}
		} 
		
		boolean isOk = (isMoney || isLesson || isOA);
		if (isOk) {
			AlmetecApp.parseUserNameFromUrl(url);
		}
		
		return isOk;
	}



	/**
	 * Both request codes lead to the same reload with kickStartUser's credentials, each gated on
	 * its own success code. The reload is skipped when the user name is null or empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case GlobalEntity.REQUEST_KICK_START:
			if (resultCode == GlobalEntity.RESULT_OK) {
				String strUserName = AlmetecApp.getInstance().kickStartUser.getUserName();
				String strPassword = AlmetecApp.getInstance().kickStartUser.getPassWord();
				
				String userUrl = GlobalEntity.ShoppingMallRequest + "?username=" + strUserName + "&password=" +  strPassword;
				if (!"".equals(strUserName) && strUserName != null ) {
					wvShoppingMall.loadUrl(userUrl);
				}
			}
			break;
		case GlobalEntity.REQUEST_AUDITORIUM:
			if (resultCode == GlobalEntity.RESULT_AUDITORIUM_OK) {
				String strUserName = AlmetecApp.getInstance().kickStartUser.getUserName();
				String strPassword = AlmetecApp.getInstance().kickStartUser.getPassWord();
				String userUrl = GlobalEntity.ShoppingMallRequest + "?username=" + strUserName + "&password=" +  strPassword;
				if (!"".equals(strUserName) && strUserName != null ) {
					wvShoppingMall.loadUrl(userUrl);
				}
			}
			break;

		default:
			break;
		}
		
	}
	
	
}
