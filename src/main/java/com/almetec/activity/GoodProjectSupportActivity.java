/*
 * Collects a supporter's amount, name, email, phone and note for one project, posts them to the
 * server, and pays the returned order through the Alipay SDK. Control runs from the click through
 * check and postSupportData to the Volley response, then to mHandler with PAY_MONEY_FLAG, then to
 * payMoney on a worker thread, and back to mHandler with SDK_PAY_FLAG. mHandler is where
 * background results return to the UI thread, keyed by the what codes 0, 1 and 2. On a success
 * status the activity reports GlobalEntity.RESULT_OK to its caller and closes.
 */
package com.almetec.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.almetec.R;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;
import com.almetec.tools.NormalPostRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击【支持】后，创意项目支持页
 * */
public class GoodProjectSupportActivity extends BaseActivity{
	private ImageView ivBack;
	private EditText etSupportMoney,etName,etMailBox,etPhone,etBeizhu;
	private Button btnPlaceOrder;
	/**
	 * Project id from the "ProjectId" extra; it stays 0 when the extra is absent and is then sent
	 * as the string "0".
	 */
	private int id = 0;
	private String strSupportMoney,strName,strMailBox,strPhone,strBeizhu;
	
	//检查标识
	private static final int SDK_CHECK_FLAG = 2;
	
	//创意项目支持 域名
	private String putProjectsSupportUrl = GlobalEntity.GoodProjectsRequest + "api/User/SupportProject";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_good_project_support);
		initView();
		backClick();
		nextPlaceOrder();
	}
	
	private void initView(){
		id = this.getIntent().getIntExtra("ProjectId", 0);
		
		ivBack = (ImageView)findViewById(R.id.iv_back);
		btnPlaceOrder = (Button)findViewById(R.id.btn_place_order);
		etSupportMoney = (EditText)findViewById(R.id.et_support_money);
		etName = (EditText)findViewById(R.id.et_name);
		etMailBox = (EditText)findViewById(R.id.et_mail_box);
		etPhone = (EditText)findViewById(R.id.et_phone);
		etBeizhu = (EditText)findViewById(R.id.et_beizhu);
	}
	
	private void backClick(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void nextPlaceOrder(){
		btnPlaceOrder.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(check()){
					postSupportData();
				}
			}
		});
	}

	/**
	 * 检查输入数据
	 * */
	private boolean check(){
		boolean isOK = false;
		// Fields are checked in screen order and only the first failure is shown, so an empty
		// amount hides problems in later fields; isOK becomes true only when every branch passes.
		if(etSupportMoney.getText() == null || "".equals(etSupportMoney.getText().toString())){
			Toast.makeText(GoodProjectSupportActivity.this, "请输入支持金额！", Toast.LENGTH_LONG).show();
		}else{
			if(etName.getText() == null || "".equals(etName.getText().toString())){
				Toast.makeText(GoodProjectSupportActivity.this, "请输入您的姓名！", Toast.LENGTH_LONG).show();
			}else{
				if(etMailBox.getText() == null || "".equals(etMailBox.getText().toString())){
					Toast.makeText(GoodProjectSupportActivity.this, "请填写正确的邮箱！", Toast.LENGTH_LONG).show();
				}else{
					if(etPhone.getText() == null || "".equals(etPhone.getText().toString())){
						Toast.makeText(GoodProjectSupportActivity.this, "请输入手机号！", Toast.LENGTH_LONG).show();
					}else{
						if(etBeizhu.getText() == null || "".equals(etBeizhu.getText().toString())){
							Toast.makeText(GoodProjectSupportActivity.this, "请输入您的意见！", Toast.LENGTH_LONG).show();
						}else{
							// Format checks run only once every field is non-empty; the phone must
							// be exactly eleven digits, so ten digits or a leading "+" is
							// rejected.
							if(!etPhone.getText().toString().matches("^[0-9]{11}$"))
								Toast.makeText(GoodProjectSupportActivity.this, "请填写正确的手机号", Toast.LENGTH_LONG).show();
							else {
									if (!etMailBox.getText().toString().matches("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"))
										Toast.makeText(GoodProjectSupportActivity.this, "请填写正确的邮箱", Toast.LENGTH_LONG).show();
									else
										isOK = true;
							}
						}
					}
				}
			}
		}
		return isOK;
	}

	/**
	 * Copies the field text into the str fields that postSupportData reads, so the map is built
	 * from the values that just passed check.
	 */
	private void getCurrentInput(){
		strSupportMoney = etSupportMoney.getText().toString();
		strName = etName.getText().toString();
		strMailBox = etMailBox.getText().toString();
		strPhone = etPhone.getText().toString();
		strBeizhu = etBeizhu.getText().toString();
	}
	
	/**
	 * 支持项目
	 * */
	private void postSupportData(){
		//取到当前产品的Id、 支持金额、姓名、邮箱、电话、备注
		getCurrentInput();
		
		Map<String,String> map = new HashMap<String,String>();
		String strId = String.valueOf(id);
		// Parameter names are sent with exactly the spelling and case shown.
		map.put("projectid", strId);
		map.put("money", strSupportMoney);
		map.put("Name", strName);
		map.put("Email", strMailBox);
		map.put("Phone", strPhone);
		map.put("beizhu", strBeizhu);
		map.put("loginName", AlmetecApp.chooseUserName());  
		
		// Each submit builds its own request queue, and map is handed to NormalPostRequest as the
		// request's parameters.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		Request<JSONObject> request = new NormalPostRequest(
				putProjectsSupportUrl, new Response.Listener<JSONObject>() {  
		        @Override  
		        public void onResponse(JSONObject response) {  
		            System.out.println("response ->" + response.toString());   
		            try {
		            	//拿到服务端返回的支付信息
		            	String strPayInfo = response.getString("result");
		            	//传给handler以调用支付宝接口
		            	Message msg = new Message();
						// The server's "result" string is passed on unchanged as the order info
						// for payMoney; a reply without "result" throws JSONException and no
						// payment starts.
						msg.what = PAY_MONEY_FLAG;
						msg.obj = strPayInfo;
		            	mHandler.sendMessage(msg);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
		        }            
		    }, new Response.ErrorListener() {  
		        @Override  
		        public void onErrorResponse(VolleyError error) {
		        	System.out.println("response ->" + error.toString());  
		        }  
		    },map);
		requestQueue.add(request);
	}
	
	private static final int PAY_MONEY_FLAG = 0;
	
	/** 支付宝支付 */
	public void payMoney(String payInfo) {
		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo1 = payInfo;

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its raw
		// result string comes back through mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(GoodProjectSupportActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo1);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can show toasts, set the result and finish.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult parses the raw SDK string; only resultStatus decides which branch runs
				// below.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(GoodProjectSupportActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					
					// Success hands GlobalEntity.RESULT_OK with an empty intent to whichever
					// activity started this one for a result.
					Intent it = new Intent();
					GoodProjectSupportActivity.this.setResult(GlobalEntity.RESULT_OK, it);
					GoodProjectSupportActivity.this.finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 判断resultStatus 为“8000"则代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准
					Toast.makeText(GoodProjectSupportActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(GoodProjectSupportActivity.this, "支付失败",
							Toast.LENGTH_SHORT).show();
				}
				// For the pending "8000" status and any other status the screen stays open with
				// the form still filled.
				break;
			}
			case PAY_MONEY_FLAG: {
				// The server's order info starts payment here; payMoney only spawns the worker
				// thread, so the main thread is not blocked by the SDK.
				String payInfo = (String) msg.obj;
				payMoney(payInfo);
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(GoodProjectSupportActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
}
