/*
 * A vertical pair of lines: an empty value line on top, and below it a label taken from
 * android:text in the layout.
 */
package com.almetec.tools;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 上下两行文字：上为数值，下为说明（布局中的 android:text）
 */
public class TxtTxtView extends LinearLayout {

	public TxtTxtView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Reads android:text from the layout attributes; a missing attribute gives an empty label.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		TextView label = new TextView(context);
		label.setText(a.getText(0));
		a.recycle();
		// The value TextView is child 0 and starts empty, and the label is child 1.
		addView(new TextView(context));
		addView(label);
	}
}
