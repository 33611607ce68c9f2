/*
 * Shows one category's full item list in a three-column grid. initData reads the category type,
 * title and description from the launching intent, picks the adapter mode from the type and posts
 * one request for the list. onSuccessful parses the reply into bean and, on code 200, setData
 * binds the items. Tapping an item opens AutoLearnShareActivity for that item.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.MoreModel;
import com.welsalix.xikai.ui.adapter.MoreAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多
 */

public class MoreActivity extends BaseActivity implements OnNetResultListener {

    private TextView titleTv;
    private TextView descriptTv;
    private RecyclerView mRecyclerView;
    private MoreAdapter mAdapter;
    /**
     * Backing list handed to the adapter. setData appends to it with addAll.
     */
    private List<MoreModel.DataBean.MoreBean> mList = new ArrayList<>();
    /**
     * Last parsed reply. The item click handler reads names and ids from it by position.
     */
    private MoreModel bean;
    private String title;

    @Override
    protected void initView() {
        titleTv = (TextView) findViewById(R.id.title);
        descriptTv = (TextView) findViewById(R.id.descript_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.more_recycler_view);
    }

    @Override
    protected void initData() {
        String type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        String des = getIntent().getStringExtra("des");
        // Sets text on the views found in initView, so it depends on initView having run first.
        titleTv.setText(title);
        descriptTv.setText(des);
        // Type "1" creates the adapter with true and every other type with false. The same type is
        // then sent to the server.
        if (type.equals("1")) {
            mAdapter = new MoreAdapter(true);
        } else {
            mAdapter = new MoreAdapter(false);
        }
        doNetWork(type);
    }

    private void setData() {
        mList.addAll(bean.getData().getMore());
        mAdapter.setmList(mList);
        mRecyclerView.setAdapter(mAdapter);
        // Three columns per row. The adapter and layout manager are attached only after the data
        // arrives.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter.setOnClickListener(position -> {
            Intent intent = new Intent(mContext, AutoLearnShareActivity.class);
            // Reads the tapped item from bean by adapter position and passes its name as the next
            // screen's title, along with its id.
            intent.putExtra("title", bean.getData().getMore().get(position).getName());
            intent.putExtra("id",bean.getData().getMore().get(position).getId());
            //哪一个分类下
            intent.putExtra("which",title);
            startActivity(intent);
        });
    }

    private void doNetWork(String type) {
        Map<String, Object> params = new HashMap();
        params.put("type", type);
        // Asks for page 1 with a limit of 1000, so the whole list is expected in one response with
        // no paging.
        params.put("page", 1);
        params.put("limit", 1000);
        // Request code 100 routes the reply to the matching branch in onSuccessful.
        OkGoUtil.getInstance().post(mContext, "Student/getMoreList", 100, params, this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_more;
    }

    public void doClose(View view) {
        finish();
    }


    @Override
    public void onSuccessful(String response, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if (requestCode == 100) {
            bean = gson.fromJson(response, MoreModel.class);
            // Code "200" binds the data, and any other code shows the server's message. A null
            // parse result is ignored.
            if (bean != null && bean.getCode().equals("200")) {
                setData();
            }else if (bean != null){
               ToastUtil.showToast(getApplicationContext(),bean.getMsg());
            }
        }

    }

    @Override
    public void onFailure(String response, int requestCode, int type) {
        ToastUtil.showToast(mContext, response);
    }

    @Override
    public void onError(String errMsg, int requestCode) {
        ToastUtil.showToast(mContext, errMsg);
    }
}
