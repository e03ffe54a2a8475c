/*
 * Shows a web page in a WebView, using a URL built from the current user name, and keeps followed
 * links inside that WebView. Both the hardware back key and the on-screen back icon step back
 * through the WebView's history first, and close the screen only when there is no history left.
 * The publish button opens DrinkTeaPublicActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;

public class DrinkTeaActivity extends Activity {

    private WebView wvDrinkTea;
    private ImageView ivBack;
    private TextView tvPublic;
    
    /**
     * %s takes the user name from AlmetecApp.chooseUserName in webInit.
     */
    private String drinkTeaUrl = GlobalEntity.easternSymposiumDrinkTeaRequest + "html5/dz_tab.html?dz=2&username=%s";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView to take effect.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drink_tea);
        
        // Views are looked up first because webInit, backClick and publicClick all use them.
        initView();
        
        webInit();
        
        backClick();
        
        publicClick();
        
    }

    private void initView() {
        wvDrinkTea = (WebView) findViewById(R.id.wv_drink_tea);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvPublic = (TextView) findViewById(R.id.tv_public);
    }
    /*
     * @MethodName: webInit
     * @Description: WebView初始化信息，动态显示URL,添加侦听器
     * @Return: void
     */
    private void webInit() {
        WebSettings webSet = wvDrinkTea.getSettings();
        webSet.setBuiltInZoomControls(true);
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Wide viewport with overview mode starts the page zoomed out to fit the screen width.
        webSet.setUseWideViewPort(true);
        webSet.setLoadWithOverviewMode(true);
        webSet.setSaveFormData(true);
        // Scripts and DOM storage are turned on so the page's own scripts can run and keep data.
        webSet.setJavaScriptEnabled(true);
        webSet.setDomStorageEnabled(true);
        // The key listener below only receives keys while the WebView has focus.
        wvDrinkTea.requestFocus();
        wvDrinkTea.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        
        String userName = AlmetecApp.chooseUserName();
        
        String url = String.format(drinkTeaUrl, userName);
        
        wvDrinkTea.loadUrl(url);
        
        //重写shouldOverrideUrlLoading()，在WebView内打开链接
        wvDrinkTea.setWebViewClient(new WebViewClient(){
            // Loading the URL in this view and returning true keeps every followed link inside the
            // app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                
                
                return true;
            }
        });
        
        //设置Webview的一些键监听事件。
        wvDrinkTea.setOnKeyListener(new View.OnKeyListener() {  
            @Override  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  

                System.out.println("here we go");
                // Only the key-down of Back is handled. Back's key-up and all other keys return
                // false and get normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {  
                    if (wvDrinkTea.canGoBack()) {  
                          wvDrinkTea.goBack();
                    }
                    else {
                        finish();
                    }
                    // Consuming the event stops the activity's default back handling from also
                    // closing the screen.
                    return true;
                }  
                return false;  
            }  
        });  
        
    }
    
    private void backClick() {
        ivBack.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                // Same rule as the hardware back key: go back in page history first, and close
                // only when none is left.
                if (wvDrinkTea.canGoBack()) {  
                    wvDrinkTea.goBack();
                }  
                else {
                    finish();
                }
            }  
        });
    }
    /**
     * @Title: publicClick 
     * @Description: 点击发布动作按钮进行页面的跳转
     * @return void
     */
    private void publicClick() {
        tvPublic.setOnClickListener(new TextView.OnClickListener() {
            public void onClick(View v) {
                // Opens the publish screen on top of this one without passing any data.
                Intent intent = new Intent();
                intent.setClass(DrinkTeaActivity.this, DrinkTeaPublicActivity.class);
                startActivity(intent);
            }  
        });
    }

}
