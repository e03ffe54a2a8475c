/*
 * Shows one goods item passed in the Intent under "Goods" and lets the user enter an outbound
 * count, price and note, then posts them to the server. A save tap first runs check(). If it
 * passes, the tap builds a Handler, disables the button and calls post(). post() sends a Volley
 * request whose callbacks report back to that Handler with codes 1 to 4. Code 1 sets RESULT_OK and
 * closes the screen; codes 2 to 4 re-enable save and show a toast. Cancel asks for confirmation
 * before closing, while the toolbar back icon closes at once.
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
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.almetec.R;
import com.almetec.entity.Goods;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.NormalPostRequest;
import com.almetec.utils.WebUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OutStockActivity.class 出库提交单据
 */
public class OutStockActivity extends Activity implements View.OnClickListener {

    private Button cancleBTN, saveBTN;
    /**
     * Replaced on every save tap that passes check(); post() sends its result codes to the
     * instance it is given.
     */
    private Handler volleyHandler;
    private EditText goodsCatagoryET, goodsNameET, stockCountET, warehouseNameET, countET, priceET, noteET;
    private ImageView sToolBarBack;
    /**
     * Set once in onCreate from the Intent; initView, check and post all read it, so it has to be
     * present before any of them run.
     */
    private Goods goods = null;

    private AlmetecApp app;

    /**
     * 初始化页面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_out_stock);

        app = AlmetecApp.getInstance();
        // initView reads this object's fields straight away, so the caller has to supply a Goods
        // under this key.
        goods = (Goods) getIntent().getSerializableExtra("Goods");

        initView();
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        sToolBarBack = (ImageView) findViewById(R.id.sToolBarBack);
        goodsCatagoryET = (EditText) findViewById(R.id.goodsCatagoryET);
        goodsNameET = (EditText) findViewById(R.id.goodsNameET);
        stockCountET = (EditText) findViewById(R.id.stockCountET);
        warehouseNameET = (EditText) findViewById(R.id.warehouseNameET);
        countET = (EditText) findViewById(R.id.countET);
        priceET = (EditText) findViewById(R.id.priceET);
        noteET = (EditText) findViewById(R.id.noteET);
        cancleBTN = (Button) findViewById(R.id.cancleBTN);
        saveBTN = (Button) findViewById(R.id.saveBTN);

        goodsCatagoryET.setText(goods.getCategoryName());
        goodsNameET.setText(goods.getProductName());
        // The stock figure is shown as text; check() compares the entered count against
        // goods.getCount(), not against this field.
        stockCountET.setText(goods.getCount() + "");
        warehouseNameET.setText(goods.getWarehouseName());

        sToolBarBack.setOnClickListener(this);
        cancleBTN.setOnClickListener(this);
        saveBTN.setOnClickListener(this);
    }

    /**
     * 添加控件点击事件
     */
    @Override
    public void onClick(View v) {
        // The toolbar back icon closes without asking, cancel asks first, and save only proceeds
        // when check() returns true.
        switch (v.getId()) {
            case R.id.sToolBarBack:
                finish();
                break;
            case R.id.cancleBTN:

                // The confirmation dialog's positive button closes the screen and discards any
                // input; its negative button only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.warnning);
                builder.setMessage(R.string.sureToCancle);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.saveBTN:
                if (check()) {
                    // Created inside onClick on the main thread with no Looper argument, so it
                    // binds to the main Looper and its toasts and button changes run on the UI
                    // thread.
                    volleyHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                // The server accepted the record: the caller gets RESULT_OK and
                                // this screen closes.
                                case 1:
                                    Toast.makeText(OutStockActivity.this, R.string.done,
                                            Toast.LENGTH_LONG).show();
                                    setResult(RESULT_OK);
                                    finish();
                                    break;
                                // The server refused: the toast shows the server's own message
                                // text carried in msg.obj.
                                case 2:
                                    saveBTN.setEnabled(true);
                                    String message = (String) msg.obj;
                                    Toast.makeText(OutStockActivity.this, message,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // The reply could not be read as the expected JSON.
                                case 3:
                                    saveBTN.setEnabled(true);
                                    Toast.makeText(OutStockActivity.this, R.string.jsonError,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                // 4 is the network error case.
                                case 4:
                                    saveBTN.setEnabled(true);
                                    Toast.makeText(OutStockActivity.this, R.string.netError,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    break;
                            }
                        }

                    };
                    // Save waits for this answer: a second tap sends nothing more.
                    saveBTN.setEnabled(false);
                    post(volleyHandler);
                }
                break;
        }
    }

