/*
 * Shows the profile sent as intent extras by TouristActivity: avatar URL, name, age and course.
 * The extra keys read in initData must match the ones the sender puts. The edit fields have click
 * listeners that only make the cursor visible. The exit icon closes the screen and hides the soft
 * keyboard.
 */
package com.welsalix.xikai.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.util.GlideManager;
import com.welsalix.xikai.util.KeyboardUtils;

public class UserInfoActivity extends Activity implements View.OnClickListener {
    private ImageView iconIV;
    private EditText userNameEt;
    private EditText userAgeEt;
    private EditText userCourseEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        // initView must come first, since initData writes into the views it looks up.
        initView();
        initData();
    }

    /**
     * 初始化View（包括对view进行一些设置）
     */
    private void initView() {
        iconIV = findViewById(R.id.iv_user_icon);
        userNameEt = findViewById(R.id.et_user_name);
        userAgeEt = findViewById(R.id.et_user_age);
        userCourseEt = findViewById(R.id.et_user_course);
        userNameEt.setOnClickListener(this);
        userAgeEt.setOnClickListener(this);
        userCourseEt.setOnClickListener(this);
        findViewById(R.id.iv_exit).setOnClickListener(this);
    }

    private void initData() {
        // Loads the avatar from the "userIcon" URL extra into the image view.
        GlideManager.getsInstance().loadImageToUrL(this, getIntent().getStringExtra("userIcon"), iconIV);
        userNameEt.setText(getIntent().getStringExtra("userName"));
        userAgeEt.setText(getIntent().getStringExtra("userAge"));
        userCourseEt.setText(getIntent().getStringExtra("course"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_user_age:
                // Each field turns its cursor on only when tapped, so the cursor stays hidden
                // until the user touches a field.
                userAgeEt.setCursorVisible(true);
                break;
            case R.id.et_user_course:
                userCourseEt.setCursorVisible(true);
                break;
            case R.id.et_user_name:
                userNameEt.setCursorVisible(true);
                break;
            case R.id.iv_exit:
                finish();
                // finish does not tear the window down at once, so the keyboard can still be
                // hidden after it.
                KeyboardUtils.hideSoftInput(this);
                break;
        }
    }
}
