/*
 * Shows one stock item received in the "Product" intent extra and lets the user start a stock
 * check or an out-stock operation on it. It hides either button when the item lacks that
 * permission. When either child screen returns RESULT_OK, the activity marks its own result OK and
 * reloads the item from the server with a Volley GET. The response listener turns the JSON into a
 * fresh Goods and posts it to volleyHandler, which replaces the goods field and reruns assign().
 * The handler shows a toast for a server message, a parse failure or a network failure instead.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.Goods;
import com.almetec.tools.AlmetecApp;
import com.almetec.utils.WebUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StockItemDetailsActivity extends Activity implements
		View.OnClickListener {
	private TextView goodsCatagrayTV, goodsNameTV, goodsCountTV,
			warehouseNameTV;
	private EditText noteET;
	private ImageView sToolBarBack;
	private Button addCheckBTN, addOutStockBTN;
	/**
	 * Set from the intent in onCreate and replaced by the server copy after each successful
	 * reload; assign() and onClick both read it.
	 */
	private Goods goods = null;
	private AlmetecApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stock_item_details);
		app = AlmetecApp.getInstance();
		goods = (Goods) getIntent().getSerializableExtra("Product");

		initView();

	}

	private void initView() {

		sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);
		goodsCatagrayTV = (TextView) findViewById(R.id.goodsCatagrayTV);
		goodsNameTV = (TextView) findViewById(R.id.goodsNameTV);
		goodsCountTV = (TextView) findViewById(R.id.goodsCountTV);
		warehouseNameTV = (TextView) findViewById(R.id.warehouseNameTV);
		noteET = (EditText) findViewById(R.id.noteET);
		addCheckBTN = (Button) findViewById(R.id.addCheckBTN);
		addOutStockBTN = (Button) findViewById(R.id.addOutStockBTN);

		sToolBarBack.setOnClickListener(this);
		// Without an item the views keep their layout defaults, including the buttons' layout
		// visibility.
		if (goods != null) {
			assign();
		}
		addCheckBTN.setOnClickListener(this);
		addOutStockBTN.setOnClickListener(this);
	}

	private void assign() {
		goodsCatagrayTV.setText(goods.getCategoryName());
		goodsNameTV.setText(goods.getProductName());
		// Appending "" makes the int a String, because setText(int) would look it up as a string
		// resource id instead.
		goodsCountTV.setText(goods.getCount() + "");
		warehouseNameTV.setText(goods.getWarehouseName());
		// A JSON null Note read through getString arrives as the text "null", so it is shown as an
		// empty field.
		if("null".equals(goods.getNote())){
			noteET.setText("");
		}else{
			noteET.setText(goods.getNote());
		}
		addOutStockBTN.setVisibility(goods.isHasOutPermission() ? View.VISIBLE
				: View.GONE);
		addCheckBTN.setVisibility(goods.isHasCheckPermission() ? View.VISIBLE
				: View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addCheckBTN:
			Intent intent2 = new Intent(this, CheckOutActivity.class);
			intent2.putExtra("Goods", goods);
			// Both child screens use request code 45, so onActivityResult treats a check and an
			// out-stock the same way.
			startActivityForResult(intent2, 45);
			break;
		case R.id.addOutStockBTN:
			Intent intent = new Intent(this, OutStockActivity.class);
			intent.putExtra("Goods", goods);
			startActivityForResult(intent, 45);
			break;
		case R.id.sToolBarBack:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed child screen leaves the displayed item unchanged and triggers no
		// reload.
		if (requestCode == 45 && resultCode == RESULT_OK) {
			// Marks this screen's own result OK before the reload, so its caller learns the stock
			// changed even if the reload fails.
			setResult(RESULT_OK);
			getStockInfo(goods.getId(), AlmetecApp.getOaUser().getId() + "",
					volleyHandler);
		}
	}

	/**
	 * Message codes: 1 carries the parsed Goods, 2 the server's message text, 3 means the JSON
	 * could not be parsed, and 4 means a network error.
	 */
	private Handler volleyHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				goods = (Goods) msg.obj;
				assign();
				break;
			case 2:
				String error = (String) msg.obj;
				Toast.makeText(StockItemDetailsActivity.this, error,
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(StockItemDetailsActivity.this,
						R.string.jsonError, Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(StockItemDetailsActivity.this,
						R.string.netError, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The request URL is built from the current goods id and the logged-in user's id.
	 */
	private void getStockInfo(String Id, String userId, final Handler volleyHandler) {

		JsonObjectRequest jObjRequest = new JsonObjectRequest(Method.GET,
				WebUtils.getStockInfo(goods.getId(),
				AlmetecApp.getOaUser().getId() + ""), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("response", response.toString());
						try {
							Message msg = null;
							// A false "status" means the server refused the request, and its
							// "message" string is shown to the user.
							if (response.getBoolean("status")) {
								JSONObject jObj = response
										.getJSONObject("result");
								// A new local Goods is filled and handed over whole, so the field
								// is only replaced once every key has parsed.
								Goods goods = new Goods();
								goods.setId(jObj.getString("Id"));
								goods.setWarehouseId(jObj
										.getString("WarehouseId"));
								goods.setCategoryId(jObj
										.getString("CategoryId"));
								goods.setProductId(jObj.getString("ProductId"));
								goods.setCompanyId(jObj.getString("CompanyId"));
								goods.setCount(jObj.getInt("Count"));
								goods.setNote(jObj.getString("Note"));
								goods.setProductName(jObj
										.getString("ProductName"));
								goods.setWarehouseName(jObj
										.getString("WarehouseName"));
								goods.setCategoryName(jObj
										.getString("CategoryName"));
								goods.setHasAddPermission(jObj
										.getBoolean("HasAddPermission"));
								goods.setHasOutPermission(jObj
										.getBoolean("HasOutPermission"));
								goods.setHasCheckPermission(jObj
										.getBoolean("HasCheckPermission"));
								msg = Message.obtain();
								msg.obj = goods;
								msg.what = 1;
								volleyHandler.sendMessage(msg);
							} else {
								msg = Message.obtain();
								msg.what = 2;
								msg.obj = response.getString("message");
								volleyHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Log.e("e", e.toString());
							volleyHandler.sendEmptyMessage(3);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, such as a timeout or an HTTP error, reports code 4
						// without detail.
						volleyHandler.sendEmptyMessage(4);
					}
				});

		app.getRequestQueue().add(jObjRequest);
	}
}
