/*
 * Final step of the personal-info flow. It plays the age prompt, posts the prompt text on
 * EventBus, and reveals a four-column grid of twelve birthday images once the audio finishes.
 * Tapping a cell marks only that cell and sets the age from its position. The done button saves
 * the age, then posts the name, sex, age and avatar stored locally to "Student/updateInfo". The
 * OnNetResultListener callbacks report the outcome of that request.
 */
package com.welsalix.xikai.ui.fragment.personalinfo;

import android.media.MediaPlayer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.CameraEvent;
import com.welsalix.xikai.model.ChooseAgeModel;
import com.welsalix.xikai.ui.adapter.ChooseAgeAdapter;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*选择年龄*/

public class ChooseAgeFragment extends BaseFragment
        implements MediaPlayer.OnCompletionListener, View.OnClickListener, OnNetResultListener,
        BaseQuickAdapter.OnItemClickListener {

    private ImageView doneIv;
    private RecyclerView ageRv;
    /**
     * Stays 0 until a grid cell is tapped, and onClick treats any value up to 0 as no selection;
     * once set it ranges from 1 to 12.
     */
    private int age;
    /**
     * Built by addAgeData and shared by the adapter and onItemClick; index i holds the cell for
     * age i + 1.
     */
    private List<ChooseAgeModel> data;
    /**
     * Request code passed to OkGoUtil with the update post.
     */
    public static final int CODE_UPDATE_INFO = 1001;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_choose_age;
    }

    @Override
    protected void initView() {
        doneIv = (ImageView) mRootView.findViewById(R.id.iv_choose_bir);
        ageRv = (RecyclerView) mRootView.findViewById(R.id.rv_choose_age);
        doneIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        setAudioInfo(R.raw.howoldareyou, "how old are you?");
        mPlayer.setOnCompletionListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        ChooseAgeAdapter chooseAgeAdapter = new ChooseAgeAdapter(R.layout.item_choose_age);
        // Must run before setNewData, because data stays null until this call fills it.
        addAgeData();
        chooseAgeAdapter.setNewData(data);
        ageRv.setLayoutManager(layoutManager);
        ageRv.setAdapter(chooseAgeAdapter);
        chooseAgeAdapter.setOnItemClickListener(this);
    }

    /**
     * The insertion order decides the age: position 0 (bir_one) maps to age 1 and position 11
     * (bir_twelve) maps to age 12.
     */
    private void addAgeData() {
        data = new ArrayList<>();
        data.add(new ChooseAgeModel(R.mipmap.bir_one));
        data.add(new ChooseAgeModel(R.mipmap.bir_two));
        data.add(new ChooseAgeModel(R.mipmap.bir_three));
        data.add(new ChooseAgeModel(R.mipmap.bir_four));
        data.add(new ChooseAgeModel(R.mipmap.bir_five));
        data.add(new ChooseAgeModel(R.mipmap.bir_six));
        data.add(new ChooseAgeModel(R.mipmap.bir_seven));
        data.add(new ChooseAgeModel(R.mipmap.bir_eight));
        data.add(new ChooseAgeModel(R.mipmap.bir_nine));
        data.add(new ChooseAgeModel(R.mipmap.bir_ten));
        data.add(new ChooseAgeModel(R.mipmap.bir_eleven));
        data.add(new ChooseAgeModel(R.mipmap.bir_twelve));
    }

    /**
     * Starts the given audio resource and broadcasts the prompt text as a plain String event on
     * the default EventBus.
     */
    private void setAudioInfo(int audio, String personStatus) {
        startPlaying(audio);
        EventBus.getDefault().post(personStatus);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Keeps the selection grid hidden until the prompt has finished playing.
        mRootView.findViewById(R.id.iv_bir).setVisibility(View.GONE);
        mRootView.findViewById(R.id.ll_birthday).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_bir:
                // Example: pressing done before tapping any cell leaves age at 0, so only the
                // "please select" toast appears and no request is sent.
                if (age <= 0) {
                    ToastUtil.showToast(getContext(), getString(R.string.please_select));
                } else {
                    showDialog(getString(R.string.Pleasewaitmoment), true);
                    // The age is saved locally before the request, so it is kept even if the
                    // upload fails.
                    SpUtils.putInt(mActivity, "age", age);
                    Map<String, Object> map = new HashMap<>();
                    // The name and sex read here were stored by EditNameFragment and
                    // ChooseSexFragment earlier in the flow; the avatar falls back to an empty
                    // string when none is stored.
                    map.put("name", SpUtils.getString(getContext(), "name"));
                    map.put("sex", SpUtils.getInt(getContext(), "sex"));
                    map.put("age", age);
                    map.put("avatar_url", SpUtils.getString(getContext(), "user_icon", ""));
                    OkGoUtil.getInstance().post(getContext(), "Student/updateInfo", CODE_UPDATE_INFO, map, this);
                }
                break;
        }
    }

    @Override
    public void onError(String result, int requestCode) {
        // Both failure paths hide the progress indicator and show the message text as a toast.
        hideProgress();
        ToastUtil.showToast(mActivity, result);
    }

    @Override
    public void onFailure(String err, int id, int requestCode) {
        hideProgress();
        ToastUtil.showToast(mActivity, err);
    }

    @Override
    public void onSuccessful(String result, int id) {
        // Only success posts a CameraEvent; every reply hides the progress dialog.
        hideProgress();
        EventBus.getDefault().post(new CameraEvent());
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Clearing every flag first keeps a single checked cell; example: tapping position 4
        // checks only the fifth cell and sets age to 5.
        for (ChooseAgeModel chooseAgeModel : data) {
            chooseAgeModel.setChecked(false);
        }
        ChooseAgeModel chooseAgeModel = data.get(position);
        chooseAgeModel.setChecked(true);
        // Passing the same list again refreshes the grid so the new check states are drawn.
        adapter.setNewData(data);
        age = position + 1;
    }
}
