/*
 * Lists the applications of one type that await the current user's approval, loading them page by
 * page into an XListView. getApplies sends one request for page pageIndex and appends the parsed
 * rows to applieList. It then posts a result code to netHandler, which redraws, advances the page
 * and stops the loading indicators. applieList, pageIndex and xAdapter are shared by these steps.
 * A tapped row opens TrialContent with its fields passed as extras.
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

/**
 * Paged list of applications of one type awaiting the current user's approval; it mirrors
 * MyApplyList apart from the endpoint, the titles and the detail screen.
 */
public class TrialApplyList extends Activity implements IXListViewListener,
        OnItemClickListener {

    /**
     * App singleton whose request queue carries the list request.
     */
    private AlmetecApp app;

    private ImageView sToolBarBack;

    private XListView listView;

    /**
     * Page to fetch next, from 1 upward. Only message 5 (a non-empty page) increments it, so an
     * empty page or a failure leaves it unchanged and the next load-more retries that page; after
     * three full pages it is 4.
     */
    private int pageIndex = 1;

    /**
     * Every row received so far, pages appended in order. onRefresh is the only place it is
     * cleared, and the adapter reads it directly.
     */
    private List<Apply> applieList = new ArrayList<Apply>();

    private XAdapter xAdapter = null;

    private TextView sToolBarAdd;

    private TextView mainTitle;

    /**
     * Type code from TrialApplyActivity (QingJia, GongXiu or ChuFang); it chooses the title and
     * goes into the request.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_list);
        app = AlmetecApp.getInstance();

        // Must be read before getApplies, which builds the URL from it.
        type = getIntent().getStringExtra("type");

        // Started ahead of initView. The reply is delivered through the main thread's message
        // queue, so netHandler handles it only after onCreate returns and the list and adapter
        // exist.
        getApplies(netHandler);
        initView();
    }

    private void initView() {
        sToolBarBack = (ImageView) findViewById(R.id.iv_back);
        listView = (XListView) findViewById(R.id.listview);

        mainTitle = (TextView) findViewById(R.id.mainTitle);
        // ChuFang, like any value other than the first two, falls through to the third title.
        if (type.equals("QingJia")) {
            mainTitle.setText("请假审批");
        } else if (type.equals("GongXiu")) {
            mainTitle.setText("公休审批");
        } else {
            mainTitle.setText("出访审批");
        }

        xAdapter = new XAdapter();
        // Pull-to-refresh is switched off; the footer's load-more drives onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(xAdapter);
        listView.setOnItemClickListener(this);

        sToolBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrialApplyList.this.finish();
            }
        });
    }

    /**
     * Builds one GET for page pageIndex of size 20 and reports the result to handler. It sends 5
     * when rows came back and 1 when the page was empty. It sends 4 with the server's message when
     * status is false, 2 when parsing fails and 3 when the network request fails. Rows are
     * appended here, but the page counter is only moved by the handler.
     */
    private void getApplies(final Handler handler) {
        // 待审批的申请
        JsonObjectRequest jObjRequest = new JsonObjectRequest(Request.Method.GET,
                WebUtils.getShenPiList(AlmetecApp.getOaUser().getId(),
                        type, 20, pageIndex), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-boolean "status" throws JSONException and becomes
                            // message 2.
                            boolean state = response
                                    .getBoolean("status");
                            if (state) {
                                Log.e("result", response.toString());
                                List<Apply> applies;
                                // "result" is taken as a string and turned into a list of Apply by
                                // Gson.
                                applies = GsonUtils.fromJson(
                                        response.getString("result")
                                                .toString(),
                                        new TypeToken<List<Apply>>() {
                                        }.getType());
                                Log.e("LIST", applies.toString());
                                // Appended before the message is sent, so case 5 redraws with
                                // these rows already present.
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
                                // turns into message 2; otherwise the toast shows that object's
                                // JSON text.
                                msg.obj = response.getJSONObject(
                                        "message").toString();
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            Log.e("e", e.toString());
                            handler.sendEmptyMessage(2);// json解析出错
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 网络异常
                handler.sendEmptyMessage(3);
            }
        });
        // Added to the shared queue; the method returns immediately and the reply comes back later
        // through the listeners above.
        app.getRequestQueue().add(jObjRequest);
    }

    /**
     * Resets to page 1 and empties the list before fetching, so the first page isn't added twice.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        applieList.clear();
        getApplies(netHandler);
    }

    /**
     * Requests the current pageIndex, already moved past the last page that held rows.
     */
    @Override
    public void onLoadMore() {
        getApplies(netHandler);
    }

    /**
     * Every handled outcome from 1 to 5 calls this, so the list leaves its loading state whether
     * the request succeeded or not.
     */
    private void onLoad() {
        listView.stopRefresh();// 结束刷新
        listView.stopLoadMore();// 结束加载
    }

    /**
     * Adapter over applieList; positions equal list indices and getItemId returns the position.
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
            // Inflation and the four lookups happen only for a new row; recycled rows reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TrialApplyList.this,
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
            // 申请人一栏，与 MyApplyList 相同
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
        // Sends the row's fields under the keys TrialContent reads in onCreate.
        Intent intent = new Intent(TrialApplyList.this, TrialContent.class);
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
        // Codes sent by getApplies: 1 empty page, 2 parse error, 3 network error, 4 server error
        // text in obj, 5 rows added.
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
                    // obj carries the JSON text of the reply's "message" object.
                    String error = (String) msg.obj;
                    Toast.makeText(getApplicationContext(), error,
                            Toast.LENGTH_SHORT).show();
                    onLoad();
                    break;
                case 5:
                    // Redraws first, then advances the page so the next load-more fetches the
                    // following page.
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
