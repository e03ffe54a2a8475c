/*
 * Lists in-storage records for the current user's store, twenty per page, with keyword search,
 * pull-to-refresh and load-more in an XListView; tapping a row opens its details. getInInfo issues
 * a tagged Volley GET and reports through netHandler with numbered messages: one per record
 * followed by a page-done message, or a single error or server-message code. netHandler appends to
 * inList, the adapter's only data, and advances pageIndex. Search, refresh and the first load
 * restart at page 1, and search and refresh first clear inList and cancel this screen's pending
 * requests.
 */
package com.almetec.activity;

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
import com.almetec.entity.InStorageItem;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InStorageActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
	private TextView sTitle; 
	private ImageView sToolBarBack; 
	
	private EditText sStockSearchET; 
	private ImageButton sStockSearchIV;
	private XListView sStockList;
	/**
	 * Title string resources, indexed by the "Title" extra from 0 to 3.
	 */
	private int[] titles = new int[]{R.string.stockControls, 
			R.string.inStorageControls, R.string.outStorageControls, R.string.checkControls};
	
	private int title = 0;
	/**
	 * Next page to request, starting at 1; it advances only on the page-done message, so a failed
	 * load asks for the same page on the next load-more.
	 */
	private int pageIndex = 1;
	private List<InStorageItem> inList = new ArrayList<InStorageItem>();
	private XAdapter xAdapter = null;
	
	
	private AlmetecApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); // 防止Tilte于TitleBar本身的Title重复
		setContentView(R.layout.activity_in_storage);
		app = AlmetecApp.getInstance();
		initView();
		getInInfo(netHandler, pageIndex, "");
	}

	private void initView() {
		sTitle = (TextView)findViewById(R.id.sToolBarTitle);
		sToolBarBack = (ImageView)findViewById(R.id.sToolBarBack);
		sStockSearchET = (EditText)findViewById(R.id.sStockSearchET);
		sStockSearchIV = (ImageButton)findViewById(R.id.sStockSearchIV);
		sStockList = (XListView)findViewById(R.id.sStockList);
		
		// Defaults to 1 when the caller omits the extra; a value outside 0 to 3 makes
		// titles[title] throw ArrayIndexOutOfBoundsException.
		title = getIntent().getIntExtra("Title", 1);
		sTitle.setText(titles[title]);
		sStockSearchET.setOnEditorActionListener(this);
		sStockSearchIV.setOnClickListener(this);
		xAdapter = new XAdapter();
		sStockList.setPullRefreshEnable(true);
		sStockList.setPullLoadEnable(true);
		// Pull gestures call back into this activity's onRefresh and onLoadMore.
		sStockList.setXListViewListener(this);
		sStockList.setAdapter(xAdapter);
		sStockList.setOnItemClickListener(this);
		sToolBarBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.sToolBarBack:
			finish();
			break;
		case R.id.sStockSearchIV:
			// Resets paging the same way as onRefresh, then queries with the current search text.
			if(sStockSearchET.getText() != null) {
				pageIndex = 1;
				inList.clear();
				xAdapter.notifyDataSetChanged();
				// Cancelling by tag keeps earlier requests of this screen from delivering
				// responses into the cleared list.
				app.getRequestQueue().cancelAll("InStorageActivity");
				getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
			}
			break;
		} 
	}
	
	// 消息类型：1 单条数据，2 JSON错误，3 网络错误，4 服务端消息，5 本页加载完成
	private void getInInfo(final Handler handler, int pageIndex, String search) {
		// The URL is built from the current user's store id, a page size of 20, the page number
		// and the search text; the first load passes an empty search.
		final JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.GET, WebUtils.getInListUrl(AlmetecApp.getOaUser().getMenDianId(), 20, pageIndex, search), 
				null, new Response.Listener<JSONObject>() {
					
					@Override
					public void onResponse(JSONObject response) {
						Log.e("e", response.toString());
						
						try {
							// A record missing any key read below throws JSONException, which
							// sends code 2 once; records already sent as code 1 stay in the list.
							boolean status = response.getBoolean("status");
							if(status) {
								JSONArray array = response.getJSONArray("result");
								for(int i = 0; i < array.length(); i++) {
									JSONObject jObj = array.getJSONObject(i);
									InStorageItem item = new InStorageItem();
									item.setId(jObj.getString("Id"));
									item.setWarehouseId(jObj.getString("WarehouseId"));
									item.setSupplyId(jObj.getString("SupplyId"));
									item.setCategoryId(jObj.getString("CategoryId"));
									item.setProductId(jObj.getString("ProductId"));
									item.setCompanyId(jObj.getString("CompanyId"));
									item.setCount(jObj.getInt("Count"));
									item.setPrice(jObj.getString("Price"));
									item.setUserName(jObj.getString("UserName"));
									item.setTimeStr(jObj.getString("TimeStr"));
									item.setNote(jObj.getString("Note"));
									item.setSupplyName(jObj.getString("SupplyName"));
									item.setWarehouseName(jObj.getString("WarehouseName"));
									item.setCategoryName(jObj.getString("CategoryName"));
									item.setProductName(jObj.getString("ProductName"));
									item.setUserNameText(jObj.getString("UserNameText"));
									// Each record travels as its own message, taken from the
									// Message pool by obtain.
									Message msg = Message.obtain();
									msg.obj = item;
									msg.what = 1;
									handler.sendMessage(msg);
								}
								// Type 5 is sent only after a page, so a server message leaves
								// pageIndex.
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
						// Every Volley failure becomes code 3, with no detail passed on.
						handler.sendEmptyMessage(3);
					}
		});
		// This tag is what cancelAll in onRefresh and the search handlers matches.
		jObjRequest.setTag("InStorageActivity");
		app.getRequestQueue().add(jObjRequest);
	}
	
	/**
	 * Created on the main thread, so list changes and toasts happen there; codes 2 to 5 each call
	 * onLoad to stop the refresh and load-more indicators.
	 */
	private Handler netHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				InStorageItem item = (InStorageItem)msg.obj;
				inList.add(item);
				xAdapter.notifyDataSetChanged();
				break;
			// Example: the first load sends twenty code 1 messages and then code 5, leaving
			// pageIndex at 2 for the next load-more.
			case 5:
				xAdapter.notifyDataSetChanged();
				pageIndex ++;
				onLoad();
				break;
			case 2:
				Toast.makeText(getApplicationContext(), R.string.jsonError, Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 3:
				Toast.makeText(getApplicationContext(), R.string.netError, Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			case 4:
				String message = (String)msg.obj;
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				onLoad();
				break;
			}
		}
		
	};

	@Override
	public void onRefresh() {
		// Clearing and notifying before the request keeps the old rows from showing while page 1
		// loads.
		pageIndex = 1;
		inList.clear();
		xAdapter.notifyDataSetChanged();
		app.getRequestQueue().cancelAll("InStorageActivity");
		getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
	}

	@Override
	public void onLoadMore() {
		// Uses the current search text, so further pages follow the active query.
		getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
	}
	
	private void onLoad() {
		sStockList.stopRefresh();
		sStockList.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, InStorageItemDetailsActivity.class);
		// List positions run one ahead of inList indices here, so position 1 opens inList.get(0);
		// the record travels as a Serializable extra.
		intent.putExtra("InStorageItem", inList.get(position - 1));
		startActivity(intent);
	}
	
	private class XAdapter extends BaseAdapter {
		
		class ViewHolder {
			TextView warehouseNameTV;
			TextView goodsNameTV;
			TextView countTV;
		}

		@Override
		public int getCount() {
			return inList.size();
		}

		@Override
		public Object getItem(int position) {
			return inList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(InStorageActivity.this, R.layout.stock_list_item, null);
				holder.warehouseNameTV = (TextView)convertView.findViewById(R.id.warehouseNameTV);
				holder.goodsNameTV = (TextView)convertView.findViewById(R.id.goodsNameTV);
				holder.countTV = (TextView)convertView.findViewById(R.id.countTV);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.warehouseNameTV.setText(inList.get(position).getWarehouseName());
			holder.goodsNameTV.setText(inList.get(position).getProductName());
			String str = inList.get(position).getTimeStr();
			// The third view shows the part of TimeStr before its first space, so "d t" is
			// displayed as "d".
			holder.countTV.setText(str.substring(0, str.indexOf(" ")));
			return convertView;
		}
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action starts a query; returning true consumes it, while
		// other actions return false and keep their default handling.
		if(actionId == EditorInfo.IME_ACTION_SEARCH && sStockSearchET.getText() != null) {
			pageIndex = 1;
			inList.clear();
			xAdapter.notifyDataSetChanged();
			app.getRequestQueue().cancelAll("InStorageActivity");
			getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
			return true;
		}
		return false;
	}

}
