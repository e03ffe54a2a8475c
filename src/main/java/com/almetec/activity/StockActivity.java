/*
 * Shows a paged, searchable stock list for the OA user's store. getStockInfo sends a tagged Volley
 * GET, and its callback turns the JSON reply into numbered messages for netHandler. The handler
 * appends each Goods to stockList, toggles the add button, shows toasts and advances pageIndex.
 * Search, pull-to-refresh and a successful return from the add or details screen all reset
 * pageIndex to 1, clear the list and fetch again, while load-more fetches the current pageIndex.
 * XAdapter renders straight from stockList, so the list and the adapter must be notified together.
 */
package com.almetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.Goods;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * Its visibility follows the server's hasPermission flag through message 6.
	 */
	private TextView sToolBarAdd; // 虚假的添加按钮
	private ImageView sToolBarBack; // 返回按钮
	private AlmetecApp app;

	private EditText sStockSearchET; // 搜索仓库名称等的编辑框
	private ImageButton sStockSearchIV; // 搜索按钮

	private XListView sStockList; // 总的库存列表

	/**
	 * The next page to request; it is advanced only when a reply has been fully parsed (message
	 * 5).
	 */
	private int pageIndex = 1;
	/**
	 * The adapter's backing list; it is changed only from UI callbacks and netHandler, so it stays
	 * on the main thread.
	 */
	private List<Goods> stockList = new ArrayList<Goods>();
	private XAdapter xAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_stock);
		app = AlmetecApp.getInstance();
		initView();
		// The first fetch uses empty search text.
		getStockInfo(netHandler, pageIndex, "");
	}

	private void initView() {
		sToolBarAdd = (TextView) findViewById(R.id.sToolBarAdd);
		sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);
		sStockSearchET = (EditText) findViewById(R.id.sStockSearchET);
		sStockSearchIV = (ImageButton) findViewById(R.id.sStockSearchIV);
		sStockList = (XListView) findViewById(R.id.sStockList);
		sStockSearchET.setOnEditorActionListener(this);
		sStockSearchIV.setOnClickListener(this);
		
		xAdapter = new XAdapter();
		sStockList.setPullRefreshEnable(true);
		sStockList.setPullLoadEnable(true);
		sStockList.setXListViewListener(this);
		sStockList.setAdapter(xAdapter);
		sStockList.setOnItemClickListener(this);
		sToolBarAdd.setOnClickListener(this);
		sToolBarBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sToolBarBack: // 返回按钮
			this.finish();
			break;
		case R.id.sStockSearchIV: // 搜索按钮
			if (sStockSearchET.getText() != null) {
				pageIndex = 1;
				stockList.clear();
				xAdapter.notifyDataSetChanged();
				// Cancelling the tagged requests stops replies from the previous query or page
				// from being delivered into the freshly cleared list.
				app.getRequestQueue().cancelAll("StockActivity");
				getStockInfo(netHandler, pageIndex, sStockSearchET.getText()
						.toString());
			}
			break;
		case R.id.sToolBarAdd: // 虚拟的添加按钮
			// Shares its result handling with request code 47 in onActivityResult.
			startActivityForResult(new Intent(this, StockAddingActivity.class),
					701);
			break;
		default:
			break;
		}
	}

	// 获取商品库存信息
	private void getStockInfo(final Handler handler, int page, String value) {
		// The URL is built from the OA user's store id, a page size of 20, the page, the search
		// text and the user id, so getOaUser() must be non-null here.
		JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.GET,
				WebUtils.getStockListUrl(AlmetecApp.getOaUser()
						.getMenDianId(), 20, page, value,
						String.valueOf(AlmetecApp.getOaUser().getId())),
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("response", response.toString());
						try {
							// Message protocol for netHandler: 6 carries the permission flag, 1
							// carries one Goods, 5 ends a page, 4 carries the server's message, 2
							// signals a parse error and 3 a network error.
							if (response.getBoolean("status")) {
								JSONObject result = response.getJSONObject("result");
								Log.e("result", result.toString());
								// 用一个消息来存储是否具有权限
								Message msgPermission = Message.obtain();
								msgPermission.what = 6;
								msgPermission.arg1 = result.getBoolean("hasPermission") ? 1 : 0;
								handler.sendMessage(msgPermission);
									
								JSONArray array = result.getJSONArray("stockList");
								// Each item is posted as soon as it is parsed. If a later item is
								// missing a field, the items already posted stay in the list,
								// message 2 follows and pageIndex is not advanced.
								for (int i = 0; i < array.length(); i++) {
									JSONObject jObj = array.getJSONObject(i);
									Goods product = new Goods();
									product.setId(jObj.getString("Id"));
									product.setWarehouseId(jObj.getString("WarehouseId"));
									product.setCategoryId(jObj.getString("CategoryId"));
									product.setProductId(jObj.getString("ProductId"));
									product.setCompanyId(jObj.getString("CompanyId"));
									product.setCount(jObj.getInt("Count"));
									product.setNote(jObj.getString("Note"));
									product.setProductName(jObj.getString("ProductName"));
									product.setWarehouseName(jObj.getString("WarehouseName"));
									product.setCategoryName(jObj.getString("CategoryName"));
									product.setHasAddPermission(jObj.getBoolean("HasAddPermission"));
									product.setHasOutPermission(jObj.getBoolean("HasOutPermission"));
									product.setHasCheckPermission(jObj.getBoolean("HasCheckPermission"));
										
									Message msg = Message.obtain();
									msg.obj = product;
									msg.what = 1;
									handler.sendMessage(msg);
								}
								// Example: a first page of 20 items sends 6, then 1 twenty times,
								// then 5, after which pageIndex is 2.
								handler.sendEmptyMessage(5);
							} else {
								Message msg = Message.obtain();
								msg.what = 4;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
							}
						} catch (JSONException e) {
							Log.e("e", e.toString());
							handler.sendEmptyMessage(2);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(3);
					}
				});
		// This tag is what cancelAll in search and refresh matches on.
		jObjRequest.setTag("StockActivity");
		app.getRequestQueue().add(jObjRequest);
	}

	/**
	 * Created during field initialisation on the main thread, so its messages are handled there
	 * and may touch views and stockList.
	 */
	@SuppressLint("HandlerLeak")
	private Handler netHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // JsonObjectRequest获取到信息并成功解析
				Goods product = (Goods) msg.obj;
				stockList.add(product);
				xAdapter.notifyDataSetChanged();
				break;
			case 2: // 解析JSON信息错误
				Toast.makeText(getApplicationContext(), R.string.jsonError, Toast.LENGTH_SHORT)
						.show();
				onLoad();
				break;

			case 3: // 服务器访问错误
				Toast.makeText(getApplicationContext(), R.string.netError, Toast.LENGTH_SHORT)
						.show();
				onLoad();
				break;
			case 4: // 显示返回的提示信息
				String str = (String) msg.obj;
				Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 5: // 加载跟多数据

				xAdapter.notifyDataSetChanged();
				// The page counter advances even when the page held no items.
				pageIndex += 1;
				onLoad();
				break;
				
			case 6:
				// 根据主管权限判断虚拟的添加按钮是否显示
				sToolBarAdd.setVisibility(msg.arg1 == 1 ? View.VISIBLE : View.GONE);
				break;
				
			default:
				break;
			}
		};
	};

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		stockList.clear();
		xAdapter.notifyDataSetChanged();
		app.getRequestQueue().cancelAll("StockActivity");
		getStockInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {
		// Requests pageIndex as already advanced by the last message 5, keeping the current search
		// text.
		getStockInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
	}

	/**
	 * XListView相关设置
	 */
	private void onLoad() {
		// Both indicators are stopped whichever gesture started the load.
		sStockList.stopRefresh();
		sStockList.stopLoadMore();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(StockActivity.this, StockItemDetailsActivity.class);
		// The list position is one ahead of the stockList index, so position 1 opens stockList
		// element 0.
		intent.putExtra("Product", stockList.get(position -1));
		startActivityForResult(intent, 47);// 47从StockItemDetailsActivity返回StockActivity库存，意味着状态已经更改
	}
	
	/**
	 * 键盘右下角按键相应，和搜索按钮一样
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH && sStockSearchET.getText() != null) {
			pageIndex = 1;
			stockList.clear();
			xAdapter.notifyDataSetChanged();
			app.getRequestQueue().cancelAll("StockActivity");
			getStockInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
			return true;
		}
		return false;
	}
	
	/**
	 * Both request codes reload from page 1 on RESULT_OK; unlike refresh, in-flight requests are
	 * not cancelled first.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 701:
		case 47:
			if(resultCode == RESULT_OK){
				
				pageIndex = 1;
				stockList.clear();
				xAdapter.notifyDataSetChanged();
				getStockInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * XListView设置
	 */
	private class XAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return stockList.size();
		}

		@Override
		public Object getItem(int position) {
			return stockList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled; a new row is inflated only when none is offered, and its views
			// are cached in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(StockActivity.this,
						R.layout.stock_list_item, null);

				holder.warehouseNameTV = (TextView) convertView
						.findViewById(R.id.warehouseNameTV);
				holder.goodsNameTV = (TextView) convertView
						.findViewById(R.id.goodsNameTV);
				holder.countTV = (TextView) convertView
						.findViewById(R.id.countTV);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.warehouseNameTV.setText(stockList.get(position)
					.getWarehouseName());
			holder.goodsNameTV.setText(stockList.get(position)
					.getProductName());
			// Appending an empty string makes the count text, since setText with a bare int would
			// be taken as a string resource id.
			holder.countTV.setText(stockList.get(position)
					.getCount() + "");

			return convertView;
		}

		class ViewHolder {
			TextView warehouseNameTV, goodsNameTV, countTV;
		}

	}
}
