/*
 * Shows one recommended course's HTML detail above a list of that course's classes, each with a
 * share action. The detail text comes from DataManager, where RecommendCoursesFragment put it when
 * a course was tapped. The class list comes from a fresh Student/getLatestActiveList request, and
 * the course entry is chosen by the recommendPos index that RecommendCoursesFragment stored in
 * SpUtils. Tapping a class opens a bottom share dialog. Picking a share target writes title,
 * summary and link into DataManager and starts WXEntryActivity.
 */
package com.welsalix.xikai.ui.fragment.news;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.RecommendCoursesModel;
import com.welsalix.xikai.ui.adapter.ReadMoreAdapter;
import com.welsalix.xikai.ui.adapter.ShareAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.LoadHtmlTextUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.Map;

public class ReadMoreFragment extends BaseFragment implements OnNetResultListener {
    private TextView textView;
    private ListView mListView;
    private ReadMoreAdapter mAdapter;
    private Dialog shareDialog;
    /**
     * Kept from the last successful response so the share callback can look up the course and
     * class when the user taps, not when the list was built.
     */
    private RecommendCoursesModel model;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_readmore;
    }

    @Override
    protected void initView() {

        mListView = mRootView.findViewById(R.id.mListView);
        textView = mRootView.findViewById(R.id.tv_readMore);
    }

    @Override
    protected void initData() {

        // The detail text does not wait for the request below; it is read straight from what the
        // previous screen stored in DataManager.
        LoadHtmlTextUtil.loadHtml(DataManager.getInstance().getCourseDetail(), textView);
        // Lets the TextView scroll its own content when the HTML is longer than the view.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        Map<String, Object> params = new HashMap<>();
        params.put("type", "2");
        // Request code 100 is handed back to onSuccessful, which switches on it to choose the
        // parser.
        OkGoUtil.getInstance().post(mActivity, "Student/getLatestActiveList", 100, params, this);
    }

    @Override
    public void onSuccessful(String jsonStr, int inte) {
        Gson gson = GsonSingle.getGson();
        switch (inte) {
            case 100:
                model = gson.fromJson(jsonStr, RecommendCoursesModel.class);
                if (model != null) {
                    if (model.getCode().equals("200")) {
                        // recommendPos picks which course of the response to show. For example,
                        // tapping the third card on the recommend screen stores 2, so the classes
                        // of data[2] fill this list.
                        mAdapter = new ReadMoreAdapter(model.getData().get(SpUtils.getInt(mActivity, "recommendPos")).getClassInfo());
                        mListView.setAdapter(mAdapter);
                        // The adapter reports the tapped row index, which becomes pos in showShare
                        // and selects the class whose id goes into the share link.
                        mAdapter.setOnClickListener(position -> showShare(position));
                    }
                }
                break;
        }
    }

    private void showShare(int pos) {
        shareDialog = new Dialog(mActivity, R.style.my_dialog);
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(mActivity)
                .inflate(R.layout.share_layout, null);
        GridView gridView = dialogLayout.findViewById(R.id.share_gridView);
        gridView.setAdapter(new ShareAdapter(mActivity));
        Button cancelBt = dialogLayout.findViewById(R.id.btn_cancel);
        cancelBt.setOnClickListener(v -> shareDialog.dismiss());
        shareDialog.setContentView(dialogLayout);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = (int) getResources().getDisplayMetrics().widthPixels;
        // Measuring with 0, 0 (UNSPECIFIED specs) gives the layout's natural height, so the window
        // wraps its content while spanning the full screen width.
        dialogLayout.measure(0, 0);
        lp.height = dialogLayout.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        shareDialog.show();
        shareDialog.setCanceledOnTouchOutside(true);
        gridView.setOnItemClickListener((parent, view1, position, id) -> {
            shareDialog.dismiss();
            // Read again at click time, so it matches the course whose detail is on screen.
            int course = SpUtils.getInt(mActivity, "recommendPos");
            // The share link joins the stored studentId with the id of the class at pos inside the
            // selected course.
            DataManager.getInstance().setShareUrl("http://share.example/admin.php/Tashare/activity?sid=" + SpUtils.getString(mActivity, "studentId") + "&class_id=" + model.getData().get(course).getClassInfo().get(pos).getId());
            DataManager.getInstance().setShareTitle(model.getData().get(course).getTitle());
            DataManager.getInstance().setShareContent(model.getData().get(course).getCrabstract());
            Intent intent = new Intent(mActivity, WXEntryActivity.class);
            // Grid positions are sent 1-based as a string, so the first share target sends "1".
            intent.putExtra("flag", String.valueOf(position + 1));
            startActivity(intent);
        });
    }

    @Override
    public void onError(String jsonStr, int intes) {

    }

    @Override
    public void onFailure(String jsonStr, int intes, int i) {

    }
}
