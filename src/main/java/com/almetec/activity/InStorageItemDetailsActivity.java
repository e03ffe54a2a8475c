/*
 * Shows one in-storage record, received as the "InStorageItem" serializable extra, in labels and a
 * note field; the back image closes the screen.
 */
package com.almetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.InStorageItem;

public class InStorageItemDetailsActivity extends Activity implements View.OnClickListener {
	private ImageView sToolBarBack; 
	private TextView supplyTV, goodsCatagrayTV, goodsNameTV, goodsPriceTV, goodsCountTV, warehouseNameTV;
	private EditText noteET;
	private InStorageItem item = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 防止Tilte于TitleBar本身的Title重复
		setContentView(R.layout.activity_in_stock_item_details);
		
		// Null when the extra is missing, in which case initView leaves every field at its layout
		// default.
		item = (InStorageItem)getIntent().getSerializableExtra("InStorageItem");
		
		initView();
	}

	private void initView() {
		sToolBarBack = (ImageView)findViewById(R.id.sToolBarBack);
		supplyTV = (TextView)findViewById(R.id.supplyTV);
		goodsCatagrayTV = (TextView)findViewById(R.id.goodsCatagrayTV);
		goodsNameTV = (TextView)findViewById(R.id.goodsNameTV);
		goodsPriceTV = (TextView)findViewById(R.id.goodsPriceTV);
		goodsCountTV = (TextView)findViewById(R.id.goodsCountTV);
		warehouseNameTV = (TextView)findViewById(R.id.warehouseNameTV);
		noteET = (EditText)findViewById(R.id.noteET);
		sToolBarBack.setOnClickListener(this);
		
		if(item != null) {
			supplyTV.setText(item.getSupplyName());
			goodsCatagrayTV.setText(item.getCategoryName());
			goodsNameTV.setText(item.getProductName());
			goodsPriceTV.setText(item.getPrice() + "");
			// Concatenating with "" passes text to setText; the int count alone would select the
			// setText(int) overload, which reads its argument as a string resource id.
			goodsCountTV.setText(item.getCount() + "");
			warehouseNameTV.setText(item.getWarehouseName());
			noteET.setText(item.getNote());
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.sToolBarBack:
			finish();
			break;
		}
	}

}
