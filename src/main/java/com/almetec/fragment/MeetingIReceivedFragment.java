/*
 * Shows a paged list of meeting notices received by the current OA user, ten per page, in an
 * XListView that supports pull-to-refresh and load-more. get() sends a Volley GET through the
 * application's shared queue. Its callbacks do not touch the list themselves: they post numbered
 * messages to volleyHandler, which adds items, refreshes the adapter, advances pageIndex, or shows
 * errors on the main thread. onRefresh restarts from page 1, and onLoadMore simply requests the
 * current pageIndex. Tapping a row opens MeetingDetailsActivity with the chosen notice.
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

public class MeetingIReceivedFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Provides the application-wide request queue that get() adds to.
	 */
	private AlmetecApp app;
	private MeetingNoticeXAdapter xAdapter;
	private XListView xListView;

	/**
	 * Backing list for the adapter; it is changed only in volleyHandler and in onRefresh.
	 */
	private List<MeetingNotice> iReceiveds = new ArrayList<MeetingNotice>();
	/**
	 * The 1-based page to request next; it advances only when a page completes and is reset to 1
	 * by onRefresh.
	 */
	private int pageIndex = 1;
	/**
	 * Network callbacks hand work to this main-thread handler: 1 adds one item, 2 ends a page, 3
	 * is a JSON error, 4 is a network error, 5 is the server's refusal.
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
				iReceiveds.add(notice);
				break;
			case 2:
				// Every item of a page is queued as a 1 message before the 2, so the whole page is
				// already in the list here. pageIndex then moves on; after page 1 it becomes 2,
				// and the next load-more asks for page 2.
				xAdapter.notifyDataSetChanged();
				pageIndex++;
				onLoad();
				break;
			case 4:
				Toast.makeText(getActivity(), "网络有误", Toast.LENGTH_LONG).show();
				onLoad();
				break;
			case 3:
				Toast.makeText(getActivity(), "解析JSON错误", Toast.LENGTH_LONG).show();
				onLoad();
				break;
			case 5:
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_LONG).show();
				onLoad();
				break;
			}
		};
	}; 
	
	/**
	 * The parameter shadows the field of the same name, and every call here passes that field. The
	 * URL is built from the OA user's id, a page size of 10, and pageIndex as read when the call
	 * is made.
	 */
	private void get(final Handler volleyHandler){
		JsonObjectRequest jor = new JsonObjectRequest(
				Request.Method.GET, 
				WebUtils.getMyReceivedMeetingList(String.valueOf(AlmetecApp.getOaUser().getId()), 10, pageIndex), 
				null, 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("e", response.toString());
						try {
							// When status is false the server's message is sent as 5, which also
							// stops the refresh or load-more spinner.
							if(response.getBoolean("status")){
								JSONArray array = response.getJSONArray("result");
								for(int i = 0 ; i < array.length(); i++){
									MeetingNotice meetingNotice = new MeetingNotice(array.getJSONObject(i));
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = meetingNotice;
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
							// Items of this page still waiting before the bad entry are dropped,
							// and pageIndex does not move forward.
							volleyHandler.removeMessages(1);
							volleyHandler.sendEmptyMessage(3);
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						volleyHandler.sendEmptyMessage(4);
					}
				});
		// Uses the application's queue, so app must already be set.
		app.getRequestQueue().add(jor);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.x_list_view, container, false);
		// app is assigned before get() runs below, since get() needs its request queue.
		app = (AlmetecApp) getActivity().getApplication();
		initView(rootView);
		get(volleyHandler);
		return rootView;
	}

	private void initView(View rootView) {
		xListView = (XListView) rootView.findViewById(R.id.xListView);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xAdapter = new MeetingNoticeXAdapter();
		xListView.setAdapter(xAdapter);
		xListView.setOnItemClickListener(this);
	}

	@Override
	public void onRefresh() {
		// Clearing and notifying before the request empties the list on screen at once; the fresh
		// first page then fills it through messages 1 and 2.
		pageIndex = 1;
		iReceiveds.clear();
		xAdapter.notifyDataSetChanged();
		get(volleyHandler);
	}

	@Override
	public void onLoadMore() {
		get(volleyHandler);
	}

	/**
	 * Stops both indicators, whichever one is running, so every reply path from 2 to 5 ends the
	 * spinner.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}
	
	class MeetingNoticeXAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return iReceiveds.size();
		}

		@Override
		public Object getItem(int position) {
			return iReceiveds.get(position);
		}

		@Override
		public long getItemId(int id) {
			// The row position itself serves as the item id.
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: the item layout is inflated only when no old view is offered, and
			// its two TextViews are cached in the view's tag.
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.meeting_notice_item, null);
				holder = new ViewHolder();
				holder.meetingThemeTV = (TextView) convertView.findViewById(R.id.meetingThemeTV);
				holder.meetingStuffs = (TextView) convertView.findViewById(R.id.meetingStuffs);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.meetingThemeTV.setText(iReceiveds.get(position).getTitle());
			holder.meetingStuffs.setText(iReceiveds.get(position).getToUserName());
			return convertView;
		}
		
		private class ViewHolder{
			public TextView meetingThemeTV;
			public TextView meetingStuffs;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), MeetingDetailsActivity.class);
		// The clicked position is lowered by one before indexing the list, so row 1 opens the
		// first notice, which is passed whole as the Meeting extra.
		intent.putExtra("Meeting", iReceiveds.get(position - 1));
		startActivity(intent);
	}
	
}
