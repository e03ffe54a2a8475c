/*
 * Turns a list of OaUser records into contact rows that show each user's name and head image. It
 * follows the same flow as the friends adapter but inflates listitem_mine_contact. getView reuses
 * a recycled row and its ViewHolder tag when one is passed in, and otherwise inflates a new row
 * and caches its child views. The holder also keeps the row's checkbox, but getView never sets it.
 * setData swaps the list by reference, and the loaded/loading flag is read back only through
 * isLoaded().
 */
package com.almetec.rong.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.OaUser;
import com.lidroid.xutils.BitmapUtils;

import java.util.Collections;
import java.util.List;

public class ListViewMineContactAdapter extends android.widget.BaseAdapter{

    /**
     * Starts as an empty list so the list shows no rows until setData supplies users.
     */
    private List<OaUser> listItems =  Collections.emptyList();
    private LayoutInflater mInflater;
    private BitmapUtils bmpUtils;
    private boolean isLoaded = false;
    
    public ListViewMineContactAdapter(Context mContext){
        this.bmpUtils = new BitmapUtils(mContext);
        this.mInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Sets the flag that isLoaded() returns; nothing else in this class reads it.
     */
    public void loaded(){
        isLoaded = true;
    }
    
    public void loading(){
        isLoaded = false;
    }
    
    public boolean isLoaded(){
        return isLoaded;
    }
    
    public void setData(List<OaUser> items){
        // Stores the given list itself rather than a copy, and nothing here refreshes the list
        // view after the swap.
        listItems = items;
    }
    
    @SuppressLint("ResourceAsColor") @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder;
        
        // Inflating and looking up child views happen only for new rows; recycled rows reuse the
        // holder kept in their tag.
        if(convertView ==null)
        {
            convertView = mInflater.inflate(R.layout.listitem_mine_contact, null);
            holder = new ViewHolder();
            holder.name = (TextView)convertView.findViewById(R.id.de_ui_friend_name);
            holder.headImage = (ImageView)convertView.findViewById(R.id.de_ui_friend_icon);
            holder.de_ui_friend_checkbox = (CheckBox)convertView.findViewById(R.id.de_ui_friend_checkbox);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Positions run from 0 to getCount() - 1, matching the list's own indexes.
        OaUser user = listItems.get(position);
        holder.name.setText(user.getUserName());
        
        // A photo is requested only when its path is non-null and non-empty; otherwise the row
        // gets the default head back.
        if(user.getPeoplePhoto() != null && !user.getPeoplePhoto().equals("")){
            bmpUtils.display(holder.headImage, user.getPeoplePhoto());
        }else{
            holder.headImage.setImageResource(R.drawable.im_head);
        }
        
        return convertView;
    }
    
    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        public ImageView headImage;
        public TextView name;
        public CheckBox de_ui_friend_checkbox;
    }
}
