/*
 * Entry screen of the news section. Four tiles each call one NewsActivity navigation method. A
 * banner is filled from the Student/getShuffingImg request, and a local placeholder image is shown
 * on an error response.
 */
package com.welsalix.xikai.ui.fragment.news;

import android.view.View;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.banner.Banner;
import com.welsalix.xikai.banner.GlideImageLoader;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.BannerModel;
import com.welsalix.xikai.ui.activity.NewsActivity;
import com.welsalix.xikai.util.GsonSingle;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements View.OnClickListener, OnNetResultListener {

    private Banner banner;

    @Override
    protected void initView() {
        // The banner is kept in a field because the network callbacks fill it after initData posts
        // the request.
        banner = (Banner) mRootView.findViewById(R.id.banner);
        //设置点击事件
        mRootView.findViewById(R.id.lastest_activity).setOnClickListener(this);
        mRootView.findViewById(R.id.recommend).setOnClickListener(this);
        mRootView.findViewById(R.id.top_teachers).setOnClickListener(this);
        mRootView.findViewById(R.id.ise_star).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        OkGoUtil.getInstance().post(mActivity, "Student/getShuffingImg", 100, this);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    public void onClick(View v) {
        // The host must be a NewsActivity or the cast throws; a null activity, as when the
        // fragment is detached, makes the click do nothing.
        NewsActivity activity = (NewsActivity) getActivity();
        if (activity == null) return;
        switch (v.getId()) {
            case R.id.lastest_activity:
                activity.toLatestActivities();
                break;
            case R.id.recommend:
                activity.toRecommendCourses();
                break;
            case R.id.top_teachers:
                activity.toTopTeachersFragment();
                break;
            case R.id.ise_star:
                activity.toIseStarFragment();
                break;
        }
    }

    @Override
    public void onSuccessful(String data, int which) {
        Gson gson = GsonSingle.getGson();
        switch (which) {
            case 100:
                BannerModel model = gson.fromJson(data, BannerModel.class);
                if (model != null && model.getCode().equals("200")) {
                    List<String> list = new ArrayList<>();
                    // Collects the img_url of each wheel entry in order; an empty wheel hands the
                    // banner an empty list.
                    for (int i = 0; i < model.getData().getWheel().size(); i++) {
                        list.add(model.getData().getWheel().get(i).getImg_url());
                    }
                    banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
                }
                break;
        }
    }

    @Override
    public void onError(String data, int which) {
        // The error path gives the banner a resource id instead of URLs, and the same Glide loader
        // shows it.
        List<Integer> list = new ArrayList<>();
        list.add(R.mipmap.no_data);
        banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
    }

    /**
     * A failure leaves the banner without any images.
     */
    @Override
    public void onFailure(String data, int which, int type) {

    }
}
