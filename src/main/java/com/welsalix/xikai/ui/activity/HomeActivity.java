/*
 * Drives the main menu screen. On start it registers with EventBus and asks for microphone and
 * storage permissions, and once they are granted it starts the speech engine on a background
 * thread. It also fires posts through OkGoUtil for the student profile, the app version and,
 * later, a QR scan; all of them answer into onSuccessful, which tells them apart by request code.
 * Taps on the menu images open other screens, and the lesson button picks its screen from the
 * stored bookName. A newer server version leads to a presigned OSS download link and a prompt
 * dialog, and pressing back twice within two seconds broadcasts an app-wide exit.
 */
package com.welsalix.xikai.ui.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welsalix.xikai.R;
import com.welsalix.xikai.api.AppConst;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.grant.PermissionsManager;
import com.welsalix.xikai.grant.PermissionsResultAction;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.GetInfoModel;
import com.welsalix.xikai.model.UploadModel;
import com.welsalix.xikai.model.UserInfoModel;
import com.welsalix.xikai.model.VersionModel;
import com.welsalix.xikai.ui.activity.funboxseries.DiscoveryLandActivity;
import com.welsalix.xikai.ui.activity.funboxseries.ReaderActivity;
import com.welsalix.xikai.ui.activity.funboxseries.TemplateOneActivity;
import com.welsalix.xikai.ui.activity.funboxseries.TemplateThreeActivity;
import com.welsalix.xikai.ui.activity.funboxseries.TemplateTwoActivity;
import com.welsalix.xikai.ui.activity.ican.ICanActivity;
import com.welsalix.xikai.ui.activity.independentstudy.AutonomicLearningActivity;
import com.welsalix.xikai.ui.activity.laseries.LanguageArtsActivity;
import com.welsalix.xikai.ui.activity.magiccard.MagicCardActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.M2M4CommonActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.MMFestivalActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.MMLearnPartActivity;
import com.welsalix.xikai.ui.activity.maxmousyseries.MMPhonicsActivity;
import com.welsalix.xikai.ui.activity.pkuce.PKUCEActivity;
import com.welsalix.xikai.util.GlideManager;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.JudgeFileExitUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;
import com.tt.SkEgnManager;
import com.tt.setting.EngineSetting;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {
    /**
     * Request code for Student/getInfo. onSuccessful has no case for it, so its response lands in
     * the default branch together with any other unlisted code.
     */
    public static final int code_get_info = 1003;

    /**
     * Static handle to the activity, assigned in initData. getInstance is an instance method that
     * returns this shared field.
     */
    public static HomeActivity instance = null;

    public HomeActivity getInstance() {
        return instance;
    }

    @Override
    public int setLayout() {
        // Hides the status bar for this screen before the layout id is handed back.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_home;
    }

    private ImageView chooseBookIv, editNameIv, testIv, logoIv, chooseCourseIv, iv_mistakes;

    /**
     * True only during the two seconds after a first back press; onBackPressed reads it to decide
     * whether to exit.
     */
    private boolean isBackPressed;


    @Override
    protected void initView() {
        chooseBookIv = (ImageView) findViewById(R.id.iv_choose_books);
        editNameIv = (ImageView) findViewById(R.id.iv_edit_name);
        testIv = (ImageView) findViewById(R.id.iv_test);
        logoIv = (ImageView) findViewById(R.id.iv_logo);
        chooseCourseIv = (ImageView) findViewById(R.id.iv_choose_course);
        iv_mistakes = (ImageView) findViewById(R.id.iv_mistakes);

        findViewById(R.id.memory_clean_btn).setOnClickListener(this);//设置界面

        findViewById(R.id.my_lesson).setOnClickListener(this);
    }

    @Override
    protected void initEvents() {
        chooseBookIv.setOnClickListener(this);
        editNameIv.setOnClickListener(this);
        testIv.setOnClickListener(this);
        chooseCourseIv.setOnClickListener(this);
        logoIv.setOnClickListener(this);
        iv_mistakes.setOnClickListener(this);

        findViewById(R.id.show_time_iv).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        instance = this;
        // Registering here pairs with the unregister in onDestroy, and the two @Subscribe methods
        // receive posted UploadModel and UserInfoModel events only while registered.
        EventBus.getDefault().register(this);
        requestAllPermissions();
        setting = EngineSetting.getInstance(this);
        getStudentInfo();
        // getCurrentVersion must run before reqCheckUpdate, because the update request sends the
        // versionCode it fills in; if the lookup failed, 0 is sent.
        getCurrentVersion();
        reqCheckUpdate();
    }

    public void getStudentInfo() {
        String token = SpUtils.getString(this, "student_token");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("student_token", token);
        // The reply comes back to onSuccessful with code 1003, which stores the level, avatar and
        // name and sets the logo.
        OkGoUtil.getInstance().post(this, "Student/getInfo", code_get_info, map, this);
    }

    public void toNews(View view) {
        startActivity(new Intent(mContext, NewsTwoActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_choose_books:
                // Books, mistakes and tests all open ChooseBookActivity and differ only in the tag
                // extra: book, mistake or test.
                Intent intent = new Intent(HomeActivity.this, ChooseBookActivity.class);
                intent.putExtra("tag", "book");
                startActivity(intent);
                break;
            case R.id.iv_choose_course:
                openAty(ChooseCourseActivity.class);
                break;
            case R.id.iv_edit_name:
                openAty(EditNameActivity.class);
                break;
            case R.id.iv_logo:
                openAty(AutonomicLearningActivity.class);
                break;
            case R.id.iv_mistakes:
                Intent intent2 = new Intent(HomeActivity.this, ChooseBookActivity.class);
                intent2.putExtra("tag", "mistake");
                startActivity(intent2);
                break;
            case R.id.iv_test:
                Intent intent1 = new Intent(HomeActivity.this, ChooseBookActivity.class);
                intent1.putExtra("tag", "test");
                startActivity(intent1);
                break;
            case R.id.memory_clean_btn:
                startActivity(new Intent(HomeActivity.this, SetActivity.class));
                break;
            case R.id.my_lesson: {
                // The my-lesson flag is set before the branch, so it stays set even when no screen
                // opens and only the toast shows.
                DataManager.getInstance().setMyLesson(true);
                // Opens the screen for the stored bookName; for example MM goes to
                // MMLearnPartActivity and 2 goes to TemplateTwoActivity. The value is reread for
                // each comparison.
                if (SpUtils.getString(mContext,"bookName").equals("1")){
                    startActivity(new Intent(mContext, TemplateOneActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("2")){
                    startActivity(new Intent(mContext, TemplateTwoActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("3")){
                    startActivity(new Intent(mContext, TemplateThreeActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("discoveryland")){
                    startActivity(new Intent(mContext, DiscoveryLandActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("reader")){
                    startActivity(new Intent(mContext, ReaderActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("MM")){
                    startActivity(new Intent(mContext, MMLearnPartActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("M2M4")){
                    startActivity(new Intent(mContext, M2M4CommonActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("MMPhonics")){
                    startActivity(new Intent(mContext, MMPhonicsActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("MMFestival")){
                    startActivity(new Intent(mContext, MMFestivalActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("LA")){
                    startActivity(new Intent(mContext, LanguageArtsActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("ICAN")){
                    startActivity(new Intent(mContext, ICanActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("PKUCE")){
                    startActivity(new Intent(mContext, PKUCEActivity.class));
                }else if (SpUtils.getString(mContext,"bookName").equals("MagicCard")){
                    startActivity(new Intent(mContext, MagicCardActivity.class));
                }else {
                    // With no known bookName, falls back to the first FunBox lesson if its folder
                    // exists. It stores AppConst.PATH plus FunBox1/lesson1-1 under path before
                    // opening TemplateOneActivity.
                    if (JudgeFileExitUtil.fileIsExists("FunBox1")){
                        SpUtils.putString(mContext,"path", AppConst.PATH+"FunBox1/lesson1-1");
                        startActivity(new Intent(mContext, TemplateOneActivity.class));
                    }else {
                        ToastUtil.showToast(mContext,getString(R.string.please_download_course_first));
                    }
                }
                break;
            }
            case R.id.show_time_iv: {
                startActivity(new Intent(mContext, ShowTimeActivity.class));
                break;
            }
        }
    }

    @Subscribe
    public void getInfo(UploadModel model) {
        // A posted UploadModel carries a new avatar URL, which replaces the image on the edit-name
        // button without refetching the profile.
        GlideManager.getsInstance().loadImageToUrL(mContext, model.getData().getAvatar_url(), editNameIv);
    }

    @Subscribe
    public void getStuInfo(UserInfoModel model) {
    }


    /**
     * Errors are dropped, so a failed request leaves the views as the layout set them and shows no
     * update prompt.
     */
    @Override
    public void onError(String result, int requestCode) {

    }

    @Override
    public void onSuccessful(String result, int requestCode) {
        Gson gson = GsonSingle.getGson();
        switch (requestCode) {
            // 1001 is CODE_SCAN_QRCODE; the scan reply is accepted but not read.
            case 1001:
                break;
            case 101://检测更新状态

                VersionModel versionModel = gson.fromJson(result, VersionModel.class);

                // The code is compared as the string 200, so a null parse result or any other code
                // skips the update check.
                if (versionModel != null && versionModel.getCode().equals("200")) {
                    checkUpdate(versionModel);
                }
                break;

            default:
                GetInfoModel infoModel = gson.fromJson(result, GetInfoModel.class);
                if (infoModel != null && infoModel.getCode().equals("200")) {
                    // The level, avatar URL and name are kept in SpUtils so they outlive this
                    // response.
                    SpUtils.putString(this, "level", infoModel.getData().getLevel());
                    GlideManager.getsInstance().loadImageToUrL(this, infoModel.getData().getAvatar_url(), editNameIv);
                    SpUtils.putString(this,"user_icon",infoModel.getData().getAvatar_url());
                    SpUtils.putString(this,"user_name",infoModel.getData().getName());
                    Log.i("leveluser", "level 2->" + infoModel.getData().getLevel());
                    // Level 1 or 2 shows the bundled logo. Level 3 loads the logo URL from the
                    // response as a bitmap, cached on disk but not in memory. Any other level
                    // leaves logoIv unchanged.
                    switch (infoModel.getData().getLevel()) {
                        case "1":
                        case "2":
                            logoIv.setBackgroundResource(R.mipmap.phone_ck_logo);
                            break;
                        case "3":
                            Glide.with(this).load(infoModel.getData().getLogo()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true).into(logoIv);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String result, int requestCode, int code) {

    }

    /**
     * Request code of the QR post made after a scan result arrives in onActivityResult.
     */
    public static final int CODE_SCAN_QRCODE = 1001;
    private void requestAllPermissions() {
        // Only permissions still missing are asked for. onGranted starts the cloud engine init on
        // a new thread so the UI thread is not held while it runs.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(HomeActivity.this,
                new String[]{
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                new PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        new Thread(() -> SkEgnManager.getInstance(HomeActivity.this).initCloudEngine("YOUR_APP_KEY", "YOUR_SECRET_KEY", "", setting)).start();
                    }

                    @Override
                    public void onDenied(String permission) {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to PermissionsManager, which chooses between onGranted and
        // onDenied. The engine init below then starts whatever the results were, so it can run in
        // addition to the one from onGranted.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        new Thread(() -> SkEgnManager.getInstance(HomeActivity.this).initCloudEngine("YOUR_APP_KEY", "YOUR_SECRET_KEY", "", setting)).start();
    }

    /**
     * Engine configuration from EngineSetting.getInstance, assigned in initData and passed to
     * every initCloudEngine call.
     */
    private EngineSetting setting;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the engine whose init was started after the permission request.
        SkEgnManager.getInstance(HomeActivity.this).recycle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        // ZXing returns null when the result is not a scan, and the result then goes on to the
        // base handling. A cancelled scan has null contents and is ignored.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);//得到扫描结果
        if (result != null) {
            // 处理获取到的结果
            if (result.getContents() != null) {
                chooseSchoolwithBook(result.getContents());//去获取学校
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void chooseSchoolwithBook(String qr) {
        Map<String, Object> map = new HashMap<>();
        map.put("qr", qr);
        // The qr text is posted with CODE_SCAN_QRCODE, so the reply lands in the 1001 case of
        // onSuccessful.
        OkGoUtil.getInstance().post(this, "Student/scanQrcode", CODE_SCAN_QRCODE, map, this);
    }

    /**
     * Installed versionCode; it stays 0 if the package lookup throws.
     */
    private int versionCode;

    private void getCurrentVersion() {
        String versionName = null;
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            versionName = packageInfo.versionName;
            versionCode = packageInfo.versionCode;
            Log.e("okVersion", versionName);
            Log.e("okVersionCode", String.valueOf(versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reqCheckUpdate() {
        Map<String, Object> map = new HashMap<>();
        map.put("version_code", String.valueOf(versionCode));
        // The reply comes back with code 101 and, when its code is 200, goes on to checkUpdate.
        OkGoUtil.getInstance().post(this, "Student/getAppVersion", 101, map, this);
    }

    private void checkUpdate(VersionModel versionModel) {
        if (versionModel != null) {
            // The server version must be a decimal string. For example, server 12 against
            // installed 11 shows the prompt, while 11 or lower shows nothing.
            int server = Integer.valueOf(versionModel.getData().getVersion_code());

            // Signing runs before the comparison, so a link is built even when no prompt follows.
            // updateStartApp reads the link from signedURLString rather than from a return value.
            getSignUrl(versionModel.getData().getDownload_url());
            if (server > versionCode) {
                updateStartApp(signedURLString);
            }
        }
    }

    /**
     * 生成带签名的下载链接
     */
    private String signedURLString;

    /**
     * Builds an OSS client from the endpoint, key pair and bucket stored in SpUtils, each falling
     * back to its given default. It then presigns the download_url object key.
     */
    private void getSignUrl(String url) {
        String endPoint = SpUtils.getString(this,"end_point","http://oss-cn-beijing.aliyuncs.com");
        String AccessKeyID = SpUtils.getString(this,"YOUR_ACCESS_KEY_ID","YOUR_ACCESS_KEY_ID");
        String AccessKeySecret = SpUtils.getString(this,"YOUR_ACCESS_KEY_SECRET","YOUR_ACCESS_KEY_SECRET");
        OSS oss;
        /**
         * 自定义获取AccessKey And SecretKEY
         */
        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(AccessKeyID, AccessKeySecret);//此方法有AKSK存在移动端泄露风险
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
        OSS oss1 = new OSSClient(mContext, endPoint, credentialProvider, conf);
        oss = oss1;
        String bucketName = SpUtils.getString(this,"ckzip","ckzip");
        String objectKey = url;
        try {
            // The link expires after 86000 seconds. If presigning throws, signedURLString keeps
            // whatever it held before, which is null on the first call.
            signedURLString = oss.presignConstrainedObjectURL(bucketName, objectKey, 86000L);
        } catch (ClientException e) {
            e.printStackTrace();
        }
    }

    //提示下载新版本
    private void updateStartApp(final String url) {
        // The positive button opens the signed link with ACTION_VIEW, so the system picks the app
        // that handles the download.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.warm_prompt))
                .setMessage(getText(R.string.new_version_notice))
                .setPositiveButton(getText(R.string.to_download), (dialog, which) -> {
                    dialog.dismiss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                })
                .setNegativeButton(getText(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                });
        AlertDialog dialog = builder.create();
        // Tapping outside does not close the prompt; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton returns the buttons only after show(), so the styling follows it. The color is
        // set after the text appearance so the style does not override the red.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);

    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds broadcasts exitApp with closeAll 1, which
        // ExitBroadcast in MPermissionsActivity answers by finishing its activity. This screen is
        // then closed as well.
        if (isBackPressed) {
            Intent intent = new Intent("exitApp");
            intent.putExtra("closeAll", 1);
            sendBroadcast(intent);
            super.onBackPressed();
        } else {
            isBackPressed = true;
            ToastUtil.showToast(this, getString(R.string.click_exit_again));
            // Resets the flag after 2000 ms, so a second press after that only shows the toast
            // again.
            new Handler().postDelayed(() -> isBackPressed = false, 2 * 1000);
        }
    }
}
