/*
 * A ListView that, when nested inside another list's row, measures tall enough to show all of its
 * rows.
 */
package com.almetec.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在列表项中的ListView，展开显示全部条目（课程章节下的小节）
 */
public class ListSrollView extends ListView {

	public ListSrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, and with AT_MOST the ListView
		// measures every child and takes their total height.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
