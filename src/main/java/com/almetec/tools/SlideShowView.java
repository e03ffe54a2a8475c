/*
 * Banner carousel: a ViewPager fills this frame, and its adapter serves the ImageViews held in
 * imageViews. setUrl fetches the JSON list, rebuilds imageViews and notifies the adapter. While
 * the view is attached, the handler advances one page every INTERVAL ms and wraps from the last
 * page back to the first.
 */
package com.almetec.tools;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图：从服务器取图片列表 {"result":[{"id":1,"img":"http://…"}]}，自动翻页显示
 */
public class SlideShowView extends FrameLayout {
	// 自动翻页的间隔
	private static final int INTERVAL = 5000;
	private final ViewPager viewPager;
	private final List<ImageView> imageViews = new ArrayList<ImageView>();
	private final Handler handler = new Handler();
	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (!imageViews.isEmpty()) {
				// Wraps around. With 3 images and page 2 showing, (2 + 1) % 3 = 0 returns to the
				// first page.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			// It reposts even while the list is empty, so rotation begins by itself once images
			// arrive.
			handler.postDelayed(this, INTERVAL);
		}
	};

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its ImageView.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Pages reuse the ImageView stored for that position; no new view is made here.
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 取图片列表并显示；请求失败时不显示图片 */
	public void setUrl(String url) {
		// Uses the shared queue, creating it if it does not exist yet.
		RequestQueue queue = AlmetecApp.mRequestQueue != null ? AlmetecApp.mRequestQueue
				: AlmetecApp.getInstance().getRequestQueue();
		queue.add(new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// If the JSON or its "result" array is missing, this throws before the clear,
					// so the images already shown stay.
					JSONArray banners = new JSONObject(response).getJSONArray("result");
					// Each call replaces the list rather than appending to it.
					imageViews.clear();
					for (int i = 0; i < banners.length(); i++) {
						ImageView imageView = new ImageView(getContext());
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// The image loads asynchronously; the view joins the list before its
						// picture arrives.
						ImageLoader.getInstance().displayImage(banners.getJSONObject(i).getString("img"), imageView);
						imageViews.add(imageView);
					}
					// ViewPager requires this after the adapter's count changes.
					viewPager.getAdapter().notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rotation starts only on attach and is cancelled on detach, so the handler does not keep
		// posting for a view that is off screen.
		handler.postDelayed(nextPage, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(nextPage);
		super.onDetachedFromWindow();
	}
}
