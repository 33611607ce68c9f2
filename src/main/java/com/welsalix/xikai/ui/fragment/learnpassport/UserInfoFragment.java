/*
 * Shows and edits the student's profile: avatar, name, age, school and class names. initData
 * fetches Student/getInfo, and its reply fills the fields and then chains a Student/getClasses
 * request, whose names are joined into the class field. Avatar changes arrive as UploadModel
 * events. A camera tap opens a photo picker with cropping. A left fling on the edit area hands
 * control to the host EditNameActivity. When the fragment is destroyed, a changed name or age is
 * posted to Student/updateInfo.
 */
package com.welsalix.xikai.ui.fragment.learnpassport;

import android.support.constraint.ConstraintLayout;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.ClassesModel;
import com.welsalix.xikai.model.GetInfoModel;
import com.welsalix.xikai.model.UploadModel;
import com.welsalix.xikai.ui.activity.EditNameActivity;
import com.welsalix.xikai.util.GlideManager;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.KeyboardUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 个人信息界面
 */
public class UserInfoFragment extends BaseFragment implements View.OnClickListener, OnNetResultListener, View.OnTouchListener {

    private ConstraintLayout constraintLayout;
    private ImageView iconIv_two;
    private EditText userNameEtTwo, userAgeEtTwo, userSchoolEt, classEt;

    private GestureDetector mGestureDetector;

    /**
     * Profile as first loaded; it stays null until Student/getInfo succeeds, and onDestroy uses
     * that to skip saving.
     */
    private GetInfoModel getInfoModel;

    /**
     * Request ids that route replies in onSuccessful; the update request uses 1003, which has no
     * case there, so its reply is not handled.
     */
    private final int code_get_info = 1001, code_get_class = 1002;


    @Override
    protected int initLayoutId() {
        return R.layout.fragment_userinfo;
    }


    @Override
    protected void initView() {
        constraintLayout = mRootView.findViewById(R.id.cl_edit_name_school);
        iconIv_two = mRootView.findViewById(R.id.iv_user_icon_two);
        userNameEtTwo = mRootView.findViewById(R.id.et_user_name_two);
        userAgeEtTwo = mRootView.findViewById(R.id.et_user_age_two);
        userSchoolEt = mRootView.findViewById(R.id.et_user_school_two);
        classEt = mRootView.findViewById(R.id.et_class);

        iconIv_two.setOnClickListener(this);
        mRootView.findViewById(R.id.camera).setOnClickListener(this);
        mRootView.findViewById(R.id.next_page).setOnClickListener(this);
        // The button keeps its listener but is hidden, so moving on happens through the swipe
        // handled below.
        mRootView.findViewById(R.id.next_page).setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        OkGoUtil.getInstance().post(mActivity, "Student/getInfo", code_get_info, this);
        // onTouch returns what the detector returns. Making the layout long-clickable lets the
        // layout itself consume the down event, so the later move and up events still reach
        // onTouch and a fling can be recognised.
        constraintLayout.setOnTouchListener(this);
        constraintLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(mActivity, myGestureListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera:
                // The picker is started from the host activity, so its result goes to that
                // activity rather than to this fragment; requireNonNull throws if the fragment is
                // detached.
                ImageSelectorUtils.openPhotoAndClip(Objects.requireNonNull(getActivity()), 0xC0DE);
                break;

            case R.id.next_page:
                doNextPage();
                break;
        }
    }

    private void doNextPage() {
        KeyboardUtils.hideSoftInput(Objects.requireNonNull(getActivity()));
        // Requires the host to be EditNameActivity, otherwise the cast throws.
        EditNameActivity editNameActivity = (EditNameActivity) getActivity();
        if (editNameActivity == null) return;
        editNameActivity.toReport();
    }

    @Override
    public void onSuccessful(String json, int code) {
        Gson gson = GsonSingle.getGson();
        switch (code) {
            case code_get_info:
                getInfoModel = gson.fromJson(json, GetInfoModel.class);
                // The edit area becomes visible only once profile data has arrived.
                mRootView.findViewById(R.id.cl_edit_name_school).setVisibility(View.VISIBLE);
                GlideManager.getsInstance().loadImageToUrL(mActivity, getInfoModel.getData().getAvatar_url(), iconIv_two);
                userNameEtTwo.setText(getInfoModel.getData().getName());
                userAgeEtTwo.setText(getInfoModel.getData().getAge());
                userSchoolEt.setText(getInfoModel.getData().getSchool());
                // Class names are requested only after the profile reply, so the two replies are
                // handled in that order.
                OkGoUtil.getInstance().post(mActivity, "Student/getClasses", code_get_class, this);
                break;

            case code_get_class:
                ClassesModel model = gson.fromJson(json, ClassesModel.class);
                StringBuilder sb = new StringBuilder();
                for (ClassesModel.DataBean dataBean : model.getData()) {
                    // Each name is followed by a space, e.g. classes A and B give "A B ".
                    sb.append(dataBean.getName()).append(" ");
                }
                classEt.setText(sb.toString());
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
    public void getInfo(UploadModel uploadModel) {
        // Only the image is refreshed; getInfoModel keeps the old avatar URL.
        GlideManager.getsInstance().loadImageToUrL(mActivity, uploadModel.getData().getAvatar_url(), iconIv_two);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Time of the last accepted swipe; starting at 0 lets the first swipe through at once.
     */
    private long startTime = 0;

    // A left swipe moves on to the next page, at most once every two seconds
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Positive when the finger moved left, e.g. a start x of 300 and an end x of 200 give
            // 100, above the 50-pixel threshold.
            float x1 = e1.getX() - e2.getX();
            float x2 = e2.getX();
            float x3 = e1.getX();

            // Any non-zero horizontal speed passes; the distance alone decides.
            if (x1 > 50 && Math.abs(velocityX) > 0) {
                // A second fling 1500 ms after an accepted one does nothing, while one 2500 ms
                // later goes through.
                if ((System.currentTimeMillis() - startTime) > 2000) {
                    doNextPage();
                    startTime = System.currentTimeMillis();
                }
            }

            // Every fling is reported as handled, even an ignored one.
            return true;
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops avatar updates reaching this fragment once its views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A save is sent only when the name or age text differs from what was loaded, e.g. an
        // unchanged name with an age edited from 10 to 11 sends both values.
        if (getInfoModel != null && (!userNameEtTwo.getText().toString().equals(getInfoModel.getData().getName()) || !userAgeEtTwo.getText().toString().equals(getInfoModel.getData().getAge()))) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", userNameEtTwo.getText().toString());
            map.put("age", userAgeEtTwo.getText().toString());
            OkGoUtil.getInstance().post(mActivity, "Student/updateInfo", 1003, map, this);
        }
    }
}
