/*
 * Settings screen. Each row registered in initView is routed through onClick, either to a
 * confirmation dialog or to a QR scan. Confirmed dialogs dial a number, open a web page, clear the
 * stored token and return to login, or delete a download folder. The language choice is saved
 * under "language", applied to the resource configuration and posted on EventBus as a
 * RefreshLanguageModel for subscribers. The QR row sets flags on the DataManager singleton and
 * starts the capture activity; its result arrives in onActivityResult, which opens a self-study
 * page or sends the code to the server through resultQr.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CustomCaptureActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.CourseListModel;
import com.welsalix.xikai.model.RefreshLanguageModel;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.JudgeFileExitUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置:语言切换，通信方式，学习资料清除，游戏资源清除，官方网址，资质机构二维码，退出登陆
 */

public class SetActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public int setLayout() {
        return R.layout.view_choose_image;
    }

    @Override
    protected void initView() {
        // Every row uses this activity as its listener and onClick tells them apart by view id, so
        // a new row needs both a registration here and a case there.
        findViewById(R.id.language_switch).setOnClickListener(this);
        findViewById(R.id.contact_way).setOnClickListener(this);
        findViewById(R.id.game_clear).setOnClickListener(this);
        findViewById(R.id.course_clear).setOnClickListener(this);
        findViewById(R.id.official_website).setOnClickListener(this);
        findViewById(R.id.log_out).setOnClickListener(this);
        findViewById(R.id.certification_body).setOnClickListener(this);
        ((TextView) findViewById(R.id.versions_number)).setText(getResources().getString(R.string.versions_1_0_1_824) + CommonUtil.getVersion(this));
    }

    /**
     * The public void (View) signature is the shape an android:onClick layout attribute requires;
     * the method simply closes the screen.
     */
    public void doFinish(View view){
        finish();
    }
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // The tag strings passed to showWarmDialog pick the confirm action there: "call" dials,
        // "logOut" logs out, and any other tag, such as "notCall", opens the website.
        switch (v.getId()) {
            case R.id.language_switch://语言切换
                showSingleChoiceDialog();
                break;
            case R.id.contact_way://通信方式
                showWarmDialog(getString(R.string.whether_call), "call");
                break;
            case R.id.game_clear://清除游戏资源
                // Only the "Game" subfolder of the game download path is deleted, not the whole
                // path.
                showNoticeDialog(getString(R.string.whether_clear_game_resource), AppConst.GAME_DOWNLOAD_PATH + "Game");
                break;
            case R.id.course_clear://清除课程资源
                // The course path is passed whole; showNoticeDialog recognises this case by its
                // message text and then also clears download records.
                showNoticeDialog(getString(R.string.whether_clear_course_resource), AppConst.DOWNLOAD_PATH);
                break;
            case R.id.official_website://官方网站
                showWarmDialog(getString(R.string.whether_open_official_website), "notCall");
                break;
            case R.id.log_out:// 退出登陆
                showWarmDialog(getString(R.string.whether_log_out), "logOut");
                break;
            case R.id.certification_body://资质机构二维码
                // These values are written to the DataManager singleton before the capture
                // activity starts, so they are already set whenever the scan flow reads them.
                DataManager.getInstance().setScan_tag("school");
                DataManager.getInstance().setAccreditedInstitution(true);
                // IntentIntegrator launches CustomCaptureActivity for a result, and the scanned
                // text comes back through onActivityResult below.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                intentIntegrator
                        .setCaptureActivity(CustomCaptureActivity.class)//设置打开摄像头的Activity
                        .initiateScan();//初始化扫码
                break;
            default:
                break;
        }
    }

    /**
     * 显示语言切换框
     */
    private void showSingleChoiceDialog() {
        final String[] items = {"中文(繁體)", "中文(简体)", "English"};
        AlertDialog.Builder singleChoiceDialog =
                new AlertDialog.Builder(this);
        singleChoiceDialog.setTitle(R.string.language_switch);
        // 第二个参数是默认Item选中的下标
        String language = SpUtils.getString(mContext, "language");
        // Maps the saved code to the preselected index. "TW" gives 0, "EN" gives 2, and anything
        // else, including no saved value, gives 1, which matches the order of items above.
        int position = "TW".equals(language) ? 0 : "EN".equals(language) ? 2 : 1;
        singleChoiceDialog.setSingleChoiceItems(items, position, (dialog, which) -> {
            // 系统语言选择
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // Index and code stay in step with the mapping above (0 saves "TW", 1 "CN", 2 "EN"),
            // and the saved code is what the next opening of this dialog reads back.
            if (which == 0) {//繁体语言
                SpUtils.putString(mContext, "language", "TW");
                configuration.locale = Locale.TAIWAN;
            } else if (which == 1) {//简体中文
                SpUtils.putString(mContext, "language", "CN");
                configuration.locale = Locale.CHINA;
            } else if (which == 2) {//English
                SpUtils.putString(mContext, "language", "EN");
                configuration.locale = Locale.ENGLISH;
            }
            // updateConfiguration switches this Resources object to the new locale. Views already
            // inflated keep their old text, and the event posted below is the only signal sent to
            // other screens.
            resources.updateConfiguration(configuration, dm);
            dialog.dismiss();
            RefreshLanguageModel model = new RefreshLanguageModel();
            EventBus.getDefault().post(model);
        });
        singleChoiceDialog.create().show();
    }

    /**
     * 显示温馨提示框
     */
    private void showWarmDialog(String msg, String tag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (tag.equals("call")) {
                        callPhone();
                    } else if (tag.equals("logOut")) {
                        /*清除token*/
                        SpUtils.putString(this, "student_token", "");
                        startActivity(new Intent(this, StudentLoginActivity.class));
                        // HomeActivity.instance is a static reference that can be null when no
                        // home screen exists. It is finished here so that Back from login does not
                        // land on it.
                        if (HomeActivity.instance != null) {
                            HomeActivity.instance.finish();
                        }
                        finish();
                    } else {
                        openOfficialWebsite();
                    }
                }).setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton gives usable buttons only after show(), so styling has to follow it. Both
        // buttons get the same text appearance and a red colour.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * 显示删除提示框
     */
    private void showNoticeDialog(String msg, String filePath) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notice)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // The folder is deleted for either kind of resource. The cleanup below runs
                    // only when msg equals the course-clear prompt, so the message text doubles as
                    // the case selector.
                    JudgeFileExitUtil.DeleteFile(new File(filePath));
                    if (msg.equals(getString(R.string.whether_clear_course_resource))) {
                        // removeAll(true) drops the tasks OkDownload holds along with their files,
                        // and "clearBook" is stored as true. restore then rebuilds tasks from
                        // every record in the download database, so stored records are removed as
                        // well, each with its finished file.
                        OkDownload.getInstance().removeAll(true);
                        SpUtils.putBoolean(this,"clearBook",true);
                        List<DownloadTask> downloadTaskList = OkDownload.restore(DownloadManager.getInstance().getAll());
                        for (int i = 0; i < downloadTaskList.size(); i++) {
                            DownloadTask downloadTask = downloadTaskList.get(i);
                            //传true表示要删除已经下载完成的文件
                            downloadTask.remove(true);
                        }
                    }
                }).setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * 通信方式
     */
    public void callPhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // ACTION_DIAL only opens the dialer with the number filled in. If no app can handle
            // it, startActivity throws and the toast reports it.
            intent.setData(Uri.parse("tel:000-00000000"));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showToast(mContext, getString(R.string.no_call_support));
        }
    }

    /**
     * 打开官方网址
     */
    private void openOfficialWebsite() {
        Intent intent = new Intent();
        intent.setData(Uri.parse("http://www.company.example"));//Url 就是你要打开的网址
        // ACTION_VIEW on an http URI lets the system pick a browser to show the page.
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent); //启动浏览器
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null when requestCode is not the scanner's, so results from
        // other activities take the else branch.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        Log.i("addCourse", "onActivityResult==>> ");
        if (result != null) {
            // Null contents means the scan was cancelled or produced nothing; in that case nothing
            // happens.
            if (result.getContents() != null) {
                // Self-study codes are handled locally by opening the share page, and every other
                // code is sent to the server.
                if(CommonUtil.isQrSelfStudyRead(result.getContents())){
                    CommonUtil.openAutoLearnShareActivity(this,CommonUtil.getQrSelfStudyRead(result.getContents()));
                }else {
                    resultQr(result.getContents());
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /*扫描数据返回*/
    private void resultQr(String qr) {
        // The scanned text is sent as the only field, "qr". 0x3f1 is the request code passed back
        // to the listener callbacks.
        Map<String, Object> map = new HashMap<>();
        map.put("qr", qr);
        OkGoUtil.getInstance().post(this, "Student/scanQrcode", 0x3f1, map, new OnNetResultListener() {
            @Override
            public void onSuccessful(String response, int reqCode) {
                CourseListModel model = GsonSingle.getGson().fromJson(response, CourseListModel.class);
                // Only a response whose msg is exactly "success" opens the home screen and closes
                // settings; any other msg is ignored without feedback.
                if ("success".equals(model.getMsg())) {//成功
                    openAty(HomeActivity.class);
                    finish();
                }
            }

            @Override
            public void onFailure(String response, int reqCode, int failure) {
                // The failure text from the server is shown as-is in a one-button notice.
                showWarnDialog(response);
            }

            @Override
            public void onError(String response, int reqCode) {

            }
        });
    }

    /**
     * 显示温馨提示框
     */
    private void showWarnDialog(String msg) {
        // A notice with only a confirm button, used for scan failures from resultQr; confirming
        // just closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.notice)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

}
