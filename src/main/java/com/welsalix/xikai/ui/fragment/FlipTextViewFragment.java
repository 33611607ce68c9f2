/*
 * Shows four pages that flip through a FlipViewController: page 0 is an editable student profile
 * and pages 1 to 3 are fixed report layouts. onCreateView registers with EventBus, requests the
 * student info and installs an adapter that inflates each page once and caches it by position.
 * When the info response arrives, it fills the profile page if that page has been built, then
 * requests the classes, whose names go into the class field. Upload events refresh the avatar, and
 * onDestroy posts name and age back when they differ from what was loaded.
 */
package com.welsalix.xikai.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.aphidmobile.flip.FlipViewController;
import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.ClassesModel;
import com.welsalix.xikai.model.GetInfoModel;
import com.welsalix.xikai.model.UploadModel;
import com.welsalix.xikai.util.GlideManager;
import com.welsalix.xikai.util.GsonSingle;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlipTextViewFragment extends Fragment implements OnNetResultListener, View.OnClickListener {
    private FlipViewController flipView;
    /**
     * Caches each page view by position so that repeated getView calls return the same instance,
     * with the text typed into it, instead of inflating again.
     */
    private HashMap<Integer, View> hashMap = new HashMap<>();
    protected View      mRootView;
    private ImageView   iconIv_two;
    private EditText    userNameEtTwo, userAgeEtTwo, userSchoolEt, classEt;
    private GetInfoModel getInfoModel;
    private ClassesModel classesModel;
    /**
     * These codes are passed to OkGoUtil and switched on in onSuccessful; the updateInfo request
     * uses 1003, which has no case there, so its response is ignored.
     */
    private final int code_get_info  = 1001;
    private final int code_get_class = 1002;

    public FlipTextViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView: a fragment back from the back stack makes
        // its view, and registers, again.
        EventBus.getDefault().register(this);
        // 1001 equals code_get_info, so this response lands in the first case of onSuccessful.
        OkGoUtil.getInstance().post(getContext(), "Student/getInfo", 1001, this);
        flipView = new FlipViewController(inflater.getContext());
        flipView.setAdapter(new BaseAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // The recycled convertView is not reused, because every position has its own
                // layout; a page is inflated only the first time it is asked for.
                if (hashMap.get(position) == null) {
                    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                    if (position == 0) {
                        convertView = inflater.inflate(R.layout.fragment_userinfo, parent, false);

                        // mRootView and the field references exist only once position 0 has been
                        // requested; until then they are null, which is why onSuccessful and
                        // onDestroy check them.
                        mRootView = convertView;
                        iconIv_two = mRootView.findViewById(R.id.iv_user_icon_two);
                        userNameEtTwo = mRootView.findViewById(R.id.et_user_name_two);
                        userAgeEtTwo = mRootView.findViewById(R.id.et_user_age_two);
                        userSchoolEt = mRootView.findViewById(R.id.et_user_school_two);
                        classEt = mRootView.findViewById(R.id.et_class);

                        mRootView.findViewById(R.id.camera).setOnClickListener(v -> ImageSelectorUtils.openPhotoAndClip(Objects.requireNonNull(getActivity()), 49374));
                        // Covers the case where the info response arrived before page 0 was
                        // inflated, filling it from the stored model.
                        if (getInfoModel != null) {
                            GlideManager.getsInstance().loadImageToUrL(getContext(), getInfoModel.getData().getAvatar_url(), iconIv_two);
                            userNameEtTwo.setText(getInfoModel.getData().getName());
                            userAgeEtTwo.setText(getInfoModel.getData().getAge());
                            userSchoolEt.setText(getInfoModel.getData().getSchool());
                        }
                    } else if (position == 1) {
                        convertView = inflater.inflate(R.layout.fragment_userreport, parent, false);
                    } else if (position == 2) {
                        convertView = inflater.inflate(R.layout.fragment_report_two, parent, false);
                    } else if (position == 3) {
                        convertView = inflater.inflate(R.layout.fragment_report_three, parent, false);
                    }
                    hashMap.put(position, convertView);
                } else {
                    convertView = hashMap.get(position);
                }

                return convertView;
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        });

        return flipView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.camera) {
            ImageSelectorUtils.openPhotoAndClip(Objects.requireNonNull(getActivity()), 49374);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // FlipViewController gets the fragment's resume and pause forwarded so that it follows the
        // same lifecycle.
        flipView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        flipView.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        flipView = null;
        // Dropping the cached pages means a recreated view inflates fresh ones instead of reusing
        // views from the old hierarchy.
        hashMap.clear();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccessful(String json, int code) {
        Gson gson = GsonSingle.getGson();
        switch (code) {
            case code_get_info:
                getInfoModel = gson.fromJson(json, GetInfoModel.class);
                // Before page 0 is made its getView fills the fields; a fragment no longer added has
                // no context to load the avatar with.
                if (mRootView != null && isAdded()) {
                    // Shows the name and school editing group only once data is present.
                    mRootView.findViewById(R.id.cl_edit_name_school).setVisibility(View.VISIBLE);

                    GlideManager.getsInstance().loadImageToUrL(getContext(), getInfoModel.getData().getAvatar_url(), iconIv_two);
                    userNameEtTwo.setText(getInfoModel.getData().getName());
                    userAgeEtTwo.setText(getInfoModel.getData().getAge());
                    userSchoolEt.setText(getInfoModel.getData().getSchool());
                }

                // Classes are requested only after info succeeds; onFailure and onError do
                // nothing, so a failed info request also leaves the class field empty.
                OkGoUtil.getInstance().post(getContext(), "Student/getClasses", code_get_class, this);
                break;
            case code_get_class:
                classesModel = gson.fromJson(json, ClassesModel.class);
                StringBuilder classTxt = new StringBuilder();
                // Names are joined with a trailing space, for example classes "A" and "B" give "A
                // B ".
                for (ClassesModel.DataBean dataBean : classesModel.getData()) {
                    classTxt.append(dataBean.getName());
                    classTxt.append(" ");
                }
                classEt.setText(classTxt.toString());
                break;
        }

    }

    @Override
    public void onFailure(String error, int errno, int code) {

    }

    @Override
    public void onError(String message, int code) {

    }

    @Subscribe
    public void getInfo(UploadModel uploadModel) {
        // Received for any UploadModel posted on the default bus while this fragment is
        // registered, between onCreateView and onDestroyView.
        GlideManager.getsInstance().loadImageToUrL(getContext(), uploadModel.getData().getAvatar_url(), iconIv_two);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Upload name and age only if they were loaded and then edited
        if (getInfoModel == null || userNameEtTwo == null || userAgeEtTwo == null) {
            return;
        }
        // Either change sends both values, for example loaded name "Li" and age "12" with age
        // edited to "13" posts name "Li" and age "13".
        if (!userNameEtTwo.getText().toString().equals(getInfoModel.getData().getName()) || !userAgeEtTwo.getText().toString().equals(getInfoModel.getData().getAge())) {
            Map<String, Object> params = new HashMap<>();
            params.put("name", userNameEtTwo.getText().toString());
            params.put("age", userAgeEtTwo.getText().toString());
            OkGoUtil.getInstance().post(getContext(), "Student/updateInfo", 1003, params, this);
        }
    }
}
