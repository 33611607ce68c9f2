/*
 * Shows a vertical list of parent-academy entries fetched from the server, and opens a detail
 * screen for a tapped entry. initData sends one POST to "Student/getParentcollegeList" tagged with
 * request number 100. The reply arrives in onSuccessful, which parses it, fills the shared data
 * list, and only then builds the adapter, layout manager and spacing decoration. The click handler
 * reads the tapped entry's id from the parsed bean and passes it to ParentAcademyDetailActivity
 * under the key "id". Failures and errors only show their message as a toast.
 */
package com.welsalix.xikai.ui.activity.independentstudy.parentacademy;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CustomRecyclerViewItemDecoration;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.ParentAcademyModel;
import com.welsalix.xikai.ui.adapter.ParentAcademyAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长学园
 *
 */

public class ParentAcademyActivity extends BaseActivity implements OnNetResultListener {

    private ParentAcademyAdapter mAdapter;
    private RecyclerView parentRv;
    /**
     * Backing list handed to the adapter. It is appended to, not replaced, so each successful
     * reply adds to what is already there.
     */
    private List<ParentAcademyModel.DataBean> data = new ArrayList<>();
    /**
     * Last parsed reply, kept as a field because the click handler reads item ids from it after
     * onSuccessful has returned.
     */
    private ParentAcademyModel bean;


    @Override
    protected void initView() {
        parentRv = (RecyclerView) findViewById(R.id.parent_rv);
    }

    @Override
    protected void initData() {
        doReq();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_parentacademy;
    }

    /**
     * Public with a single View parameter, the form a layout's android:onClick attribute requires;
     * it only closes the screen.
     */
    public void doFinish(View view){
        finish();
    }
    private void doReq() {
        // The number 100 travels with the request and comes back as requestNum, which is how
        // onSuccessful recognises this reply.
        OkGoUtil.getInstance().post(mContext, "Student/getParentcollegeList",100, this);
    }
    @Override
    public void onSuccessful(String result, int requestNum) {
        Gson gson = GsonSingle.getGson();
        if (requestNum == 100){
            bean = gson.fromJson(result, ParentAcademyModel.class);
            // A code other than "200" leaves the list unbuilt, so the screen stays empty without
            // any message.
            if (bean != null && bean.getCode().equals("200")){
                data.addAll(bean.getData());
                mAdapter = new ParentAcademyAdapter(R.layout.parent_academy_adapter_item);
                mAdapter.setNewData(data);
                parentRv.setAdapter(mAdapter);
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                parentRv.setLayoutManager(manager);
                parentRv.addItemDecoration(new CustomRecyclerViewItemDecoration(0,15));
                // position indexes bean.getData(), which holds the same entries that were added to
                // data, so the id sent matches the tapped row.
                mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                    Intent intent = new Intent(mContext,ParentAcademyDetailActivity.class);
                    intent.putExtra("id",bean.getData().get(position).getId());
                    startActivity(intent);
                });
            }
        }
    }

    @Override
    public void onFailure(String str, int requestNum, int errorNum) {
        ToastUtil.showToast(mContext,str);
    }

    @Override
    public void onError(String str, int requestNum) {
        ToastUtil.showToast(mContext,str);
    }
}
