/*
 * A WebView for scrollable layouts: while it is being touched, its parent is told not to take over
 * the gesture.
 */
package com.almetec.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 放在可滚动布局中的WebView：触摸滑动由自己处理，不被父布局拦截
 */
public class TouchWebView extends WebView {

	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The parent clears this flag at the start of each gesture, so it is set again on every
		// event.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}
}
