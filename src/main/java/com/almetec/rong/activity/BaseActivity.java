/*
 * Base for the chat screens: each one registers itself in AlmetecApp's activity list right after
 * super.onCreate.
 */
package com.almetec.rong.activity;

import android.app.Activity;
import android.os.Bundle;

import com.almetec.tools.AlmetecApp;

/**
 * 融云界面的基类：加入应用的界面列表
 */
public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlmetecApp.getInstance().addActivity(this);
	}
}
