/*
 * Feeds a list of courses in which each row shows a title image and the course title. getView
 * inflates a row once and caches its views in a holder kept in the view tag. On each bind it asks
 * the shared Universal Image Loader instance to show the course's image URI in the cached
 * ImageView, then sets the title text.
 */
package com.almetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.CourseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CoursesAdapter extends BaseAdapter implements ListAdapter {
	
	/* 布局加载器 */
	private LayoutInflater inflater = null;
	/* 包含了list的数据 */
    private List<CourseInfo> courseArray = null;
    
    public Context context;
    
    /**
     * Keeps the passed list by reference; it is read on every count and bind.
     */
    public CoursesAdapter(List<CourseInfo> course, Context c) {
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
    
    /**
     * Cached per inflated row through setTag, so recycled rows skip the view lookups.
     */
    public static class courseHolder{
    	TextView tvTitle, tvCourseDecribe;
    	ImageView ivCourseImage;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        courseHolder holder = null;
        if (convertView == null) {
        	holder = new courseHolder();
        	convertView = inflater.inflate(R.layout.custom_courses_list_item, null);
        	holder.ivCourseImage = (ImageView)convertView.findViewById(R.id.iv_title);
        	holder.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
        	holder.tvCourseDecribe = (TextView)convertView.findViewById(R.id.tv_course_describe);
        	convertView.setTag(holder);
        } else {
            holder = (courseHolder)convertView.getTag();
        }
        // Options are built on each bind. An empty URI shows the launcher icon, and loaded images
        // are cached in memory and on disk, so scrolling back to a row reuses the image.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .cacheInMemory(true).cacheOnDisc(true).build();
        // The shared loader must be configured before the first bind. Handing it the recycled
        // ImageView lets it replace the image the row showed before.
        ImageLoader.getInstance().displayImage(courseArray.get(position).strTitleImage, holder.ivCourseImage, options);
       
        holder.tvTitle.setText(courseArray.get(position).strTitle);
        return convertView;
    }

}
