/*
 * Loads the star student list as request 100 and the filter options as request 101; both results
 * come back through onSuccessful keyed by those codes. The list is shown in a paged horizontal
 * grid. Tapping an item stores its content and share fields in DataManager and asks NewsActivity
 * to show the detail with code "3". The filter button is wired only after the options arrive.
 * Choosing an option posts request 100 again, so the same success path replaces the list.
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
import com.welsalix.xikai.model.IseStarModel;
import com.welsalix.xikai.model.LatestActivityListSelectModel;
import com.welsalix.xikai.ui.activity.NewsActivity;
import com.welsalix.xikai.ui.adapter.IseStarAdapter;
import com.welsalix.xikai.ui.adapter.PopupAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.PagingScrollHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IseStarFragment extends BaseFragment implements OnNetResultListener, PagingScrollHelper.onPageChangeListener {

    private RecyclerView mRecyclerView;

    /**
     * Backs the adapter; it is cleared and refilled on each successful request-100 response.
     */
    private List<IseStarModel.DataBean> mList = new ArrayList<>();

    /**
     * Kept as a field so the item click lambda reads from the latest response, whose data list
     * holds the same items as mList, in the same order.
     */
    private IseStarModel bean;
    private IseStarAdapter mAdapter;
    private PagingScrollHelper scrollHelper;

    /**
     * Filter options shown in the popup, appended on each successful request-101 response.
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

        // The type "4" map goes only with the select-type request; the first star list request
        // carries no parameters.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "4");
        OkGoUtil.getInstance().post(mActivity, "Student/getStarStudentList", 100, this);
        OkGoUtil.getInstance().post(mActivity, "Student/getSelectType", 101, map, this);

        //控制横向还是竖向  以及行列
        mRecyclerView.setLayoutManager(new HorizontalPageLayoutManager(2, 3));
        scrollHelper = new PagingScrollHelper();
        scrollHelper.setOnPageChangeListener(this);
        // The helper is attached after the layout manager is set, and updateLayoutManger runs
        // after that, so setLayoutManager has to come first.
        scrollHelper.setUpRecycleView(mRecyclerView);
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_isestar;
    }

    @Override
    public void onSuccessful(String data, int which) {
        Gson gson=GsonSingle.getGson();
        switch (which){
            case 100:
                bean = gson.fromJson(data, IseStarModel.class);
                // Gson returns null for empty input; a null result or any code other than "200" is
                // ignored, and the current list stays on screen.
                if (bean != null && bean.getCode().equals("200")) {
                    mList.clear();
                    mList.addAll(bean.getData());
                    // A new adapter is created for every response instead of updating the existing
                    // one.
                    mAdapter = new IseStarAdapter(mList);
                    mRecyclerView.setAdapter(mAdapter);
                    mAdapter.setOnClickListener(position -> {
                        DataManager.getInstance().setCourseDetail(bean.getData().get(position).getContent());
                        DataManager.getInstance().setShareTitle(bean.getData().get(position).getName());
                        DataManager.getInstance().setShareContent(bean.getData().get(position).getClass_name());
                        DataManager.getInstance().setShareId(bean.getData().get(position).getId());
                        NewsActivity activity = (NewsActivity) getActivity();
                        if (activity != null) {
                            activity.toTeacherDetail("3");
                        }
                    });
                }
                break;
            case 101:
                selectModel = gson.fromJson(data, LatestActivityListSelectModel.class);
                // Until this response succeeds, no click listener is attached to the select button
                // here.
                if (selectModel != null && selectModel.getCode().equals("200")) {
                    list.addAll(selectModel.getData());
                    mRootView.findViewById(R.id.select).setOnClickListener(view -> {
                        // Prevents a second popup from opening while one is already showing.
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
                                        Map<String, Object> map = new HashMap<>();
                                        // index1 is one ahead of selectModel's data, so position 0
                                        // sends no sid and requests the unfiltered list, while
                                        // position 3 sends the id of data item 2.
                                        if (index1 != 0) {
                                            map.put("sid", selectModel.getData().get(index1 - 1).getId());
                                        }
                                        // Reuses request code 100 so the filtered result goes
                                        // through the same path that replaces the list; this still
                                        // refers to the fragment inside the lambdas.
                                        OkGoUtil.getInstance().post(mActivity, "Student/getStarStudentList", 100, map, this);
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
     * Errors and failures are ignored; the screen keeps whatever it showed before.
     */
    @Override
    public void onError(String data, int which) {
    }

    @Override
    public void onFailure(String data, int which, int type) {
    }

    @Override
    public void onPageChange(int index) {
    }
}
