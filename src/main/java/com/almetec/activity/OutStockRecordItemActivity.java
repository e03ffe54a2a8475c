/*
 * Shows one outbound record read-only: it reads the InStorageItem passed under "InStorageItem" and
 * copies category, product, operator, count, warehouse, time and note into the layout. The toolbar
 * back icon closes the screen.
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

/**
 * OutStockRecordItemActivity.class 出库查询
 */
public class OutStockRecordItemActivity extends Activity implements View.OnClickListener {

    private ImageView sToolBarBack;
    private TextView goodsCatagrayTV, goodsNameTV, goodsCountTV, operatorTV, warehouseNameTV, timeTV;
    private EditText noteET;

    /**
     * Stays null when the Intent carries no such extra; initView then leaves every field empty.
     */
    private InStorageItem item = null;

    /**
     * 初始化页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_out_stock_item_details);

        // The list screen puts the tapped record under this key.
        item = (InStorageItem) getIntent().getSerializableExtra("InStorageItem");
        initView();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);
        goodsCatagrayTV = (TextView) findViewById(R.id.goodsCatagrayTV);
        goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
        goodsCountTV = (TextView) findViewById(R.id.goodsCountTV);
        operatorTV = (TextView) findViewById(R.id.operatorTV);
        warehouseNameTV = (TextView) findViewById(R.id.warehouseNameTV);
        timeTV = (TextView) findViewById(R.id.timeTV);
        noteET = (EditText) findViewById(R.id.noteET);

        sToolBarBack.setOnClickListener(this);

        // Without a record the views keep their layout defaults, so the screen still opens.
        if (item != null) {
            goodsCatagrayTV.setText(item.getCategoryName());
            goodsNameTV.setText(item.getProductName());
            operatorTV.setText(item.getUserNameText());
            // Count is numeric, so it is turned into text before setText.
            goodsCountTV.setText(item.getCount() + "");
            warehouseNameTV.setText(item.getWarehouseName());
            timeTV.setText(item.getTimeStr());
            // The note is put into an EditText rather than a TextView like the other fields.
            noteET.setText(item.getNote());
        }
    }

    /**
     * 添加控件点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sToolBarBack:
                finish();
                break;
        }
    }
}
