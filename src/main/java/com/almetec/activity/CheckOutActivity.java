/*
 * Shows one stock item, passed in the intent under "Goods", and collects the counted quantity,
 * difference reason and note, then posts them to the check-out endpoint. A save tap runs check();
 * post() then builds the form map and queues a NormalPostRequest on the app's request queue. The
 * Volley listeners turn the reply into codes 1 to 4 and send them to volleyHandler, which updates
 * the screen. Code 1 returns RESULT_OK and closes the screen; the other codes turn the save button
 * back on so the user can try again.
 */
package com.almetec.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.almetec.R;
import com.almetec.entity.Goods;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOutActivity extends Activity implements OnClickListener {
	private AlmetecApp app;
	private Goods goods = null;
	private ImageView sToolBarBack;
	private EditText goodsCatagoryET, goodsNameET, stockCountET,
			warehouseNameET, realCountET, differenceReasenET, noteET;
	private Button cancleBTN, saveBTN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_check_out);
		app = AlmetecApp.getInstance();
		// The "Goods" extra must be present, because initView reads its fields at once with no
		// null test.
		goods = (Goods) getIntent().getSerializableExtra("Goods");
		initView();
	}

	private void initView() {
		sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);
		goodsCatagoryET = (EditText) findViewById(R.id.goodsCatagoryET);
		goodsNameET = (EditText) findViewById(R.id.goodsNameET);
		stockCountET = (EditText) findViewById(R.id.stockCountET);
		warehouseNameET = (EditText) findViewById(R.id.warehouseNameET);
		realCountET = (EditText) findViewById(R.id.realCountET);
		differenceReasenET = (EditText) findViewById(R.id.differenceReasenET);
		noteET = (EditText) findViewById(R.id.noteET);
		cancleBTN = (Button) findViewById(R.id.cancleBTN);
		saveBTN = (Button) findViewById(R.id.saveBTN);
		// The first four fields come from the passed item; the user fills in the real count, the
		// reason and the note.
		goodsCatagoryET.setText(goods.getCategoryName());
		goodsNameET.setText(goods.getProductName());
		stockCountET.setText(String.valueOf(goods.getCount()));
		warehouseNameET.setText(goods.getWarehouseName());
		sToolBarBack.setOnClickListener(this);
		cancleBTN.setOnClickListener(this);
		saveBTN.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sToolBarBack:
			finish();
			break;
		case R.id.cancleBTN:
			// Cancel asks for confirmation: only the positive button closes the screen, and the
			// negative one just dismisses the dialog.
			AlertDialog.Builder ad = new AlertDialog.Builder(
					CheckOutActivity.this);
			ad.setTitle(R.string.warnning);
			ad.setMessage(R.string.sureToCancle);
			ad.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			ad.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			ad.create().show();
			break;

		case R.id.saveBTN:
			// Check runs first, so when a field is invalid nothing is sent and the button stays
			// enabled.
			if (check()) {
				// Save waits for the answer: a second tap sends nothing more.
				saveBTN.setEnabled(false);
				post(volleyHandler);
			}
			break;
		}
	}

	/**
	 * Returns true only when the real count is a non-negative integer and both the reason and the
	 * note are non-empty. It stops at the first failing field with that field's toast; for
	 * example, "-3" shows the inputCount toast and returns false.
	 */
	private boolean check() {
		boolean isOk = false;
		if (realCountET.getText() == null
				|| "".equals(realCountET.getText().toString())) {
			Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
			return isOk;
		}
		// Text that is not an integer, such as a value above Integer.MAX_VALUE, gets the same toast.
		try {
			// Zero is accepted; only negative counts are refused.
			if (Integer.valueOf(realCountET.getText().toString()) < 0) {
				Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
				return isOk;
			}
		} catch (NumberFormatException e) {
			Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
			return isOk;
		}
        if (differenceReasenET.getText() == null
                || "".equals(differenceReasenET.getText().toString()))
        {
            Toast.makeText(this, "差异原因不能为空", Toast.LENGTH_SHORT).show();
            return isOk;
        }
        if (noteET.getText()==null||"".equals(noteET.getText().toString()))
        {
            Toast.makeText(this, "备注不能为空", Toast.LENGTH_SHORT).show();
            return isOk;
        }
        isOk = true;
		return isOk;
	}

	/**
	 * The map is sent as form fields. The two listeners do not touch views; they only post codes
	 * to volleyHandler.
	 */
	private void post(final Handler volleyHandler) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ID", goods.getId());
		map.put("ActualCount", realCountET.getText().toString());
		if (noteET.getText() == null
				|| "".equals(noteET.getText().toString())) {
			map.put("DiffReason", "");
		} else {
			map.put("DiffReason", differenceReasenET.getText().toString());
		}
		if (noteET.getText() == null
				|| "".equals(noteET.getText().toString())) {
			map.put("Note", "");
		} else {
			map.put("Note", noteET.getText().toString());
		}
		// Needs a signed-in user, since getOaUser() is dereferenced directly.
		map.put("UserID", String.valueOf(AlmetecApp.getOaUser().getId()));
		// A reply with status true becomes code 1, and status false becomes code 2 carrying the
		// server's "message". A reply missing "status", or a refusal missing "message", ends in
		// code 3.
		final Listener<JSONObject> listener = new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jObj) {
                Log.e("response",jObj.toString());
				try {
					if (jObj.getBoolean("status")) {
						volleyHandler.sendEmptyMessage(1);
                        Log.e("response", "1");
					} else {
						Message msg = Message.obtain();
						msg.what = 2;
						msg.obj = jObj.getString("message");
						volleyHandler.sendMessage(msg);
                        Log.e("response", "2");
					}
				} catch (JSONException e) {
					volleyHandler.sendEmptyMessage(3);
                    Log.e("response", "3");
				}
			}
		};
		// Any Volley failure, such as no network or a server error, becomes code 4.
		ErrorListener errorListener = new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				volleyHandler.sendEmptyMessage(4);
                Log.e("response", "4");
			}
		};
		NormalPostRequest request = new NormalPostRequest(
				WebUtils.postCheckOut(), listener, errorListener, map);
		app.getRequestQueue().add(request);
	}

	/**
	 * Codes: 1 is success, 2 is a server refusal with its message, 3 is an unreadable reply, and 4
	 * is a network failure.
	 */
	private Handler volleyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(CheckOutActivity.this, R.string.done,
						Toast.LENGTH_LONG).show();
				// RESULT_OK tells the screen that started this one that the count was saved.
				setResult(RESULT_OK);
				finish();
				break;
			case 2:
				// Re-enabling here undoes the disable done on tap, so a failed save can be
				// retried.
				saveBTN.setEnabled(true);
				String str = (String) msg.obj;
				Toast.makeText(CheckOutActivity.this, str, Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				saveBTN.setEnabled(true);
				Toast.makeText(CheckOutActivity.this, R.string.jsonError,
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				saveBTN.setEnabled(true);
				Toast.makeText(CheckOutActivity.this, R.string.netError,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
}
