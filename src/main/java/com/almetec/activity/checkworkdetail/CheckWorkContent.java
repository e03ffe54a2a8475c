/*
 * Shows a three-page attendance screen for commuting, sign-in and work logging, and each page has
 * a start button and an end button. It talks to the server through Volley requests added to the
 * app's request queue. On creation it builds the pages, starts a one-shot location lookup and asks
 * the server for the state of each page. Replies become message codes for two handlers, and
 * kaoqinHandler redraws a page from the shared startStutas and endStatus fields. Each button press
 * sends the stored coordinates, and a successful press re-queries that page's state so its buttons
 * update.
 */
package com.almetec.activity.checkworkdetail;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.NormalPostRequest;
import com.almetec.tools.NormalPostRequestKaoQin;
import com.almetec.utils.GetDate;
import com.almetec.utils.WebUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckWorkContent extends FragmentActivity {

	private AlmetecApp app;

	private ViewPager vpCheckWork;
	private ImageView ivBack;
	/**
	 * Holds the three inflated pages: index 0 is commuting, 1 is sign-in and 2 is work logging.
	 * The handlers and the location listener find views in them by index, so initView must fill
	 * all three before any reply or location fix arrives.
	 */
	private List<View> lists = new ArrayList<View>();

	/**
	 * Supplies the tab titles that getPageTitle reads, in the same order as lists.
	 */
	private static final String[] CONTENT = new String[] { "上下班", "签到", "记工", };
	TabPageIndicator mIndicator;

	/**
	 * After initView these fields point at the views of the last page built (index 2). The
	 * handlers and the listener instead look up each page's views by id.
	 */
	private Button btnGo, btnLeave;
	private TextView tvTimeGo, tvTimeLeave, tvPosition;
	private TextView tvGo, tvLeave;
	private TextView tvDate;

	HttpHandler<String> mHandler;

	private LocationManagerProxy aMapManager;

	/**
	 * Written by the location listener. longitud and latitud stay null until the first fix, and
	 * post sends whatever they hold when a button is pressed.
	 */
	String longitud, latitud, postion;
	/**
	 * Overwritten by every successful state reply and read straight away by kaoqinHandler. An
	 * empty string re-enables the matching button.
	 */
	String startStutas, endStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_work_content);
		app = AlmetecApp.getInstance();
		initView();
		// Location starts after initView because the listener writes into all three pages.
		startAmap();
		// Requests the state of each page. Replies can come back in any order, but each reply
		// carries its own type, so it fills the right page.
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				getKaoQin(kaoqinHandler, "shangxiaban");
			} else if (i == 1) {
				getKaoQin(kaoqinHandler, "qiandao");
			} else {
				getKaoQin(kaoqinHandler, "jigong");
			}
		}

		backClick();
		// The adapter is attached last, once lists is complete, because getCount reads its size.
		initData();
	}

	private void initView() {
		vpCheckWork = (ViewPager) findViewById(R.id.vp_check_work);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);

		// 初始化viewpager
		for (int i = 0; i < 3; i++) {
			// Each pass inflates a fresh page from the same layout, so ids repeat across pages.
			// Lookups must start from the page view, not from the activity.
			View view = View.inflate(this, R.layout.view_pager_content, null);
			tvDate = (TextView) view.findViewById(R.id.tv_date);
			tvDate.setText(GetDate.getWeek() + "   " + GetDate.getDate());
			tvGo = (TextView) view.findViewById(R.id.tv_go);
			tvTimeGo = (TextView) view.findViewById(R.id.tv_time_go);
			btnGo = (Button) view.findViewById(R.id.btn_go);
			// Time labels show the current device time until a state reply replaces them.
			tvTimeGo.setText(GetDate.getTime());
			tvLeave = (TextView) view.findViewById(R.id.tv_leave);
			tvTimeLeave = (TextView) view.findViewById(R.id.tv_time_leave);
			btnLeave = (Button) view.findViewById(R.id.btn_leave);
			tvTimeLeave.setText(GetDate.getTime());
			tvPosition = (TextView) view.findViewById(R.id.tv_position);
			if (i == 0) {
				tvGo.setText("上班：");
				tvLeave.setText("下班：");
				btnGo.setText("上班");
				btnLeave.setText("下班");
				
				btnGo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each button sends its own DengJiTime code: 1 and 2 on page 0, 3 and 4 on
						// page 1, 5 and 6 on page 2. post also uses this code to decide which page
						// to refresh.
						post(volleyHandler, "DengJiTime1");
					}
				});
				btnLeave.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						post(volleyHandler, "DengJiTime2");
					}
				});
				
			} else if (i == 1) {
				tvGo.setText("签到：");
				tvLeave.setText("签退：");
				btnGo.setText("签到");
				btnLeave.setText("签退");
				
				btnGo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						post(volleyHandler, "DengJiTime3");
					}
				});
				btnLeave.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						post(volleyHandler, "DengJiTime4");
					}
				});
			} else if (i == 2) {
				tvGo.setText("开始记工：");
				tvLeave.setText("结束记工：");
				btnGo.setText("开始");
				btnLeave.setText("结束");
				
				btnGo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						post(volleyHandler, "DengJiTime5");
					}
				});
				btnLeave.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						post(volleyHandler, "DengJiTime6");
					}
				});
			}
			
			
			lists.add(view);

		}
	}

	private void initData() {
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		vpCheckWork.setAdapter(new MyViewPagerAdapter());
		indicator.setViewPager(vpCheckWork);
	}

	private void backClick() {
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 网络请求 考勤
	private void post(final Handler volleyHandler, final String DengJiTime) {
		// The body carries the company and user ids of the logged-in user, the last stored
		// coordinates, the button code and a fixed platform tag.
		Map<String, String> map = new HashMap<String, String>();
		map.put("CompanyID", AlmetecApp.getOaUser().getMenDianId());
		map.put("UserID", String.valueOf(AlmetecApp.getOaUser().getId()));
		map.put("Latitude", latitud);
		map.put("Longitude", longitud);
		map.put("DengJiTime", DengJiTime);
		map.put("state", "Android");

		Request<JSONObject> request = new NormalPostRequest(
				WebUtils.postCheckAttendance(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("response", response.toString());
						try {
							// A true status is mapped back to a page by the button code. Codes 1
							// or 2 send message 1, 3 or 4 send 5, and any other code sends 6.
							// volleyHandler then re-queries that page, so these values line up
							// with the page cases in kaoqinHandler.
							if (response.getBoolean("status")) {
								if (DengJiTime.equals("DengJiTime1") || DengJiTime.equals("DengJiTime2")) {
									volleyHandler.sendEmptyMessage(1);
								} else if (DengJiTime.equals("DengJiTime3") || DengJiTime.equals("DengJiTime4")) {
									volleyHandler.sendEmptyMessage(5);
								} else {
									volleyHandler.sendEmptyMessage(6);
								}

								
								Log.e("response", "1");
							} else {
								// A false status becomes code 2, with the server's message text in
								// msg.obj. If that key is missing, getString throws and code 3 is
								// sent instead.
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = response.getString("message");
								volleyHandler.sendMessage(msg);
								Log.e("response", "2");

							}
						} catch (JSONException e) {
							// Code 3 covers any missing or mistyped field in the reply. Code 4
							// covers any Volley error.
							volleyHandler.sendEmptyMessage(3);
							Log.e("response", "3");

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						volleyHandler.sendEmptyMessage(4);
						Log.e("response", "4");

					}
				}, map);
		app.getRequestQueue().add(request);

	}

	// 获取考勤状态
	private void getKaoQin(final Handler handler, final String kaoqinType) {
		// The body is empty because the user id and the type travel in the URL built by
		// WebUtils.getKaoQingState.
		Map<String, String> map = new HashMap<String, String>();
		Request<JSONObject> request = new NormalPostRequestKaoQin(
				WebUtils.getKaoQingState(AlmetecApp.getOaUser().getId(),kaoqinType),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e("response", response.toString());
						try {
							if (response.getBoolean("status")) {
								
								// These fields are shared by all three state requests, so the page
								// is filled at once, before another reply can overwrite them.
								JSONObject result = response
										.getJSONObject("result");
								
								startStutas = result.getString("StartStatus");
								endStatus = result.getString("EndStatus");
								
								if (kaoqinType.equals("shangxiaban")) {
									// dispatchMessage calls handleMessage directly on this thread
									// instead of queueing the message, while the failure paths
									// below use sendMessage. The types map to codes 1, 5 and 6,
									// the same codes post produces, so both paths reach the same
									// page cases.
									handler.dispatchMessage(handler.obtainMessage(1));
								}else if(kaoqinType.equals("qiandao")) {
									handler.dispatchMessage(handler.obtainMessage(5));
								}else {
									handler.dispatchMessage(handler.obtainMessage(6));
								}
								Log.e("response", "1");
							} else {
								Message msg = Message.obtain();
								msg.what = 2;
								msg.obj = response.getString("message");
								handler.sendMessage(msg);
								Log.e("response", "2");

							}
						} catch (JSONException e) {
							handler.sendEmptyMessage(3);
							Log.e("response", "3");

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(4);
						Log.e("response", "4");

					}
				}, map);
		app.getRequestQueue().add(request);

	}

	/**
	 * Serves the pre-built views. instantiateItem adds the stored view and returns it as its own
	 * key, and isViewFromObject matches that key by identity. destroyItem only detaches the view,
	 * so a page keeps its text and button state when the user scrolls back to it.
	 */
	class MyViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(lists.get(position));
			return lists.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps the index inside CONTENT. With three pages and three titles it maps
			// positions 0 to 2 directly.
			return CONTENT[position % CONTENT.length];
		}
	}

	// handler消息
	private Handler volleyHandler = new Handler() {

		// Codes 1, 5 and 6 mean a press was recorded. Each re-requests the state of its own page
		// so kaoqinHandler redraws it, then shows the done toast. Codes 2 to 4 only show a
		// message.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				getKaoQin(kaoqinHandler, "shangxiaban");
				Toast.makeText(CheckWorkContent.this, R.string.done,
						Toast.LENGTH_LONG).show();
				break;
			case 2:
				String str = (String) msg.obj;
				Toast.makeText(CheckWorkContent.this, str, Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				Toast.makeText(CheckWorkContent.this, R.string.jsonError,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(CheckWorkContent.this, R.string.netError,
						Toast.LENGTH_LONG).show();
				break;
			case 5:
				getKaoQin(kaoqinHandler, "qiandao");
				Toast.makeText(CheckWorkContent.this, R.string.done,
						Toast.LENGTH_LONG).show();
				break;
			case 6:
				getKaoQin(kaoqinHandler, "jigong");
				Toast.makeText(CheckWorkContent.this, R.string.done,
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		};
	};

	private Handler kaoqinHandler = new Handler() {
		// Cases 1, 5 and 6 redraw pages 0, 1 and 2 from startStutas and endStatus.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 1:
				TextView tvTimeGo = (TextView) (lists.get(0))
						.findViewById(R.id.tv_time_go);

				tvTimeGo.setText(startStutas);

				TextView tvTimeLeave = (TextView) (lists.get(0))
						.findViewById(R.id.tv_time_leave);

				tvTimeLeave.setText(endStatus);

				Button btnGo = (Button) (lists.get(0))
						.findViewById(R.id.btn_go);
				Button btnLeave = (Button) (lists.get(0))
						.findViewById(R.id.btn_leave);
				// A non-empty status stays in the time label and locks the button with its
				// finished label. An empty status re-enables the button and puts the current time
				// back in the label, replacing the empty text set just above. For example, an
				// empty StartStatus with a non-empty EndStatus leaves 上班 enabled and 下班 disabled.
				if (!startStutas.equals("")) {
					btnGo.setText("已上班");
					btnGo.setEnabled(false);

				} else {
					btnGo.setText("上班");
					btnGo.setEnabled(true);
					tvTimeGo.setText(GetDate.getTime());
				}
				if (!endStatus.equals("")) {
					btnLeave.setText("已下班");
					btnLeave.setEnabled(false);

				} else {
					btnLeave.setText("下班");
					tvTimeLeave.setText(GetDate.getTime());
					btnLeave.setEnabled(true);
				}
				break;
			case 2:
				String str = (String) msg.obj;
				Toast.makeText(CheckWorkContent.this, str, Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				Toast.makeText(CheckWorkContent.this, R.string.jsonError,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(CheckWorkContent.this, R.string.netError,
						Toast.LENGTH_LONG).show();
				break;
			case 5:

				TextView tvTimeGo2 = (TextView) (lists.get(1))
						.findViewById(R.id.tv_time_go);

				tvTimeGo2.setText(startStutas);
				
				TextView tvTimeLeave2 = (TextView) (lists.get(1))
						.findViewById(R.id.tv_time_leave);

				tvTimeLeave2.setText(endStatus);

				Button btnGo2 = (Button) (lists.get(1))
						.findViewById(R.id.btn_go);
				Button btnLeave2 = (Button) (lists.get(1))
						.findViewById(R.id.btn_leave);
				// Same rule as page 0, using the sign-in labels.
				if (!startStutas.equals("")) {
					btnGo2.setText("已签到");
					btnGo2.setEnabled(false);

				} else {
					btnGo2.setText("签到");
					tvTimeGo2.setText(GetDate.getTime());
					btnGo2.setEnabled(true);
				}
				if (!endStatus.equals("")) {
					btnLeave2.setText("已签退");
					btnLeave2.setEnabled(false);

				} else {
					btnLeave2.setText("签退");
					btnLeave2.setEnabled(true);
					tvTimeLeave2.setText(GetDate.getTime());
				}

				
				break;
			case 6:

				TextView tvTimeGo3 = (TextView) (lists.get(2))
						.findViewById(R.id.tv_time_go);

				tvTimeGo3.setText(startStutas);
				
				TextView tvTimeLeave3 = (TextView) (lists.get(2))
						.findViewById(R.id.tv_time_leave);

				tvTimeLeave3.setText(endStatus);

				Button btnGo3 = (Button) (lists.get(2))
						.findViewById(R.id.btn_go);
				Button btnLeave3 = (Button) (lists.get(2))
						.findViewById(R.id.btn_leave);
				// Same rule again, using the work-logging labels.
				if (!startStutas.equals("")) {
					btnGo3.setText("已开始");
					btnGo3.setEnabled(false);

				} else {
					btnGo3.setText("开始");
					btnGo3.setEnabled(true);
					tvTimeGo3.setText(GetDate.getTime());
				}
				if (!endStatus.equals("")) {
					btnLeave3.setText("已结束");
					btnLeave3.setEnabled(false);

				} else {
					btnLeave3.setText("结束");
					btnLeave3.setEnabled(true);
					tvTimeLeave3.setText(GetDate.getTime());
				}
				break;
			default:
				break;
			}
		};
	};

	// 高德部分........................................................................
	private AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			// A null fix is ignored, and updates keep running until a non-null one arrives.
			if (location != null) {
				Double geoLat = location.getLatitude();
				Double geoLng = location.getLongitude();
				// desc stays empty when the fix carries no extras, so all three pages then show a
				// blank position.
				String desc = "";
				Bundle locBundle = location.getExtras();
				if (locBundle != null) {
					locBundle.getString("citycode");
					desc = locBundle.getString("desc");
				}
				// bd_encrypt takes latitude first and returns [0] latitude, [1] longitude.
				double[] locat = bd_encrypt(geoLat, geoLng);
				double lon = locat[1];
				double lat = locat[0];
				longitud = String.valueOf(lon);
				latitud = String.valueOf(lat);
				Log.e("longitud", longitud);
				Log.e("latitud", latitud);
				postion = desc;

				// 填充地址信息
				View vp1 = lists.get(0);
				TextView tvPosition1 = (TextView) vp1
						.findViewById(R.id.tv_position);
				tvPosition1.setText(desc);
				
				View vp2 = lists.get(1);
				TextView tvPosition2 = (TextView) vp2
						.findViewById(R.id.tv_position);
				tvPosition2.setText(desc);
				
				View vp3 = lists.get(2);
				TextView tvPosition3 = (TextView) vp3
						.findViewById(R.id.tv_position);
				tvPosition3.setText(desc);

				// Stopping after the first fix makes this a one-shot lookup. The coordinates
				// stored here are what every later press sends.
				stopAmap();
			}
		}
	};

	/**
	 * 启动定位
	 */
	private void startAmap() {

		aMapManager = LocationManagerProxy.getInstance(this);
		// Uses the "lbs" provider with a 2000 ms minimum interval and a 10 m minimum distance,
		// reporting to mAMapLocationListener.
		aMapManager.requestLocationUpdates("lbs",
				2000, 10, mAMapLocationListener);
	}

	/**
	 * 销毁定位
	 */
	private void stopAmap() {
		// Setting aMapManager to null after teardown makes a second call do nothing. That happens
		// when onDestroy runs after the listener has already stopped updates.
		if (aMapManager != null) {
			aMapManager.removeUpdates(mAMapLocationListener);
			aMapManager.destory();
		}
		aMapManager = null;
	}

	/**
	 * 坐标转换
	 */
	private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	/**
	 * Treats longitude as x and latitude as y and converts them to polar form. It nudges the
	 * radius by 0.00002·sin(y·x_pi) and the angle by 0.000003·cos(x·x_pi), converts back and adds
	 * fixed offsets. For input (0, 0): z = 0 and theta = 0.000003, so it returns [0.006, 0.0065].
	 */
	public static double[] bd_encrypt(double gg_lat, double gg_lon) {
		double[] location = new double[2];
		double x = gg_lon;
		double y = gg_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		double bd_lon = z * Math.cos(theta) + 0.0065;
		double bd_lat = z * Math.sin(theta) + 0.006;
		location[0] = bd_lat;
		location[1] = bd_lon;
		return location;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops updates here in case the activity closes before any fix arrived.
		stopAmap();

		if (mHandler != null) {
			mHandler.cancel();
		}

	}

}
