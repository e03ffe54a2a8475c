/*
 * Shows the office home screen for the logged-in OA user: a header with name, store and round
 * avatar, and a twelve-cell grid whose positions open feature screens. The avatar comes from a
 * cached JPEG under Config.ExternalPath plus the user's serial; when that file is missing or
 * unreadable, a Volley download writes the file and then signals volleyHeadHandler to decode it
 * again. On setup it also starts JPush, registers a broadcast receiver and sets the user id as
 * push alias, retrying through mHandler when the alias call times out. A token fetched over HTTP
 * is kept in the token field and used to connect to the RongIM server, and the shared
 * WebUtils.connect string records that connection's state for the chat cell.
 */
package com.almetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.almetec.R;
import com.almetec.entity.OaUser;
import com.almetec.rong.RongCloudEvent;
import com.almetec.rong.activity.ConversionListActivity;
import com.almetec.rong.utils.GsonUtils;
import com.almetec.tools.CircleImageView;
import com.almetec.tools.AlmetecApp;
import com.almetec.utils.Config;
import com.almetec.utils.WebUtils;
import com.almetec.wang.taskasignment.TaskDistributActivity;
import com.dasonggard.jiguang.ExampleUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The grid positions handled in onItemClick must stay aligned with the order of GridAdapter's
 * icons and strings arrays.
 */
