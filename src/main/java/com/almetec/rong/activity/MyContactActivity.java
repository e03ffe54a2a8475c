/*
 * Shows the employees for the current user's CompanyID as a read-only pull-to-refresh contact
 * list. onCreate opens the local database, builds the views and calls initData, which installs a
 * fresh adapter and fetches page 1. Load-more asks getFriends for later pages. Each good reply is
 * merged into mListData, every row is saved locally as a MyOaUser, and the adapter is given the
 * merged list. The back button closes the screen through this class's own onClick.
 */
package com.almetec.rong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetec.R;
import com.almetec.entity.OaUser;
import com.almetec.rong.adapter.ListViewMineContactAdapter;
import com.almetec.rong.model.MyOaUser;
import com.almetec.rong.utils.GsonUtils;
import com.almetec.tools.AlmetecApp;
import com.almetec.tools.XListView;
import com.almetec.utils.WebUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class MyContactActivity extends Activity implements View.OnClickListener {

    /**
     * Local database that receives a MyOaUser row for each contact fetched.
     */
    DbUtils db ;
    AlmetecApp app;
    private ImageView mbackView;
    private RelativeLayout mygroup;
    private TextView ok;
    private TextView mEmptyView;
    private XListView mListView;
    private ListViewMineContactAdapter mListAdapter;
    private List<OaUser> mListData;
    HttpHandler<String> mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_contact);
        // The database handle is created before initData, so the save calls in the response handler
        // have it ready.
        db = DbUtils.create(this);
        app = AlmetecApp.getInstance();
        initView();
        initData();
    }

    private void initView(){
        mbackView = (ImageView) findViewById(R.id.return_btn);
        mEmptyView = (TextView) this.findViewById(R.id.empty_view);
        mListView = (XListView) this.findViewById(R.id.listview);
        mListView.setEmptyView(mEmptyView);
        mListView.setPullLoadEnable(true);
        mbackView.setOnClickListener(this);
        // Refresh starts over at page 1 through initData.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }
            // Worked page number: if the adapter reports 30 rows, (30+9)/10+1 = 4; if it reports
            // 25 rows, 34/10+1 = 4 as well.
            @Override
            public void onLoadMore() {
                // the page after the last one shown (a short last page is not asked for again)
                getFriends((mListAdapter.getCount() + 9) / 10 + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Replacing the adapter is what clears the rows shown before a refresh; no other list state is
     * reset here.
     */
    private void initData(){
        mListAdapter = new ListViewMineContactAdapter(this);
        mListView.setAdapter(mListAdapter);
        getFriends(1);
    }

    /**
     * Requests one 1-based page of 10 contacts. Page 1 replaces mListData, and later pages are
     * appended to it.
     */
    private void getFriends(final int page){
        HttpUtils http = new HttpUtils();
        // An expiry of 0 keeps HttpUtils from reusing a cached reply.
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("CompanyID", AlmetecApp.getOaUser().getMenDianId());
        params.addQueryStringParameter("PageIndex", String.valueOf(page));
        // Pages of 10 rows: page 1 on each load or refresh, the next ones by load-more.
        params.addQueryStringParameter("Pagesize", "10");
        http.send(HttpRequest.HttpMethod.GET,
                WebUtils.getEmployeeListUrl(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JsonObject jsonObject = GsonUtils.fromJson(stringResponseInfo.result, JsonObject.class);
                            // The contacts are parsed from the "result" array of the response
                            // object; a reply without one lists none.
                            List<OaUser> shown = mListData;
                            // Without that field, Gson is given the text null and returns a null
                            // list; shown keeps the rows that were already loaded.
                            mListData = GsonUtils.fromJson(String.valueOf(jsonObject.get("result")), new TypeToken<List<OaUser>>() {
                            }.getType());
                            // A later page goes after the rows already shown.
                            if (page > 1) {
                                // A later page that comes back null or empty leaves the loaded
                                // rows unchanged.
                                if (mListData != null) {
                                    shown.addAll(mListData);
                                }
                                mListData = shown;
                            }
                            if (mListData != null && mListData.size() != 0) {
                                // The whole merged list is written to the database, so rows from
                                // earlier pages are saved again.
                                for (int i = 0; i < mListData.size(); i++) {
                                    MyOaUser myOaUser = new MyOaUser();
                                    myOaUser.setId(mListData.get(i).getId());
                                    myOaUser.setRealId(String.valueOf(mListData.get(i).getId()));
                                    myOaUser.setTrueName(mListData.get(i).getTrueName());
                                    myOaUser.setPeoplePhoto(mListData.get(i).getPeoplePhoto());
                                    try{
                                        // A failed save is only printed; the loop and the adapter
                                        // update carry on.
                                        db.save(myOaUser);
                                    }catch (DbException d){
                                        d.printStackTrace();
                                    }
                                }
                                mListAdapter.setData(mListData);
                                mListAdapter.notifyDataSetChanged();
                            } else {
                                // Rows already in the adapter stay; only the empty-view text
                                // changes.
                                mEmptyView.setText("暂无联系人");
                            }
                        } catch (JsonParseException ex) {
                            // Unparseable JSON is treated as an empty reply.
                            mEmptyView.setText("暂无联系人");
                        }

                        // Also called on failure, so the pull and load-more indicators stop in
                        // both cases.
                        onComplete();
                    }

                    @Override
                    public void onStart() {
                        mEmptyView.setText("正在加载...");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mEmptyView.setText("暂无联系人");
                        onComplete();
                    }

                    // Stops both indicators, since either a refresh or a load-more may have
                    // started the request, and sets the refresh label to 刚刚.
                    private void onComplete() {
                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        mListView.setRefreshTime("刚刚");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.return_btn:
                finish();
                break;
        }
    }
}
