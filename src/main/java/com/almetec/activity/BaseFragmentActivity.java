/*
 * Base for fragment screens: it consumes Escape, Menu, Alt, Ctrl and Meta key presses so their
 * default actions do not run, and registers each created instance with AlmetecApp. Unlike
 * BaseActivity, it does no sign-in check.
 */
package com.almetec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.almetec.tools.AlmetecApp;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_ESCAPE:
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
		case KeyEvent.KEYCODE_CTRL_LEFT:
		case KeyEvent.KEYCODE_CTRL_RIGHT:
		case KeyEvent.KEYCODE_META_LEFT:
		case KeyEvent.KEYCODE_META_RIGHT:
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加入Activity的管理堆栈中
		AlmetecApp.getInstance().addActivity(this);
	}
}
