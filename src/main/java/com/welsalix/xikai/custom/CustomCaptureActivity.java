/*
 * Landscape, full-screen barcode scanning screen built on the zxing-android-embedded
 * CaptureManager, with prompt stages driven by the shared DataManager singleton. The scan tag
 * there selects either the school-code stage or the course stage, and each stage sets a background
 * image, a subtitle and a spoken prompt. The back and jump buttons move between stages by
 * rewriting that tag. The activity forwards its lifecycle, saved state and permission results to
 * the capture manager, which runs the camera and decoding.
 */
package com.welsalix.xikai.custom;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.welsalix.xikai.R;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.ui.activity.TouristActivity;

/** 自定义扫码页面
 * */
@SuppressWarnings("deprecation")
public class CustomCaptureActivity extends AppCompatActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    private TextView textTv;
    private ImageView bgIv;
    /**
     * Holds the current prompt player; startPlaying replaces it, so every stage change calls
     * stopPlaying first to release the previous one.
     */
    private MediaPlayer mPlayer; //音频

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置只允许横向
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // 全屏
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under a transparent status bar on Lollipop and later; KitKat only
            // gets a translucent status flag.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        setContentView(R.layout.activity_custom_capture);

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        barcodeScannerView.setStatusText(getResources().getString(R.string.qr_msg_default_status));

        bgIv = (ImageView) findViewById(R.id.iv_zxing_bg);
        textTv = (TextView) findViewById(R.id.tv_personal_intfo_text);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/RaspoutineDemiBold_TB.otf");
        textTv.setTypeface(typeface);

        TextView btnJump = (TextView) findViewById(R.id.btn_jump_saoma);
        btnJump.setOnClickListener(this);
        // In the 添加 capture mode the jump button is hidden; the course stage and accredited
        // institutions also hide it further down.
        if (DataManager.getInstance().getWhichToCapture().equals("添加")){
            btnJump.setVisibility(View.GONE);
        }else {
            btnJump.setVisibility(View.VISIBLE);
        }

        // 如果是授权的机构就直接隐藏掉跳过清操作
        if (DataManager.getInstance().isAccreditedInstitution()) {
            // The button is disabled as well as hidden, so it cannot be used even when a later
            // step makes it visible again.
            btnJump.setEnabled(false);
            btnJump.setVisibility(View.GONE);
        }

        //字幕按钮
        findViewById(R.id.iv_subtitlebutton).setOnClickListener(this);
        //回退按钮
        findViewById(R.id.iv_back).setOnClickListener(this);

        // Must follow setContentView and the scanner view lookup; decode starts decoding frames,
        // and CaptureManager handles the result.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();

        //判断是扫描书还是扫描学习卡
        switch (DataManager.getInstance().getScan_tag()) {
            // Any tag other than book, including school, starts on the school-code prompt.
            default:
                setData(R.mipmap.blue_english_ck, "Please scan your school code.", R.raw.pleasescanyourschoolcode);
                break;
            case "book":
                // The course stage never offers the jump button.
                btnJump.setVisibility(View.GONE);
                setData(R.mipmap.blue_english_ck_course, "Please scan your course.", R.raw.pleasescanyourcoursecode);
                break;
        }
    }

    private void setData(int imageResID, String title, int voiceResID) {
        bgIv.setBackgroundResource(imageResID);
        startPlaying(voiceResID,title);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at key presses; keys it does not handle fall back
        // to the default activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_subtitlebutton:
                textTv.setVisibility((textTv.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_back:
                // In 添加 mode, back leaves directly. Otherwise it steps from the course stage back
                // to the school stage and restores the jump button, and it leaves only from the
                // school stage. With any other tag, back does nothing.
                if (DataManager.getInstance().getWhichToCapture().equals("添加")) {
                    stopPlaying();
                    finish();
                    return;
                }
                if (DataManager.getInstance().getScan_tag().equals("book")) {
                    DataManager.getInstance().setScan_tag("school");
                    findViewById(R.id.btn_jump_saoma).setVisibility(View.VISIBLE);
                    stopPlaying();
                    setData(R.mipmap.blue_english_ck, "Please scan your school code.", R.raw.pleasescanyourschoolcode);
                } else if (DataManager.getInstance().getScan_tag().equals("school")) {
                    stopPlaying();
                    finish();
                }
                break;
            // Jump from the school stage advances to the course stage; from the course stage it
            // opens the tourist screen without finishing this one.
            case R.id.btn_jump_saoma:
                //如果扫的是学校卡
                if (DataManager.getInstance().getScan_tag().equals("school")) {
                    DataManager.getInstance().setScan_tag("book");
                    stopPlaying();
                    setData(R.mipmap.blue_english_ck_course, "Please scan your course.", R.raw.pleasescanyourcoursecode);
                }else if (DataManager.getInstance().getScan_tag().equals("book")) {
                    startActivity(new Intent(CustomCaptureActivity.this, TouristActivity.class));
                }
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    /**
     * 开始语音
     *
     * @param voice id
     */
    public void startPlaying(int voice,String title) {
        textTv.setText(title);
        // Each call creates a new player from the raw resource and starts it at once; the old one
        // must already be released by stopPlaying.
        mPlayer = MediaPlayer.create(this, voice);
        mPlayer.start();
        mPlayer.setOnCompletionListener(this);
    }

    /**
     * 停止
     */
    public void stopPlaying() {
        // Stops playback if it is still running, then releases; mPlayer is cleared only when
        // released here.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            // reset then release frees the native player; clearing the field makes later calls
            // here do nothing.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the capture manager releases the camera while the screen is not in front.
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any prompt audio before the capture manager tears down.
        stopPlaying();
        capture.onDestroy();
    }
}
