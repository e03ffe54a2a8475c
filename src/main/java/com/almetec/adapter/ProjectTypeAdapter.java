/*
 * Feeds a list of check boxes, one per project type, and mirrors the set of checked types into
 * AlmetecApp as a comma-terminated string. The adapter keeps that string in strTypes and resets
 * the shared copy when it is constructed. It reads the string when binding a row to decide the
 * box's state, and rewrites it from the check listener. Because both the box state and the stored
 * string come from strTypes, scrolling and recycling keep each selection.
 */
package com.almetec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.almetec.R;
import com.almetec.entity.ProjectTypeInfo;
import com.almetec.tools.AlmetecApp;

import java.util.ArrayList;

/**
 * Checkbox list of project types. Each check appends the type to a comma string kept in
 * AlmetecApp.
 */
public class ProjectTypeAdapter extends BaseAdapter {
	
	// 布局加载器
	private LayoutInflater inflater = null;
	// 包含了list的数据
    private ArrayList<ProjectTypeInfo> typeArray = null;
    
    /**
     * Accumulates "type," entries, for example checking types 3 then 5 gives "3,5,". Unchecking
     * removes the type.
     */
    private String strTypes = "";
    
    public Context context;
    
    public ProjectTypeAdapter(ArrayList<ProjectTypeInfo> types, Context c) {
    	context = c;
        inflater = LayoutInflater.from(c);
        this.typeArray = types;
        // 新的发布从未选类别开始
        AlmetecApp.getInstance().setProjectTypes(strTypes);
    }

    @Override
    public int getCount() {
        return this.typeArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.typeArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	CheckBox cbProjectType = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_type_item, null);
            cbProjectType = (CheckBox)convertView.findViewById(R.id.cb_type);
            // The tag holds the CheckBox itself instead of a holder object, since it is the only
            // view a row needs.
            convertView.setTag(cbProjectType);
        } else {
            cbProjectType = (CheckBox)convertView.getTag();
        }
        cbProjectType.setText(typeArray.get(position).projectName);
        // A recycled box drops its old row's listener, then shows whether this row's type is chosen.
        cbProjectType.setOnCheckedChangeListener(null);
        // Prefixing a comma lets every entry be matched as ",N,". With strTypes "15," the string
        // ",15," does not contain ",5,", so type 5 stays unchecked.
        cbProjectType.setChecked(("," + strTypes).contains(String.format(",%d,", typeArray.get(position).projectType)));
        cbProjectType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChck) {
				if (isChck == true) {
					int type = typeArray.get(position).projectType;
					strTypes += String.format("%d,", type);
					AlmetecApp.getInstance().setProjectTypes(strTypes);
				} else {
					// Removal uses the same comma-prefixed form. Unchecking 3 in "3,5," turns
					// ",3,5," into ",5,", and substring(1) drops the added comma, leaving "5,".
					strTypes = ("," + strTypes).replace(String.format(",%d,", typeArray.get(position).projectType), ",").substring(1);
					AlmetecApp.getInstance().setProjectTypes(strTypes);
				}
				
			}
		});
        return convertView;
    }

}
