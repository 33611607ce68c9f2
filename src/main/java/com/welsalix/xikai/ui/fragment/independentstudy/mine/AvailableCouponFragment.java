/*
 * Shows the student's coupons of type "1" as a vertical list, taken from the first page of
 * Student/getCouponList. initData registers with EventBus and sends the request. onSuccessful
 * parses the reply and, when its code is "200", rebuilds the rows, adapter and layout manager.
 * Each SaveCouponModel event posted while registered runs the same request again, so the list
 * refreshes. onDestroyView unregisters, and failures and errors are ignored, so the list stays as
 * it was.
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
import com.welsalix.xikai.model.SaveCouponModel;
import com.welsalix.xikai.ui.adapter.AvailableCouponAdapter;
import com.welsalix.xikai.util.GsonSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AvailableCouponFragment extends BaseFragment implements OnNetResultListener {
    private RecyclerView rv;

    private AvailableCouponModel bean;
    /**
     * Backing list handed to each new adapter; it is cleared and refilled on every successful
     * load, so a reload replaces the rows rather than appending to them.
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
        // Registered before the first request so a save event arriving during the load already
        // triggers a reload; it is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        doReq();
    }

    private void doReq() {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("page", "1");
        // Request id 100 comes back as the code in onSuccessful and is the only case handled
        // there.
        OkGoUtil.getInstance().post(mActivity, "Student/getCouponList", 100, map, this);
    }

    @Override
    public void onSuccessful(String json, int code) {
        Gson gson = GsonSingle.getGson();
        switch (code) {
            case 100:
                bean = gson.fromJson(json, AvailableCouponModel.class);
                if (bean == null) return;
                // A reply whose code is not "200" is dropped without notice, leaving the previous
                // rows on screen.
                if (bean.getCode().equals("200")) {
                    mList.clear();
                    mList.addAll(bean.getData());
                    // A fresh adapter and layout manager are set on every load.
                    mAdapter = new AvailableCouponAdapter(mActivity, mList);
                    rv.setAdapter(mAdapter);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv.setLayoutManager(linearLayoutManager);
                    // A reload (a saved coupon) keeps the one gap the first load set.
                    if (rv.getItemDecorationCount() == 0) {
                        rv.addItemDecoration(new CustomRecyclerViewItemDecoration(0, 15));
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String msg, int code, int type) {
    }

    @Override
    public void onError(String msg, int code) {
    }

    @Subscribe
    public void onEvent(SaveCouponModel model) {
        doReq();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
