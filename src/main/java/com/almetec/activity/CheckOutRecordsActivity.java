/*
 * Lists check-out records for the signed-in user's MenDianId twenty at a time, with search,
 * pull-to-refresh and load-more, and opens a detail screen for a tapped row. getInInfo sends a
 * tagged GET request, and its listener parses each record into an InStorageItem and posts messages
 * to netHandler. netHandler appends the records to inList and refreshes XAdapter. pageIndex holds
 * the next page to ask for: search and refresh reset it to 1 along with the list, and it rises by
 * one only when a whole page arrives.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.InStorageItem;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.tools.XListView.IXListViewListener;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutRecordsActivity extends Activity implements
        OnClickListener, IXListViewListener, OnItemClickListener,
        OnEditorActionListener {

    private ImageView sToolBarBack;
    private EditText sStockSearchET;
    private XListView sStockList;
    private AlmetecApp app;
    private ImageButton sStockSearchIV;
    /**
     * Next page number to request; 1 means the list is empty or being rebuilt. After two full
     * pages have loaded, it is 3.
     */
    private int pageIndex = 1;
    /**
     * netHandler appends to this list, while XAdapter and onItemClick read it.
     */
    private List<InStorageItem> inList = new ArrayList<InStorageItem>();
    private XAdapter xAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_out_records);
        app = AlmetecApp.getInstance();
        initView();
        // The first load asks for page 1 with an empty search string.
        getInInfo(netHandler, pageIndex, "");
    }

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sToolBarBack:
            finish();
            break;

        // A search restarts from page 1. The list is emptied and redrawn first, and pending
        // requests under this screen's tag are cancelled so an older reply does not add rows after
        // the reset.
        case R.id.sStockSearchIV:
            if (sStockSearchET.getText() != null) {
                pageIndex = 1;
                inList.clear();
                xAdapter.notifyDataSetChanged();
                app.getRequestQueue().cancelAll("CheckOutRecordsActivity");
                getInInfo(netHandler, pageIndex, sStockSearchET.getText()
                        .toString());
            }
            break;
        }
    }

    /**
     * Each parsed record is posted as its own code 1 message, then a single code 5 message ends
     * the batch; the adapter is told of each record, and pageIndex advances only on code 5.
     */
    private void getInInfo(final Handler handler, int pageIndex, String search) {
        // Runs when the reply arrives and only posts messages; all list changes happen in
        // netHandler.
        Listener<JSONObject> listener = new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jObj) {
                Log.e("e", jObj.toString());
                InStorageItem item;
                try {
                    if (jObj.getBoolean("status")) {
                        JSONArray jArray = jObj.getJSONArray("result");
                        // Every key is required. A record missing one throws JSONException, which
                        // stops the loop and sends code 2. Records already posted as code 1 stay
                        // in the list, and pageIndex does not advance, so the next load-more asks
                        // for the same page again.
                        for (int i = 0; i < jArray.length(); i++) {
                            // jObj now holds the current record; the status-false branch below
                            // reads the top-level reply because it never enters this loop.
                            jObj = jArray.getJSONObject(i);
                            item = new InStorageItem();
                            item.setId(jObj.getString("Id"));
                            item.setWarehouseId(jObj.getString("WarehouseId"));
                            item.setCategoryId(jObj.getString("CategoryId"));
                            item.setProductId(jObj.getString("ProductId"));
                            item.setCompanyId(jObj.getString("CompanyId"));
                            item.setCount(jObj.getInt("Count"));
                            item.setUserName(jObj.getString("UserName"));
                            item.setTimeStr(jObj.getString("TimeStr"));
                            item.setNote(jObj.getString("Note"));
                            item.setWarehouseName(jObj
                                    .getString("WarehouseName"));
                            item.setCategoryName(jObj.getString("CategoryName"));
                            item.setProductName(jObj.getString("ProductName"));
                            item.setUserNameText(jObj.getString("UserNameText"));
                            item.setActualCount(jObj.getInt("ActualCount"));
                            item.setDiffReason(jObj.getString("DiffReason"));
                            Message msg = Message.obtain();
                            msg.obj = item;
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                        // Sent only after a page, so a status-false reply leaves pageIndex.
                        handler.sendEmptyMessage(5);
                    } else {
                        // A status-false reply passes the server's "message" along as code 4.
                        Message msg = Message.obtain();
                        msg.what = 4;
                        msg.obj = jObj.getString("message");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Log.e("e", e.toString());
                    handler.sendEmptyMessage(2);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network or server failure becomes code 3.
                handler.sendEmptyMessage(3);
            }
        };
        // The pageIndex here is the parameter, which shadows the field. The page size is fixed at
        // 20, and the store id comes from the signed-in OaUser, so this needs a signed-in user.
        JsonObjectRequest jObjRequest = new JsonObjectRequest(Method.GET,
                WebUtils.getCheckOutListUrl(AlmetecApp.getOaUser()
                        .getMenDianId(), 20, pageIndex, search), null,
                listener, errorListener);
        // The tag lets search and refresh cancel this request with cancelAll.
        jObjRequest.setTag("CheckOutRecordsActivity");
        app.getRequestQueue().add(jObjRequest);
    }

    @Override
    public void onRefresh() {
        // Does the same reset as search, keeping the current search text.
        pageIndex = 1;
        inList.clear();
        xAdapter.notifyDataSetChanged();
        app.getRequestQueue().cancelAll("CheckOutRecordsActivity");
        getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
    }

    @Override
    public void onLoadMore() {
        // Asks for the page after the last one that fully loaded; for example, after the first
        // load pageIndex is 2, so page 2 is requested.
        getInInfo(netHandler, pageIndex, sStockSearchET.getText().toString());
    }

    /**
     * Stops both the refresh and load-more indicators, whichever is running. It is called for
     * every code except 1.
     */
    private void onLoad() {
        sStockList.stopRefresh();
        sStockList.stopLoadMore();
    }

    /**
     * Codes: 1 is one parsed record, 2 is an unreadable reply, 3 is a network failure, 4 is a
     * server refusal with its message, and 5 means the page is finished.
     */
    private Handler netHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String str;
            InStorageItem item;
            switch (msg.what) {
            case 1:
                item = (InStorageItem) msg.obj;
                inList.add(item);
                // Notifying after each record shows the rows as they arrive.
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
                str = (String) msg.obj;
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT)
                        .show();
                onLoad();
                break;
            case 5:
                xAdapter.notifyDataSetChanged();
                // Only here does pageIndex move on, so a page that failed is requested again next
                // time.
                pageIndex++;
                onLoad();
                break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent i = new Intent(CheckOutRecordsActivity.this,
                CheckOutRecordItemActivity.class);
        // List positions run one ahead of inList indexes here, so tapping position 1 opens
        // inList.get(0).
        i.putExtra("InStorageItem", inList.get(arg2 - 1));
        startActivity(i);
    }

    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
        boolean handle = true;
        if (arg1 == EditorInfo.IME_ACTION_SEARCH
                && sStockSearchET.getText() != null) {
            pageIndex = 1;
            inList.clear();
            xAdapter.notifyDataSetChanged();
            app.getRequestQueue().cancelAll("CheckOutRecordsActivity");
            getInInfo(netHandler, pageIndex, sStockSearchET.getText()
                    .toString());
        } else {
            handle = false;
        }
        return handle;
    }

    /**
     * Reads inList directly, so every change to inList needs notifyDataSetChanged before the list
     * redraws.
     */
    private class XAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return inList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return inList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are reused: a new row is inflated once and keeps its TextViews in a ViewHolder
            // set as its tag.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = View.inflate(CheckOutRecordsActivity.this,
                        R.layout.stock_list_item, null);
                vh.warehouseNameTV = (TextView) convertView
                        .findViewById(R.id.warehouseNameTV);
                vh.goodsNameTV = (TextView) convertView
                        .findViewById(R.id.goodsNameTV);
                vh.countTV = (TextView) convertView.findViewById(R.id.countTV);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.warehouseNameTV.setText(inList.get(position).getWarehouseName());
            vh.goodsNameTV.setText(inList.get(position).getProductName());
            // The countTV slot shows TimeStr up to its first space, not a count; for example, "a
            // b" shows as "a".
            String str = inList.get(position).getTimeStr();
            vh.countTV.setText(str.substring(0, str.indexOf(" ")));
            return convertView;
        }

        class ViewHolder {
            private TextView warehouseNameTV, goodsNameTV, countTV;
        }
    }
}
