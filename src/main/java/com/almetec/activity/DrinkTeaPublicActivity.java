/*
 * Presents three tabs, each backed by a fragment shown in R.id.realtabcontent, under a back icon
 * that closes the screen. Through jumpToPage it lets other code switch tabs by index 0, 1 or 2, in
 * the order the tabs are added.
 */
package com.almetec.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.almetec.R;
import com.almetec.fragment.DrinkTeaStartArtcleFragment;
import com.almetec.fragment.DrinkTeaStartEventFragment;
import com.almetec.fragment.DrinkTeaStartVoteFragment;
import com.almetec.interfaces.PublicDrinkTeaPageChageInterface;

/**
 * @ClassName: DrinkTeaPublicActivity
 * @Description: 点击发布活动界面
 */
public class DrinkTeaPublicActivity extends BaseActivity implements PublicDrinkTeaPageChageInterface {

    private ImageView ivBack;
    /**
     * Public, null until initFragments runs, and set to null again in onDestroy.
     */
    public FragmentTabHost tabHost = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_eastern_symposium_public);
        
        initView();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        
        backClick();
        // Runs after the back icon is bound. Tabs are added in a fixed order that jumpToPage
        // indexes rely on.
        initFragments();
    }


    private void initFragments() {
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must be called before addTab.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        
     // 实例化所有的Tab,并为他们指定一个Fragment
        tabHost.addTab(
                tabHost.newTabSpec("发起活动").setIndicator(
                        getResources().getString(R.string.start_event)), DrinkTeaStartEventFragment.class, null);
        // Index 1, the vote tab.
        tabHost.addTab(
                tabHost.newTabSpec("发起投票").setIndicator(
                        getResources().getString(R.string.start_vote)), DrinkTeaStartVoteFragment.class, null);
        // Index 2, the article tab.
        tabHost.addTab(
                tabHost.newTabSpec("发起文章").setIndicator(
                        getResources().getString(R.string.start_artcle)), DrinkTeaStartArtcleFragment.class, null);

    }
    
    @Override
    protected void onDestroy() {
        // jumpToPage must not be called after this point, because tabHost is then null.
        super.onDestroy();
        // 释放tabHost引用
        tabHost = null;
    }

    private void backClick() {
        ivBack.setOnClickListener(new ImageView.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }
    
    private void pagesClickListener() {
        for(int i=0; i<tabHost.getTabWidget().getChildCount();i++){
            // Setting these listeners replaces the TabWidget's own tap handling. Once applied,
            // tapping a tab no longer switches it and only jumpToPage does.
            tabHost.getTabWidget().getChildTabViewAt(i).setOnClickListener(new View.OnClickListener() {  
                public void onClick(View v) {  
                }
            });
        }
    }
    /**
     * @Title: jumpToPage 
     * @Description: 设置界面跳转接口
     * @param index
     * @return void
     */
    @Override
    public void jumpToPage(final int index) {
        // Index follows the order of addTab: 0 is event, 1 is vote, 2 is article.
        tabHost.setCurrentTab(index);
    }
}
