/*
 * Base for fragments. onCreateView keeps the host activity and inflates the layout from
 * initLayoutId without attaching it. It then runs initView and initData before returning the root
 * view. Like the activity base, it owns one MediaPlayer and one ProgressDialog, replaces the old
 * one on each start or show, and releases both in onDestroy.
 */
package com.welsalix.xikai.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fragment基类：initLayoutId → initView → initData
 */
public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected Activity mActivity;
    protected MediaPlayer mPlayer;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(initLayoutId(), container, false);
        initView();
        initData();
        return mRootView;
    }

    protected abstract int initLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * 播放语音提示
     */
    protected void startPlaying(int rawRes) {
        // Releases the previous sound first, so only one plays at a time.
        stopPlaying();
        mPlayer = MediaPlayer.create(mActivity, rawRes);
        mPlayer.start();
    }

    private void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    protected void showDialog(String msg, boolean cancelable) {
        hideProgress();
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void setTypeFace(TextView view) {
        // Loads the typeface from the app's assets on every call, so each call reads the font file
        // again.
        view.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "font/RaspoutineDemiBold_TB.otf"));
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        hideProgress();
        super.onDestroy();
    }
}
