/*
 * Offers the three approval categories as a fixed list and opens TrialApplyList for the one
 * tapped, passing its type code. Labels and icons sit in two parallel lists that initData fills in
 * the same order. The click handler maps row positions 0, 1 and 2 to QingJia, GongXiu and ChuFang,
 * so all three sequences must stay aligned when an entry is added or moved. onCreate finds the
 * views first, then wires the back button and finally fills the list.
 */
package com.almetec.activity.checkworkdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 申请审批
 */
public class TrialApplyActivity extends Activity {

    private ImageView ivBack;

    private ListView lvContent;

    private TextView mianTitle;

    /**
     * Row labels; its size sets the row count.
     */
    List<String> contentList= new ArrayList<String>();

    /**
     * Drawable ids matched to contentList by index; it needs at least as many entries as
     * contentList, or getView fails on the missing index.
     */
    List<Integer> iconList= new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_check_work);
        // initView must run first because backClick and initData use ivBack and lvContent, which
        // it looks up.
        initView();
        backClick();
        initData();
    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_back) ;
        lvContent = (ListView)findViewById(R.id.lv_content);
        mianTitle = (TextView)findViewById(R.id.mianTitle);
        mianTitle.setText("申请审批");
    }

    private void initData() {
        contentList.add("请假审批");
        contentList.add("公休审批");
        contentList.add("出访审批");
        iconList.add(R.drawable.apply2);
        iconList.add(R.drawable.apply3);
        iconList.add(R.drawable.apply4);
        // The adapter is given the application context only to obtain a LayoutInflater.
        lvContent.setAdapter(new MyListAdapter(getApplicationContext()));

        /**
         * item跳转页面
         */
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions follow the order of contentList: 0 leave, 1 public holiday, 2 visit.
                // Each passes the type code TrialApplyList uses for its title and request, and any
                // other position does nothing.
                switch (position) {
                    case 0:
                        Intent intent1 = new Intent(TrialApplyActivity.this, TrialApplyList.class);
                        intent1.putExtra("type", "QingJia");
                        Log.e("type", "QingJia");
                        startActivity(intent1);
                        break;
                    case 1:
                        Intent intent = new Intent(TrialApplyActivity.this, TrialApplyList.class);
                        intent.putExtra("type", "GongXiu");
                        Log.e("type", "GongXiu");
                        startActivity(intent);
                        break;
                    case 2:
                        Intent intent3 = new Intent(TrialApplyActivity.this, TrialApplyList.class);
                        intent3.putExtra("type", "ChuFang");
                        Log.e("type", "ChuFang");
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void backClick() {
        /**
         * toolbar返回键监听
         */
        ivBack.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          TrialApplyActivity.this.finish();
                                      }
                                  }
        );
    }


    /**
     * Adapter over the two parallel lists; getCount comes from contentList while each row takes
     * its label and icon by the same position.
     */
    public class MyListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return contentList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the icon's drawable id for the position, not the label.
            return iconList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView, then fills icon,
            // label and the fixed arrow image.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.check_work_list_item, null);

            holder.rlItem = (RelativeLayout)convertView.findViewById(R.id.rl_item);
            holder.ivIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.tvItem = (TextView)convertView.findViewById(R.id.tv_item);
            holder.ivDetail = (ImageView)convertView.findViewById(R.id.iv_detail);

            holder.ivIcon.setImageResource(iconList.get(position));
            holder.tvItem.setText(contentList.get(position));
            holder.ivDetail.setImageResource(R.drawable.next);

            return convertView;
        }

    }

    /**
     * Holds one row's views while getView fills them.
     */
    public final class ViewHolder {

        RelativeLayout rlItem;
        ImageView ivIcon;
        TextView tvItem;
        ImageView ivDetail;

    }

}
