/*
 * Hosts the full course list fragment in layout_courses and, whether the user presses the back key
 * or the back icon, leaves with GlobalEntity.RESULT_AUDITORIUM_OK as its result.
 */
package com.almetec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.almetec.R;
import com.almetec.fragment.AllCoursesFragment;
import com.almetec.tools.GlobalEntity;

/**
 * 微课堂：全部课程（AllCoursesFragment）；返回时给打开它的商城 RESULT_AUDITORIUM_OK
 */
public class AuditoriumActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auditorium);
		// Only on first creation: after a recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_courses, new AllCoursesFragment()).commit();
		}
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through onBackPressed so that the icon also sets the result code.
				onBackPressed();
			}
		});
	}

	// 返回：商城（请求 REQUEST_AUDITORIUM）据此刷新会员页面
	@Override
	public void onBackPressed() {
		// Must come before super.onBackPressed, which finishes the activity; the result is handed
		// back at finish time.
		setResult(GlobalEntity.RESULT_AUDITORIUM_OK);
		super.onBackPressed();
	}
}
