/*
 * Shows a menu of three application kinds as a list of rows, each with an icon and a label.
 * Tapping a row opens MyApplyList with the matching "type" extra. The adapter reads the activity's
 * two lists by position, so both lists must keep the same length and order.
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

public class MyApply extends Activity {

	private ImageView ivBack;
	private ListView lvContent;
	private TextView mianTitle;
	/**
	 * Parallel to iconList: getCount uses this list's size, while getView indexes both lists at
	 * the same position.
	 */
	List<String> contentList = new ArrayList<String>();
	List<Integer> iconList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_work);
		initView();
		backClick();
		initData();
	}

	private void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		lvContent = (ListView) findViewById(R.id.lv_content);
		mianTitle = (TextView) findViewById(R.id.mianTitle);
		mianTitle.setText("我的申请");
	}

	private void initData() {
		contentList.add("请假申请");
		contentList.add("公休申请");
		contentList.add("出访申请");

		iconList.add(R.drawable.apply2);
		iconList.add(R.drawable.apply3);
		iconList.add(R.drawable.apply4);

		// The lists must be filled before this line, because getCount reads contentList as soon as
		// the list view lays out.
		lvContent.setAdapter(new MyListAdapter(getApplicationContext()));
		lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row position fixes the type: 0 gives QingJia, 1 gives GongXiu and 2 gives
				// ChuFang. Reordering contentList without changing this switch would open the
				// wrong type.
				switch (position) {
				case 0:
					Intent intentQingjia = new Intent(MyApply.this,
							MyApplyList.class);
					intentQingjia.putExtra("type", "QingJia");
					Log.e("type", "QingJia");
					startActivity(intentQingjia);
					break;
				case 1:
					Intent intentGongxiu = new Intent(MyApply.this,
							MyApplyList.class);
					intentGongxiu.putExtra("type", "GongXiu");
					Log.e("type", "GongXiu");
					startActivity(intentGongxiu);
					break;
				case 2:
					Intent intentChufang = new Intent(MyApply.this,
							MyApplyList.class);
					// "ChuFang" matches neither branch in MyApplyList, which titles any unknown
					// type as a visit.
					intentChufang.putExtra("type", "ChuFang");
					Log.e("type", "ChuFang");
					startActivity(intentChufang);
					break;
				default:
					break;
				}
			}
		});
	}

	private void backClick() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Reads contentList and iconList straight from the enclosing activity rather than from its own
	 * copy.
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
			// Returns the icon resource id for the row, not its label.
			return iconList.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0; onItemClick switches on position, so the id is never read.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView, and the holder is used only
			// inside this call.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.check_work_list_item, null);
			holder.rlItem = (RelativeLayout) convertView
					.findViewById(R.id.rl_item);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tvItem = (TextView) convertView.findViewById(R.id.tv_item);
			holder.ivDetail = (ImageView) convertView
					.findViewById(R.id.iv_detail);
			holder.ivIcon.setImageResource(iconList.get(position));
			holder.tvItem.setText(contentList.get(position));
			holder.ivDetail.setImageResource(R.drawable.next);
			return convertView;
		}
	}

	public final class ViewHolder {
		RelativeLayout rlItem;
		ImageView ivIcon, ivDetail;
		TextView tvItem;
	}
}
