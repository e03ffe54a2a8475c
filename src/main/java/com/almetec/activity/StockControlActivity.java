/*
 * Shows the stock-management menu. Each of the four tiles (stock, stock-in, stock-out and
 * stocktaking) starts its own screen with a plain Intent carrying no extras, and the back icon
 * closes this screen.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almetec.R;
import com.almetec.tools.AlmetecApp;

/**
 * 库存、入库、出库与盘点界面跳转
 */
public class StockControlActivity extends Activity implements View.OnClickListener {
		
	private ImageView backIV;//返回
	private RelativeLayout sStockControl,sInControl,sOutControl,sCheckControl;//分别是 库存管理(sStockControl)、入库管理(sInControl)、出库管理(sOutControl)和盘点(sCheckControl)
	private AlmetecApp app;//所有的 volley 对象都是通过 app 来请求的(并非必要)

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stock_control);
		
		app = AlmetecApp.getInstance();
		
		initView();
		
	}
	
	//初始化各种控件
	private void initView() {
		backIV = (ImageView) findViewById(R.id.iv_back);
		
		sStockControl = (RelativeLayout) findViewById(R.id.sStockControl);
		sInControl = (RelativeLayout) findViewById(R.id.sInControl);
		sOutControl = (RelativeLayout) findViewById(R.id.sOutControl);
		sCheckControl = (RelativeLayout) findViewById(R.id.sCheckControl);
		
		// The back icon and all four tiles share this activity as their listener, and onClick
		// tells them apart by view id.
		backIV.setOnClickListener(this);
		
		sStockControl.setOnClickListener(this);
		sInControl.setOnClickListener(this);
		sOutControl.setOnClickListener(this);
		sCheckControl.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// A started screen opens on top of this one, which stays in the back stack, so leaving
		// that screen returns here.
		switch (v.getId()) {
		//返回到上层页面时，直接结束当前页面
		case R.id.iv_back:
				// 返回
				finish();
				break;
		//进入下层页面时，是Intent切换
		case R.id.sStockControl:
			// 库存管理
			Intent stockIntent = new Intent(this,StockActivity.class);
			startActivity(stockIntent);
			
			break;
		case R.id.sInControl:
			// 入库管理
			Intent inIntent = new Intent(this,InStorageActivity.class);
			startActivity(inIntent);
			
			break;
		case R.id.sOutControl:
			// 出库管理
			Intent outIntent = new Intent(this,OutStockRecordsActivity.class);
			startActivity(outIntent);
			break;
		case R.id.sCheckControl:
			// 盘点
			Intent checkIntent = new Intent(this,CheckOutRecordsActivity.class);
			startActivity(checkIntent);
			
			break;
		default:
				break;
		}		
	}
}
