/*
 * Shows the student's coupons of type "3" in a vertical list, using the same layout and adapter as
 * the available-coupon list. The first page of Student/getCouponList is requested once from
 * initData, and nothing else triggers a reload. onSuccessful fills the list only when the parsed
 * reply's code is "200". Failures and errors show the network layer's message as a toast.
 */
package com.welsalix.xikai.ui.fragment.independentstudy.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.custom.CustomRecyclerViewItemDecoration;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.AvailableCouponModel;
import com.welsalix.xikai.ui.adapter.AvailableCouponAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoseEfficacyCouponFragment extends BaseFragment implements OnNetResultListener {
    private RecyclerView rv;

    private AvailableCouponModel bean;
    /**
     * Cleared before each refill, so the list holds exactly the rows of the last accepted reply.
     */
    private List<AvailableCouponModel.DataBean> mList = new ArrayList<>();
    private AvailableCouponAdapter mAdapter;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_availablecoupon;
    }

    @Override
    protected void initView() {
        rv = (RecyclerView) mRootView.findViewById(R.id.rv);
    }

    @Override
    protected void initData() {
        rv.setFocusable(false);
        rv.setNestedScrollingEnabled(false);
        // The only call site of doReq, so each view creation loads once.
        doReq();
    }

    private void doReq() {
        Map<String, Object> map = new HashMap<>();
        // Type "3" is what separates this list from the "1" and "2" lists that share the same
        // endpoint and page.
        map.put("type", "3");
        map.put("page", "1");
        OkGoUtil.getInstance().post(mActivity, "Student/getCouponList", 100, map, this);
    }

    @Override
    public void onSuccessful(String json, int code) {
        Gson gson = GsonSingle.getGson();
        switch (code) {
            case 100:
                bean = gson.fromJson(json, AvailableCouponModel.class);
                if (bean == null) return;
                // Other reply codes leave the list empty and show no message.
                if (bean.getCode().equals("200")) {
                    mList.clear();
                    mList.addAll(bean.getData());
                    mAdapter = new AvailableCouponAdapter(mActivity, mList);
                    rv.setAdapter(mAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv.setLayoutManager(linearLayoutManager);
                    // Runs once per accepted reply; with the single request from initData, the
                    // list gets one decoration per load.
                    rv.addItemDecoration(new CustomRecyclerViewItemDecoration(0, 15));
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, int code, int type) {
        // The message is shown as the network layer passes it.
        ToastUtil.showToast(mActivity, msg);
    }

    @Override
    public void onError(String msg, int code) {
        ToastUtil.showToast(mActivity, msg);
    }


}
