/*
 * Shows the current user's own applications of one type, picked by the "type" extra, as a list
 * that grows page by page. getApplies fetches one page with Volley, appends the parsed Apply
 * objects to applieList and reports the outcome to netHandler as a message code. netHandler then
 * redraws the adapter, advances pageIndex on success and stops the XListView indicators.
 * applieList, pageIndex and xAdapter are shared across these steps. Tapping a row opens
 * MyApplyContent with that application's fields as extras.
 */
package com.almetec.activity.checkworkdetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.Apply;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.tools.XListView.IXListViewListener;
import com.almetec.utils.GsonUtils;
import com.almetec.utils.WebUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplyList extends Activity implements IXListViewListener,
        OnItemClickListener {

    /**
     * App singleton that supplies the Volley request queue used by getApplies.
     */
    private AlmetecApp app;

    private ImageView sToolBarBack;

    private XListView listView;

    /**
     * Next page to request, starting at 1. It advances only when a non-empty page arrives (message
     * 5), so after an empty page or an error the next load-more asks for the same page again;
     * after two full pages it is 3.
     */
    private int pageIndex = 1;

    /**
     * All rows loaded so far, in arrival order. Each page is appended and only onRefresh empties
     * it; the adapter reads it directly.
     */
    private List<Apply> applieList = new ArrayList<Apply>();

    private XAdapter xAdapter = null;

    private TextView sToolBarAdd;

    private TextView mainTitle;

    /**
     * Application type from the launching Intent; it selects both the title and the list the
     * server returns.
     */
    String type;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_list);
        app = AlmetecApp.getInstance();

        // Read before getApplies, which puts type into the request URL.
        type = getIntent().getStringExtra("type");

        // The request starts before the views exist. Its reply reaches netHandler through the main
        // thread's message queue, so it is handled only after onCreate returns and initView has
        // set listView and xAdapter.
        getApplies(netHandler);
        initView();
    }

    private void initView() {
        mainTitle = (TextView) findViewById(R.id.mainTitle);
        // QingJia and GongXiu have their own titles; any other type value falls to the third one.
        if (type.equals("QingJia")) {
            mainTitle.setText("请假申请");
        } else if (type.equals("GongXiu")) {
            mainTitle.setText("公休申请");
        } else {
            mainTitle.setText("出访申请");
        }


        sToolBarBack = (ImageView) findViewById(R.id.iv_back);
        listView = (XListView) findViewById(R.id.listview);
        xAdapter = new XAdapter();
        // Pull-to-refresh is switched off, while the footer's load-more triggers onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(xAdapter);
        listView.setOnItemClickListener(this);

        sToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplyList.this.finish();
            }
        });
    }

    /**
     * Issues one GET for page pageIndex and turns the outcome into a message on handler. It sends
     * 5 for a non-empty page, 1 for an empty one, and 4 with the server's message when status is
     * false. It sends 2 when the reply can't be parsed and 3 on a network error. Rows are appended
     * here, but pageIndex is advanced only by the handler.
     */
    private void getApplies(final Handler handler) {
        // 我的申请
        // Page size 20 is passed alongside pageIndex; the server is expected to return an
        // empty result once the pages run out.
        JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.GET,
                WebUtils.getPostList(AlmetecApp.getOaUser().getId(),
                        type, 20, pageIndex), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-boolean "status" throws JSONException and ends as
                            // message 2.
                            boolean state = response
                                    .getBoolean("status");
                            if (state) {
                                Log.e("result", response.toString());
                                List<Apply> applies;
                                // "result" is read as a string and parsed by Gson into a list of
                                // Apply.
                                applies = GsonUtils.fromJson(
                                        response.getString("result")
                                                .toString(),
                                        new TypeToken<List<Apply>>() {
                                        }.getType());
                                Log.e("LIST", applies.toString());
                                // Rows are added before the handler is told, so
                                // notifyDataSetChanged in case 5 already sees them.
                                applieList.addAll(applies);
                                // An empty page sends message 1, which ends the load
                                // like any other reply.
                                if (applies.size() == 0) {
                                    // 没有数据
                                    Message msg = Message.obtain();
                                    msg.obj = null;
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } else {
                                    // 请求成功
                                    handler.sendEmptyMessage(5);
                                }
                            } else {// 错误信息
                                Message msg = Message.obtain();
                                msg.what = 4;
                                // If "message" is not a JSON object this throws and the reply
                                // becomes message 2; otherwise the toast shows that object's JSON
                                // text.
                                msg.obj = response.getJSONObject(
                                        "message").toString();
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
                // 网络异常
                handler.sendEmptyMessage(3);
            }
        });
        // Queued on the app-wide request queue; the call returns at once and the reply arrives
        // later through the listeners above.
        app.getRequestQueue().add(jObjRequest);
    }

    /**
     * Starts over from page 1 with an empty list so the first page isn't appended on top of the
     * old rows.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        applieList.clear();
        getApplies(netHandler);
    }

    /**
     * Requests the current pageIndex, which case 5 has already moved past the last non-empty page.
     */
    @Override
    public void onLoadMore() {
        getApplies(netHandler);
    }

    /**
     * Ends both list indicators; cases 1 to 5 of the handler each call it, so whatever a request
     * returns, the header and footer leave their loading state.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Adapter over applieList; row positions match list indices and getItemId returns the position
     * itself.
     */
    private class XAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return applieList.size();
        }

        @Override
        public Object getItem(int position) {
            return applieList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its four TextViews looked up only once; recycled rows get
            // their holder back from the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(MyApplyList.this,
                        R.layout.listitem_apply, null);
                holder.shenqingren = (TextView) convertView
                        .findViewById(R.id.shenqingren);
                holder.startTime = (TextView) convertView
                        .findViewById(R.id.beginTime);
                holder.endTime = (TextView) convertView
                        .findViewById(R.id.endTime);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.startTime.setText(applieList.get(position).getStartTime());
            holder.endTime.setText(applieList.get(position).getEndTime());
            holder.state.setText(applieList.get(position).getStateNow());
            // The requester column shows getUserName1, as TrialApplyList does.
            holder.shenqingren.setText(applieList.get(position).getUserName1());

            return convertView;
        }

        class ViewHolder {
            TextView shenqingren, startTime, endTime, state;
        }
    }

    // 跳转到详情页面（列表带头部，位置减一）
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Passes the row's fields as extras; MyApplyContent reads them by these keys.
        Intent intent = new Intent(MyApplyList.this, MyApplyContent.class);
        intent.putExtra("id", applieList.get(position - 1).getId());
        intent.putExtra("shenqingcaurse", applieList.get(position - 1)
                .getBackInfo());
        intent.putExtra("shenpiren", applieList.get(position - 1)
                .getShenPiRenName());
        intent.putExtra("startTime", applieList.get(position - 1)
                .getStartTime());
        intent.putExtra("endTime", applieList.get(position - 1).getEndTime());
        startActivity(intent);
    }

    // 网络传输
    private Handler netHandler = new Handler() {
        // Message codes: 1 empty page, 2 parse error, 3 network error, 4 server error text in obj,
        // 5 new rows appended.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 没有数据
                    onLoad();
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
                    // obj holds the JSON text of the reply's "message" object, set in getApplies.
                    String error = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), error,
                            Toast.LENGTH_SHORT).show();
                    onLoad();
                    break;
                case 5:
                    // Redraws with the rows just appended, then moves to the next page so the
                    // following load-more doesn't fetch this one again.
                    xAdapter.notifyDataSetChanged();
                    pageIndex++;
                    onLoad();
                    break;
                case 6:
                    sToolBarAdd.setVisibility(msg.arg1 == 1 ? View.VISIBLE
                            : View.GONE);
                default:
                    break;
            }
        }
    };

}
