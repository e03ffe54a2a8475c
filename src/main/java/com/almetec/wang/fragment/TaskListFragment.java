/*
 * Shows a paged list of tasks of the type given at creation, fetched from the server for the
 * signed-in OA user. onCreateView loads page 1; pull-to-refresh reloads page 1, and load-more asks
 * for page start, which only advances after a page arrives. Each reply is parsed into tList, which
 * the adapter shares, so notifying the adapter after each change redraws the list. Tapping a row
 * opens a detail screen for result, and a return with request code 1 reloads from page 1.
 */
package com.almetec.wang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.CustomRequest;
import com.almetec.tools.XListView;
import com.almetec.utils.WebUtils;
import com.almetec.wang.adapter.TaskListAdapter;
import com.almetec.wang.entity.Task;
import com.almetec.wang.taskasignment.MyCheckDetailActivity;
import com.almetec.wang.taskasignment.MyDistributeDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务列表：taskType 2 我派发的任务（详情 MyDistributeDetailActivity），3 我督办的任务（详情 MyCheckDetailActivity）
 */
public class TaskListFragment extends Fragment implements XListView.IXListViewListener {
	/**
	 * Task type sent to the server; "2" opens MyDistributeDetailActivity on tap, any other value
	 * opens MyCheckDetailActivity.
	 */
	private String type;
	/**
	 * Next page for load-more; it starts at 1 and becomes page + 1 only after a successful load,
	 * so a failed load retries the same page.
	 */
	private int start = 1;
	/**
	 * Handed to the adapter by reference and changed in place, never reassigned, so the adapter
	 * always sees the current rows.
	 */
	private List<Task> tList = new ArrayList<Task>();
	private TaskListAdapter adapter;
	private XListView listView;

	/**
	 * The type is kept in the arguments Bundle, so it is still there if the system recreates the
	 * fragment.
	 */
	public static TaskListFragment newInstance(String type) {
		TaskListFragment fragment = new TaskListFragment();
		Bundle args = new Bundle();
		args.putString("taskType", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_task_fragment_layout, null);
		type = getArguments().getString("taskType");
		listView = (XListView) view.findViewById(R.id.myList);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new TaskListAdapter(tList, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),
						type.equals("2") ? MyDistributeDetailActivity.class : MyCheckDetailActivity.class);
				// position is reduced by one, so the row at position 1 maps to tList index 0.
				intent.putExtra("task", tList.get(position - 1));
				startActivityForResult(intent, 1);
			}
		});
		getList(1);
		return view;
	}

	// 获取任务列表，第 page 页
	private void getList(final int page) {
		CustomRequest request = new CustomRequest(Request.Method.GET, WebUtils.IP + "api/Task/GetMyTaskList?taskType="
				+ type + "&userID=" + AlmetecApp.getOaUser().getId() + "&pageSize=20&pageIndex=" + page,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							if (object.getString("status").equals("true")) {
								List<Task> list = new Gson().fromJson(object.getJSONArray("result").toString(),
										new TypeToken<ArrayList<Task>>() {
										}.getType());
								// Page 1 replaces the list and later pages append; for example,
								// after pages 1 and 2 of 20 tasks each, tList holds 40 and start
								// is 3.
								if (page == 1) {
									tList.clear();
								}
								tList.addAll(list);
								start = page + 1;
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(getActivity(), object.getString("message"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Toast.makeText(getActivity(), R.string.jsonError, Toast.LENGTH_SHORT).show();
						}
						// Called after success, a server-reported failure and a parse error alike,
						// so the pull and load indicators stop in each case.
						onLoad();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getActivity(), R.string.netError, Toast.LENGTH_SHORT).show();
						onLoad();
					}
				});
		AlmetecApp.getInstance().getRequestQueue().add(request);
	}

	@Override
	public void onRefresh() {
		getList(1);
	}

	@Override
	public void onLoadMore() {
		getList(start);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored: any return from either detail screen reloads page 1.
		if (requestCode == 1) {
			onRefresh();
		}
	}
}
