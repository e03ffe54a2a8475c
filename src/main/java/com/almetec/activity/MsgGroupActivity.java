/*
 * Lets the user pick entries from the server's authority list for the current OA user and returns
 * them to the caller. onCreate sets up the list and sends a Volley GET. The response listener
 * turns each JSON element into a MsgAuthority and posts it to volleyHandler, which appends it to
 * authorities along with an unchecked flag in selects, then posts a refresh. Tapping a row toggles
 * its checkbox and keeps selects and checkNum in step. Tapping the toolbar title collects the
 * checked names and ids, in list order, into two string arrays returned with RESULT_OK.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.MsgAuthority;
import com.almetec.tools.AlmetecApp;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgGroupActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView ivBack;
	private TextView okTV;
	AuthoritieAdapter adapter = null;
	private ListView msgGroupList;
	private AlmetecApp app;
	private List<MsgAuthority> authorities = new ArrayList<>();
	/**
	 * Keyed by list position, so each new entry's key is the current size; it stays aligned with
	 * authorities because the two are appended together in the handler and cleared together in
	 * initView.
	 */
	private HashMap<Integer, Boolean> selects = new HashMap<Integer, Boolean>();// 仅适用于0到length-1的情况
	/**
	 * Sizes the result arrays in onClick, so it must equal the number of true values in selects;
	 * onItemClick adjusts it on each toggle.
	 */
	private int checkNum = 0;// 已经选中的数量，即为我的授权列表
	
	private Handler volleyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each element arrives as its own message, queued before message 2, so the adapter is
			// refreshed once after all rows are added.
			case 1:// 添加list
				MsgAuthority msgA = (MsgAuthority) msg.obj;
				selects.put(selects.size(), false);// 向map添加没有选中的管理项
				authorities.add(msgA);
				break;
			case 2:// 刷新列表
				adapter.notifyDataSetChanged();
				break;
			// Message 3 marks a response that could not be parsed, and message 4 a network or
			// server error reported by Volley.
			case 3:// 异常提示
				Toast.makeText(MsgGroupActivity.this, R.string.jsonError, Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(MsgGroupActivity.this, R.string.netError, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_msg_group);

		app = (AlmetecApp) getApplication();
		
		initView();
		
		get(volleyHandler);
	}

	private void initView() {
		// Clearing both collections together keeps positions in selects matching indexes in
		// authorities.
		authorities.clear();
		selects.clear();
		msgGroupList = (ListView) findViewById(R.id.msgGroupList);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		okTV = (TextView) findViewById(R.id.sToolBarTitle);
		ivBack.setOnClickListener(this);
		okTV.setOnClickListener(this);
		adapter = new AuthoritieAdapter();
		msgGroupList.setAdapter(adapter);
		msgGroupList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.sToolBarTitle:
			//生成信息并返回
			String[] names = new String[checkNum];
			String[] ids = new String[checkNum];
			// Two-pointer walk: i fills result slots and j scans list positions, resuming after
			// the last match. For example, flags false, true, true give matches at j = 1 and 2,
			// filling slots 0 and 1.
			for(int i=0,j=0;i < names.length;i++) {
				while (j < selects.size()) {
					if(selects.get(j)) {
						names[i] = authorities.get(j).getName();
						ids[i] = authorities.get(j++).getId();
						break;
					} else {
						j++;
					}
				}
			}
			Intent intent = new Intent();
			intent.putExtra("Names", names);
			intent.putExtra("IDS", ids);
			// The caller reads the parallel arrays "Names" and "IDS", where index k in one matches
			// index k in the other.
			this.setResult(RESULT_OK, intent);
			this.finish();
			break;
		}
	}

	/**
	 * 获取权限列表
	 * 
	 * @param volleyHandler
	 */
	private void get(final Handler volleyHandler) {

		Request<JSONObject> request = new JsonObjectRequest(
				Request.Method.GET,
				WebUtils.getAuthorityList(String.valueOf(AlmetecApp.getOaUser().getId())), null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e("e", response.toString());
						try {
							// A false status leaves the list empty without a toast; only parse
							// failures and network errors are reported.
							if (response.getBoolean("status")) {
								// 获取数据结果成功
								JSONArray array = response.getJSONArray("result");
								for (int i = 0; i < array.length(); i++) {
									MsgAuthority msgA = new MsgAuthority(array.getJSONObject(i));
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = msgA;
									volleyHandler.sendMessage(msg);
								}
								volleyHandler.sendEmptyMessage(2);
							}
						} catch (JSONException e1) {
							volleyHandler.sendEmptyMessage(3);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						volleyHandler.sendEmptyMessage(4);
					}

				});

		// Timeout of 50000 ms, one retry, and a backoff multiplier of 1.0, so the retry keeps the
		// same timeout.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0F));// 设置超时重连
		app.getRequestQueue().add(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Uses the holder that getView stored as the row's tag, toggles the box directly, and
		// copies the new state into selects so recycled rows redraw correctly.
		AuthoritieHolder holder = (AuthoritieHolder) view.getTag();
		holder.authoritieCB.toggle();
		selects.put(position, holder.authoritieCB.isChecked());
		if (holder.authoritieCB.isChecked()) {
			checkNum++;
		} else {
			checkNum--;
		}
	}

	/**
	 * 权限列表适配器
	 */
	private class AuthoritieAdapter extends BaseAdapter {

		public AuthoritieAdapter() {

		}

		@Override
		public int getCount() {
			return authorities.size();
		}

		@Override
		public Object getItem(int position) {
			return authorities.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AuthoritieHolder holder = null;
			// Rows are recycled: a view is inflated only when none is supplied, and its holder is
			// kept as the tag for reuse.
			if (convertView == null) {
				// 加载item
				convertView = View.inflate(MsgGroupActivity.this, R.layout.authoritie_item, null);
				holder = new AuthoritieHolder();
				holder.authoritieCB = (CheckBox) convertView.findViewById(R.id.authoritieCB);
				holder.authoritieTV = (TextView) convertView.findViewById(R.id.authoritieTV);
				// 设置条目tag
				convertView.setTag(holder);
			} else {
				holder = (AuthoritieHolder) convertView.getTag();
			}
			holder.authoritieTV.setText(authorities.get(position).getName());
			// The checked state is always reapplied from selects, because a recycled view may
			// still show another row's checkbox state.
			holder.authoritieCB.setChecked(selects.get(position));
			return convertView;
		}
	}

	/**
	 * Caches a row's views as the row view's tag, so getView and onItemClick avoid repeated
	 * findViewById calls.
	 */
	class AuthoritieHolder {
		public TextView authoritieTV;
		public CheckBox authoritieCB;
	}

}
