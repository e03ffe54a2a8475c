/*
 * Last page of publishing a project. It shows the project name and number kept in AlmetecApp, and
 * then either sends the host back to the reward-setting page or ends the flow. Page changes go
 * through the host activity, which must implement PublicProjectPageChageInterface.
 */
package com.almetec.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.almetec.R;
import com.almetec.interfaces.PublicProjectPageChageInterface;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.GlobalEntity;

/**
 * 发布项目的最后一步：显示已发布的项目，可再设一项回报，或提交完成
 */
public class PublicProjectSubmitFragment extends Fragment {
	private PublicProjectPageChageInterface lisener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host that does not implement the interface fails here with ClassCastException.
		lisener = (PublicProjectPageChageInterface) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no parent given, the layout_ attributes on the root of the layout are dropped.
		View view = inflater.inflate(R.layout.fragment_public_project_submit, null);
		// Reads the shared project fields; if nothing has set them, the id shows as 0 and the name
		// as "null".
		AlmetecApp app = AlmetecApp.getInstance();
		((TextView) view.findViewById(R.id.tv_summary)).setText("项目：" + app.getProjectName() + "（编号 "
				+ app.getProjectId() + "）");
		view.findViewById(R.id.btn_add_reward).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The host switches pages; this fragment only names the target.
				lisener.jumpToPage(GlobalEntity.PUBLIC_PROJECT_RETURNS_SET);
			}
		});
		view.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity(), "项目已提交", Toast.LENGTH_SHORT).show();
				// Finishing the host closes the whole publishing flow, this page included.
				getActivity().finish();
			}
		});
		return view;
	}
}
