/*
 * Lists the employees for the current user's CompanyID in a pull-to-refresh list, lets the user
 * tick members, and creates a RongIM discussion from them. onCreate builds the views, then calls
 * initData, which resets the selection and the adapter and fetches page 1. Load-more fetches later
 * pages through the same getFriends request. Each good reply is merged into mListData, saved row
 * by row to the local database as MyOaUser records, and handed to the adapter. The ids and names
 * lists hold the shared selection: item clicks change both together, and the OK button reads them.
 */
package com.almetec.rong.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.almetec.R;
import com.almetec.entity.OaUser;
import com.almetec.rong.adapter.ListViewFriendsAdapter;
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

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class CreateDisscussActivity extends Activity {

    DbUtils dbUtils;
    ImageView return_btn;
    AlmetecApp app;
    HttpHandler<String> mHandler;
    private TextView mEmptyView;
    private XListView mListView;
    private ListViewFriendsAdapter mListAdapter;
    private List<OaUser> mListData;

    /**
     * Ids of the ticked users, as strings, with their user names at the same places in names; item
     * clicks add and remove entries in both lists together, and initData clears them.
     */
    ArrayList<String> ids = new ArrayList<String>();
    ArrayList<String> names = new ArrayList<String>();
    private TextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_friends_list);
        app = AlmetecApp.getInstance();
        dbUtils = DbUtils.create(this);
        initView();
        initData();
    }

    /**
     * 加载组件
     */
    private void initView() {
        mEmptyView = (TextView) this.findViewById(R.id.empty_view);
        return_btn = (ImageView) findViewById(R.id.return_btn);
        return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ok = (TextView) findViewById(R.id.ok);
        mListView = (XListView)this.findViewById(R.id.listview);
        mListView.setEmptyView(mEmptyView);
        mListView.setPullLoadEnable(true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user's own id and name are dropped first, so the size check and
                // createDiscussion see only the other members; remove(Object) drops only the first
                // match.
                ids.remove(String.valueOf(AlmetecApp.getOaUser().getId()));
                names.remove(AlmetecApp.getOaUser().getUserName());
                if (ids.size() > 0) {
                    // With no RongIM instance the click does nothing, not even a toast. The
                    // discussion is named with the list's toString; for example, names A and B
                    // give "[A, B]".
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().getRongIMClient().createDiscussion(names.toString(), ids, new RongIMClient.CreateDiscussionCallback() {
                            @Override
                            public void onSuccess(String discussionId) {
                                // On success the new discussion id is shown in a toast, and its
                                // chat is opened with the title 讨论组.
                                Toast.makeText(CreateDisscussActivity.this, discussionId, Toast.LENGTH_SHORT).show();
                                RongIM.getInstance().startDiscussionChat(CreateDisscussActivity.this, discussionId, "讨论组");
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Toast.makeText(CreateDisscussActivity.this, "创建讨论组失败！", Toast.LENGTH_SHORT).show();
                            }
                        });
                } else {
                    Toast.makeText(CreateDisscussActivity.this, "请选择好友后创建！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Pull to refresh goes through initData, so it also drops the current selection and starts
        // again from page 1.
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                initData();
            }

            // Worked page number: if the adapter reports 20 rows, (20+9)/10+1 = 3; if it reports
            // 15 rows, 24/10+1 = 3 as well, so page 2 is not fetched twice.
            @Override
            public void onLoadMore() {
                // the page after the last one shown (a short last page is not asked for again)
                getFriends((mListAdapter.getCount() + 9) / 10 + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks at position 0 are ignored. For later rows, the checkbox in the clicked
                // view decides the toggle, and the same position is used to get the user from the
                // adapter.
                if (position >= 1) {
                    CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.de_ui_friend_checkbox);
                    OaUser user = (OaUser) mListAdapter.getItem(position);

                    if (mCheckBox.isChecked()) {
                        mCheckBox.setChecked(false);
                        names.remove(user.getUserName());
                        ids.remove(String.valueOf(user.getId()));
                    } else {
                        mCheckBox.setChecked(true);
                        names.add(user.getUserName());
                        ids.add(String.valueOf(user.getId()));
                    }
                }
            }
        });
    }

    /**
     * The new adapter starts with no rows, which is what clears the old list on refresh; it is
     * given the ids list before page 1 is requested.
     */
    private void initData() {
        ids.clear();
        names.clear();
        mListAdapter = new ListViewFriendsAdapter(this);
        mListAdapter.setCheckedIds(ids);
        mListView.setAdapter(mListAdapter);
        getFriends(1);
    }

    /**
     * Fetches one 1-based page of 10 employees. Page 1 replaces mListData, and later pages are
     * appended to it.
     */
    private void getFriends(final int page) {
        HttpUtils http = new HttpUtils();
        // An expiry of 0 keeps HttpUtils from answering with a cached reply.
        http.configCurrentHttpCacheExpiry(0);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("CompanyID", AlmetecApp.getOaUser().getMenDianId());
        params.addQueryStringParameter("PageIndex", String.valueOf(page));
        // Pages of 10 rows: page 1 on each load or refresh, the next ones by load-more.
        params.addQueryStringParameter("Pagesize", "10");
        mHandler = http.send(HttpRequest.HttpMethod.GET,
                WebUtils.getEmployeeListUrl(),
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                        try {
                            JsonObject jsonObject = GsonUtils.fromJson(stringResponseInfo.result, JsonObject.class);
                            // The user array is read from the "result" field of the response
                            // object; a reply without one lists none.
                            List<OaUser> shown = mListData;
                            // A missing field gives Gson the text null, which yields a null list;
                            // shown still holds the rows loaded before this reply.
                            mListData = GsonUtils.fromJson(String.valueOf(jsonObject.get("result")), new TypeToken<List<OaUser>>() {
                            }.getType());
                            // A later page goes after the rows already shown.
                            if (page > 1) {
                                // A later page that comes back null or empty leaves the earlier
                                // rows as they were.
                                if (mListData != null) {
                                    shown.addAll(mListData);
                                }
                                mListData = shown;
                            }
                            // Worked example: with 10 rows shown, page 2 bringing 4 rows gives a
                            // 14-row list, and all 14 rows are saved and displayed.
                            if (mListData != null && mListData.size() != 0) {
                                for (int i = 0; i < mListData.size(); i++) {
                                    // Each user becomes a MyOaUser with its numeric id, the same
                                    // id as a string, its true name and its photo. Rows from
                                    // earlier pages are saved again along with the new ones.
                                    MyOaUser myOaUser = new MyOaUser();
                                    myOaUser.setId(mListData.get(i).getId());
                                    myOaUser.setRealId(String.valueOf(mListData.get(i).getId()));
                                    myOaUser.setTrueName(mListData.get(i).getTrueName());
                                    myOaUser.setPeoplePhoto(mListData.get(i).getPeoplePhoto());
                                    try{
                                        // A failed save is only printed, so the loop and the
                                        // adapter update still go on.
                                        dbUtils.save(myOaUser);
                                    }catch (DbException d){
                                        d.printStackTrace();
                                    }
                                }
                                mListAdapter.setData(mListData);
                                mListAdapter.notifyDataSetChanged();
                            } else {
                                // Only the empty-view text changes here; rows already in the
                                // adapter stay.
                                mEmptyView.setText("暂无好友");
                            }
                        } catch (JsonParseException ex) {
                            // Malformed JSON is handled like an empty reply.
                            mEmptyView.setText("暂无好友");
                        }

                        // Also called from onFailure, so the indicators stop after both good and
                        // failed requests.
                        onComplete();
                    }

                    @Override
                    public void onStart() {
                        mEmptyView.setText("正在加载...");
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mEmptyView.setText("暂无好友");
                        onComplete();
                    }

                    // Stops both the refresh and the load-more indicator, since either one may
                    // have started this request, and sets the refresh label to 刚刚.
                    private void onComplete() {

                        mListView.stopRefresh();
                        mListView.stopLoadMore();
                        mListView.setRefreshTime("刚刚");
                    }
                });
    }
}
