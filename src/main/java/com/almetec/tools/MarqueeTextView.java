/*
 * TextView runs a marquee only while focused or selected; reporting focus always keeps it
 * scrolling without changing which view really holds focus.
 */
package com.almetec.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：总是处于获得焦点状态，使 ellipsize="marquee" 滚动
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}
}
