/*
 * Displays one check-out record, passed in the intent under "InStorageItem": its category,
 * product, booked and actual counts, warehouse and note. The back icon closes the screen.
 */
package com.almetec.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.InStorageItem;

public class CheckOutRecordItemActivity extends Activity implements
		OnClickListener {
	private ImageView sToolBarBack;
	private InStorageItem item = null;
	private TextView goodsCatagrayTV, goodsNameTV, outStockCountTV,
			realCountTV, warehouseNameTV;
	private EditText noteET;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_out_item_details);
		item = (InStorageItem) getIntent().getSerializableExtra("InStorageItem");
		initView();
	}

	private void initView() {
		sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);
		goodsCatagrayTV = (TextView) findViewById(R.id.goodsCatagrayTV);
		goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
		outStockCountTV = (TextView) findViewById(R.id.outStockCountTV);
		warehouseNameTV = (TextView) findViewById(R.id.warehouseNameTV);
		realCountTV = (TextView) findViewById(R.id.realCountTV);
		noteET = (EditText) findViewById(R.id.noteET);
		sToolBarBack.setOnClickListener(this);
		// A missing extra leaves every field as the layout defines it instead of failing.
		if (item != null) {
			goodsCatagrayTV.setText(item.getCategoryName());
			goodsNameTV.setText(item.getProductName());
			outStockCountTV.setText(String.valueOf(item.getCount()));
			realCountTV.setText(String.valueOf(item.getActualCount()));
			warehouseNameTV.setText(item.getWarehouseName());
			// The note is only shown here; no code in this screen reads the EditText back.
			noteET.setText(item.getNote());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sToolBarBack:
			finish();
			break;
		}
	}

}
