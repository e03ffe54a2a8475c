/*
 * Composes and sends a meeting notice to one department or one staff member. onCreate starts two
 * Volley requests that fetch the department and staff lists; their callbacks post each parsed item
 * to volleyHandler, which appends it on the main thread. The radio group sets type, and tapping
 * the recipient field opens a popup built from the matching list. A tapped row's index goes back
 * through popHandler, which shows the name and stores the index as the field's tag. The send
 * button runs check, then post, which reads that tag to look up the recipient id and posts the
 * form.
 */
package com.almetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.almetec.R;
import com.almetec.entity.Department;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMeetingActivity extends Activity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private RelativeLayout parent;
	private ImageView ivBack;
	private EditText meetingThemeET, meetingToTV, meetingContentET;
	private Button sendBTN;
	private RadioGroup toTypeGroup;
	/**
	 * Recipient kind: 0 means nothing chosen yet, 1 means department, 2 means staff member. It is
	 * set only in onCheckedChanged.
	 */
	private int type = 0;
	/**
	 * Created in setUpPopuWindow and dismissed by popHandler after a row is picked.
	 */
	PopupWindow selectPopupWindow = null;
	/**
	 * Filled only by volleyHandler. The popup rows are built from it in the same order, so a row
	 * index is also an index into this list.
	 */
	private List<Department> departments = new ArrayList<Department>();
	private List<Stuff> stuffs = new ArrayList<Stuff>();
	private AlmetecApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_edit_meeting);
		app = (AlmetecApp) getApplication();
		initView();
		// The two requests run independently, and their responses may arrive in either order.
		getDepartments(volleyHandler);
		getStuffs(volleyHandler);
	}

	private void initView() {
		parent = (RelativeLayout) findViewById(R.id.parent);
		ivBack = (ImageView) findViewById(R.id.ivBack);
		meetingThemeET = (EditText) findViewById(R.id.meetingThemeET);
		meetingToTV = (EditText) findViewById(R.id.meetingToTV);
		meetingContentET = (EditText) findViewById(R.id.meetingContentET);
		sendBTN = (Button) findViewById(R.id.sendBTN);
		toTypeGroup = (RadioGroup) findViewById(R.id.toTypeGroup);
		ivBack.setOnClickListener(this);
		meetingToTV.setOnClickListener(this);
		sendBTN.setOnClickListener(this);
		toTypeGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.meetingToTV:
			// With no radio choice made, tapping the field only shows a hint toast, and no popup
			// opens.
			if (type == 0) {
				Toast.makeText(this, "选择发送对象", Toast.LENGTH_LONG).show();
			} else if (type == 1) {
				// Names are copied in list order so that popup position i maps to
				// departments.get(i).
				List<String> strs = new ArrayList<String>();
				for (int i = 0; i < departments.size(); i++) {
					strs.add(departments.get(i).getBuMenName());
				}
				setUpPopuWindow(this, parent, strs, popHandler);

			} else if (type == 2) {
				List<String> strs = new ArrayList<String>();
				for (int i = 0; i < stuffs.size(); i++) {
					strs.add(stuffs.get(i).Name);
				}
				setUpPopuWindow(this, parent, strs, popHandler);
			}
			break;

		case R.id.sendBTN:
			// post runs only when check passes, which guarantees that type is 1 or 2 and that the
			// recipient field is non-empty.
			if (check()) {
				post(volleyHandler);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 
	 * 检查输入
	 * 
	 * @return
	 */
	private boolean check() {
		// Fields are checked in order (title, recipient kind, recipient, content), and only the
		// first failure shows a toast. An empty string fails, but whitespace-only text passes.
		boolean isLegal = true;
		if (meetingThemeET.getText() == null
				|| "".equals(meetingThemeET.getText().toString())) {
			Toast.makeText(this, "请输入标题", Toast.LENGTH_LONG).show();
			isLegal = false;

		} else {
			if (type == 0) {
				Toast.makeText(this, "请选择发送对象", Toast.LENGTH_LONG).show();
				isLegal = false;
			} else {
				if (meetingToTV.getText() == null
						|| "".equals(meetingToTV.getText().toString())) {
					Toast.makeText(this, "请选择接收对象", Toast.LENGTH_LONG).show();
					isLegal = false;

				} else {
					if (meetingContentET.getText() == null
							|| "".equals(meetingContentET.getText().toString())) {
						Toast.makeText(this, "请输入会议内容", Toast.LENGTH_LONG)
								.show();
						isLegal = false;
					}
				}
			}
		}
		return isLegal;
	}

	/**
	 * 
	 * 获取部门列表
	 * 
	 * @param volleyHandler
	 */
	private void getDepartments(final Handler volleyHandler) {

		// GET request with no body; the address is built from the current OA user's getMenDianId
		// value.
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
				WebUtils.getDepartmentList(AlmetecApp.getOaUser()
						.getMenDianId()), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// When status is false nothing is posted, so departments stays empty
							// and no toast appears.
							if (response.getBoolean("status")) {
								Log.e("e", response.toString());
								JSONArray array = response
										.getJSONArray("result");
								for (int i = 0; i < array.length(); i++) {
									Department department = new Department(
											array.getJSONObject(i));
									// Each department is sent as its own what=1 message, so
									// departments is only changed on the handler's thread.
									Message msg = Message.obtain();
									msg.what = 1;
									msg.obj = department;
									Log.e("e", "2");
									volleyHandler.sendMessage(msg);
								}
								volleyHandler.sendEmptyMessage(2);
								Log.e("e", "3");

							}
						} catch (JSONException e) {
							// A parse failure partway through keeps the departments already posted
							// and shows the JSON-error toast.
							e.printStackTrace();
							volleyHandler.sendEmptyMessage(3);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						volleyHandler.sendEmptyMessage(4);

					}
				});
		app.getRequestQueue().add(jor);
	}

	/**
	 * 
	 * 获取员工列表
	 * 
	 * @param volleyHandler
	 */
	private void getStuffs(final Handler volleyHandler) {

		// Same flow as getDepartments, but each item becomes a Stuff posted with what=5.
		JsonObjectRequest jor = new JsonObjectRequest(Request.Method.GET,
				WebUtils.getStuffsList(AlmetecApp.getOaUser().getMenDianId()), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getBoolean("status")) {
								JSONArray array = response
										.getJSONArray("result");
								for (int i = 0; i < array.length(); i++) {
									JSONObject jo = array.getJSONObject(i);
									Stuff stuff = new Stuff();
									// getString throws when "ID" or "Name" is missing, which ends
									// the loop and sends message 3.
									stuff.ID = jo.getString("ID");
									stuff.Name = jo.getString("Name");
									Message msg = Message.obtain();
									msg.what = 5;
									msg.obj = stuff;
									volleyHandler.sendMessage(msg);
								}
								volleyHandler.sendEmptyMessage(6);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							volleyHandler.sendEmptyMessage(3);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						volleyHandler.sendEmptyMessage(4);

					}
				});
		app.getRequestQueue().add(jor);
	}

	/**
	 * Created as a field during activity construction, so it runs on the main thread's looper;
	 * list updates and toasts happen there. Codes: 1 adds a department, 5 adds a staff member, 3
	 * is a JSON error, 4 a network error, 8 means sent (then closes the activity), 9 shows the
	 * server's message.
	 */
	private Handler volleyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Department department = (Department) msg.obj;
				departments.add(department);
				break;

			case 3:
				Toast.makeText(EditMeetingActivity.this, "解析 JSON 错误",
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(EditMeetingActivity.this, "网络错误",
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				Stuff stuff = (Stuff) msg.obj;
				stuffs.add(stuff);
				break;
			case 8:
				Toast.makeText(EditMeetingActivity.this, "发送完成",
						Toast.LENGTH_LONG).show();
				EditMeetingActivity.this.finish();
				break;
			case 9:
				String str = (String) msg.obj;
				Toast.makeText(EditMeetingActivity.this, str,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/* 弹窗的消息代理 */
	private Handler popHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Reads the current type to decide which list the index belongs to; the popup list
				// was built from that same list.
				switch (type) {
				case 1:
					meetingToTV.setText(departments.get(msg.arg1).getBuMenName());
					meetingToTV.setTag(Integer.valueOf(msg.arg1));
					selectPopupWindow.dismiss();

					break;
				case 2:
					meetingToTV.setText(stuffs.get(msg.arg1).Name);
					meetingToTV.setTag(Integer.valueOf(msg.arg1));
					selectPopupWindow.dismiss();
					break;

				default:
					break;
				}
				break;

			default:
				Toast.makeText(EditMeetingActivity.this, "操作不合法",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Every branch clears both text and tag, so an index picked from one list is never used
		// against the other list after switching.
		switch (checkedId) {
		case R.id.department:
			meetingToTV.setText("");
			meetingToTV.setTag(null);
			type = 1;
			break;
		case R.id.stuff:
			meetingToTV.setText("");
			meetingToTV.setTag(null);
			type = 2;
			break;

		// Any other id, including -1 when the group is cleared, resets to "nothing chosen".
		default:
			meetingToTV.setText("");
			meetingToTV.setTag(null);
			type = 0;
			break;
		}

	}

	/**
	 * The Class EditDropdownTextboxAdapter.
	 */
	@SuppressLint("ResourceAsColor")
	private class EditDropdownTextboxAdapter extends BaseAdapter {

		/** The list. */
		private List<String> list = new ArrayList<String>();

		/** The context. */
		private Context context = null;
		/**
		 * Receives row taps as what=1 messages with the row position in arg1.
		 */
		private Handler handler;

		/**
		 * Instantiates a new edit dropdown textbox adapter.
		 * 
		 * @param context
		 *            the context
		 * @param handler
		 * @param list
		 * 
		 */
		public EditDropdownTextboxAdapter(Context context, Handler handler,
				List<String> list) {
			this.context = context;
			this.handler = handler;
			this.list = list;
		}

		/**
		 * Gets the count.
		 * 
		 * @return the count
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Gets the item.
		 * 
		 * @param position
		 *            the position
		 * @return the item
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		/**
		 * Gets the item id.
		 * 
		 * @param position
		 *            the position
		 * @return the item id
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Gets the view.
		 * 
		 * @param position
		 *            the position
		 * @param convertView
		 *            the convert view
		 * @param parent
		 *            the parent
		 * @return the view
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			TextView textView = null;

			// Styling is applied only when a new TextView is created; recycled views keep it and
			// only get new text below.
			if (convertView == null) {

				convertView = new TextView(context);

				convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				((TextView) (convertView)).setPadding(15, 5, 15, 5);

				((TextView) (convertView)).setGravity(Gravity.CENTER);

				((TextView) (convertView)).setTextSize(16F);
				((TextView) (convertView))
						.setTextColor(context.getResources().getColor(R.color.black));

			}

			textView = (TextView) convertView;

			textView.setText(list.get(position));

			// The listener is set again on every bind, so a recycled view reports its current
			// position, not the one it was first created for.
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.arg1 = position;
					msg.what = 1;
					handler.sendMessage(msg);

				}

			});

			return convertView;

		}

	}

	/**
	 * 
	 * 在指定控件下方弹出选择列表
	 * 
	 * @param context
	 * @param parentView
	 * @param list
	 * @param handler
	 */
	private void setUpPopuWindow(Context context, View parentView,
			List<String> list, Handler handler) {
		// The popup is as wide as the anchor view, which onClick passes as the root layout.
		final int width = parentView.getWidth();

		View layout = getLayoutInflater().inflate(
				R.layout.dropdown_edit_options, null);

		ListView listView = (ListView) layout.findViewById(R.id.list);

		// 填充数据
		listView.setAdapter(new EditDropdownTextboxAdapter(context, handler,
				list));

		// The final true makes the popup focusable, so it takes touch input while shown.
		selectPopupWindow = new PopupWindow(layout, width,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// 点击其他地方消失
		selectPopupWindow.setOutsideTouchable(true);

		// Together with setOutsideTouchable, a background drawable lets a tap outside the popup
		// dismiss it.
		selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Shown below the anchor, shifted 3 pixels up so it overlaps the anchor's bottom edge
		// slightly.
		selectPopupWindow.showAsDropDown(parentView, 0, -3);
	}

	/**
	 * 
	 * 发送请求
	 * 
	 * @param volleyHandler
	 */
	private void post(final Handler volleyHandler) {
		// Precondition: check passed, and a row was picked, so the tag holds an Integer. Example:
		// type 2 with tag 3 sends "type"="0" and "toReceive"=stuffs.get(3).ID.
		Map<String, String> map = new HashMap<String, String>();
		map.put("title", meetingThemeET.getText().toString());
		String id = null;
		if (type == 1) {
			map.put("type", "1");
			// Unboxes the row index stored by popHandler; the tag is null after a radio change
			// until a new row is picked.
			int i = (Integer) meetingToTV.getTag();
			Department department = departments.get(i);
			id = department.getId();
		} else {
			map.put("type", "0");
			int i = (Integer) meetingToTV.getTag();
			Stuff stuff = stuffs.get(i);
			id = stuff.ID;
		}
		// The sender is the current OA user's id, converted to a string.
		map.put("fromUser", String.valueOf(AlmetecApp.getOaUser().getId()));
		map.put("toReceive", id);
		map.put("content", meetingContentET.getText().toString());
		Request<JSONObject> request = new NormalPostRequest(WebUtils.postMeetingNotice(),new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.e("response", response.toString());
				try {
					// A true status leads to message 8 (toast, then finish); otherwise the
					// server's "message" text is shown through message 9.
					if(response.getBoolean("status")){
						volleyHandler.sendEmptyMessage(8);
						Log.e("response", "1");
					}else{
						Message msg = Message.obtain();
						msg.what = 9;
						msg.obj = response.getString("message");
						volleyHandler.sendMessage(msg);
						Log.e("response", "2");
					}
				} catch (JSONException e) {
					volleyHandler.sendEmptyMessage(3);
					Log.e("response", "3");
				}

			}
		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						volleyHandler.sendEmptyMessage(4);
						Log.e("response", "4");
					}
				}, map);
		// 50,000 ms timeout, one retry, and a backoff multiplier of 1.0, so the retry also waits
		// up to 50 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 1.0f));
		app.getRequestQueue().add(request);
	}

	/**
	 * One staff entry. ID and Name are copied from the JSON keys "ID" and "Name" in getStuffs.
	 */
	class Stuff {
		String ID;
		String Name;
	}


}
