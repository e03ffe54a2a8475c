/*
 * Feeds a list of course chapters in which each row shows the chapter title over a nested
 * ListSrollView of its section titles. Binding a row gives the nested list a new SectionsAdapter
 * and a click listener. Tapping a section looks up the video entry at the same index in the
 * chapter's video list and starts VedioActivity with it under "vedioName". Section titles and
 * video entries therefore have to line up index by index.
 */
package com.almetec.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.activity.VedioActivity;
import com.almetec.entity.CourseChapterInfo;
import com.almetec.tools.ListSrollView;

import java.util.List;

public class CourseChapterAdapter extends BaseAdapter implements ListAdapter {
	
	/* 布局加载器 */
	private LayoutInflater inflater = null;
	/* 包含了list的数据 */
    private List<CourseChapterInfo> courseChapterArray = null;
    
    public Context context;
    
    /**
     * Holds the given chapter list and context; the context later starts the video screen.
     */
    public CourseChapterAdapter(List<CourseChapterInfo> course, Context c) {
    	context = c;
        inflater = LayoutInflater.from(c);
        this.courseChapterArray = course;
    }

    @Override
    public int getCount() {
        return this.courseChapterArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.courseChapterArray.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }
    
    /**
     * Row cache kept in the view tag, holding the chapter title and the nested section list.
     */
    public static class CourseChapterHolder{
    	TextView tvCourseChapter;
    	ListSrollView lvSections;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	CourseChapterHolder holder = null;
        if (convertView == null) {
        	holder = new CourseChapterHolder();
        	convertView = inflater.inflate(R.layout.custom_chapter_sections_item, null);
        	holder.tvCourseChapter = (TextView)convertView.findViewById(R.id.tv_chapter);
        	holder.lvSections = (ListSrollView)convertView.findViewById(R.id.lv_sections);
        	convertView.setTag(holder);
        } else {
            holder = (CourseChapterHolder)convertView.getTag();
        }
        holder.tvCourseChapter.setText(courseChapterArray.get(position).strChapter);
        
        // Rebinding on every call replaces any adapter and listener left from the chapter a
        // recycled row showed before. The captured position makes the listener read this row's
        // chapter.
        if (holder.lvSections != null) {
        	SectionsAdapter mSectionsAdapter = new SectionsAdapter(courseChapterArray.get(position).strSectionArray, context);
        	holder.lvSections.setAdapter(mSectionsAdapter);
        	holder.lvSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> listView, View view, int sectionPosition,
						long id) {
					
					Intent intent = new Intent();
					intent.setClass(context, VedioActivity.class);
					// Tapping the first section of a chapter sends strShipinUrlArray.get(0) of
					// that chapter. A video list shorter than the section list throws for the
					// extra sections.
					intent.putExtra("vedioName", courseChapterArray.get(position).strShipinUrlArray.get(sectionPosition));
					context.startActivity(intent);
				}
			});
        }
       
       
        return convertView;
    }

}
