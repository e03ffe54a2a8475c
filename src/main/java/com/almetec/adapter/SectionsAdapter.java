/*
 * Feeds a list of section title strings; CourseChapterAdapter gives one to each chapter's nested
 * list. Each row is inflated once from the sections layout, and its text view is cached in a
 * holder in the view tag. Every bind writes the title at that position.
 */
package com.almetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almetec.R;

import java.util.ArrayList;

public class SectionsAdapter extends BaseAdapter implements ListAdapter {
	
	/* 布局加载器 */
	private LayoutInflater inflater = null;
	/* 包含了list的数据 */
    private ArrayList<String> sectionArray = null;
    
    public Context context;
    
    /**
     * Keeps the given list by reference and builds the inflater from the context.
     */
    public SectionsAdapter(ArrayList<String> section, Context c) {
    	context = c;
        inflater = LayoutInflater.from(c);
        this.sectionArray = section;
    }

    @Override
    public int getCount() {
        return this.sectionArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.sectionArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Per-row cache of the single title view, reused when the list recycles a row.
     */
    public static class sectionHolder{
    	TextView tvSection;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	sectionHolder holder = null;
        if (convertView == null) {
        	holder = new sectionHolder();
        	convertView = inflater.inflate(R.layout.custom_sections_item, null);
        	holder.tvSection = (TextView)convertView.findViewById(R.id.tv_section);
        	convertView.setTag(holder);
        } else {
            holder = (sectionHolder)convertView.getTag();
        }
        holder.tvSection.setText(sectionArray.get(position));
       
        return convertView;
    }

}
