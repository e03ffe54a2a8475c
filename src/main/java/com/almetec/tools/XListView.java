/*
 * A list with a header row and a footer row made from plain TextViews. onTouchEvent compares each
 * finger-down with its finger-up to detect a pull. A pull down at the top calls refresh, a pull up
 * at the bottom or a tap on the footer calls loadMore, and each then tells the listener. Each
 * stays blocked until its stop method is called.
 */
package com.almetec.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。列表头占一行（位置 0），所以数据从位置 1 开始。
 * 在顶部下拉后松开为刷新；在底部上拉后松开或点击列表尾为加载更多。
 */
public class XListView extends ListView {
	/**
	 * Measured in pixels, as touch coordinates are.
	 */
	private static final int PULL_DISTANCE = 50;

	private final TextView header;
	private final TextView footer;
	private IXListViewListener listener;
	private boolean pullRefresh = true;
	private boolean pullLoad = true;
	private boolean refreshing;
	private boolean loading;
	private boolean footerAdded;
	/**
	 * -1 marks that no finger-down has been seen since the last lift.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = row(context, "下拉刷新");
		// Not selectable; it takes position 0, so adapter data starts at position 1.
		addHeaderView(header, null, false);
		footer = row(context, "加载更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
	}

	private static TextView row(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		return view;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Guards against a second footer when setAdapter is called again; the footer must be added
		// before the adapter is set.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// A down at y=100 and an up at y=160 is a 60-pixel pull, over 50, so it refreshes if
			// the top row is visible. Down at 100 and up at 40 loads more if the last row, the
			// footer, is visible, because getCount includes the header and the footer.
			if (downY >= 0 && ev.getY() - downY > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				refresh();
			} else if (downY >= 0 && downY - ev.getY() > PULL_DISTANCE
					&& getLastVisiblePosition() == getCount() - 1) {
				loadMore();
			}
			downY = -1;
			break;
		}
		// Always passed on so that normal scrolling keeps working.
		return super.onTouchEvent(ev);
	}

	private void refresh() {
		// Ignored while a refresh is running; the listener must call stopRefresh, or later pulls
		// never reach it.
		if (pullRefresh && !refreshing && listener != null) {
			refreshing = true;
			header.setText("正在刷新...");
			listener.onRefresh();
		}
	}

	private void loadMore() {
		// Ignored while loading; the listener must call stopLoadMore to allow the next load.
		if (pullLoad && !loading && listener != null) {
			loading = true;
			footer.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		header.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		refreshing = false;
		// This resets the header text, so setRefreshTime must be called after stopRefresh to keep
		// the time shown.
		header.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("加载更多");
	}

	public void setRefreshTime(String time) {
		header.setText("下拉刷新  最近更新：" + time);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
