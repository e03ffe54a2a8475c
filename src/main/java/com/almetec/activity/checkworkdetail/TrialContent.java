/*
 * Displays one application's reason, approver and start and end times, read from the Intent extras
 * shenqingcaurse, shenpiren, startTime and endTime that TrialApplyList sets. The back icon closes
 * the screen.
 */
package com.almetec.activity.checkworkdetail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetec.R;

public class TrialContent extends Activity {

    /**
     * These hold the extras only until initView copies them into the TextViews.
     */
    private String backinfo;

    private String startTime;

    private String enddTime;

    private String shenpiren;

    private ImageView sToolBarBack;

    private TextView starTime;

    private TextView endTime;

    private TextView shenqingCaurse;

    private TextView shenpiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trial_content);

        backinfo = getIntent().getStringExtra("shenqingcaurse");
        startTime = getIntent().getStringExtra("startTime");
        enddTime = getIntent().getStringExtra("endTime");
        shenpiren = getIntent().getStringExtra("shenpiren");

        // Views are bound after the extras are read, since initView writes them straight into the
        // TextViews.
        initView();
    }

    private void initView() {
        shenqingCaurse = (TextView) findViewById(R.id.backinfo);
        shenpiName = (TextView) findViewById(R.id.shenpiren);
        // The start and end date views receive the time strings exactly as passed, without
        // formatting.
        starTime = (TextView) findViewById(R.id.et_start_date);
        endTime = (TextView) findViewById(R.id.et_end_date);
        sToolBarBack = (ImageView) findViewById(R.id.iv_back);

        shenqingCaurse.setText(backinfo);
        shenpiName.setText(shenpiren);
        starTime.setText(startTime);
        endTime.setText(enddTime);

        sToolBarBack.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrialContent.this.finish();
            }
        });
    }

}
