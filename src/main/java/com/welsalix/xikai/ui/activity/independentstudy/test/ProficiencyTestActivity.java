/*
 * Lets a student pick an age group and starts the level test one level above the chosen group's
 * level. initData requests the age groups with request code 100. onSuccessful parses them, marks
 * only the first item checked, resets the shared selected position to 0, fills mList, and only
 * then wires the start button. Tapping the button opens ChooseAgeDialog over that list. Its
 * confirm callback reads the selection back from DataManager to decide whether to launch
 * ProficiencyTestStartActivity or report that the top level is reached.
 */
package com.welsalix.xikai.ui.activity.independentstudy.test;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.ChooseAgeDialog;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.SelectAgeModel;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ProficiencyTestActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {

    private List<SelectAgeModel.DataBean> mList = new ArrayList<>();
    private ChooseAgeDialog mDialog;

    @Override
    public int setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_proficiencytest;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        OkGoUtil.getInstance().post(this, "Student/getAgeGroup", 100, this);
    }

    @Override
    protected void initEvents() {

    }

    public void doFinish(View view) {
        finish();
    }

    private void showDialog(List<SelectAgeModel.DataBean> mList) {

        // The confirm callback indexes the dialog's list with the position held in DataManager,
        // which onSuccessful set to 0 to match the first checked item.
        mDialog = new ChooseAgeDialog(this, R.style.Dialog, mList, () -> {
            mDialog.dismiss();
            Log.e("okAge", mList.get(DataManager.getInstance().getSelectPosition()).getAge_group());
            int level = Integer.parseInt(mList.get(DataManager.getInstance().getSelectPosition()).getLevel());
            // The group's level arrives as a string. For example, level "1" launches the test with
            // level "2", while 3 or higher only shows the highest-level toast.
            if (level < 3) {
                Intent intent = new Intent(mContext, ProficiencyTestStartActivity.class);
                intent.putExtra("id", mList.get(DataManager.getInstance().getSelectPosition()).getId());
                intent.putExtra("level", String.valueOf(level + 1));
                startActivity(intent);
            } else {
                ToastUtil.showToast(mContext, getString(R.string.reached_the_highest_level));
            }

        });
        mDialog.show();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.start_test_button) {
            showDialog(mList);
        }
    }


    @Override
    public void onSuccessful(String result, int type) {
        Gson gson = GsonSingle.getGson();

        if (type == 100) {
            SelectAgeModel model = gson.fromJson(result, SelectAgeModel.class);
            if (model != null && "200".equals(model.getCode())) {
                DataManager.getInstance().setSelectPosition(0);
                // The button gets this listener only after a code "200" response, so tapping it
                // cannot open the dialog through this listener before the list is filled.
                findViewById(R.id.start_test_button).setOnClickListener(this);
                for (int i = 0; i < model.getData().size(); i++) {
                    if (i == 0) {
                        model.getData().get(i).setChecked(true);
                    } else {
                        model.getData().get(i).setChecked(false);
                    }
                }
                mList.addAll(model.getData());
            }
        }
    }

    @Override
    public void onFailure(String msg, int showNully, int type) {

    }

    @Override
    public void onError(String msg, int type) {

    }
}
