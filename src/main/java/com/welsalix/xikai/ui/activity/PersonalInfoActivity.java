/*
 * Personal-info screen that shows WelcomeFragment and drives a QR scanning flow. Scans are started
 * through zxing's IntentIntegrator, either by a CameraEvent posted on EventBus or after a server
 * reply, and their results come back in onActivityResult. A self-study code goes straight to
 * HomeActivity and AutoLearnShareActivity. Any other code is sent to "Student/scanQrcode", and the
 * scan tag in DataManager picks the next step: "school" switches the tag to "book" and scans
 * again, while "book" opens ChooseBookActivity. The EventBus registration in initData is paired
 * with the unregistration in onDestroy.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CustomCaptureActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.CameraEvent;
import com.welsalix.xikai.ui.fragment.personalinfo.WelcomeFragment;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {

    private WelcomeFragment welcomeFragment;

    private FragmentTransaction transaction;
    private FragmentManager manager;
    /**
     * Request tags returned as what; onSuccessful handles only CODE_SCAN_QRCODE.
     */
    public static final int CODE_SCAN_QRCODE = 1001;
    public static final int CODE_STUDENT_INFO = 1002;
    private TextView textTv;

    @Override
    public int setLayout() {
        return R.layout.activity_personal_info;
    }

    @Override
    protected void initView() {
        textTv = findViewById(R.id.tv_personal_intfo_text);
        findViewById(R.id.iv_back).setOnClickListener(this);

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        //设置字体样式
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        textTv.setTypeface(typeface);
        welcomeFragment = new WelcomeFragment();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // The fragment is set with replace and without addToBackStack, so it adds no back-stack
        // entry and the back icon finishes the screen unless other fragments were pushed.
        transaction.replace(R.id.frame_personal_info, welcomeFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // With no back-stack entries the back icon closes the screen; otherwise it pops
                // one fragment.
                if (manager.getBackStackEntryCount() == 0) {
                    finish();
                } else {
                    manager.popBackStack();
                }
                break;

            case R.id.iv_subtitlebutton:
                textTv.setVisibility(textTv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that did not come from a zxing scan, and
        // those fall to the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // A cancelled scan gives null contents and does nothing.
            if (result.getContents() == null) {

            } else {
                //扫描自学包
                if (CommonUtil.isQrSelfStudyRead(result.getContents())){
                    // Level "2" is stored before navigating; HomeActivity opens first, so it sits
                    // beneath the self-study screen once this one finishes.
                    SpUtils.putString(this,"level", "2");
                    openAty(HomeActivity.class);
                    CommonUtil.openAutoLearnShareActivity(this,CommonUtil.getQrSelfStudyRead(result.getContents()));
                    finish();
                }else{
                    chooseSchoolwithBook(result.getContents());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void chooseSchoolwithBook(String scanResult) {
        Map<String, Object> map = new HashMap<>();
        map.put("qr", scanResult);
        OkGoUtil.getInstance().post(this, "Student/scanQrcode", CODE_SCAN_QRCODE, map, this);
    }

    @Override
    public void onFailure(String errorMsg, int errorCode, int what) {
        ToastUtil.showToast(mContext, errorMsg);
    }

    @Override
    public void onSuccessful(String result, int what) {
        if (what == CODE_SCAN_QRCODE) {
            //自学的话需要扫描第二次
            if (DataManager.getInstance().getScan_tag().equals("school")) {
                DataManager.getInstance().setScan_tag("book");
                IntentIntegrator integrator = new IntentIntegrator(PersonalInfoActivity.this);
                integrator.setCaptureActivity(CustomCaptureActivity.class);
                integrator.initiateScan();
            } else if (DataManager.getInstance().getScan_tag().equals("book")) {
                SpUtils.putString(this, "level", "2");
                openAty(HomeActivity.class);
                Intent intent = new Intent(PersonalInfoActivity.this, ChooseBookActivity.class);
                intent.putExtra("tag", "book");
                startActivity(intent);
                finish();
            }
        }
    }

    private void getStudentInfo() {
        OkGoUtil.getInstance().post(this, "Student/getInfo", CODE_STUDENT_INFO, this);
    }

    @Override
    public void onError(String errorMsg, int errorCode) {
        ToastUtil.showToast(mContext, errorMsg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInfo(String number) {
        textTv.setText(number);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getInfo(CameraEvent event) {
        // The tag is set to "book" first, so the next successful scanQrcode reply takes the book
        // branch.
        DataManager.getInstance().setScan_tag("book");
        IntentIntegrator integrator = new IntentIntegrator(PersonalInfoActivity.this);
        integrator.setCaptureActivity(CustomCaptureActivity.class);
        integrator.initiateScan();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
