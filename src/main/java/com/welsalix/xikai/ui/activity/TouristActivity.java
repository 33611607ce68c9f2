/*
 * Screen for a visitor without a student login. Tapping the avatar frame opens UserInfoActivity,
 * filled from stored preferences. The parents icon opens a bottom sheet whose two options both
 * lead to StudentLoginActivity. The service button posts a request, and its JSON reply comes back
 * through onSuccessful to be shown in a centered dialog. The activity acts as both click listener
 * and network listener, and tells requests apart by their request code.
 */
package com.welsalix.xikai.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CenterDialog;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.ServiceModel;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

public class TouristActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {
    /**
     * Created on the first usable service reply and reused by every later call to
     * showServiceDialog.
     */
    private CenterDialog mDialog;
    /**
     * Request code sent with the service list post; onSuccessful parses a reply only when it
     * carries this value.
     */
    private final int CODE_SERVIDE = 1001;
    private ImageView returnBtn;
    @Override
    protected void initView() {
        findViewById(R.id.join_us).setOnClickListener(this);
         findViewById(R.id.iv_logo).setOnClickListener(this);
        findViewById(R.id.head_frame).setOnClickListener(this);
        findViewById(R.id.iv_parents).setOnClickListener(this);
        findViewById(R.id.service).setOnClickListener(this);
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        findViewById(R.id.return_btn).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void initData() {

        // returnBtn is assigned in initView, so this method must run after it.
        Log.e("okTouristActivity",SpUtils.getString(TouristActivity.this, "language"));
        // Only the exact value "EN" swaps in the English back image; any other stored language
        // keeps the image from the layout.
        if (SpUtils.getString(TouristActivity.this, "language").equals("EN")){
            returnBtn.setImageResource(R.mipmap.en_btn_back);
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_tourist;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Extra keys must match the ones UserInfoActivity reads; the course field is always
            // the "not available" text for a visitor.
            case R.id.head_frame:
                Intent intent = new Intent(mContext, UserInfoActivity.class);
                intent.putExtra("userIcon", SpUtils.getString(this, "user_icon"));
                // Age is stored as an int but sent as a String, because the receiving screen reads
                // it with getStringExtra.
                intent.putExtra("userAge", String.valueOf(SpUtils.getInt(this, "age")));
                intent.putExtra("userName", SpUtils.getString(this, "name"));
                intent.putExtra("course", getString(R.string.not_available));
                startActivity(intent);
                break;
            case R.id.iv_parents:
                showParentsDialog();
                break;
            case R.id.service:
                //联系客服
                OkGoUtil.getInstance().post(this, "Student/feedback_list", CODE_SERVIDE, this);
                break;
        }
    }


    private void showServiceDialog(ServiceModel serviceModel) {
        if (mDialog == null) {
            // The model is bound only here, so later replies still show the list from the first
            // reply.
            mDialog = new CenterDialog(this, R.style.Dialog, serviceModel, view -> {
                mDialog.dismiss();
            });
        }
        mDialog.show();
    }

    private void showParentsDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_item, null);
        TextView ckId = root.findViewById(R.id.ck_id);
        ImageView weChat = root.findViewById(R.id.wechat);
        ImageView line = root.findViewById(R.id.line);
        // Both login choices dismiss the sheet first and then open the same login screen.
        weChat.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mContext, StudentLoginActivity.class));
        });
        line.setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(new Intent(mContext, StudentLoginActivity.class));
        });
        //将布局设置给Dialog
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        // Full screen width, so the sheet spans the bottom edge.
        lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
        // Passing 0 for both specs measures unconstrained, giving the content's natural height,
        // which then becomes the window height.
        root.measure(0, 0);
        lp.height = root.getMeasuredHeight();
        dialogWindow.setAttributes(lp);
        dialog.show();
        // Set after show, so tapping outside the sheet closes it.
        dialog.setCanceledOnTouchOutside(true);
    }


    @Override
    public void onSuccessful(String s, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if (requestCode == CODE_SERVIDE) {
            ServiceModel serviceModel = gson.fromJson(s, ServiceModel.class);
            // A null parse or an empty data list ends here without opening any dialog.
            if (serviceModel == null || serviceModel.getData().size() == 0) return;
            showServiceDialog(serviceModel);
        }

    }

    @Override
    public void onFailure(String s, int requestCode, int code) {
        // Failure and error both just show the message text, whatever the request code.
        ToastUtil.showToast(mContext, s);
    }

    @Override
    public void onError(String s, int requestCode) {
        ToastUtil.showToast(mContext, s);
    }
}
