/*
 * This is the first page of a multi-page form for publishing a project: it collects a full name, a
 * short title, project types, a location, a fundraising period, a start time and a financing
 * target, and posts them to the server. When the view is created it binds the widgets, builds one
 * Volley queue and requests the type list; the parsed list reaches the grid through handler
 * message 1. The city label opens a chooser activity, whose result fills the location, and the
 * start-time field opens a date-time dialog. The save button validates the fields, then posts
 * them; on success the project name and the returned id are stored in the shared AlmetecApp
 * instance, and the host activity is told to move to the detail page.
 */
package com.almetec.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.activity.CityChooseActivity;
import com.almetec.adapter.ProjectTypeAdapter;
import com.almetec.entity.ProjectTypeInfo;
import com.almetec.interfaces.PublicProjectPageChageInterface;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.NoScrollGridView;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicProjectInfoFragment extends Fragment {
	/**
	 * Set in onAttach by casting the host activity, so a host that does not implement this
	 * interface fails there with a ClassCastException.
	 */
	private PublicProjectPageChageInterface lisener;
	private View view;
	private EditText etFullProject;
	private EditText etSlug;
	private EditText etFundraisingDeadline;
	private EditText etStartTime;
	private EditText etFinancingTarget;
	private TextView tvCityChoose;
	private NoScrollGridView gvType;
	private Button btnSaveNextStep;
	// 提交的项目信息
	private String strFullProject;
	private String strSlug;
	private String strType;
	private String strFundraisingDeadline;
	private String strStartTime;
	private String strFinancingTarget;
	/**
	 * Assigned only in onActivityResult, so it stays null until the city chooser returns result
	 * code 20.
	 */
	private String strLocal;
	/**
	 * Null until the first type response is parsed; each successful response replaces it with a
	 * new list.
	 */
	private ArrayList<ProjectTypeInfo> typeList;

	/**
	 * Made once per view creation and shared by the type request and the project post.
	 */
	private RequestQueue requestQueue;
	private String AddProjectInfoUrl = GlobalEntity.GoodProjectsRequest
			+ "api/User/AddProject";
	private String getProjectTypeUrl = GlobalEntity.GoodProjectsRequest
			+ "api/User/GetProjectClass";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_public_project_info, null);
		requestQueue = Volley.newRequestQueue(getActivity());
		// The widgets must be bound before the request and the click setups below, because all of
		// them read these fields.
		initView();
		// The reply arrives later, so the grid is empty until mHandler receives message 1.
		getProjectTypeData();
		cityChooseClick();
		startTimeClick();
		saveNextClick();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		lisener = (PublicProjectPageChageInterface) activity;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		etFullProject = (EditText) view.findViewById(R.id.et_full_name);
		etSlug = (EditText) view.findViewById(R.id.et_slug);
		gvType = (NoScrollGridView) view.findViewById(R.id.gv_type);
		tvCityChoose = (TextView) view.findViewById(R.id.tv_city);
		etFundraisingDeadline = (EditText) view
				.findViewById(R.id.et_fundraising_deadline);
		etStartTime = (EditText) view.findViewById(R.id.et_start_time);
		etFinancingTarget = (EditText) view
				.findViewById(R.id.et_financing_target);
		btnSaveNextStep = (Button) view.findViewById(R.id.btn_save_next_step);
	}

	/**
	 * 获得项目类别数据
	 */
	private void getProjectTypeData() {
		// A StringRequest built with only a URL and listeners is sent as GET; the reply is
		// expected as {"result":[{"id":...,"name":...}]}.
		StringRequest listRequest = new StringRequest(getProjectTypeUrl,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("type :" + response);
						try {
							typeList = new ArrayList<ProjectTypeInfo>();
							JSONObject jObject = new JSONObject(response);
							// A missing "result" key, or a bad item, throws JSONException; the
							// catch only logs it, so no message is sent and the grid is never
							// filled.
							JSONArray data = jObject.getJSONArray("result");
							for (int i = 0; i < data.length(); i++) {
								ProjectTypeInfo info = new ProjectTypeInfo();
								JSONObject typeArray = data.getJSONObject(i);
								int id = typeArray.getInt("id");
								String name = typeArray.getString("name");
								info.projectType = id;
								info.projectName = name;
								typeList.add(info);
							}
							Message msg = new Message();
							// The value 1 is the only case mHandler acts on, where it builds the
							// grid adapter.
							msg.what = 1;
							mHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		requestQueue.add(listRequest);
	}

	/**
	 * 项目类型gridview页面初始化
	 */
	private void checkboxInit() {
		ProjectTypeAdapter adapter = new ProjectTypeAdapter(typeList,
				getActivity());
		gvType.setAdapter(adapter);
	}

	/**
	 * 选择城市点击事件
	 */
	private void cityChooseClick() {
		tvCityChoose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						CityChooseActivity.class);
				// Request code 10 is sent, but the returned data is routed by result code in
				// onActivityResult.
				startActivityForResult(intent, 10);
			}
		});
	}

	/**
	 * 获得城市选择后的返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 20 is handled; any other code, cancel included, leaves the label and
		// strLocal unchanged.
		switch (resultCode) {
		case 20:
			Bundle b = data.getExtras(); // data为城市选择页回传的Intent
			String strProvice = b.getString("localProvice");// str即为回传的值
			String strCity = b.getString("localCity");
			String strDistrict = b.getString("localDistrict");
			// Province "A", city "B" and district "C" give "A,B,C", which is both shown and later
			// posted as the address.
			strLocal = strProvice + "," + strCity + "," + strDistrict;
			tvCityChoose.setText(strLocal);
			break;
		default:
			break;
		}
	}

	/*
	 * 获取输入框中的内容
	 */
	private void getCurrentInputContent() {
		// These values are copied into fields so that the success callback can still read
		// strFullProject after the request returns.
		strFullProject = etFullProject.getText().toString();
		strSlug = etSlug.getText().toString();
		strType = AlmetecApp.getInstance().getProjectTypes();
		strFundraisingDeadline = etFundraisingDeadline.getText().toString();
		strStartTime = etStartTime.getText().toString();
		strFinancingTarget = etFinancingTarget.getText().toString();
	}

	/**
	 * 检查数据是否合法
	 */
	private boolean check() {
		// Checks run in form order and stop at the first empty field, so only one toast is shown
		// at a time; whitespace-only text passes, since only "" is compared.
		if (etFullProject.getText() == null
				|| "".equals(etFullProject.getText().toString())) {
			Toast.makeText(getActivity(), "请输入项目全称！", Toast.LENGTH_LONG)
					.show();
			return false;
		} else if (etSlug.getText() == null
				|| "".equals(etSlug.getText().toString())) {
			Toast.makeText(getActivity(), "请输入短标题！", Toast.LENGTH_LONG).show();
			return false;
		} else if (AlmetecApp.getInstance().getProjectTypes() == null
				|| "".equals(AlmetecApp.getInstance().getProjectTypes())) {
			Toast.makeText(getActivity(), "请选择项目类别！", Toast.LENGTH_LONG).show();
			return false;
		} else if (tvCityChoose.getText() == null
				|| "".equals(tvCityChoose.getText().toString())) {
			Toast.makeText(getActivity(), "请选择项目地点！", Toast.LENGTH_LONG).show();
			return false;
		} else if (etFundraisingDeadline.getText() == null
				|| "".equals(etFundraisingDeadline.getText().toString())) {
			Toast.makeText(getActivity(), "请输入募资期限！", Toast.LENGTH_LONG).show();
			return false;
		} else if (etStartTime.getText() == null
				|| "".equals(etStartTime.getText().toString())) {
			Toast.makeText(getActivity(), "请输入开始时间！", Toast.LENGTH_LONG).show();
			return false;
		} else if (etFinancingTarget.getText() == null
				|| "".equals(etFinancingTarget.getText().toString())) {
			Toast.makeText(getActivity(), "请输入融资目标！", Toast.LENGTH_LONG).show();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 日期选择事件
	 */
	private void startTimeClick() {
		etStartTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is made on every tap, with etStartTime given as its target field.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						getActivity(), "");
				dateTimePicKDialog.dateTimePicKDialog(etStartTime);
			}
		});
	}

	/**
	 * 点击 保存并进入下一步、事件
	 */
	private void saveNextClick() {
		btnSaveNextStep.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent unless all seven checks pass.
				if (check()) {
					postProjectInfoData();
				}

			}
		});
	}

	/**
	 * 提交项目中的所有信息
	 */
	private void postProjectInfoData() {
		// This must run first, so that the fields hold the current input when the map is built.
		getCurrentInputContent();
		Map<String, String> map = new HashMap<String, String>();
		// The map keys are the server's form field names; the login name comes from shared app
		// state.
		map.put("loginName", AlmetecApp.getInstance().chooseUserName());
		map.put("LengName", strFullProject);
		map.put("seoName", strSlug);
		map.put("type", AlmetecApp.getInstance().getProjectTypes());
		map.put("address", strLocal);
		map.put("duration", strFundraisingDeadline);
		map.put("startTime", strStartTime);
		map.put("target", strFinancingTarget);
		// The post goes through the fragment's queue, made once in onCreateView.
		Request<JSONObject> request = new NormalPostRequest(AddProjectInfoUrl,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response ->" + response.toString());
						// The name is stored before the id is parsed, so it is kept even when
						// parsing the id fails.
						AlmetecApp.getInstance().setProjectName(
								strFullProject);
						try {
							JSONObject data = response
									.getJSONObject("result");
							int id = data.getInt("id");
							AlmetecApp.getInstance().setProjectId(id);

						} catch (JSONException e) {
							e.printStackTrace();
							// Returning here skips the page jump, so the user stays on this page
							// when no id comes back.
							return;
						}

						// The page advances only once the id is stored, and only while this page
						// is still shown.
						if (getActivity() != null) {
							lisener.jumpToPage(GlobalEntity.PUBLIC_PROJECT_DETAIL);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; the form stays filled, and pressing save again
						// sends a new request.
						System.out.println("response ->" + error.toString());
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * Created together with the fragment on the main thread, so its messages are handled on the UI
	 * thread, where the grid adapter may be set.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 已离开此页时不再建类别表
				if (getActivity() != null) {
					checkboxInit();
				}
				break;
			default:
				break;
			}
		};
	};
}
