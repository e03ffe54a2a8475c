/*
 * Shows a pull-to-refresh, load-more list of the meeting notices sent by the logged-in OA user,
 * and opens MeetingDetailsActivity for a tapped row. get sends a Volley GET for page pageIndex,
 * and its callbacks never touch the list themselves: they post messages to volleyHandler. Message
 * 1 carries one notice to append. Message 2 marks the end of a page, so the handler refreshes the
 * adapter, advances pageIndex and stops the spinners. Messages 3 to 5 show a toast and stop the
 * spinners. iSends is the one backing list that the handler, onRefresh, the adapter and the click
 * handler share.
 */
package com.almetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.activity.MeetingDetailsActivity;
import com.almetec.entity.MeetingNotice;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所发部分
 */
public class MeetingISendFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
    private AlmetecApp app;
    private MeetingNoticeXAdapter xAdapter;
    private XListView xListView;
    /**
     * Changed only on the handler's thread, either by message 1 or by onRefresh, so the adapter
     * always reads it from that same thread.
     */
    private List<MeetingNotice> iSends = new ArrayList<>();
    /**
     * Next page to request. It starts at 1, rises only on message 2 and is reset by onRefresh. For
     * example, after the first page loads it is 2, so the next load-more asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * Needs app to be assigned and an OA user to be logged in, because the URL is built from
     * getOaUser().getId() and the request goes on app's queue.
     */
    private void get(final Handler volleyHandler) {
        JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET, WebUtils.getSendedMeetingList(String.valueOf(AlmetecApp.getOaUser().getId()), 10, pageIndex), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("e", response.toString());
                        try {
                            // A false status posts the server's message as 5, which also stops the
                            // refresh or load-more spinner.
                            if (response.getBoolean("status")) {
                                JSONArray array = response.getJSONArray("result");
                                // Posts one message 1 per notice, then one message 2. The Handler
                                // processes them in order, so every notice is added before the
                                // adapter is notified. For example, three notices post 1, 1, 1, 2.
                                for (int i = 0; i < array.length(); i++) {
                                    MeetingNotice notice = new MeetingNotice(array.getJSONObject(i));
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    msg.obj = notice;
                                    volleyHandler.sendMessage(msg);
                                }
                                volleyHandler.sendEmptyMessage(2);
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 5;
                                msg.obj = response.getString("message");
                                volleyHandler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            // A parse failure mid-array drops the notices of this page still waiting
                            // as message 1, and pageIndex is not advanced.
                            volleyHandler.removeMessages(1);
                            volleyHandler.sendEmptyMessage(3);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures leave pageIndex unchanged, so the next load-more asks
                // for the same page again.
                volleyHandler.sendEmptyMessage(4);
            }
        });
        app.getRequestQueue().add(jor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.x_list_view, container, false);
        // Assigned before get runs, since get reads app's request queue.
        app = (AlmetecApp) getActivity().getApplication();
        initView(rootView);
        get(volleyHandler);
        return rootView;
    }

    private void initView(View rootView) {
        xListView = (XListView) rootView.findViewById(R.id.xListView);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);// 添加监听器
        xAdapter = new MeetingNoticeXAdapter();
        xListView.setAdapter(xAdapter);
        xListView.setOnItemClickListener(this);// 添加监听器
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // Clears the list and notifies the adapter before fetching, so the list shows empty until
        // page 1 arrives.
        iSends.clear();
        xAdapter.notifyDataSetChanged();
        get(volleyHandler);
    }

    @Override
    public void onLoadMore() {
        get(volleyHandler);
    }

    /**
     * 停止刷新，停止加载。
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
    }

    /**
     * Created without a Looper argument, so it runs on the thread that creates the fragment; all
     * list and adapter changes happen there.
     */
    private Handler volleyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the user left has no screen to show in.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    MeetingNotice notice = (MeetingNotice) msg.obj;
                    iSends.add(notice);
                    break;
                // Notifies once per page rather than once per notice.
                case 2:
                    xAdapter.notifyDataSetChanged();
                    pageIndex++;
                    onLoad();
                    break;
                case 3:
                    Toast.makeText(getActivity(), "解析JSON错误", Toast.LENGTH_LONG).show();
                    onLoad();
                    break;
                case 4:
                    Toast.makeText(getActivity(), "网络有误", Toast.LENGTH_LONG).show();
                    onLoad();
                    break;
                case 5:
                    Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
                    onLoad();
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), MeetingDetailsActivity.class);
        // Clicked positions are one ahead of iSends indices, so position 1 opens iSends.get(0).
        intent.putExtra("Meeting", iSends.get(position - 1));
        startActivity(intent);
    }

    class MeetingNoticeXAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return iSends.size();
        }

        @Override
        public Object getItem(int position) {
            return iSends.get(position);
        }

        @Override
        public long getItemId(int id) {
            // The row id is simply its position.
            return id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates and looks up the TextViews only for a new row; a recycled row gets its
            // holder back from the tag.
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getActivity(),
                        R.layout.meeting_notice_item, null);
                holder = new ViewHolder();
                holder.meetingThemeTV = (TextView) view
                        .findViewById(R.id.meetingThemeTV);
                holder.meetingStuffs = (TextView) view
                        .findViewById(R.id.meetingStuffs);
                holder.peopleSysTV = (TextView) view.findViewById(R.id.peopleSysTV);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.meetingThemeTV.setText(iSends.get(position).getTitle());
            holder.meetingStuffs.setText(iSends.get(position).getToUserName());
            // Fixed label; the recipient names go in meetingStuffs.
            holder.peopleSysTV.setText("接收人：");
            return view;
        }

        private class ViewHolder {
            public TextView meetingThemeTV;
            public TextView meetingStuffs;
            public TextView peopleSysTV;
        }
    }
}
