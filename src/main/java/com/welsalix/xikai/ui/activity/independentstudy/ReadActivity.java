/*
 * Full-screen reader host that places a ReadFragment in its frame. It passes each touch event to
 * the registered fragment listeners before normal dispatch, and on destroy it stores 0 under the
 * videoPosition key.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.view.MotionEvent;
import android.view.WindowManager;

import com.aliyun.vodplayerview.utils.SpUtil;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.ui.fragment.ReadFragment;

import java.util.ArrayList;

public class ReadActivity extends BaseActivity {

    private ReadFragment readFragment;
    private ArrayList<FragmentTouchListener> mFragmentTouchListeners = new ArrayList<>();

    @Override
    public int setLayout() {
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        return R.layout.activity_read;
    }

    @Override
    protected void initData() {
        readFragment = new ReadFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_read, readFragment).
                commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }

    //fragment通过它接收activity分发的触摸事件
    public interface FragmentTouchListener {
        boolean onTouchEvent(MotionEvent ev);
    }


    //注册监听
    public void registerFragmentTouchListener(FragmentTouchListener listener) {
        // Listeners stay registered until removed. The list allows duplicates, so registering the
        // same listener twice delivers each event to it twice.
        mFragmentTouchListeners.add(listener);
    }

    //取消监听
    public void unRegisterFragmentTouchListener(FragmentTouchListener listener) {
        mFragmentTouchListeners.remove(listener);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listener return values are ignored and super still dispatches, so fragments observe
        // touches without consuming them.
        for (FragmentTouchListener listener : mFragmentTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpUtil.putInt(this,"videoPosition",0);
    }
}
