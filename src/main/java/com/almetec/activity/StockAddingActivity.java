/*
 * Records one stock-in entry. On creation it fetches the supplier, category, warehouse and product
 * lists for the user's store. Each entry reaches volleyHandler as a message, which appends the
 * object and its display name to parallel lists. Tapping one of the four fields opens a
 * PopupWindow of those names. A row tap goes through popHandler, which uses tag to pick the field,
 * fills in the name and stores the row index as the view tag. Save runs check(), then post() turns
 * the stored indexes back into entity ids and submits them, with the outcome routed through
 * volleyHandler codes 5 to 8.
 */
package com.almetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.Category;
import com.almetec.entity.Product;
import com.almetec.entity.Supply;
import com.almetec.entity.Warehouse;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.WebUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 入库界面
 */
@SuppressLint("ResourceAsColor")
public class StockAddingActivity extends Activity implements View.OnClickListener {
	private ImageView sToolBarBack;//返回
	private RelativeLayout parentSupply,parentCategory,parentGoodsName,parentWarehouseName;//供应商，分类，货品名称，仓库名称
	private TextView supplyET,goodsCatagoryET,goodsNameET,warehouseNameET;//供应商，分类，货品名称，仓库名称
	private EditText priceET,countET,noteET;//商品价格，数量，备注
	private Button cancleBTN,saveBTN;//取消，保存
	PopupWindow selectPopupWindow = null;//下拉框
	/**
	 * Each name list runs parallel to the entity list below it: index i of supplys is the name of
	 * supplyList.get(i). The view tag saved on a selection is such an index, and post() uses it to
	 * look up the entity.
	 */
	private ArrayList<String> supplys = new ArrayList<String>();//返回的供应商列表
	private ArrayList<String> categorys = new ArrayList<String>();//返回的分类列表
	private ArrayList<String> products = new ArrayList<String>();//返回的产品列表
	private ArrayList<String> warehouses = new ArrayList<String>();//返回的仓库列表
	private List<Supply> supplyList = new ArrayList<Supply>();//供应商
	private List<Category> categoryList = new ArrayList<Category>();//分类
	private List<Product> productList = new ArrayList<Product>();//产品
	private List<Warehouse> warehouseList = new ArrayList<Warehouse>();//仓库
	private AlmetecApp app;//所有的 volley 对象都是通过 app 来请求的
	/**
	 * Set to 1 supplier, 2 category, 3 product or 4 warehouse just before a popup opens, so
	 * popHandler knows which field a picked row belongs to; any click id without its own case
	 * resets it to 0.
	 */
	private int tag = 0;//当前弹出下拉框所属栏位的判别变量
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stock_adding);
		
		app = AlmetecApp.getInstance();
		
		initView();
		
		// initView runs first because responses to this request go through volleyHandler, whose
		// failure cases touch saveBTN.
		getData();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	//初始化控件
	private void initView(){
		sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);//返回
		parentSupply = (RelativeLayout) findViewById(R.id.parentSupply);//供应商
		parentCategory = (RelativeLayout) findViewById(R.id.parentCategory);//分类
		parentGoodsName = (RelativeLayout) findViewById(R.id.parentGoodsName);//货品名称
		parentWarehouseName = (RelativeLayout) findViewById(R.id.parentWarehouseName);//仓库名称
		
		supplyET = (TextView) findViewById(R.id.supplyET);//供应商
		goodsCatagoryET = (TextView) findViewById(R.id.goodsCatagoryET);//分类
		goodsNameET = (TextView) findViewById(R.id.goodsNameET);//货品名称
		priceET = (EditText) findViewById(R.id.priceET);//商品价格
		countET = (EditText) findViewById(R.id.countET);//数量
		warehouseNameET = (TextView) findViewById(R.id.warehouseNameET);//仓库名称
		noteET = (EditText) findViewById(R.id.noteET);//备注

		cancleBTN = (Button) findViewById(R.id.cancleBTN);//取消
		saveBTN = (Button) findViewById(R.id.saveBTN);//保存
		
		
		sToolBarBack.setOnClickListener(this);
		parentSupply.setOnClickListener(this);
		parentCategory.setOnClickListener(this);
		parentGoodsName.setOnClickListener(this);
		parentWarehouseName.setOnClickListener(this);
		
		cancleBTN.setOnClickListener(this);
		saveBTN.setOnClickListener(this);
	}
	
	//获取数据的新建网络请求
	private void getData(){
		// One GET for the current user's store id fills all four option lists. A successful body
		// holds status plus result with supplyList, categoryList, warehouseList and productList; a
		// refused one holds status false and message.
		JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.GET, WebUtils.getInStockInfo(AlmetecApp.getOaUser().getMenDianId()), null,
		new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					//判断请求是否成功
					if (response.getBoolean("status")) {
						//获取返回的结果
						JSONObject object = response.getJSONObject("result");
						JSONArray supplyArray = object.getJSONArray("supplyList");
						JSONArray categoryArray = object.getJSONArray("categoryList");
						JSONArray warehouseArray = object.getJSONArray("warehouseList");
						JSONArray productArray = object.getJSONArray("productList");
						
						//将返回结果中的 供应商信息添加进 供应商列表 和 供应商Id便于显示的List中
						for (int i = 0; i < supplyArray.length(); i++) {
							// Each parsed entity is posted to volleyHandler as its own message, so
							// every list change happens in handleMessage in posting order. Codes 1
							// to 4 stand for supplier, category, warehouse and product.
							Message message = Message.obtain();
							message.what = 1;
							message.obj = new Supply(supplyArray.getJSONObject(i));
							volleyHandler.sendMessage(message);
						}
						
						//将返回结果中的 分类信息添加进 分类列表 和 分类Id便于显示的List中
						for (int i = 0; i < categoryArray.length(); i++) {
							Message message = Message.obtain();
							message.what = 2;
							message.obj = new Category(categoryArray.getJSONObject(i));
							volleyHandler.sendMessage(message);
						}
						
						//将返回结果中的 仓库信息添加进 仓库列表 和 仓库Id便于显示的List中
						for (int i = 0; i < warehouseArray.length(); i++) {
							Message message = Message.obtain();
							message.what = 3;
							message.obj = new Warehouse(warehouseArray.getJSONObject(i));
							volleyHandler.sendMessage(message);
						}
						
						//将返回结果中的 产品信息添加进 产品列表 和 产品Id便于显示的List中
						for (int i = 0; i < productArray.length(); i++) {
							Message message = Message.obtain();
							message.what = 4;
							message.obj = new Product(productArray.getJSONObject(i));
							volleyHandler.sendMessage(message);
						}
					} else {
						//请求失败时
						Message message = Message.obtain();
						// Code 6 carries the server's message text, which volleyHandler shows as a
						// toast.
						message.what = 6;
						message.obj = response.getString("message");
						volleyHandler.sendMessage(message);
					}
				} catch (JSONException e) {
					// A missing key or wrong type anywhere in the body becomes code 7; entities
					// already posted before the failing one still end up in the lists.
					volleyHandler.sendEmptyMessage(7);
				}
			}
		},
				//网络请求出错
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Code 5 covers any Volley failure, such as a timeout, no connection or an error
				// status.
				volleyHandler.sendEmptyMessage(5);
			}
		});
		
		app.getRequestQueue().add(jObjRequest);
	}
	
	//下拉框，目的是为了使用 产品、分类 等信息填充，将编辑框变成可选择项
	private void setUpPopuWindow(Context context, View parent, List<String> listStr, Handler handler) {
		// 获取编辑框的宽度，目的是为了使下拉框的宽度与编辑框的宽度一致
		int width = parent.getWidth();
		// 设置下拉框视图及属性
		View lay = getLayoutInflater().inflate(R.layout.dropdown_edit_options,
				null);
		// Rows show the strings in list order, so a row's position equals the index into the
		// matching entity list.
		ListView listView = (ListView) lay.findViewById(R.id.list);
		listView.setAdapter(new EditDropdownTextboxAdapter(context, handler, listStr));
		// The popup is as wide as the tapped field and focusable. The field is replaced on each
		// open, so popHandler always dismisses the most recent popup.
		selectPopupWindow = new PopupWindow(lay, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		selectPopupWindow.setOutsideTouchable(true);
		// Together with setOutsideTouchable, the background lets a tap outside the popup close it
		// without a selection, leaving the field unchanged.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Shown directly under the field, shifted 3 pixels up.
		selectPopupWindow.showAsDropDown(parent, 0, -3);
	}
	
	//使用下拉框中的信息填充编辑框中的信息
	private class EditDropdownTextboxAdapter extends BaseAdapter {

		private List<String> list = new ArrayList<String>();
		private Context context = null;
		private Handler handler=null;

		/**
		 * Keeps the caller's list itself, so rows show the same list that popHandler later indexes
		 * with the clicked position.
		 */
		public EditDropdownTextboxAdapter(Context context, Handler handler, List<String> list) {
			this.context = context;
			this.handler=handler;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			TextView tv = null;
			// Only newly created rows are styled; a recycled convertView already has the same
			// style, and its text is replaced below in both cases.
			if (convertView == null) {
					tv = new TextView(context);
					tv.setLayoutParams(new ListView.LayoutParams(
							ListView.LayoutParams.MATCH_PARENT,
							ListView.LayoutParams.WRAP_CONTENT));
					tv.setPadding(15, 5, 15, 5);
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(16);
					tv.setTextColor(getResources().getColor(R.color.black));
			} else {
					tv = (TextView) convertView;
			}

			tv.setText(list.get(position));
			// A new listener on each bind captures this row's position and sends it as arg1 with
			// what=1, which popHandler reads as the index of the chosen item.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg=Message.obtain();
					msg.arg1=position;
					msg.what=1;
					handler.sendMessage(msg);

				}
			});
			return tv;
		}
	}
	
	//下拉框的句柄，目的是为了设置下拉框显示的内容
	private Handler popHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what=1, a row click, is handled; tag decides which field it fills.
			switch (msg.what) {
			case 1:
				switch (tag) {
				case 1:
					supplyET.setText(supplys.get(msg.arg1));
					// The row index is kept as the view tag beside the name. For example, picking
					// the third supplier sets the text supplys.get(2) and tag 2, and post() then
					// sends supplyList.get(2).getId(). Text and tag must always be set together.
					supplyET.setTag(msg.arg1);
					selectPopupWindow.dismiss();
				break;
				case 2:
					goodsCatagoryET.setText(categorys.get(msg.arg1));
					goodsCatagoryET.setTag(msg.arg1);
					selectPopupWindow.dismiss();
				break;
				case 3:
					goodsNameET.setText(products.get(msg.arg1));
					goodsNameET.setTag(msg.arg1);
					selectPopupWindow.dismiss();
				break;
				case 4:
					warehouseNameET.setText(warehouses.get(msg.arg1));
					warehouseNameET.setTag(msg.arg1);
					selectPopupWindow.dismiss();
				break;

				default:
				break;
				}
			break;

			default:
				break;
			}
		}
		
	};

	//主句柄，目的是为了将返回值填充进list以便在下拉框中显示
	private Handler volleyHandler = new Handler() {		
		@Override
		public void handleMessage(Message msg) {
			Supply supply;
			Category category;
			Warehouse warehouse;
			Product product;
			
			// Cases 1 to 4 append the entity and its name in one step, so the parallel lists stay
			// aligned. Cases 5 to 7 are failures from either request and re-enable Save. Case 8 is
			// a successful save.
			switch (msg.what) {
			case 1:
				supply = (Supply)msg.obj;
				supplyList.add(supply);
				supplys.add(supply.getSupplysName());
				break;
			case 2:
				category = (Category)msg.obj;
				categoryList.add(category);
				categorys.add(category.getName());
				break;
			case 3:
				warehouse = (Warehouse)msg.obj;
				warehouseList.add(warehouse);
				warehouses.add(warehouse.getName());
				break;
			case 4:
				product = (Product)msg.obj;
				productList.add(product);
				products.add(product.getName());
				break;
			case 5:
				// Re-enabling Save lets the user try again after a failed submit.
				saveBTN.setEnabled(true);
				Toast.makeText(StockAddingActivity.this, R.string.netError, Toast.LENGTH_LONG).show();
				break;
			case 6:
				saveBTN.setEnabled(true);
				Toast.makeText(StockAddingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			case 7:
				saveBTN.setEnabled(true);
				Toast.makeText(StockAddingActivity.this, R.string.jsonError, Toast.LENGTH_LONG).show();
				break;
			case 8:
				Toast.makeText(StockAddingActivity.this, R.string.done, Toast.LENGTH_LONG).show();
				// RESULT_OK tells the calling screen that a record was added before this one
				// closes.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
			
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sToolBarBack:
			// 返回
			finish();
			break;
		case R.id.cancleBTN:
			// 取消
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.warnning);
			builder.setMessage(R.string.sureToCancle);
			// Only the positive button closes the screen; the negative one just dismisses the
			// dialog and keeps the entered data.
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			builder.create().show();
			break;
		case R.id.saveBTN:
			// 保存
			if (check()) {
				// post() is passed the handler so its results reuse codes 8, 6, 7 and 5. Save waits
				// for that answer: a second tap sends nothing more.
				saveBTN.setEnabled(false);
				post(volleyHandler);
			}
			break;
			//点击控件时，让他们变成下拉框
		case R.id.parentSupply:
			// 供应商
			if (supplys.size() == 0) {
				break;
			}
			// tag must be set before the popup opens, because popHandler reads it when a row is
			// clicked.
			tag = 1;
			setUpPopuWindow(this, parentSupply, supplys,
					popHandler);
			break;
		case R.id.parentCategory:
			// 分类
			if (categorys.size() == 0) {
				break;
			}
			tag = 2;
			setUpPopuWindow(this, parentCategory, categorys,
					popHandler);
			break;
		case R.id.parentGoodsName:
			// 货品名称
			if (products.size() == 0) {
				break;
			}
			tag = 3;
			setUpPopuWindow(this, parentGoodsName, products,
					popHandler);
			break;
		case R.id.parentWarehouseName:
			// 仓库名称
			if (warehouses.size() == 0) {
				break;
			}
			tag = 4;
			setUpPopuWindow(this, parentWarehouseName, warehouses,
					popHandler);
			break;
		default:
			tag = 0;
			break;
		}
	}
	
	//检查条目是否填写准确
	private boolean check() {
		// 应输入供应商
		if (supplyET.getText() == null || "".equals(supplyET.getText().toString())) {
			// Checks run in form order and return at the first gap, so each tap shows at most one
			// hint toast.
			Toast.makeText(this, R.string.selectSupply, Toast.LENGTH_SHORT).show();
			return false;
		}
		//商品分类不能为空
		if (goodsCatagoryET.getText() == null || "".equals(goodsCatagoryET.getText().toString())) {
			Toast.makeText(this, R.string.selectCategory, Toast.LENGTH_SHORT).show();
			return false;
		}
		//商品名称不能为空
		if (goodsNameET.getText() == null || "".equals(goodsNameET.getText().toString())) {
			Toast.makeText(this, R.string.selectProduct, Toast.LENGTH_SHORT).show();
			return false;
		}
		//商品价格不能为空
		if (priceET.getText() == null || "".equals(priceET.getText().toString())) {
			Toast.makeText(this, R.string.inputPrice, Toast.LENGTH_SHORT).show();
			return false;
		}
		//商品入库数量不能为空
		if (countET.getText() == null || "".equals(countET.getText().toString())) {
			Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
			return false;
		}
		//商品所在仓库不能为空
		if (warehouseNameET.getText() == null || "".equals(warehouseNameET.getText().toString())) {
			Toast.makeText(this, R.string.selectWarehouse, Toast.LENGTH_SHORT).show();
			return false;
		}
		
		//商品价格不能为负数，也不能不是数字
		try {
			// BigDecimal accepts forms like "12.50" or "1e3" and throws NumberFormatException on
			// text such as "12,5". Zero passes; only values below zero are refused.
			BigDecimal price = new BigDecimal(priceET.getText().toString());
			BigDecimal zeroPrice = new BigDecimal(0);
			if (price.compareTo(zeroPrice) < 0) {
				Toast.makeText(this, R.string.inputPrice, Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.inputPrice, Toast.LENGTH_SHORT).show();
			return false;
		}
		//商品入库数量不能为负数，也不能不是整数
		try {
			// Integer.valueOf refuses decimals and values outside int range, so "2.5" and
			// "3000000000" both throw NumberFormatException; "0" is accepted.
			if (Integer.valueOf(countET.getText().toString()) < 0) {
				Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
				return false;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	//向服务器提交入库填写的信息
	private void post(final Handler volleyHandler) {
		//获取各种控件中选项对应的Id
		Warehouse warehouse = warehouseList.get((Integer)warehouseNameET.getTag());
		Category category = categoryList.get((Integer)goodsCatagoryET.getTag());
		Product product = productList.get((Integer)goodsNameET.getTag());
		Supply supply = supplyList.get((Integer)supplyET.getTag());
		
		//将各项数据打包，便于上传
		Map<String, String> map = new HashMap<String, String>();
		map.put("WarehouseId", warehouse.getId());
		map.put("CategoryId", category.getId());
		map.put("ProductId", product.getId());
		// The company is the logged-in user's store id, the same value getData used to load the
		// options.
		map.put("CompanyId", AlmetecApp.getOaUser().getMenDianId());
		// Count and Price are sent as the exact text check() validated, with no reformatting.
		map.put("Count", countET.getText().toString());
		map.put("SupplyID", supply.getId());
		map.put("Price", priceET.getText().toString());
		map.put("UserID", String.valueOf(AlmetecApp.getOaUser().getId()));
		// The Note key is always present and holds an empty string when there is no text.
		if (noteET.getText() == null) {
			map.put("Note", "");
		} else {
			map.put("Note", noteET.getText().toString());
		}
		
		//建立请求
		Request<JSONObject> jsonObjectRequest = new NormalPostRequest(WebUtils.postInStock(),
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Every branch logs a number: 1 success, 2 server refusal, 3 JSON error, 4
					// network error.
					Log.e("response", response.toString());
					//分请求成功与否发送不同的句柄值，同时判断网络链接是否正常，如果不正常则不会进入本函数
					try {
						//判断是否返回正确
						if (response.getBoolean("status")) {
							//请求正确
							volleyHandler.sendEmptyMessage(8);
							Log.e("response", "1");
						} else {
							//请求错误
							Message message = Message.obtain();
							// Code 6 with the server's message keeps the screen open and
							// re-enables Save.
							message.what = 6;
							message.obj = response.getString("message");
							volleyHandler.sendMessage(message);
							Log.e("response", "2");
						}
					} catch (JSONException e) {
						Log.e("response", "3");
						volleyHandler.sendEmptyMessage(7);
					}
				}
			},
			//网络连接错误
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.e("response", "4");
					// The request gets a 50 000 ms timeout and 0 retries from the
					// DefaultRetryPolicy below. A slow server therefore ends in one call here, and
					// the entry is never resent automatically.
					volleyHandler.sendEmptyMessage(5);
				}
			}, map);
		
		//设置超时时间与重试次数
		jsonObjectRequest.setRetryPolicy(
		         new DefaultRetryPolicy(50*1000, 0,1.0f));
		//发送请求
		app.getRequestQueue().add(jsonObjectRequest);
		
	}
}
