/*
 * Gives every screen a fixed start-up sequence and a set of shared helpers. Subclasses can rely on
 * their views existing before initData loads data and before initEvents wires listeners. Each
 * activity owns at most one MediaPlayer and one ProgressDialog. Every start or show call tears
 * down the previous one, and onDestroy releases both. Guide options are remembered with their
 * layout ids so addGuide can build a per-screen label. updateUserInfo refreshes the cached student
 * details in SpUtils.
 */
package com.welsalix.xikai.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.HighlightOptions;
import com.app.hubert.guide.model.RelativeGuide;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.GetInfoModel;
import com.welsalix.xikai.ui.activity.MPermissionsActivity;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有界面的基类：setLayout → initView → initData → initEvents，
 * 语音播放、进度框、新手引导等公共方法
 */
public abstract class BaseActivity extends MPermissionsActivity implements MediaPlayer.OnCompletionListener {
    /**
     * Set to this activity in onCreate; the network callback in updateUserInfo uses it to write
     * preferences.
     */
    public Context mContext;
    /**
     * The only player this activity owns; every start method releases it first, so at most one
     * sound plays at a time.
     */
    private MediaPlayer mPlayer;
    /**
     * Replaced on each showDialog; hideProgress only dismisses it and keeps the reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Maps each options object built by initGuide to its layout id, which addGuide reads back to
     * build the guide label.
     */
    private Map<HighlightOptions, Integer> guideLayouts = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // setLayout must return a valid layout id; views looked up in initView exist only after
        // this call.
        setContentView(setLayout());
        initView();
        initData();
        initEvents();
    }

    public abstract int setLayout();

    protected abstract void initView();

    protected abstract void initEvents();

    protected abstract void initData();

    protected void openAty(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 本地图片显示到ImageView
     */
    public void getLocalBitmap(Context context, String filePath, ImageView imageView) {
        // decodeFile returns null for a missing or undecodable file, and the view then keeps its
        // current image.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) imageView.setImageBitmap(bitmap);
    }

    /**
     * 本地图片设为布局背景
     */
    public void setLayoutBackground(String filePath, RelativeLayout layout) {
        // Same null guard: an unreadable file leaves the background unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) layout.setBackground(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Alias that forwards straight to setLayoutBackground.
     */
    public void setRLBackground(String filePath, RelativeLayout rl) {
        setLayoutBackground(filePath, rl);
    }

    /**
     * 播放本地语音
     */
    public void startPlaying(String filePath) {
        // Release any earlier player first, so two voices never overlap and the old native player
        // is freed.
        stopPlaying();
        mPlayer = new MediaPlayer();
        // prepare is synchronous and blocks the calling thread until the file is ready; a bad path
        // or a state error is only logged, leaving mPlayer created but not playing.
        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stopPlaying() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 播放音效，结束后回调onCompletion
     */
    protected void startPlayer(int rawRes) {
        // Reuses the create-and-start path, then routes completion to this activity's
        // onCompletion, which subclasses override.
        startPlayerNoCompletion(rawRes);
        if (mPlayer != null) mPlayer.setOnCompletionListener(this);
    }

    protected void startPlayerNoCompletion(int rawRes) {
        stopPlaying();
        // MediaPlayer.create returns null when the raw resource cannot be prepared, hence the
        // guard before start.
        mPlayer = MediaPlayer.create(this, rawRes);
        if (mPlayer != null) mPlayer.start();
    }

    /**
     * Empty by default, so startPlayer behaves like startPlayerNoCompletion unless a subclass
     * overrides this.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    protected void showDialog(String msg, boolean cancelable) {
        // Dismiss any dialog still showing, so a second call does not stack two dialogs.
        hideProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A one-button notice: confirm only closes it and nothing is reported back.
     */
    protected void showSingleTip(String msg) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notice))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.confirm), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * 新手引导的说明布局，默认显示在高亮控件下方
     */
    protected HighlightOptions initGuide(int layoutRes) {
        return initGuide(layoutRes, Gravity.BOTTOM);
    }

    /**
     * The options object is the map key, so the same instance must later be passed to addGuide for
     * its layout id to be found.
     */
    protected HighlightOptions initGuide(int layoutRes, int gravity) {
        HighlightOptions options = new HighlightOptions.Builder()
                .setRelativeGuide(new RelativeGuide(layoutRes, gravity))
                .build();
        guideLayouts.put(options, layoutRes);
        return options;
    }

    /**
     * 每种引导只显示一次
     */
    protected void addGuide(View anchor, HighlightOptions options) {
        // With alwaysShow false the guide is shown once per label, and the label is the class name
        // plus the layout id; two screens using one layout therefore still each show it once.
        NewbieGuide.with(this)
                .setLabel(getClass().getName() + guideLayouts.get(options))
                .alwaysShow(false)
                .addGuidePage(GuidePage.newInstance().addHighLightWithOptions(anchor, HighLight.Shape.ROUND_RECTANGLE, 10, 0, options))
                .show();
    }

    /**
     * Wraps an HTML fragment in a full page whose viewport matches the device width and whose
     * images shrink to fit that width, keeping their aspect ratio.
     */
    protected String getHtmlData(String bodyHTML) {
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + " <style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>"
                + "<body>"
                + bodyHTML
                + "</body></html>";
    }

    /**
     * 重新获取学生信息（等级、头像、姓名）
     */
    protected void updateUserInfo() {
        // Empty parameter map: the request sends no fields of its own.
        Map<String, Object> map = new HashMap<>();
        // Request code 0 is passed back to the callbacks; failure and error callbacks do nothing,
        // so the cached values stay as they were.
        OkGoUtil.getInstance().post(this, "Student/getInfo", 0, map, new OnNetResultListener() {
            @Override
            public void onSuccessful(String result, int requestCode) {
                Gson gson = GsonSingle.getGson();
                GetInfoModel infoModel = gson.fromJson(result, GetInfoModel.class);
                // Stored under the keys level, user_icon and user_name; any reader must use the
                // same keys.
                SpUtils.putString(mContext, "level", infoModel.getData().getLevel());
                SpUtils.putString(mContext, "user_icon", infoModel.getData().getAvatar_url());
                SpUtils.putString(mContext, "user_name", infoModel.getData().getName());
            }

            @Override
            public void onFailure(String result, int requestCode, int code) {
            }

            @Override
            public void onError(String result, int requestCode) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Free the player and the dialog before the activity goes, so neither outlives it.
        stopPlaying();
        hideProgress();
        super.onDestroy();
    }
}
