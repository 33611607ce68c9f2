/*
 * Shows featured teachers in a paged horizontal RecyclerView, with a drop-down popup for filtering
 * them by category. initData requests the teacher list under code 100 and, with type 3, the
 * categories under code 101; onSuccessful routes on these codes. Choosing a category re-posts the
 * teacher request with an sid, so code 100 rebuilds the adapter from the result. Tapping a teacher
 * copies their content, name, introduction and id into DataManager as course detail and share
 * fields, then asks NewsActivity to open the teacher detail page.
 */
package com.welsalix.xikai.ui.fragment.news;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.custom.CommonPopupWindow;
import com.welsalix.xikai.custom.CustomRecyclerViewItemDecoration;
import com.welsalix.xikai.custom.HorizontalPageLayoutManager;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.LatestActivityListSelectModel;
import com.welsalix.xikai.model.TopTeachersModel;
import com.welsalix.xikai.ui.activity.NewsActivity;
import com.welsalix.xikai.ui.adapter.PopupAdapter;
import com.welsalix.xikai.ui.adapter.TopTeachersAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.PagingScrollHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名师课堂页面
 */

public class TopTeachersFragment extends BaseFragment implements PagingScrollHelper.onPageChangeListener,
        OnNetResultListener {
    private PagingScrollHelper scrollHelper;
    private RecyclerView mRecyclerView;
    private TopTeachersAdapter mAdapter;
    /**
     * Adapter backing list, cleared and refilled on each teacher response.
     */
    private List<TopTeachersModel.DataBean> mList = new ArrayList<>();
    private LatestActivityListSelectModel selectModel;
    /**
     * Popup category entries, appended from each successful 101 response.
     */
    private List<LatestActivityListSelectModel.DataBean> list = new ArrayList<>();
    private CommonPopupWindow popupWindow;
    private PopupAdapter popupAdapter;
    /**
     * Latest teacher response; the click listener indexes into it at tap time.
     */
    private TopTeachersModel bean;
    private Button selectButton;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_topteachers;
    }

    @Override
    protected void initView() {

        selectButton = mRootView.findViewById(R.id.bt_select);
        mRecyclerView = mRootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {

        setTypeFace(selectButton);
        Map<String, Object> params = new HashMap<>();
        params.put("type", "3");
        // Posted without a parameter map; the type 3 in params goes only to the category request
        // below.
        OkGoUtil.getInstance().post(mActivity, "Student/getStarTeacherList", 100, this);
        OkGoUtil.getInstance().post(mActivity, "Student/getSelectType", 101, params, this);
        // The layout manager goes in before the paging helper attaches and syncs with it, then the
        // list starts at the first item.
        mRecyclerView.setLayoutManager(new HorizontalPageLayoutManager(2, 3));
        scrollHelper = new PagingScrollHelper();
        scrollHelper.setUpRecycleView(mRecyclerView);
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.addItemDecoration(new CustomRecyclerViewItemDecoration(10, 0));
    }

    @Override
    public void onSuccessful(String jsonStr, int inte) {
        Gson gson = GsonSingle.getGson();
        switch (inte) {
            case 100:
                bean = gson.fromJson(jsonStr, TopTeachersModel.class);
                if (bean != null) {
                    if (bean.getCode().equals("200")) {
                        mList.clear();
                        mList.addAll(bean.getData());
                        mAdapter = new TopTeachersAdapter(mList);
                        mRecyclerView.setAdapter(mAdapter);
                        // position indexes bean.getData(), which mList mirrors because both are
                        // filled from the same response.
                        mAdapter.setOnClickListener(position -> {
                            DataManager.getInstance().setCourseDetail(bean.getData().get(position).getContent());
                            DataManager.getInstance().setShareTitle(bean.getData().get(position).getName());
                            DataManager.getInstance().setShareContent(bean.getData().get(position).getIntroduction());
                            // All four DataManager values are set before navigation, so they are
                            // already in place when the detail page is requested.
                            DataManager.getInstance().setShareId(bean.getData().get(position).getId());
                            NewsActivity activity = (NewsActivity) getActivity();
                            // A detached fragment has a null activity, and in that case the tap
                            // stores the values but does not navigate.
                            if (activity != null) activity.toTeacherDetail("1");
                        });
                    }
                }
                break;
            case 101:
                selectModel = gson.fromJson(jsonStr, LatestActivityListSelectModel.class);
                if (selectModel != null) {
                    if (selectModel.getCode().equals("200")) {
                        list.addAll(selectModel.getData());
                        mRootView.findViewById(R.id.bt_select).setOnClickListener(view -> {

                            // Taps while the popup is open are ignored, so it is never stacked.
                            if (popupWindow != null && popupWindow.isShowing()) return;

                            popupWindow = new CommonPopupWindow.Builder(mActivity)
                                    .setView(R.layout.pop_dialog)
                                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.AnimDown)
                                    .setOutsideTouchable(true)
                                    .setViewOnclickListener((view1, layoutResId) -> {
                                        // Called by the builder with the inflated popup view;
                                        // binds the category list into its RecyclerView.
                                        RecyclerView recyclerView = (RecyclerView) view1.findViewById(R.id.recycle_view);
                                        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
                                        popupAdapter = new PopupAdapter(mActivity, list);
                                        recyclerView.setAdapter(popupAdapter);
                                        popupAdapter.setOnItemClickListener((view2, position) -> {
                                            Map<String, Object> params = new HashMap<>();
                                            // Unlike the course screen, no type is sent here.
                                            // Position 0 sends an empty map, and position n sends
                                            // the id of category n-1, so position 1 sends the id
                                            // at index 0.
                                            if (position != 0)
                                                params.put("sid", selectModel.getData().get(position - 1).getId());
                                            // this refers to the fragment, so the result comes
                                            // back under code 100 and replaces the teacher
                                            // adapter.
                                            OkGoUtil.getInstance().post(mActivity, "Student/getStarTeacherList", 100, params, this);
                                            if (popupWindow != null)
                                                popupWindow.dismiss();
                                        });
                                    })
                                    .create();

                            // The popup opens below the select button that was tapped.
                            popupWindow.showAsDropDown(view);
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onError(String jsonStr, int intes) {

    }

    @Override
    public void onFailure(String jsonStr, int intes, int i) {

    }

    @Override
    public void onPageChange(int index) {
    }
}
