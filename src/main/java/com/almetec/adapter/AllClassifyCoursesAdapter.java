/*
 * Feeds a list of course categories in which each row shows the category title above a grid of
 * that category's course names. getView gives each row's GridView a new CoursesGridViewAdapter
 * over the row's name list, plus a click listener. A tap on a grid cell reads the course id and
 * image at the same index from the row's parallel lists and starts CourseDetailActivity with them.
 */
package com.almetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.almetec.R;
import com.almetec.activity.CourseDetailActivity;
import com.almetec.entity.AllCourseInfo;
import com.almetec.entity.CourseChapterInfo;

import java.util.ArrayList;
import java.util.List;

public class AllClassifyCoursesAdapter extends BaseAdapter implements ListAdapter {
	
	/* 布局加载器 */
	private LayoutInflater inflater = null;
	/* 包含了list的数据 */
    private ArrayList<AllCourseInfo> courseArray = null;
    private List<CourseChapterInfo> courseChapters;
    
    public Context context;
    private RequestQueue requestQueue;
    
    /**
     * Tied to the thread that builds the adapter. For message code 1 it reads the int stored under
     * "parentId", starting from -1 when the message has no bundle. Every other code is ignored.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				int itemId = -1;
				if (bundle != null) {
					itemId = bundle.getInt("parentId");
				}
				break;
			default:
				break;
			}

		}
	};
    
    /**
     * Keeps the given list by reference. The context is also what starts the detail screen from
     * grid clicks.
     */
    public AllClassifyCoursesAdapter(ArrayList<AllCourseInfo> course, Context c) {
    	context = c;
        inflater = LayoutInflater.from(context);
        this.courseArray = course;
    }

    @Override
    public int getCount() {
        return this.courseArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.courseArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    public static class courseHolder{
    	TextView tvTitle;
    	GridView gvCourses;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        courseHolder holder = null;
        final int parentPosition = position;
        if (convertView == null) {
        	holder = new courseHolder();
        	convertView = inflater.inflate(R.layout.custom_all_classify_courses_list_item, null);
        	holder.tvTitle = (TextView)convertView.findViewById(R.id.textview_title);
        	holder.gvCourses = (GridView)convertView.findViewById(R.id.gv_courses);
        	convertView.setTag(holder);
        } else {
            holder = (courseHolder)convertView.getTag();
        }
        holder.tvTitle.setText(courseArray.get(position).strTitle);
        
        // A new grid adapter and listener are set on every bind, so a recycled row never keeps the
        // grid contents or click target of the row it showed before.
        if (holder.gvCourses != null) {
        	CoursesGridViewAdapter mGridViewAdapter = new CoursesGridViewAdapter(courseArray.get(position).strCourseNameArray, context);
        	holder.gvCourses.setAdapter(mGridViewAdapter);
        	holder.gvCourses.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> gridView, View view, int gvPosition,long id) {
					
					// Grid positions index the row's name, id and image lists in step. Tapping
					// cell 2 of row 0 sends the third id and the third image of category 0. All
					// three lists therefore need the same order and at least as many entries as
					// there are names.
					int item = courseArray.get(parentPosition).strCourseIdArray.get(gvPosition);
					String strImage = courseArray.get(parentPosition).strCourseImageArray.get(gvPosition);
					
					Intent intent = new Intent();
					intent.putExtra("auditoriumType", 1);
					intent.putExtra("myCourseClickedClassify", courseArray.get(parentPosition).strTitle);
					intent.putExtra("myCourseClickedItem", item);
					intent.putExtra("myCourseClickedImage", strImage);
					intent.putExtra("courseClassifyDetailItemId", gvPosition);
					intent.setClass(context, CourseDetailActivity.class);
					context.startActivity(intent);
				}
			});
        }
       
        return convertView;
    }

}
