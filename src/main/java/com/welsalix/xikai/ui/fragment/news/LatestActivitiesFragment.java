/*
 * Loads the latest activities as request 100 and the filter options as request 101, both sent with
 * type "1", and handles both in onSuccessful. Activities are shown in a horizontal linear list.
 * Tapping one stores its content, title, introduction and id in DataManager, then asks
 * NewsActivity for the detail view with code "2". Once the options arrive, the select button opens
 * a popup; picking an entry posts request 100 again with type "1" and an optional sid.
 */
package com.welsalix.xikai.ui.fragment.news;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.custom.CommonPopupWindow;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.LastestActivitiesModel;
import com.welsalix.xikai.model.LatestActivityListSelectModel;
import com.welsalix.xikai.ui.activity.NewsActivity;
import com.welsalix.xikai.ui.adapter.LastestActivitiesAdapter;
import com.welsalix.xikai.ui.adapter.PopupAdapter;
import com.welsalix.xikai.util.GsonSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LatestActivitiesFragment extends BaseFragment implements OnNetResultListener {

    private RecyclerView mRecyclerView;
    /**
     * The adapter's backing list, cleared and refilled on each successful request-100 response.
     */
    private List<LastestActivitiesModel.DataBean> mList = new ArrayList<>();
    /**
     * The latest list response; the click lambda indexes its data, which matches mList item for
     * item.
     */
    private LastestActivitiesModel model;
    private LastestActivitiesAdapter mAdapter;

    /**
     * Popup entries, appended on each successful request-101 response.
     */
    private List<LatestActivityListSelectModel.DataBean> list = new ArrayList<>();
    private PopupAdapter popupAdapter;
    private LatestActivityListSelectModel selectModel;
    private Button selectButton;
    private CommonPopupWindow popupWindow;


    @Override
    protected void initView() {
        selectButton = (Button) mRootView.findViewById(R.id.select);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.mRecyclerView);
    }

    @Override
    protected void initData() {
        setTypeFace(selectButton);

        Map<String, Object> map = new HashMap<>();
        // The same map with type "1" is passed to both posts below.
        map.put("type", "1");
        OkGoUtil.getInstance().post(mActivity, "Student/getLatestActiveList", 100, map, this);
        OkGoUtil.getInstance().post(mActivity, "Student/getSelectType", 101, map, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//ScrollView达到底部还有上拉的时候,是否开启回弹阴影
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_lastestactivities;
    }

    @Override
    public void onSuccessful(String data, int which) {
        Gson gson = GsonSingle.getGson();
        switch (which) {
            case 100:
                model = gson.fromJson(data, LastestActivitiesModel.class);
                // A null result or any code other than "200" leaves the current list unchanged.
                if (model != null && model.getCode().equals("200")) {
                    mList.clear();
                    mList.addAll(model.getData());
                    // A fresh adapter is built per response and given the context that getContext
                    // returns at that moment.
                    mAdapter = new LastestActivitiesAdapter(mList, getContext());
                    mRecyclerView.setAdapter(mAdapter);
                    // The adapter reports the clicked position, which is used to index model's
                    // data and copy the detail and share fields before navigating.
                    mAdapter.setOnClickListener(position -> {
                        DataManager.getInstance().setCourseDetail(model.getData().get(position).getContent());
                        DataManager.getInstance().setShareTitle(model.getData().get(position).getTitle());
                        DataManager.getInstance().setShareContent(model.getData().get(position).getActivity_introduction());
                        DataManager.getInstance().setShareId(model.getData().get(position).getId());
                        NewsActivity activity = (NewsActivity) getActivity();
                        if (activity != null) {
                            activity.toTeacherDetail("2");
                        }
                    });
                }
                break;
            case 101:
                selectModel = gson.fromJson(data, LatestActivityListSelectModel.class);
                if (selectModel != null && selectModel.getCode().equals("200")) {
                    list.addAll(selectModel.getData());
                    // The listener is attached only after the options load, so until then the
                    // button does nothing here.
                    selectButton.setOnClickListener(view -> {
                        // Stops a second popup from stacking on one that is already showing.
                        if (popupWindow != null && popupWindow.isShowing()) return;
                        popupWindow = new CommonPopupWindow.Builder(mActivity)
                                .setView(R.layout.pop_dialog)
                                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                .setAnimationStyle(R.style.AnimDown)
                                .setOutsideTouchable(true)
                                .setViewOnclickListener((view1, layoutResId) -> {
                                    RecyclerView recycleView = (RecyclerView) view1.findViewById(R.id.recycle_view);
                                    recycleView.setLayoutManager(new GridLayoutManager(mActivity, 1));
                                    popupAdapter = new PopupAdapter(mActivity, list);
                                    recycleView.setAdapter(popupAdapter);
                                    popupAdapter.setOnItemClickListener((view2, index1) -> {
                                        // Each pick builds a new map so type "1" is always sent,
                                        // with sid added only for positions after 0.
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("type", "1");
                                        if (index1 != 0) {
                                            // Positions are one ahead of selectModel's data:
                                            // position 2 sends the id of data item 1.
                                            map.put("sid", selectModel.getData().get(index1 - 1).getId());
                                        }
                                        // Request code 100 routes the filtered result through the
                                        // same replace-list path in onSuccessful.
                                        OkGoUtil.getInstance().post(mActivity, "Student/getLatestActiveList", 100, map, this);
                                        if (popupWindow != null) {
                                            popupWindow.dismiss();
                                        }
                                    });
                                })
                                .create();
                        popupWindow.showAsDropDown(view);
                    });
                }
                break;
        }
    }

    /**
     * Neither errors nor failures change the screen.
     */
    @Override
    public void onError(String data, int which) {
    }

    @Override
    public void onFailure(String data, int which, int type) {
    }
}
