/*
 * Shows the Mine tab with one button that opens OAActivity when AlmetecApp already holds an OA
 * user, or LoginActivity when it does not.
 */
package com.almetec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.almetec.R;
import com.almetec.activity.OAActivity;
import com.almetec.tools.AlmetecApp;
import com.almetec.wang.taskasignment.LoginActivity;

public class MineFragment extends Fragment {
    private Button oabtn;
    private AlmetecApp app;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        app = AlmetecApp.getInstance();
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        oabtn = (Button) rootView.findViewById(R.id.oabtn);
        oabtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The check runs on every click rather than once when the view is built, so a
                    // login finished later sends the next click to OAActivity.
                    if (AlmetecApp.getOaUser() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(getActivity(), OAActivity.class));
                    }
                }
            });
        return rootView;
    }
}
