/*
 * Feeds a list of meeting notices, showing each notice's title and its to-user name in a row
 * inflated from the meeting notice layout. Rows are reused through a private ViewHolder kept in
 * the view tag.
 */
package com.almetec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.MeetingNotice;

import java.util.List;

public class MeetingNoticeXAdapter extends BaseAdapter {
	private Context context;
	private List<MeetingNotice> notics;
	
	/**
	 * Stores the context used for inflation and the notice list by reference.
	 */
	public MeetingNoticeXAdapter(Context context,List<MeetingNotice> notics) {
		this.context = context;
		this.notics = notics;
	}

	@Override
	public int getCount() {
		return notics.size();
	}

	@Override
	public Object getItem(int position) {
		return notics.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Inner holder for the two text views; one is created per inflated row.
	 */
	private class ViewHolder{
		public TextView meetingThemeTV;
		public TextView meetingStuffs;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.meeting_notice_item, null);
			holder = new ViewHolder();
			//初始化布局控件
			holder.meetingThemeTV = (TextView) convertView.findViewById(R.id.meetingThemeTV);
			holder.meetingStuffs = (TextView) convertView.findViewById(R.id.meetingStuffs);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.meetingThemeTV.setText(notics.get(position).getTitle());
		holder.meetingStuffs.setText(notics.get(position).getToUserName());
		return convertView;
	}

}
