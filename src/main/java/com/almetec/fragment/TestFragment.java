package com.almetec.fragment;

import android.support.v4.app.Fragment;

/**
 * 东方商城、微课堂、万能企管标签的页面：这些标签点击时打开各自的界面，页面本身为空。
 */
public class TestFragment extends Fragment {
}
