/*
 * Calls the superclass onCreate and then shows the de_pub_search layout; it adds no behaviour of
 * its own.
 */
package com.almetec.rong.activity;

import android.os.Bundle;

import com.almetec.R;

public class PublicServiceSearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.de_pub_search);
    }
}
