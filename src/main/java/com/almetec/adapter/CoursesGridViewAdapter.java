/*
 * Feeds a grid of course names, one cell per string in the list given to the constructor;
 * AllClassifyCoursesAdapter builds one for each category row. Each cell is inflated once and its
 * views are cached in a holder in the view tag. Every bind writes the name at that position into
 * the title view.
 */
package com.almetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.tools.MarqueeTextView;

import java.util.ArrayList;

public class CoursesGridViewAdapter extends BaseAdapter {
	
	/* 布局加载器 */
	private LayoutInflater inflater = null;
	/* 包含了list的数据 */
    private ArrayList<String> courseNameArray = null;
    
    public Context context;
    
    /**
     * Stores the list itself; getItem returns the plain name string at a position.
     */
    public CoursesGridViewAdapter(ArrayList<String> course, Context c) {
    	context = c;
        inflater = LayoutInflater.from(c);
        this.courseNameArray = course;
    }

    @Override
    public int getCount() {
        return this.courseNameArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.courseNameArray.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }
    
    public static class courseGridViewHolder{
    	ImageView ivdot;
    	TextView tvTitle;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	courseGridViewHolder holder = null;
        if (convertView == null) {
        	holder = new courseGridViewHolder();
        	convertView = inflater.inflate(R.layout.custom_all_classify_courses_gridview_item, null);
        	holder.ivdot = (ImageView)convertView.findViewById(R.id.iv_red_dot);
        	// The layout's title view must be a MarqueeTextView or this cast throws; it is then
        	// kept through the plain TextView field.
        	holder.tvTitle = (MarqueeTextView)convertView.findViewById(R.id.tw_title);
        	convertView.setTag(holder);
        } else {
            holder = (courseGridViewHolder)convertView.getTag();
        }
        holder.tvTitle.setText(courseNameArray.get(position));
       
        return convertView;
    }

}
