/*
 * Pages through outbound records for the current user's store, 20 per request, filtered by the
 * search box text, in a list with pull-to-refresh and load-more. getInInfo sends a tagged GET. Its
 * callbacks post each record as message 1 and then 5 to close the batch, or 2, 3 or 4 for
 * unreadable JSON, network failure or server refusal. netHandler appends records, stops the list's
 * spinners and, on 5 only, advances pageIndex. The search button, the keyboard search action and
 * pull-to-refresh all reset to page 1, clear the list, cancel in-flight requests by tag and fetch
 * again. Load-more fetches the current pageIndex, and tapping a row opens the detail screen.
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
import com.almetec.entity.InStorageItem;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OutStockRecordsActivity.class 出库查询
 */
public class OutStockRecordsActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private XListView sStockList;
    private EditText sStockSearchET;
    private ImageButton sStockSearchIV;
    private ImageView sToolBarBack;

    /**
     * The next page to request. It starts at 1 and only message 5 increments it: after page 1
     * loads it is 2, so load-more asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * Shared by netHandler, XAdapter and onItemClick, all of which run on the main thread.
     */
    private List<InStorageItem> inList = new ArrayList<InStorageItem>();
    private XAdapter xAdapter = null;

    private AlmetecApp app;

    /**
     * 初始化页面
     */
    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_out_stock_records);

        app = AlmetecApp.getInstance();
        initView();
        // netHandler is a field initializer, so it is already assigned when onCreate uses it here.
        getInInfo(netHandler, pageIndex, "");
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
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
        sToolBarBack.setOnClickListener(this);

    }

    /**
     * 添加控件点击事件
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sToolBarBack:
                finish();
                break;
            case R.id.sStockSearchIV:
                // The same reset sequence as onRefresh, except that the search text is read only
                // after this null check.
                if (null != sStockSearchET.getText()) {
                    pageIndex = 1;
                    inList.clear();
                    xAdapter.notifyDataSetChanged();
                    // Dropping requests for the old query keeps their responses from being
                    // delivered into the just-cleared list.
                    app.getRequestQueue().cancelAll("OutStockRecordsActivity");
                    getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
                }
                break;
        }
    }

    /**
     * 输入法搜索
     */
    @SuppressLint("HandlerLeak")
    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
        boolean succeed = true;
        // Any other editor action returns false, so the system handles it as usual.
        if (arg1 == EditorInfo.IME_ACTION_SEARCH &&
                null != sStockSearchET.getText()) {
            pageIndex = 1;
            inList.clear();
            xAdapter.notifyDataSetChanged();
            app.getRequestQueue().cancelAll("OutStockRecordsActivity");
            getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
        } else {
            succeed = false;
        }
        return succeed;
    }

    /**
     * 获得出库的信息
     *
     * @param netHandler ：handler返回信息
     * @param pageIndex  ：获取的页码
     */
    private void getInInfo(final Handler netHandler, int pageIndex, String productCode) {

        // The URL takes the current user's store id, a page size of 20, the page number and the
        // search text, which may be empty.
        JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.GET,
                WebUtils.getOutListUrl(AlmetecApp.getOaUser().getMenDianId(),
                        20, pageIndex, productCode), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("e", response.toString());
                        try {
                            if (response.getBoolean("status")) {
                                JSONArray array = response.getJSONArray("result");
                                // Each record goes out as its own message 1, so the adapter
                                // refreshes once per record.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jObj = array.getJSONObject(i);
                                    InStorageItem item = new InStorageItem();
                                    item.setId(jObj.getString("Id"));
                                    item.setWarehouseId(jObj.getString("WarehouseId"));
                                    item.setCategoryId(jObj.getString("CategoryId"));
                                    item.setProductId(jObj.getString("ProductId"));
                                    item.setCompanyId(jObj.getString("CompanyId"));
                                    item.setCount(jObj.getInt("Count"));
                                    item.setPrice(jObj.getString("Price"));
                                    item.setUserName(jObj.getString("UserName"));
                                    item.setTimeStr(jObj.getString("TimeStr"));
                                    item.setNote(jObj.getString("Note"));
                                    item.setWarehouseName(jObj.getString("WarehouseName"));
                                    item.setCategoryName(jObj.getString("CategoryName"));
                                    item.setProductName(jObj.getString("ProductName"));
                                    item.setUserNameText(jObj.getString("UserNameText"));
                                    Message msg = Message.obtain();
                                    msg.obj = item;
                                    msg.what = 1;
                                    netHandler.sendMessage(msg);
                                }
                                // 5 closes a batch. A server refusal sends 4 alone, so the page
                                // counter stays.
                                netHandler.sendEmptyMessage(5);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 4;
                                msg.obj = response.getString("message");
                                netHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A missing key throws here even part-way through the array; records
                            // already posted stay in inList, and pageIndex does not move because 5
                            // is never sent.
                            Log.e("e", e.toString());
                            netHandler.sendEmptyMessage(2);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show a toast and stop the spinners without touching pageIndex
                // or inList.
                netHandler.sendEmptyMessage(3);
            }
        });
        // This tag is the one the reset paths pass to cancelAll.
        jObjRequest.setTag("OutStockRecordsActivity");
        app.getRequestQueue().add(jObjRequest);
    }

    /**
     * xlistview刷新
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onRefresh() {
        this.pageIndex = 1;
        this.inList.clear();
        xAdapter.notifyDataSetChanged();
        app.getRequestQueue().cancelAll("OutStockRecordsActivity");
        // Reads the search box so a refresh keeps the current filter.
        getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
    }

    /**
     * xlistview加载
     */
    @SuppressLint("HandlerLeak")
    @Override
    public void onLoadMore() {
        // Nothing is cleared here: the page is appended. If the last request failed, pageIndex is
        // unchanged, so the same page is asked for again.
        getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
    }

    /**
     * 加载完数据
     */
    private void onLoad() {
        // Both indicators are stopped whichever one was active, since the handler cannot tell a
        // refresh from a load-more.
        sStockList.stopRefresh();
        sStockList.stopLoadMore();
    }

    /**
     * xlistview添加单击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent = new Intent(this, OutStockRecordItemActivity.class);
        // position runs one ahead of inList here, so row 1 maps to inList.get(0).
        intent.putExtra("InStorageItem", inList.get(position - 1));
        startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler netHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    InStorageItem item = (InStorageItem) msg.obj;
                    inList.add(item);
                    xAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), R.string.jsonError,
                            Toast.LENGTH_SHORT).show();
                    onLoad();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), R.string.netError,
                            Toast.LENGTH_SHORT).show();
                    onLoad();
                    break;
                case 4:
                    String message = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), message,
                            Toast.LENGTH_SHORT).show();
                    onLoad();
                    break;
                case 5:
                    xAdapter.notifyDataSetChanged();
                    onLoad();
                    // An empty result array still sends 5, so the counter advances even when the
                    // page held no records.
                    pageIndex++;
                    break;
            }
        }
    };

    /**
     * 自定义adapter类 xlistview填充数据
     */
    private class XAdapter extends BaseAdapter {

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
            // The row position doubles as the id; nothing here reads it.
            return position;
        }

        class ViewHolder {
            TextView warehouseNameTV, goodsNameTV, countTV;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(OutStockRecordsActivity.this,
                        R.layout.stock_list_item, null);
                holder.warehouseNameTV = (TextView) convertView
                        .findViewById(R.id.warehouseNameTV);
                holder.goodsNameTV = (TextView) convertView.findViewById(R.id.goodsNameTV);
                holder.countTV = (TextView) convertView.findViewById(R.id.countTV);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.warehouseNameTV.setText(inList.get(position).getWarehouseName());
            holder.goodsNameTV.setText(inList.get(position).getProductName());
            String time = inList.get(position).getTimeStr();
            // Only the part of TimeStr before its first space is shown; for a value "A B" the row
            // shows "A".
            holder.countTV.setText(time.substring(0, time.indexOf(" ")));
            return convertView;
        }
    }
}
