/*
 * Lists recommended courses in a paged horizontal RecyclerView and lets the user filter them by a
 * category chosen from a drop-down popup. initData fires two requests: code 100 for the course
 * list and code 101 for the categories, and onSuccessful routes each response by that code.
 * Choosing a category re-sends request 100 with an sid, so the same handler replaces the adapter
 * with the new list. Tapping a course stores its content in DataManager and its index in SpUtils
 * under recommendPos, then asks NewsActivity to show the read-more page, which reads both back.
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
import com.welsalix.xikai.custom.HorizontalPageLayoutManager;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.LatestActivityListSelectModel;
import com.welsalix.xikai.model.RecommendCoursesModel;
import com.welsalix.xikai.ui.activity.NewsActivity;
import com.welsalix.xikai.ui.adapter.PopupAdapter;
import com.welsalix.xikai.ui.adapter.RecommendCoursesAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.PagingScrollHelper;
import com.welsalix.xikai.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选Fragment
 */

public class RecommendCoursesFragment extends BaseFragment implements OnNetResultListener {
    private PagingScrollHelper scrollHelper;
    private RecyclerView mRecyclerView;
    private RecommendCoursesAdapter mAdapter;
    /**
     * Adapter backing list, cleared and refilled on each successful course response so a filtered
     * result replaces the old one.
     */
    private List<RecommendCoursesModel.DataBean> mList = new ArrayList<>();
    /**
     * Latest course response; the item click listener reads the content from it at tap time.
     */
    private RecommendCoursesModel model;
    private LatestActivityListSelectModel selectModel;
    /**
     * Category entries shown in the popup, appended from the 101 response.
     */
    private List<LatestActivityListSelectModel.DataBean> list = new ArrayList<>();
    private CommonPopupWindow popupWindow;
    private PopupAdapter popupAdapter;
    private Button selectButton;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_recommendcourses;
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
        params.put("type", "2");
        // Both requests share the same params map, so each carries type 2.
        OkGoUtil.getInstance().post(mActivity, "Student/getLatestActiveList", 100, params, this);
        OkGoUtil.getInstance().post(mActivity, "Student/getSelectType", 101, params, this);
        // The layout manager is installed first, then the paging helper is attached to the
        // RecyclerView and synced with it before jumping to the first item.
        mRecyclerView.setLayoutManager(new HorizontalPageLayoutManager(2, 3));
        scrollHelper = new PagingScrollHelper();
        scrollHelper.setUpRecycleView(mRecyclerView);
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onSuccessful(String jsonStr, int inte) {
        Gson gson = GsonSingle.getGson();
        switch (inte) {
            case 100:
                model = gson.fromJson(jsonStr, RecommendCoursesModel.class);
                if (model != null) {
                    if (model.getCode().equals("200")) {
                        mList.clear();
                        mList.addAll(model.getData());
                        mAdapter = new RecommendCoursesAdapter(mActivity, mList);
                        mRecyclerView.setAdapter(mAdapter);
                        // position indexes model.getData(), which matches mList because both were
                        // filled from the same response.
                        mAdapter.setOnClickListener(position -> {
                            DataManager.getInstance().setCourseDetail(model.getData().get(position).getContent());
                            // If the fragment is detached, getActivity() returns null and neither
                            // navigation nor the stored position happens.
                            NewsActivity activity = (NewsActivity) getActivity();
                            if (activity != null) {
                                activity.toReadMore();
                                // Stored for ReadMoreFragment, which uses it to pick the same
                                // entry from its own fetch of the course list.
                                SpUtils.putInt(activity, "recommendPos", position);
                            }
                        });
                    }
                }
                break;
            case 101:
                selectModel = gson.fromJson(jsonStr, LatestActivityListSelectModel.class);
                if (selectModel != null) {
                    if (selectModel.getCode().equals("200")) {
                        list.addAll(selectModel.getData());
                        // The select button gets its click handler only after the categories load
                        // with code 200.
                        mRootView.findViewById(R.id.bt_select).setOnClickListener(view -> {

                            // Taps while a popup is already showing are ignored, so only one is
                            // open at a time.
                            if (popupWindow != null && popupWindow.isShowing()) return;

                            popupWindow = new CommonPopupWindow.Builder(mActivity)
                                    .setView(R.layout.pop_dialog)
                                    .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setAnimationStyle(R.style.AnimDown)
                                    .setOutsideTouchable(true)
                                    .setViewOnclickListener((view1, layoutResId) -> {
                                        // The builder passes the inflated popup view to this
                                        // callback, where the popup list is bound to the category
                                        // entries.
                                        RecyclerView recyclerView = (RecyclerView) view1.findViewById(R.id.recycle_view);
                                        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 1));
                                        popupAdapter = new PopupAdapter(mActivity, list);
                                        recyclerView.setAdapter(popupAdapter);
                                        popupAdapter.setOnItemClickListener((view2, position) -> {
                                            Map<String, Object> params = new HashMap<>();
                                            params.put("type", "2");
                                            // Position 0 adds no sid, so only type 2 is sent. Any
                                            // other position n sends the id of category n-1; for
                                            // example, position 3 sends the id at index 2.
                                            if (position != 0)
                                                params.put("sid", selectModel.getData().get(position - 1).getId());
                                            // Inside the lambda, this is still the fragment, so
                                            // the response returns to onSuccessful under code 100
                                            // and rebuilds the course list.
                                            OkGoUtil.getInstance().post(mActivity, "Student/getLatestActiveList", 100, params, this);
                                            if (popupWindow != null)
                                                popupWindow.dismiss();
                                        });
                                    })
                                    .create();

                            // The popup opens anchored below the tapped button.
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
}
