/*
 * Lets the user redeem a discount code and browse their coupons in three tabs. initData pairs
 * three coupon fragments with the titles in tab and hands both lists to MyPagerAdapter, then links
 * the TabLayout to the pager. Tapping storage_btn posts the typed code with request code 100. The
 * reply comes back through onSuccessful. On server code "200" the input is cleared, the pager
 * jumps to the first tab and the parsed SaveCouponModel is broadcast on EventBus, so subscribers
 * to that type can react. Any other server code shows the server's message, and network failures
 * or errors show errorInfo.
 */
package com.welsalix.xikai.ui.activity.independentstudy.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.NoScrollViewPager;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.SaveCouponModel;
import com.welsalix.xikai.ui.adapter.MyPagerAdapter;
import com.welsalix.xikai.ui.fragment.independentstudy.mine.AvailableCouponFragment;
import com.welsalix.xikai.ui.fragment.independentstudy.mine.LoseEfficacyCouponFragment;
import com.welsalix.xikai.ui.fragment.independentstudy.mine.UsedCouponFragment;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.KeyboardUtils;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券
 */
public class DiscountCouponActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {

    private EditText input;
    private TabLayout tablayout;
    private NoScrollViewPager viewpager;

    /**
     * Kept in the same order as the fragments added in initData, since both lists go to
     * MyPagerAdapter side by side and the first title belongs with AvailableCouponFragment.
     */
    private String tab[] = {"可使用", "已使用", "无效"};
    private List<Fragment> fragmentList = new ArrayList<>();//Tab对应的页面
    private List<String> listTitle = new ArrayList<>();//标题

    /**
     * Holds the most recently parsed save response and is overwritten on each reply to request
     * 100.
     */
    private SaveCouponModel bean;

    @Override
    protected void initView() {
        input = (EditText) findViewById(R.id.input);
        findViewById(R.id.storage_btn).setOnClickListener(this);
        tablayout = (TabLayout) findViewById(R.id.tablayout);
        viewpager = (NoScrollViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        // The add order fixes the tab index: index 0 is the available-coupons page that
        // onSuccessful switches back to after a save, followed by the used and invalid pages.
        fragmentList.add(new AvailableCouponFragment());
        fragmentList.add(new UsedCouponFragment());
        fragmentList.add(new LoseEfficacyCouponFragment());

        // Copies the three titles in array order, so listTitle lines up index for index with
        // fragmentList.
        listTitle.addAll(Arrays.asList(tab));

        //构建PagerAdapter
        MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList, listTitle);

        //设置ViewPager的适配器
        viewpager.setAdapter(adapter);
        //关联TabLayout和ViewPager
        tablayout.setupWithViewPager(viewpager);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_discountcoupon;
    }

    public void doFinish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.storage_btn://保存优惠码
                // Only an empty field is rejected with a toast and no request; text made only of
                // spaces is not empty, so it is sent as typed.
                if (TextUtils.isEmpty(input.getText().toString())) {
                    ToastUtil.showToast(mContext, getString(R.string.please_enter_discount_code));
                    return;
                } else {
                    // The body carries the raw text under the single key "code", and request code
                    // 100 routes the reply to the matching case in onSuccessful.
                    Map<String, Object> map = new HashMap<>();
                    map.put("code", input.getText().toString());
                    OkGoUtil.getInstance().post(mContext, "Student/setStudentCoupon", 100, map, this);
                }
                break;
        }
    }

    @Override
    public void onSuccessful(String resultInfo, int requestCode) {
        Gson mGson = GsonSingle.getGson();
        switch (requestCode) {
            case 100:
                bean = mGson.fromJson(resultInfo, SaveCouponModel.class);
                if (bean != null) {
                    // Only the string "200" counts as success. Any other code shows bean.getMsg(),
                    // and a null parse result is dropped without a message.
                    if (bean.getCode().equals("200")) {
                        KeyboardUtils.hideSoftInput(mContext, input);
                        input.setText("");

                        viewpager.setCurrentItem(0);//返回可使用页面

                        // Posts the same model instance that was just parsed, so any EventBus
                        // subscriber for SaveCouponModel receives this response.
                        EventBus.getDefault().post(bean);
                    } else {
                        ToastUtil.showToast(mContext, bean.getMsg());
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String errorInfo, int requestCode, int type) {
        // Both failure callbacks just toast errorInfo; requestCode and type are not used to tell
        // cases apart.
        ToastUtil.showToast(mContext, errorInfo);
    }

    @Override
    public void onError(String errorInfo, int requestCode) {
        ToastUtil.showToast(mContext, errorInfo);
    }
}
