/*
 * Shows either a profile editor or a paged report view for a student, chosen by the level returned
 * from Student/getInfo. Every network reply comes back through onSuccessful, keyed by the request
 * code it was sent with. Level "2" fills the editable name, age and avatar fields and then asks
 * for lesson progress. Level "3" builds a fragment stack: toReport, toReportTwo and toReportThree
 * each push a page and hide the one before it, and finishNew walks back. A new avatar goes through
 * the image picker, a base64 upload, then an updateInfo call, and the stored URL is saved locally
 * on that last reply.
 */
package com.welsalix.xikai.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.donkingliang.imageselector.utils.ImageSelectorUtils;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.GetCourseModel;
import com.welsalix.xikai.model.GetInfoModel;
import com.welsalix.xikai.model.StudentCourseDetailModel;
import com.welsalix.xikai.model.UploadModel;
import com.welsalix.xikai.ui.fragment.learnpassport.UserInfoFragment;
import com.welsalix.xikai.ui.fragment.learnpassport.UserReportFragment;
import com.welsalix.xikai.ui.fragment.learnpassport.UserReportThreeFragment;
import com.welsalix.xikai.ui.fragment.learnpassport.UserReportTwoFragment;
import com.welsalix.xikai.util.BitmapUtiles;
import com.welsalix.xikai.util.GlideManager;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.KeyboardUtils;
import com.welsalix.xikai.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 编辑用户姓名弹窗页
 *
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {

    private ImageView iconIV;
    private EditText userNameEt, userAgeEt, userCourseEt;

    /**
     * Request codes sent with each post and handed back to onSuccessful, which switches on them,
     * so each must stay distinct.
     */
    private final int code_get_info = 1001;
    private final int code_get_course_detail = 1002;
    private final int code_get_progress = 1003;
    private final int code_upload_user_icon = 1004;
    private final int CODE_UPDATE_INFO = 1005;
    private final int code_update_name_age = 1006;
    /**
     * Filled from replies. getInfoModel is also the baseline the exit button compares against, and
     * uploadModel is kept so the CODE_UPDATE_INFO reply can read the URL.
     */
    private GetInfoModel getInfoModel;
    private StudentCourseDetailModel studentCourseDetailModel;
    private UploadModel uploadModel;

    /**
     * Created up front because it becomes the base of the fragment stack in the level "3" branch.
     */
    private UserInfoFragment userInfoFragment = new UserInfoFragment();
    private UserReportFragment userReportFragment;
    private UserReportTwoFragment userReportTwoFragment;
    private UserReportThreeFragment userReportThreeFragment;

    //定义Fragment栈
    private Stack<Fragment> fragmentStack;
    /**
     * Assigned only in the level "3" branch of onSuccessful; the toReport methods use it and
     * depend on that branch having run.
     */
    private FragmentManager fm;
    private FragmentTransaction tran;

    @Override
    public int setLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_edit_name;
    }

    @Override
    protected void initView() {
        iconIV = findViewById(R.id.iv_user_icon);
        userNameEt = findViewById(R.id.et_user_name);
        userAgeEt = findViewById(R.id.et_user_age);
        userCourseEt = findViewById(R.id.et_user_course);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_exit).setOnClickListener(this);
        findViewById(R.id.iv_exit_two).setOnClickListener(this);
        iconIV.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both requests go out together, so their replies may arrive in either order. The getInfo
        // reply is the one that triggers further requests.
        OkGoUtil.getInstance().post(this, "Student/studentCourseDetail", code_get_course_detail, this);
        OkGoUtil.getInstance().post(this, "Student/getInfo", code_get_info, this);
    }

    public void toReport() {
        Log.i("doNextPage", "toReport -- 1");

        // The report pages expect the level "3" setup to be done, so that fm and fragmentStack
        // exist.
        userReportFragment = new UserReportFragment();
        // The top of the stack is always the visible page, and finishNew relies on that order.
        fragmentStack.push(userReportFragment); //入栈
        fm.beginTransaction().setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out).add(R.id.frame_layout, userReportFragment, "userReportFragment").commit();

        // Hiding runs in its own transaction, so the info page stays in the manager underneath and
        // can be shown again later.
        fm.beginTransaction().hide(userInfoFragment).commit();
        Bundle args = new Bundle();
        args.putParcelable("studentCourseDetailModel", studentCourseDetailModel);
        userReportFragment.setArguments(args);
    }

    public void toReportTwo() {
        Log.i("doNextPage", "toReport -- 2");

        userReportTwoFragment = new UserReportTwoFragment();
        fragmentStack.push(userReportTwoFragment); //入栈
        fm.beginTransaction().setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out).add(R.id.frame_layout, userReportTwoFragment, "userReportTwoFragment").commit();

        // toReport must have run first so userReportFragment is set.
        fm.beginTransaction().hide(userReportFragment).commit();

        Bundle args = new Bundle();
        args.putParcelable("studentCourseDetailModel", studentCourseDetailModel);
        userReportTwoFragment.setArguments(args);
    }

    public void toReportThree() {
        userReportThreeFragment = new UserReportThreeFragment();
        fragmentStack.push(userReportThreeFragment); //入栈
        fm.beginTransaction().setCustomAnimations(R.anim.zoom_in, R.anim.zoom_out).add(R.id.frame_layout, userReportThreeFragment, "userReportThreeFragment").commit();
        // Needs toReportTwo to have run first so userReportTwoFragment is set.
        fm.beginTransaction().hide(userReportTwoFragment).commit();

        Bundle args = new Bundle();
        args.putParcelable("studentCourseDetailModel", studentCourseDetailModel);
        userReportThreeFragment.setArguments(args);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_exit:
                KeyboardUtils.hideSoftInput(this);
                // If the info reply never arrived, exiting saves nothing and just closes.
                if (getInfoModel != null) {
                    // A post is sent only when name or age differs from the loaded values. For
                    // example, if "Tom","8" was loaded and age was changed to "9", one updateInfo
                    // call carries both fields. The activity finishes right after posting, without
                    // waiting for the reply.
                    if (!userNameEt.getText().toString().equals(getInfoModel.getData().getName())||!userAgeEt.getText().toString().equals(getInfoModel.getData().getAge())){
                        Map<String, Object> params = new HashMap<>();
                        params.put("name", userNameEt.getText().toString());
                        params.put("age",userAgeEt.getText().toString());
                        OkGoUtil.getInstance().post(this, "Student/updateInfo", code_update_name_age, params, this);
                    }
                }
                finish();
                break;
            // This second exit button is made visible only for level "3" and closes without
            // saving.
            case R.id.iv_exit_two:
                finish();
                break;
            case R.id.iv_user_icon:
                // Opens the picker with cropping; onActivityResult matches this same request code.
                ImageSelectorUtils.openPhotoAndClip(this, 0xC0DE);
                break;

        }
    }

    /**
     * Errors are ignored here; server failures reach onFailure instead.
     */
    @Override public void onError(String result, int code) { }

    @Override
    public void onSuccessful(String result, int code) {
        Gson gson = GsonSingle.getGson();
        switch (code) {
            case code_get_info:
                getInfoModel = gson.fromJson(result, GetInfoModel.class);
                // The level is compared as a string. Any value other than "2" or "3" leaves both
                // layouts as the XML defines them.
                if ("2".equals(getInfoModel.getData().getLevel())) {
                    findViewById(R.id.rl_edit_name).setVisibility(View.VISIBLE);
                    findViewById(R.id.cl_edit_name_school).setVisibility(View.GONE);
                    GlideManager.getsInstance().loadImageToUrL(this, getInfoModel.getData().getAvatar_url(), iconIV);
                    userNameEt.setText(getInfoModel.getData().getName());
                    userAgeEt.setText(getInfoModel.getData().getAge());
                    // Progress is requested only for level "2"; its reply fills the course field.
                    OkGoUtil.getInstance().post(this, "Student/getLessonProgress", code_get_progress, this);
                } else if ("3".equals(getInfoModel.getData().getLevel())) {
                    findViewById(R.id.rl_edit_name).setVisibility(View.GONE);
                    findViewById(R.id.cl_edit_name_school).setVisibility(View.VISIBLE);
                    findViewById(R.id.iv_exit_two).setVisibility(View.VISIBLE);
                    // 定义一个Stack集合用于管理Fragment
                    fragmentStack = new Stack<>();
                    fm = getSupportFragmentManager();
                    tran = fm.beginTransaction();
                    // The info page is the stack's base. finishNew never pops below it and closes
                    // the activity instead.
                    fragmentStack.push(userInfoFragment); //入栈
                    tran.add(R.id.frame_layout, userInfoFragment, "userInfoFragment").commit();
                }
                break;

            case code_get_course_detail:
                studentCourseDetailModel = gson.fromJson(result, StudentCourseDetailModel.class);
                break;
            case code_get_progress:
                GetCourseModel getCourseModel = gson.fromJson(result, GetCourseModel.class);
                if (getCourseModel.getData() != null)
                    userCourseEt.setText(getCourseModel.getData().getName().toUpperCase());
                break;
            case code_upload_user_icon:
                uploadModel = gson.fromJson(result, UploadModel.class);
                // The uploaded URL is saved to the profile, shown in the icon view, and the model
                // is posted on EventBus for any subscriber.
                updateUserInfo(uploadModel.getData().getAvatar_url());
                GlideManager.getsInstance().loadImageToUrL(this, uploadModel.getData().getAvatar_url(), iconIV);
                EventBus.getDefault().post(uploadModel);
                break;
            case CODE_UPDATE_INFO:
                // Reads the URL from uploadModel, which the upload reply set just before this
                // request was sent.
                SpUtils.putString(this, "user_icon", uploadModel.getData().getAvatar_url());
                break;
        }
    }

    @Override
    public void onFailure(String result, int code, int ss) {
        // The server's failure message is shown to the user in a dialog.
        showDialog(result);
    }

    private void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Styling is applied after show(), since AlertDialog creates its buttons only when shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext,
                R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext,
                R.style.MyCustomTabTextAppearance);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0xC0DE:
                // Nothing is done when no result intent comes back.
                if (data != null) {
                    ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                    // Only the first selected path is used; it is decoded to a bitmap and then
                    // base64-encoded for the upload.
                    Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));
                    String icon = BitmapUtiles.bitmapToBase64(bitmap);
                    uploadUserIcon(icon);
                }
                break;
        }
    }

    private void uploadUserIcon(String base64) {
        Map<String, Object> params = new HashMap<>();
        params.put("avatar", base64);
        // Sent under code_upload_user_icon, so the reply goes to the upload branch, which then
        // chains updateUserInfo.
        OkGoUtil.getInstance().post(this, "Student/uploadAvatar", code_upload_user_icon, params, this);
    }

    private void updateUserInfo(String icon) {
        Map<String, Object> params = new HashMap<>();
        params.put("avatar_url", icon);
        // Sent under CODE_UPDATE_INFO, so its reply stores the avatar URL in shared preferences.
        OkGoUtil.getInstance().post(this, "Student/updateInfo", CODE_UPDATE_INFO, params, this);
    }

    // 用于不同描述界面的返回
    public void finishNew() {
        //当Fragment栈中的Fragment个数大于1时，才销毁
        if (fragmentStack.size() > 1) {
            // Pops the visible page and the one under it, removes the first, shows the second and
            // pushes it back. For example, [info, report, reportTwo] removes reportTwo, shows
            // report and leaves [info, report].
            Fragment preFragment = fragmentStack.pop();//出栈preFragment
            Fragment currentFragment = fragmentStack.pop();//出栈currentFragment

            //移除当前，显示前一个
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.flip_horizontal_left_in, R.anim.flip_horizontal_right_out)
                    .remove(preFragment).show(currentFragment).commit();
            //重新入栈
            fragmentStack.push(currentFragment);
        } else {
            // Only the base page is left, so going back closes the activity.
            finish();
        }
    }

}
