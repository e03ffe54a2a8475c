/*
 * Shows a fixed six-row menu for attendance and applications. initData fills contentList and
 * iconList as parallel lists, and the inner adapter reads both by row position. The item click
 * listener maps positions 0 to 5 to screens, and positions 1 to 3 all open LeaveContent with a
 * different "type" extra. onCreate calls initView first because backClick and initData both use
 * the views it looks up.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.activity.checkworkdetail.CheckWorkContent;
import com.almetec.activity.checkworkdetail.LeaveContent;
import com.almetec.activity.checkworkdetail.MyApply;
import com.almetec.activity.checkworkdetail.TrialApplyActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CheckWorkActivity
 * @Description: 我要考勤界面
 */
public class CheckWorkActivity extends Activity {

    private ImageView ivBack;
    private ListView lvContent;
    
    /**
     * Row labels, kept at the same index as iconList. getCount uses this list's size, so iconList
     * needs at least as many entries.
     */
    List<String> contentList = new ArrayList<String>();
    List<Integer> iconList = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView for the title bar to be removed.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_work);
        
        initView();
        
        backClick();
        
        initData();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lvContent = (ListView) findViewById(R.id.lv_content);
    }

    private void initData() {
        
        // The order of these adds sets each row's position, and the switch in the click listener
        // relies on it.
        contentList.add("考勤");
        contentList.add("请假申请");
        contentList.add("公休申请");
        contentList.add("出访申请");
        contentList.add("申请审批");
        contentList.add("我的申请");
        
        // Icons are added in the same order as the labels above, so the same index gives a row's
        // icon and text.
        iconList.add(R.drawable.apply1);
        iconList.add(R.drawable.apply2);
        iconList.add(R.drawable.apply3);
        iconList.add(R.drawable.apply4);
        iconList.add(R.drawable.apply5);
        iconList.add(R.drawable.apply6);
        
        //创建ListView的适配器
        lvContent.setAdapter(new MyListAdapter(getApplicationContext()));
        // Routing uses the position only, so a row added here without a matching case does nothing
        // when tapped.
        lvContent.setOnItemClickListener(new ListView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v,
                    final int positon, long id) {
                
                Intent intent = null;
                switch (positon) {
                case 0:
                    intent = new Intent(CheckWorkActivity.this, CheckWorkContent.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(CheckWorkActivity.this, LeaveContent.class);
                    // The "type" extra tells the shared LeaveContent screen which kind of request
                    // it handles.
                    intent.putExtra("type", "QingJia");
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(CheckWorkActivity.this, LeaveContent.class);
                    intent.putExtra("type", "GongXiu");
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(CheckWorkActivity.this, LeaveContent.class);
                    intent.putExtra("type", "ChuFang");
                    startActivity(intent);
                    break;
                case 4:
                    intent = new Intent(CheckWorkActivity.this, TrialApplyActivity.class);
                    startActivity(intent);
                    break;
                case 5:
                    intent = new Intent(CheckWorkActivity.this, MyApply.class);
                    startActivity(intent);
                    break;
                }
                
            }

        });
        
    }

    /**
     * A non-static inner class, so it reads the activity's contentList and iconList directly.
     */
    public class MyListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return contentList.size();

        }

        /**
         * Returns the icon resource id at that position, not the label.
         */
        public Object getItem(int position) {
            return iconList.get(position);
        }

        /**
         * Every row reports id 0, so the click listener relies on position instead.
         */
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on every call and does not reuse convertView. The holder only groups
         * the view lookups within this call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.check_work_list_item, null);
            
            holder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
            holder.ivDetail = (ImageView) convertView.findViewById(R.id.iv_detail);
            
            holder.ivIcon.setImageResource(iconList.get(position));
            holder.tvItem.setText(contentList.get(position));
            // Each row shows the same "next" arrow on its right.
            holder.ivDetail.setImageResource(R.drawable.next);
            
            return convertView;
        }

    }

    /**
     * Plain grouping of one row's views, filled fresh in each getView call.
     */
    public final class ViewHolder {
        RelativeLayout rlItem;
        ImageView ivIcon;
        TextView tvItem;
        ImageView ivDetail;
    }

    /**
     * The back icon closes this screen without setting a result.
     */
    private void backClick() {
        ivBack.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

}
