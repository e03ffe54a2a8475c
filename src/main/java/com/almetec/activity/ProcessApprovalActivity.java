/*
 * Menu screen with two rows and a back icon: the "my work" row opens MyWorkActivity and the back
 * icon closes the screen. The layout is inflated without a title bar before initView looks up the
 * views.
 */
package com.almetec.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almetec.R;

/**
 * 工作主页
 */
public class ProcessApprovalActivity extends Activity implements View.OnClickListener {

    private RelativeLayout pMyWork, pToDoWork;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_process_approval);
        initView();
    }

    private void initView() {
        pMyWork = (RelativeLayout) findViewById(R.id.pMyWork);
        pToDoWork = (RelativeLayout) findViewById(R.id.pToDoWork);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Both rows and the back icon share this activity's onClick, which switches on the view
        // id.
        pMyWork.setOnClickListener(this);
        pToDoWork.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pMyWork:
                // Opened with no extras.
                Intent myWorkIntent = new Intent(this, MyWorkActivity.class);
                startActivity(myWorkIntent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

}
