/*
 * Feeds a list of project entries built from GoodProjectInfo objects. Each row is inflated once
 * from the good project layout, and its eight child views are looked up and kept in a
 * GoodProjectHolder in the view tag. Every bind writes three of the entry's strings into it: the
 * address, the name and the presentation text. The icon, progress bar and TxtTxtView cells are
 * looked up as well, but getView sets no values on them.
 */
package com.almetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.GoodProjectInfo;
import com.almetec.tools.TxtTxtView;

import java.util.List;

public class GoodProjectsAdapter extends BaseAdapter implements ListAdapter {
	
	/* 布局加载器 */
	private LayoutInflater inflater = null;
	/* 包含了list的数据 */
    private List<GoodProjectInfo> goodprojectArray = null;
    
    public Context context;
	
	/**
	 * Keeps the given list by reference and builds the inflater from the context. The list is read
	 * on each count and bind, so it has to be non-null.
	 */
	public GoodProjectsAdapter(List<GoodProjectInfo> goodproject, Context c) {
    	context = c;
        inflater = LayoutInflater.from(c);
        this.goodprojectArray = goodproject;
	}

    @Override
    public int getCount() {
        return this.goodprojectArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goodprojectArray.get(position);
    }

    /**
     * Ids equal positions, so an id names a row only until the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Cache for one row's views, filled once at inflation and reused whenever the list recycles
     * the row.
     */
    public static class GoodProjectHolder{
    	ImageView ivGoodProjectIcon;
    	TextView tvPositioning;
    	TextView tvGoodProjectName;
    	TextView tvGoodProjectPresentation;
    	TxtTxtView ttvArrived;
    	TxtTxtView ttvTimeRemainig;
    	ProgressBar pbGoodProject;
    	TxtTxtView ttvHasRaise;
    	
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	GoodProjectHolder holder = null;
        if (convertView == null) {
        	holder = new GoodProjectHolder();
        	convertView = inflater.inflate(R.layout.good_project_item, null);
        	holder.ivGoodProjectIcon = (ImageView)convertView.findViewById(R.id.iv_good_project_icon);
        	holder.tvPositioning = (TextView)convertView.findViewById(R.id.tv_positioning);
        	holder.tvGoodProjectName = (TextView)convertView.findViewById(R.id.tv_good_project_name);
        	holder.tvGoodProjectPresentation = (TextView)convertView.findViewById(R.id.tv_good_project_presentation);
        	holder.pbGoodProject = (ProgressBar)convertView.findViewById(R.id.pb_good_project);
        	holder.ttvArrived = (TxtTxtView)convertView.findViewById(R.id.tv_arrived);
        	holder.ttvHasRaise = (TxtTxtView)convertView.findViewById(R.id.tv_has_raise);
        	holder.ttvTimeRemainig = (TxtTxtView)convertView.findViewById(R.id.tv_time_remaining);
        	convertView.setTag(holder);
        	
        } else {
            holder = (GoodProjectHolder)convertView.getTag();
        }
        // A recycled row gets all three texts overwritten here, so no text from the entry it
        // showed before remains in these views.
        holder.tvPositioning.setText(goodprojectArray.get(position).strAddress);
        holder.tvGoodProjectName.setText(goodprojectArray.get(position).strLengName);
        holder.tvGoodProjectPresentation.setText(goodprojectArray.get(position).strPresentation);
        return convertView;
    }

}
