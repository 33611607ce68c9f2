/*
 * Shows the user's profile tab and routes taps to other screens. initView binds the avatar and
 * login label and registers this fragment as the click handler for six rows. initData fills the
 * avatar and name from stored preferences. onClick sends each row to its activity, except the
 * contact row, which opens a confirm dialog that can hand a fixed number to the phone dialer.
 */
package com.welsalix.xikai.ui.fragment.independentstudy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.RoundImage;
import com.welsalix.xikai.ui.activity.MyBookActivity;
import com.welsalix.xikai.ui.activity.SetActivity;
import com.welsalix.xikai.ui.activity.independentstudy.mine.DiscountCouponActivity;
import com.welsalix.xikai.ui.activity.independentstudy.mine.HelpAndFeedbackActivity;
import com.welsalix.xikai.ui.activity.independentstudy.mine.LearnAchievementActivity;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private RoundImage userIcon;
    private TextView loginState;

    /**
     * All six rows share this fragment as their click listener, and onClick tells them apart by
     * view id.
     */
    @Override
    protected void initView() {
        userIcon = mRootView.findViewById(R.id.user_icon);
        loginState = mRootView.findViewById(R.id.login_state);
        mRootView.findViewById(R.id.discount_coupon_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.achieve_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.setting_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.have_bought_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.help_and_feedback_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.contact_us_layout).setOnClickListener(this);
    }

    /**
     * Values come from SpUtils under the keys user_icon and user_name, so they show whatever the
     * last sign-in stored.
     */
    @Override
    protected void initData() {
        // Using the application context ties the Glide request to the app's lifetime, not the
        // fragment's, and asBitmap decodes it as a still image for the round view.
        Glide.with(XiKaiApplication.getmContext()).load(SpUtils.getString(mActivity,"user_icon")).asBitmap()
                .into(userIcon);
        // If no name is stored, or it is empty, the label keeps the text from the layout.
        if(!TextUtils.isEmpty(SpUtils.getString(mActivity,"user_name"))){
            loginState.setText(SpUtils.getString(mActivity,"user_name"));
        }
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * Ids not listed fall through with no action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.contact_us_layout:
                showWarmDialog(getString(R.string.whether_call));
                break;
            case R.id.achieve_layout:
                startActivity(new Intent(mActivity, LearnAchievementActivity.class));
                break;
            case R.id.discount_coupon_layout:
                startActivity(new Intent(mActivity, DiscountCouponActivity.class));
                break;
            case R.id.have_bought_layout:
                startActivity(new Intent(mActivity,MyBookActivity.class));
                break;
            case R.id.help_and_feedback_layout:
                startActivity(new Intent(mActivity, HelpAndFeedbackActivity.class));
                break;
            case R.id.setting_layout:
                startActivity(new Intent(mActivity, SetActivity.class));
                break;
        }
    }
    /**
     * The confirm button dismisses the dialog and then calls phoneCall; cancel only dismisses.
     */
    private void showWarmDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(R.string.warm_prompt)
                .setMessage(str)
                .setPositiveButton(R.string.confirm, (dialogInterface, i) -> {
                    dialogInterface.dismiss();
                    phoneCall();
                }).setNegativeButton(R.string.cancle,(dialogInterface, i) -> {
                    dialogInterface.dismiss();
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Buttons are fetched after show because an AlertDialog creates its button views only when
        // it is shown; the text appearance is set first and then the colour, so the buttons end up
        // red.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mActivity, R.style.MyCustomTabTextAppearance);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mActivity, R.style.MyCustomTabTextAppearance);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call, so no call
     * permission is needed.
     */
    public void phoneCall() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:000-00000000");
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            // Reached when startActivity throws, such as when no app can handle the dial intent;
            // the user gets a toast instead of a crash.
            ToastUtil.showToast(mActivity, getString(R.string.no_call_support));
        }
    }
}
