/*
 * Feeds a list of Apply records, one row per record showing the applicant name, start time, end
 * time and current state. The data starts as an empty list and is swapped in whole by setData. A
 * separate loaded flag is kept for callers through loaded, loading and isLoaded; getView and the
 * count methods never read it.
 */
package com.almetec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.Apply;

import java.util.Collections;
import java.util.List;

public class MyApplyListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Starting from an empty list makes getCount return 0 before any data arrives. Passing null to
	 * setData would make it throw instead.
	 */
	private List<Apply> listItems = Collections.emptyList();
	private boolean isLoaded = false;

	public MyApplyListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void loaded() {
		isLoaded = true;
	}

	public void loading() {
		isLoaded = false;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Replaces the list reference without notifying observers, so callers need
	 * notifyDataSetChanged for the list view to redraw.
	 */
	public void setData(List<Apply> data) {
		this.listItems = data;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_apply, null);
			holder = new ViewHolder();
			holder.shenqingren = (TextView) convertView
					.findViewById(R.id.shenqingren);
			holder.beginTime = (TextView) convertView.findViewById(R.id.beginTime);
			holder.endTime = (TextView) convertView.findViewById(R.id.endTime);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Apply apply = listItems.get(position);
		holder.shenqingren.setText(apply.getUserName1());
		holder.beginTime.setText(apply.getStartTime());
		holder.endTime.setText(apply.getEndTime());
		holder.state.setText(apply.getStateNow());

		return convertView;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Apply getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	static class ViewHolder {
		public TextView shenqingren;
		public TextView beginTime;
		public TextView endTime;
		public TextView state;
	}

}