public class OAActivity extends Activity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private ImageView iv_back;//返回
	private TextView oaExitTV;//退出
	private CircleImageView circleView;
	private AlmetecApp app;
	private TextView stuffNameTV,companyTV;
	private GridView gridView;
	
	private MessageReceiver mMessageReceiver;
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;
	/**
	 * What-code for mHandler messages that set the push alias again; msg.obj carries the alias
	 * string.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	
	/**
	 * Null until myGetToken's response yields a token; while it is null, tapping the chat cell
	 * starts another fetch.
	 */
	String token;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no OA user (logged out meanwhile) there is nothing to show: the screen closes.
		if(AlmetecApp.getOaUser()==null){
			finish();
			return;
		}
		// Must run before setContentView, because window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		setContentView(R.layout.activity_oa);
		app=AlmetecApp.getInstance();
		initView();
		// Safe to read the user here because onCreate has already returned when getOaUser() is
		// null.
		myGetToken();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A screen started for result with request code 1 that returns result code 100 closes
			// this screen as well; any other code is ignored.
			if(resultCode==100){
				this.finish();
			}
			break;

		default:
			break;
		}
	}

	private void initView(){
		iv_back=(ImageView) findViewById(R.id.iv_back);
		oaExitTV=(TextView) findViewById(R.id.oaExitTV);
		circleView=(CircleImageView) findViewById(R.id.oaHeadCIV); 
		stuffNameTV=(TextView) findViewById(R.id.stuffNameTV);
		companyTV=(TextView) findViewById(R.id.companyTV);
		gridView=(GridView) findViewById(R.id.squareGrid);
		GridAdapter adapter=new GridAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		if(AlmetecApp.getOaUser()!=null){
			Log.e("header", AlmetecApp.getOaUser().getPeoplePhoto()+"-------------");
			stuffNameTV.setText(AlmetecApp.getOaUser().getUserName());
			companyTV.setText(AlmetecApp.getOaUser().getMenDian());
			// The path is ExternalPath + serial + "/head.jpg"; for example, serial "A12" gives
			// ExternalPath + "A12/head.jpg", the same path that setPicToSD writes and the logout
			// dialog deletes.
			File file=new File(Config.ExternalPath+AlmetecApp.getOaUser().getSerils() + "/" + "head" + ".jpg");
			// A cached file is used only if it decodes; a corrupt file triggers a download whose
			// result overwrites it.
			if(file.exists()){
				Bitmap bitmap=BitmapFactory.decodeFile(file.getPath());
				if(bitmap!=null){
					circleView.setImageBitmap(bitmap);
				}else{
					getUserHeadPhoto(AlmetecApp.getOaUser(), volleyHeadHandler);
				}
			}else{
				Log.e("e", AlmetecApp.getOaUser().getPeoplePhoto());
				getUserHeadPhoto(AlmetecApp.getOaUser(), volleyHeadHandler);
			}
		}
		oaExitTV.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		//初始化消息推送的相关数据
		JPushInterface.resumePush(getApplicationContext());
		JPushInterface.init(getApplicationContext());
		//注册广播接受消息
		registerMessageReceiver();
		
		// The alias is the user's numeric id as a string, so pushes can be addressed per user.
		JPushInterface.setAlias(getApplicationContext(), String.valueOf(AlmetecApp.getOaUser().getId()) ,mAliasCallback );
	}
	
	/**
	 * Priority 1000 ranks this receiver early among ordered receivers for the action; it is
	 * unregistered in the logout confirmation.
	 */
	public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
	
	public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only MESSAGE_RECEIVED_ACTION is handled; extras are appended only when ExampleUtil
            // reports them non-empty.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message" + " : " +  messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                	showMsg.append("extras" + " : " + extras + "\n");
                }
            }
        }
    }
	
	/**
	 * Installs the custom notification layout as the default JPush builder; mHandler calls it
	 * before each alias retry.
	 */
	private void setStyleCustom(){
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this,R.layout.customer_notitfication_layout,R.id.icon,R.id.title,R.id.text);
        builder.layoutIconDrawable = R.drawable.n_img;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, YuanGongZiLiaoActivity.class));
			break;
		case 1:
			startActivity(new Intent(this, SuSheGuanLiActivity.class));
			break;
		case 2:
			startActivity(new Intent(this, GongZiBiaoActivity.class));
			break;
		case 3:
			startActivity(new Intent(this, CheckWorkActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, StockControlActivity.class));
			break;
		case 5:
			startActivity(new Intent(this, LiuChengShenPiActivity.class));
			break;
		case 6:
			startActivity(new Intent(this, TaskDistributActivity.class));
			break;
		case 7:
			// Chat opens only after connecting: "true" opens the list, "error" reconnects with the
			// stored token, and any other value means a connection is still pending, so the user
			// is told to wait.
			if(token!=null){
				if(WebUtils.connect.equals("true")){
					startActivity(new Intent(this, ConversionListActivity.class));
				}else if(WebUtils.connect.equals("error")){
					connect(token);
				}else{
					Toast.makeText(OAActivity.this, "正在连接请稍后进入！", Toast.LENGTH_SHORT).show();
				}
			}else if(token==null){
				// Without a token, a new fetch starts and the user must tap again once it arrives.
				myGetToken();
			}
			break;
		case 8:
			startActivity(new Intent(this, KeHuGuanLiActivity.class));
			break;
		case 9:
			startActivity(new Intent(this, JiFenGuanLiActivity.class));
			break;
		case 10:
			startActivity(new Intent(this, MeetingNoticeActivity.class));
			break;
		case 11:
			startActivity(new Intent(this, MuiltMsgActivity.class));
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.oaExitTV:
			// Confirming builds the avatar path before setOaUser(null), because the path needs the
			// user's serial. It then clears the stored prefs, unregisters the receiver and stops
			// JPush before closing.
			AlertDialog actionSheetDialog =new AlertDialog.Builder(this).setTitle("提示")
			.setMessage("您确定要退出吗？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					File file=new File(Config.ExternalPath+AlmetecApp.getOaUser().getSerils() + "/" + "head" + ".jpg");
					if(file.exists()){
						file.delete();
					}
					app.setOaUser(null);
					app.getPrefs().clear();
					//注销广播接收
					unregisterReceiver(mMessageReceiver);
					JPushInterface.stopPush(getApplicationContext());
					OAActivity.this.finish();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		}
	}

	/**
	 * 填充 个人选项的数据
	 */
	public class GridAdapter extends BaseAdapter{
		/**
		 * One grid cell: a drawable id for the icon and a string resource id for the title.
		 */
		public class Item{
			public int iconId; // 图标 
			public int stringId; // 标题 
		}
		Context mContext;
		private List<Item> mItems = new ArrayList<Item>();
		/**
		 * This array and strings are parallel: index i pairs an icon with its title, and i is also
		 * the position that onItemClick switches on, so 7 is the chat cell.
		 */
		public int[] icons={R.drawable.stuff_info,R.drawable.domitory_management,R.drawable.salary_table,R.drawable.check_attendance,
				R.drawable.stock_control,R.drawable.process_approval,R.drawable.task_distribution,R.drawable.voice_group,R.drawable.customer_management,
				R.drawable.integral_management,R.drawable.meeting_notice,R.drawable.multi_message};
		public int[] strings={R.string.stuff_info,R.string.domitory_management,R.string.salary_table,R.string.check_attendance,
				R.string.stock_control,R.string.process_approval,R.string.task_distribution,R.string.voice_group,R.string.customer_management,
				R.string.integral_management,R.string.meeting_notice,R.string.multi_message};
		
		public GridAdapter(Context context){
			super();
			// The loop runs over icons.length, so strings must hold at least as many entries.
			for(int i=0;i<icons.length;i++){
				Item item=new Item();
				item.iconId=icons[i];
				item.stringId=strings[i];
				mItems.add(item);
			}
			mContext=context;
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Recycled cells are rebound below, so a reused view never keeps a stale icon or
			// title.
			if(convertView==null){
				convertView=LayoutInflater.from(mContext).inflate(R.layout.oa_grid_item, null);
			}
			ImageView image=(ImageView) convertView.findViewById(R.id.gridItemIcon);
			TextView text=(TextView) convertView.findViewById(R.id.gridItemText);
			Item item=(Item) getItem(position);
			image.setImageResource(item.iconId);
			text.setText(item.stringId);
			return convertView;
		}
	}
       
	/**
	 * Nothing is written unless external storage is mounted and a user is logged in (a download
	 * can end after the logout); a failed open is logged and the
	 * stream is still flushed and closed in finally when it was opened.
	 */
	private void setPicToSD(Bitmap mBitmap) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && AlmetecApp.getOaUser()!=null) {
			FileOutputStream fos = null;
			// Creates the per-serial folder first, since FileOutputStream fails when the parent
			// directory is missing.
			File file = new File(Config.ExternalPath+AlmetecApp.getOaUser().getSerils() + "/");
			if(!file.exists()){
				file.mkdirs();
			}
			String fileName = Config.ExternalPath+ AlmetecApp.getOaUser().getSerils() + "/" + "head" + ".jpg";
			try {
				fos = new FileOutputStream(fileName);
				// Quality 100 is the highest JPEG quality and gives the least lossy copy.
				mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	//使用Volley加载图片
	private void getUserHeadPhoto(OaUser oaUser, final Handler volleyHeadHandler) {
		// Results return through the handler: what 1 after the bitmap is saved, what 2 on error.
		// Case 1 decodes the saved file again instead of using the response bitmap.
		Log.e("head-icon", oaUser.getPeoplePhoto());
		ImageRequest imageRequest = new ImageRequest(oaUser.getPeoplePhoto(),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						// 将获取到的图片存放至SD卡
						setPicToSD(response);
						volleyHeadHandler.sendEmptyMessage(1);
					}
				}, 
				0, 0, Bitmap.Config.RGB_565, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						volleyHeadHandler.sendEmptyMessage(2);
					}
				});
		// 加入队列
		app.getRequestQueue().add(imageRequest);
	}
	
	/**
	 * Runs on the main thread, so it can update circleView and show toasts.
	 */
	private Handler volleyHeadHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A download can finish after logout has cleared the user, and the path needs the
				// serial.
				if(AlmetecApp.getOaUser()==null){
					break;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(Config.ExternalPath+ AlmetecApp.getOaUser().getSerils() + "/" + "head" + ".jpg");
				if (bitmap != null) {
					circleView.setImageBitmap(bitmap);
				}
				break;
			case 2:
				Toast.makeText(OAActivity.this, "获取头像失败！", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 6002:
				// 设置别名超时，60秒后重试
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * The retry passes mAliasCallback again, so repeated 6002 timeouts keep retrying once a
	 * minute; tags are passed as null.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				setStyleCustom();
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
			}
		}
	};
	
	/**
	 * Sends a GET to WebUtils.getTokenUrl() with the current user's uid and name. A cache expiry
	 * of 0 makes each call reach the server.
	 */
	private void myGetToken(){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("uid",String.valueOf(AlmetecApp.getOaUser().getId()));
		params.addQueryStringParameter("name",AlmetecApp.getOaUser().getUserName());
		params.addQueryStringParameter("avatar","321341");
		http.send(HttpRequest.HttpMethod.GET,
				WebUtils.getTokenUrl(), 
				params, 
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> stringResponseInfo) {
						try {
							//Json的解析类对象
							JsonObject jsonObject = GsonUtils.fromJson(stringResponseInfo.result,JsonObject.class);
							if (jsonObject != null && !jsonObject.equals("")) {
								// The token field is set before connect runs, so a later "error"
								// state can reconnect from the chat cell.
								token = GsonUtils.getJsonValue(jsonObject.toString(),"token").toString();
								if(token!=null){
									// 连接融云服务器。
									connect(token);
								}
							}
						} catch (JsonParseException ex) {
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
				
					}

					private void onComplete() {
						
					}
				});
	}
	
	/**
	 * 建立与融云服务器的连接
	 *
	 * @param token
	 */
	private void connect(String token) {
		// Connects only when the current process name equals the package name, so other processes
		// of the app never open a RongIM connection.
		if (getApplicationInfo().packageName.equals(AlmetecApp.getCurProcessName(getApplicationContext()))) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {

	            @Override
	            public void onTokenIncorrect() {
	            	// An incorrect token leaves WebUtils.connect unchanged.
	            	Toast.makeText(OAActivity.this, "token-error", Toast.LENGTH_SHORT).show();
	                Log.d("LoginActivity", "--onTokenIncorrect");
	            }

	            @Override
	            public void onSuccess(String userid) {
	                if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
	                	// The state becomes "true" only when both the RongIM instance and its
	                	// client exist; the chat cell checks this string.
	                	WebUtils.connect = "true";
	                	RongCloudEvent.getInstance().setOtherListener();//融云状态、推送监听
	                }
	            }

	            @Override
	            public void onError(RongIMClient.ErrorCode errorCode) {
	            	// "error" makes the next tap on the chat cell call connect again with the
	            	// stored token.
	            	WebUtils.connect = "error";
	            }
	        });
		}
	}

}
