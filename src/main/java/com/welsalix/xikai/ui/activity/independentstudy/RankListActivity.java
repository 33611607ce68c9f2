/*
 * Shows a leaderboard with two tabs, top grossing and hot list, both backed by the same endpoint
 * with a different type value. The selected tab is kept in type and mapped to a request code: 100
 * for type "1" and 101 for type "2". onSuccessful turns that code back into the flag given to
 * RankListAdapter. Pull-to-refresh and load-more both re-send the current tab's request, and the
 * loadMore field records which gesture started it so the matching indicator is stopped on success,
 * failure or error.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.RankListModel;
import com.welsalix.xikai.ui.adapter.RankListAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜
 */

public class RankListActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {


    private RefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;
    private TextView topGrossing;
    private TextView hotList;
    private View blueLine;
    private View yellowLine;
    private List<RankListModel.DataBean> mList = new ArrayList<>();
    private RankListModel bean;
    /**
     * Page number sent with every request. Nothing in this class changes it, so refresh, load-more
     * and tab taps all ask for page 1.
     */
    private int page = 1;
    /**
     * Set by the refresh and load-more listeners. The callbacks read it to choose between
     * finishLoadMore and finishRefresh.
     */
    private boolean loadMore;
    /**
     * Current tab: "1" for top grossing, "2" for hot list. It is also the type parameter sent to
     * the server.
     */
    private String type = "1";
    private RankListAdapter mAdapter;

    @Override
    protected void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        topGrossing = (TextView) findViewById(R.id.top_grossing_iv);
        hotList = (TextView) findViewById(R.id.hot_list_iv);
        blueLine = (View) findViewById(R.id.blue_line);
        yellowLine = (View) findViewById(R.id.yellow_line);
        topGrossing.setOnClickListener(this);
        hotList.setOnClickListener(this);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {

        // The first load uses type "1" and request code 100, which makes top grossing the default
        // tab.
        doNetWork(type, page, 10,100);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(refreshlayout -> {
            loadMore = false;
            // Both listeners derive the request code from type, so the reply is rendered with the
            // right adapter flag.
            if(type.equals("1")){
                doNetWork(type, page, 10,100);
            }else {
                doNetWork(type, page, 10,101);
            }

        });
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            loadMore = true;
            if(type.equals("1")){
                doNetWork(type, page, 10,100);
            }else {
                doNetWork(type, page, 10,101);
            }
        });
    }

    private void doNetWork(String type,int page,int limit,int requestCode) {
        Map<String, Object> params = new HashMap();
        params.put("type", type);
        params.put("page", page);
        params.put("limit", limit);
        OkGoUtil.getInstance().post(mContext, "Student/getLeaderboardList", requestCode, params, this);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_ranklist;
    }

    private void setData(boolean isLike) {
        mList.clear();
        // The reply's data is a single DataBean, so the list holds exactly one element. The
        // adapter is rebuilt on every reply rather than appended to.
        mList.add(bean.getData());
        mAdapter = new RankListAdapter(mList,isLike);
        mRecyclerView.setAdapter(mAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter.setOnClickListener(position -> {

        });
    }

    public void doClose(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Highlights the top-grossing label and shows its blue line, greys the hot-list label
            // and hides the yellow line, then reloads with type "1".
            case R.id.top_grossing_iv:
                hotList.setTextColor(Color.parseColor("#89898d"));
                yellowLine.setVisibility(View.GONE);

                topGrossing.setTextColor(Color.parseColor("#041dae"));
                blueLine.setVisibility(View.VISIBLE);
                type = "1";
                doNetWork(type, page, 10,100);

                break;

            case R.id.hot_list_iv:
                hotList.setTextColor(Color.parseColor("#ff7701"));
                yellowLine.setVisibility(View.VISIBLE);

                topGrossing.setTextColor(Color.parseColor("#89898d"));
                blueLine.setVisibility(View.GONE);
                // Switching to hot list sets type "2" and request code 101, so the reply is shown
                // with the adapter flag false.
                type = "2";

                doNetWork(type, page, 10,101);

                break;


        }
    }


    @Override
    public void onSuccessful(String response, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if (requestCode == 100||requestCode == 101) {
            bean = gson.fromJson(response, RankListModel.class);
            // The indicator is stopped before the code check, so it also ends when the parsed
            // reply is null or carries a non-200 code.
            if (loadMore) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
            }
            if (bean != null && bean.getCode().equals("200")) {
                // Request code 100 (top grossing) passes true to setData, and 101 (hot list)
                // passes false.
                if(requestCode ==100){
                    setData(true);
                }else {
                    setData(false);
                }

            }

        }

    }

    @Override
    public void onFailure(String response, int requestCode, int type) {
        ToastUtil.showToast(mContext, response);
        if (loadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onError(String errMsg, int requestCode) {
        ToastUtil.showToast(mContext, errMsg);
        if (loadMore) {
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }
}
