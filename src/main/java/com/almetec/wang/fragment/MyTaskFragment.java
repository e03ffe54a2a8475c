/*
 * Shows the current user's type-1 tasks in a pull-to-refresh list, twenty per page, and opens
 * MyTaskDetailActivity for a tapped row. getList sends a Volley GET. On success it replaces tList
 * (first load or refresh) or appends to it (load more), raises the page counter start and posts
 * message 1. The handler then sets a new adapter over tList and wires up row clicks. Returning
 * from the detail screen reloads the list from page 1.
 */
package com.almetec.wang.fragment;

import android.app.ProgressDialog;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.tools.CustomRequest;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.wang.adapter.TaskListAdapter;
import com.almetec.wang.entity.Task;
import com.almetec.wang.taskasignment.MyTaskDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTaskFragment extends Fragment implements XListView.IXListViewListener {
    private AlmetecApp app;
    /**
     * start is the next page index to request; each successful response increments it.
     */
    private int start = 0;
    private List<Task> tList;
    private XListView listView;
    private RequestQueue queue;
    private ProgressDialog pd;

    // 信息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The adapter holds tList itself, so pages appended by load-more appear once
                    // this new adapter is set.
                    TaskListAdapter adapter = new TaskListAdapter(tList, getActivity());
                    listView.setAdapter(adapter);
                    pd.dismiss();
                    // 设置列表的点击事件
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), MyTaskDetailActivity.class);
                            // The row at list position p maps to tList index p - 1; for example,
                            // tapping position 1 opens the first task. The Task travels as the
                            // "task" extra because it is Serializable.
                            intent.putExtra("task", tList.get(position - 1));
                            // Request code 1 is what onActivityResult matches to refresh the list
                            // on return, whatever the result code.
                            startActivityForResult(intent, 1);
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_task_fragment_layout, null);
        queue = Volley.newRequestQueue(getActivity());
        // Pages count from 1; the first response raises start to 2, so the next load-more asks for
        // page 2.
        start = 1;
        app = AlmetecApp.getInstance();
        listView = (XListView) view.findViewById(R.id.myList);
        // 设置可以支持加载
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        pd = ProgressDialog.show(getActivity(), "", "请稍后");
        getList("1", start, 1);
        return view;
    }

    // 获取任务列表
    private void getList(String type, int indexNum, final int onload) {
        CustomRequest request = new CustomRequest(Request.Method.GET,
                "http://203.0.113.10:8082/api/Task/GetMyTaskList?taskType=" + type + "&userID=" + AlmetecApp.getOaUser().getId() + "&pageSize=20&pageIndex="
                        + indexNum, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getString("status").equals("true")) {
                        JSONArray array = object.getJSONArray("result");
                        Gson gson = new Gson();
                        // onload 1 replaces the list (initial load and refresh); any other value,
                        // such as the 2 that load-more passes, appends the new page to the
                        // existing tList.
                        if (onload == 1) {
                            tList = gson.fromJson(array.toString(), new TypeToken<ArrayList<Task>>() {
                            }.getType());
                        } else {
                            ArrayList<Task> list = new ArrayList<Task>();
                            list = gson.fromJson(array.toString(), new TypeToken<ArrayList<Task>>() {
                            }.getType());
                            tList.addAll(list);
                        }
                        // start advances only when the server reports status "true"; a failed or
                        // malformed reply leaves the page index unchanged, so the next load-more
                        // requests the same page again.
                        start++;
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("error", arg0.toString());
                pd.dismiss();
            }
        });
        queue.add(request);
    }

    /**
     * 当用户下拉拉动控件触发
     */
    @Override
    public void onRefresh() {
        if (tList != null) {
            tList.clear();
        }
        getList("1", 1, 1);
        // start is reset here after the request is queued; Volley delivers the reply later on the
        // main thread, and that reply raises start to 2.
        start = 1;
        // The refresh and load-more indicators are stopped right after queuing, not when the
        // response arrives.
        onLoad();
    }

    /**
     * 当用户上拉到底部时触发
     */
    @Override
    public void onLoadMore() {
        getList("1", start, 2);
        onLoad();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                onRefresh();
                break;
            default:
                break;
        }
    }
}