    /**
     * 检查输入的数据是否合法
     *
     * @return 合法返回true ，否则返回false
     */
    private boolean check() {
        // The checks run in a fixed order and stop at the first failure: count present, price
        // present, price a number, price not negative, count an int, count not above stock. Only
        // the last check sets flag to true. For example, count "3", price "0" and stock 5 pass,
        // because a price is refused only when it is below zero.
        boolean flag = false;
        if (null != countET.getText() && !"".equals(countET.getText().toString())) {
            if (null != priceET.getText() && !"".equals(priceET.getText().toString())) {
                // A price that is not a number, such as "." or "-", gets the price toast.
                try {
                    BigDecimal price = new BigDecimal(priceET.getText().toString());
                    BigDecimal zeroPrice = new BigDecimal(0);
                    // compareTo ignores scale, so "0" and "0.00" both count as zero and pass,
                    // while "-0.01" gets the price toast.
                    if (price.compareTo(zeroPrice) < 0) {
                        Toast.makeText(this, R.string.inputPrice, Toast.LENGTH_SHORT).show();
                    } else {
                        // A count that is not an int gets the count toast. A count equal to the
                        // stock, e.g. 5 of 5, passes; 6 of 5 is refused.
                        try {
                            if (Integer.valueOf(countET.getText().toString()) > goods.getCount()) {
                                Toast.makeText(this, R.string.inputCountWarnning, Toast.LENGTH_SHORT).show();
                            } else {
                                flag = true;
                            }
                        } catch (NumberFormatException e) {
                            Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(this, R.string.inputPrice, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, R.string.inputPrice, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, R.string.inputCount, Toast.LENGTH_SHORT).show();
        }
        return flag;
    }

    /**
     * volley提交post请求
     *
     * @param volleyHandler ：Handler
     */
    private void post(final Handler volleyHandler) {
        // The body carries five keys. Count and Price are sent as the raw typed text rather than
        // as the values check() parsed.
        Map<String, String> map = new HashMap<String, String>();
        map.put("ID", goods.getId());
        map.put("Count", countET.getText().toString());
        map.put("Price", priceET.getText().toString());
        // A null or empty note is sent as an empty string, so the Note key is always present.
        if (null == noteET.getText() || "".equals(noteET.getText().toString())) {
            map.put("Note", "");
        } else {
            map.put("Note", noteET.getText().toString());
        }
        // The current user's id is read from a static on AlmetecApp, so that user must be set
        // before saving.
        map.put("UserID", String.valueOf(AlmetecApp.getOaUser().getId()));

        NormalPostRequest request = new NormalPostRequest(WebUtils.postOutStock(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("e", response.toString());
                        try {
                            // status true posts 1, and status false posts 2 with the message. A
                            // missing status or message key throws JSONException, which posts 3.
                            if (response.getBoolean("status")) {
                                volleyHandler.sendEmptyMessage(1);
                                Log.e("response", "1");
                            } else {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                msg.obj = response.getString("message");
                                volleyHandler.sendMessage(msg);
                                Log.e("response", "2");
                            }
                        } catch (JSONException e) {
                            volleyHandler.sendEmptyMessage(3);
                            Log.e("response", "3");
                        }
                    }
                }, new Response.ErrorListener() {
            // Any Volley failure, such as a timeout or a connection error, posts 4.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", "4");
                volleyHandler.sendEmptyMessage(4);
            }
        }, map);
        // 50000 ms timeout with no retry, so one save is sent once.
        request.setRetryPolicy(new DefaultRetryPolicy(
                50000, 0, 1.0f));
        // Queued on the app-wide request queue without a tag.
        app.getRequestQueue().add(request);
    }
}
