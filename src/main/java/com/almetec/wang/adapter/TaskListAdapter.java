/*
 * Feeds a list of Task objects into a list view, one row per task, showing its title, receiving
 * user's name, distribute time and status. getView inflates the row layout only when no recycled
 * view is passed in. It caches the row's four text views in a ViewHolder stored as the view's tag,
 * then refills them from the task at that position.
 */
package com.almetec.wang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.wang.entity.Task;

import java.util.List;

public class TaskListAdapter extends BaseAdapter{
	private List<Task> tlist;
	private Context context;
	public TaskListAdapter() {
		
	}
	public TaskListAdapter( List<Task> tlist, Context context) {
		this.tlist = tlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The adapter keeps the caller's list reference, so the count reflects any additions or
		// clears the caller makes to that list.
		return tlist.size();
	}

	@Override
	public Object getItem(int position) {
		return tlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//判断是否缓存
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.task_list_item_layout, null);
			holder = new ViewHolder();

			holder.qTaskname = (TextView)convertView.findViewById(R.id.taskName);
			holder.qPerson = (TextView)convertView.findViewById(R.id.taskPrincipal);
			holder.qPublishtime = (TextView)convertView.findViewById(R.id.taskTime);
			holder.qSchedule = (TextView)convertView.findViewById(R.id.taskSchedule);
			// The holder rides on the row as its tag, so the else branch can reuse it without
			// further findViewById lookups.
			convertView.setTag(holder);
		}else {
			//通过对象的setTag和getTag的方法，把自己的对象挂上去
			holder =(ViewHolder) convertView.getTag();
		}
		//加载负责人
		holder.qPerson.setText(tlist.get(position).getReceiveUserName());
		//加载发布时间
		holder.qPublishtime.setText(tlist.get(position).getDistributeTime());
		//加载状态
		holder.qSchedule.setText(tlist.get(position).getStatus());
		//加载任务名
		holder.qTaskname.setText(tlist.get(position).getTitle());
		return convertView;
	}
	private final class ViewHolder{
		private TextView qTaskname,qPerson,qSchedule,qPublishtime;
	}

}
