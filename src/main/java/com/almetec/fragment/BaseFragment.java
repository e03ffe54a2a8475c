/*
 * Base fragment that, each time it starts, opens the login screen when login is required and the
 * app reports no signed-in user; subclasses can switch the check off.
 */
package com.almetec.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.almetec.activity.MyLoginActivity;
import com.almetec.tools.AlmetecApp;

public class BaseFragment extends Fragment {
	
	private final int REQUEST_LOGIN=1;
	private boolean requireLogin=true;
	
	@Override
	public void onStart() {
		super.onStart();
		if(requireLogin&&!AlmetecApp.getInstance().isSignedIn()){
			startActivity(new Intent(getActivity(), MyLoginActivity.class));
		}
	}
	
	protected void setRequireLogin(final boolean require){
		this.requireLogin=require;
	}
}
