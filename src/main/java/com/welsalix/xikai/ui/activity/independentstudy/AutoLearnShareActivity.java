/*
 * Shows one self-study item fetched by id and decides from the server's unlock flags whether the
 * user may enter it directly or must first unlock it by redeem code, points, purchase or sharing.
 * initData reads the intent extras and calls doReq. onSuccessful, for request code 100, fills the
 * views, sets whichPageToShare from the item type and switches the unlock panels and the two
 * buttons on or off. The unlock menu in showSpinner reuses the panels' click handlers, and a
 * successful code redemption or a purchase returning data triggers doReq again. whichPageToShare
 * is the state that onClick, doReqChangeCode and onActivityResult all branch on.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.ExchangeCodeDialog;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.ChangeCodeModel;
import com.welsalix.xikai.model.SelfStudyDetailModel;
import com.welsalix.xikai.ui.adapter.ShareAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;
import com.welsalix.xikai.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoLearnShareActivity extends BaseActivity implements OnNetResultListener, View.OnClickListener {
    private ImageView detailPic;
    private TextView titleText;
    private TextView contentTitle;
    private TextView contentDes;
    private TextView integralNumber;
    private TextView buyNumber;
    private WebView content;
    /**
     * Last parsed detail response; onClick and showSpinner read bean.getData().get(0), so they
     * depend on a detail response having been parsed first.
     */
    private SelfStudyDetailModel bean;
    /**
     * From the "id" extra; sent as self_study_id, sid or rid depending on the request, and stored
     * in DataManager before some study screens open.
     */
    private String id;

    private RelativeLayout shareLayout;//分享解锁布局
    private Button enterButton; //解锁后的这个按钮，单独的

    private RelativeLayout integralLayout; //积分布局
    private RelativeLayout buyLayout; //购买布局
    /**
     * Kept in a field so the cancel button and item-click lambdas can dismiss it.
     */
    private Dialog shareDialog;

    /**
     * Starts as the "which" extra, which may be a localized resource string or a Chinese label; a
     * detail load with type 1 to 4 overwrites it with the Chinese label, and the string switches
     * later match only those labels.
     */
    private String whichPageToShare;
    private Button btn_unlock;
    private Button btn_in;

    @Override
    public int setLayout() {
        return R.layout.activity_autolearnshare;
    }

    @Override
    protected void initView() {
        btn_unlock = (Button) findViewById(R.id.btn_unlock);
        btn_in = (Button) findViewById(R.id.btn_in);
        // Both buttons stay disabled until a detail load enables one of them, and the panels get
        // their listeners only in onSuccessful, so onClick cannot run before bean holds data.
        btn_unlock.setEnabled(false);
        btn_in.setEnabled(false);
        btn_unlock.setOnClickListener(this);
        btn_in.setOnClickListener(this);
        detailPic = (ImageView) findViewById(R.id.detail_pic);
        titleText = (TextView) findViewById(R.id.title_text);
        content = (WebView) findViewById(R.id.content);
        contentTitle = (TextView) findViewById(R.id.content_title);
        contentDes = (TextView) findViewById(R.id.content_des);

        shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
        enterButton = (Button) findViewById(R.id.enter_button);

        integralLayout = (RelativeLayout) findViewById(R.id.integral_layout);
        integralNumber = (TextView) findViewById(R.id.integral_number);
        buyLayout = (RelativeLayout) findViewById(R.id.buy_layout);
        buyNumber = (TextView) findViewById(R.id.buy_number);
    }

    @Override
    protected void initData() {
        id = getIntent().getStringExtra("id");
        titleText.setText(getIntent().getStringExtra("title"));
        whichPageToShare = getIntent().getStringExtra("which"); //从哪个界面传来的
        doReq();
    }

    @Override
    protected void initEvents() {

    }


    //获取自主学习详情
    private void doReq() {
        showDialog(getString(R.string.loading), true);
        Map<String, Object> map = new HashMap<>();
        map.put("self_study_id", id);
        map.put("device", "2");
        map.put("device_id", "XXXXX");
        // Request code 100 tells onSuccessful to parse this response as the detail.
        OkGoUtil.getInstance().post(this, "Student/getSelfStudyDetail", 100, map, this);
    }

    /**
     * Picks the redemption endpoint from whichPageToShare, comparing it to both the resource
     * string and the Chinese label because either form can be present; for example type "2" sets
     * "歌谣律动", giving Student/songCode with the id under "sid", while "绘本阅读" or "天才演说家" fall
     * through to Student/changeCode with "rid".
     */
    private void doReqChangeCode(String code) {
        showDialog(getString(R.string.loading), true);
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        String url;
        if (getString(R.string.Song_rhythm).equals(whichPageToShare) || "歌谣律动".equals(whichPageToShare)) {
            map.put("sid", id);
            url = "Student/songCode";
        } else if (getString(R.string.theme_book).equals(whichPageToShare) || "主题读本".equals(whichPageToShare)) {
            map.put("sid", id);
            url = "Student/themeCode";
        } else {
            map.put("rid", id);
            url = "Student/changeCode";
        }
        // Request code 101 routes the reply to the redemption branch of onSuccessful.
        OkGoUtil.getInstance().post(this, url, 101, map, this);
    }

    public void doFinish(View view) {
        finish();
    }

    @Override
    public void onSuccessful(String result, int what) {
        Gson gson = GsonSingle.getGson();
        hideProgress();
        // The request code given to OkGoUtil decides how the raw JSON is parsed: 100 for the
        // detail, 101 for code redemption.
        if (what == 100) {
            bean = gson.fromJson(result, SelfStudyDetailModel.class);
            if (bean != null && bean.getCode().equals("200")) {
                if (bean.getData().size() != 0) {
                    // Maps the item type to the label the later switches use: "1" to "绘本阅读", "2"
                    // to "歌谣律动", "3" to "天才演说家", "4" to "主题读本"; any other type leaves the intent
                    // value unchanged.
                    if ("1".equals(bean.getData().get(0).getType())) {
                        whichPageToShare = "绘本阅读";
                    } else if ("2".equals(bean.getData().get(0).getType())) {
                        whichPageToShare = "歌谣律动";
                    } else if ("3".equals(bean.getData().get(0).getType())) {
                        whichPageToShare = "天才演说家";
                    } else if ("4".equals(bean.getData().get(0).getType())) {
                        whichPageToShare = "主题读本";
                    }
                    Glide.with(mContext)
                            .load(bean.getData().get(0).getImg())
                            .asBitmap().into(detailPic);
                    String myContent = getHtmlData(bean.getData().get(0).getContent());
                    // The HTML from getHtmlData is rendered with no base URL as UTF-8 text/html.
                    content.loadDataWithBaseURL(null, "" + myContent, "text/html", "utf-8", null);
                    contentTitle.setText(bean.getData().get(0).getName());
                    String des = bean.getData().get(0).getRemarks();
                    // The remarks arrive with a literal backslash followed by n; these are turned
                    // into real line breaks, so "a\\nb" shows as two lines.
                    if (des.contains("\\n")) {
                        des = des.replace("\\n", "\n");
                    }
                    contentDes.setText(des);
                    integralNumber.setText(bean.getData().get(0).getPrice_integral());//积分
                    buyNumber.setText(bean.getData().get(0).getPrice_purchase());//购买
                    // Entry is allowed when unlock_state is "1", or when unlock_code,
                    // unlock_state, unlock_integral and unlock_share are all "0"; unlock_purchase
                    // is not part of this check. Only the enter button stays visible then, and
                    // btn_in replaces btn_unlock.
                    if (bean.getData().get(0).getUnlock_state().equals("1") || (bean.getData().get(0).getUnlock_code().equals("0") && bean.getData().get(0).getUnlock_state().equals("0") && bean.getData().get(0).getUnlock_integral().equals("0") && bean.getData().get(0).getUnlock_share().equals("0"))) {
                        showOrHid(View.VISIBLE, View.GONE, View.GONE, View.GONE);
                        enterButton.setOnClickListener(this);
                        btn_unlock.setEnabled(false);
                        btn_in.setEnabled(true);
                    } else {
                        // Only a locked state of "0" shows each panel whose flag is "1" and gives
                        // it the click listener; any other state value leaves the panels and
                        // buttons as they were.
                        if (bean.getData().get(0).getUnlock_state().equals("0")) {
                            if (bean.getData().get(0).getUnlock_integral().equals("1")) {
                                integralLayout.setVisibility(View.VISIBLE);
                                integralLayout.setOnClickListener(this);
                            } else {
                                integralLayout.setVisibility(View.GONE);
                            }

                            if (bean.getData().get(0).getUnlock_purchase().equals("1")) {
                                buyLayout.setVisibility(View.VISIBLE);
                                buyLayout.setOnClickListener(this);
                            } else {
                                buyLayout.setVisibility(View.GONE);
                            }
                            if (bean.getData().get(0).getUnlock_share().equals("1")) {
                                shareLayout.setVisibility(View.VISIBLE);
                                shareLayout.setOnClickListener(this);
                            } else {
                                shareLayout.setVisibility(View.GONE);
                            }
                            // btn_unlock opens showSpinner, which lists only the panels made
                            // visible here.
                            btn_unlock.setEnabled(true);
                            btn_in.setEnabled(false);
                        }
                    }

                } else {
                    // The one-argument showDialog closes this screen when confirmed, since there
                    // is nothing to show.
                    showDialog(getString(R.string.no_data));
                }
            } else {
                if (bean != null) {
                    ToastUtil.showToast(mContext, bean.getMsg());
                }
            }
        } else if (what == 101) {
            ChangeCodeModel changeCodeModel = gson.fromJson(result, ChangeCodeModel.class);
            // A return_flg of 1 means the code was accepted; the detail is requested again so the
            // new unlock state replaces the panels, and updateUserInfo is called as well.
            if (changeCodeModel != null && changeCodeModel.getData() != null && changeCodeModel.getData().getReturn_flg() == 1) {
                doReq();
                updateUserInfo();
            } else {
                if (changeCodeModel != null && changeCodeModel.getData() != null) {
                    // A reply with data but another flag shows the server's return_msg; a reply
                    // without data gets the generic load-failure toast.
                    showSingleTip(changeCodeModel.getData().getReturn_msg());
                } else {
                    ToastUtil.showToast(this, getString(R.string.load_fail));
                }
            }
        }
    }

    @Override
    public void onFailure(String msg, int what, int responseCode) {
        // Both failure paths only dismiss the progress dialog and toast the message, leaving the
        // current views as they were.
        hideProgress();
        ToastUtil.showToast(mContext, msg);
    }

    @Override
    public void onError(String error, int what) {
        hideProgress();
        ToastUtil.showToast(mContext, error);
    }

    /**
     * Builds a bottom-anchored share sheet as wide as the screen. Tapping a grid entry stores the
     * share data in DataManager, because the intent carries only the tapped position, then starts
     * WXEntryActivity with request code 1001 so onActivityResult can open the study screen
     * afterwards.
     */
    private void showShare(final String share_url, final String share_title, final String share_content) {
        shareDialog = new Dialog(mContext, R.style.my_dialog);
        LinearLayout mv = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.share_layout, null);
        GridView view = (GridView) mv.findViewById(R.id.share_gridView);
        view.setAdapter(new ShareAdapter(mContext));
        Button btn = (Button) mv.findViewById(R.id.btn_cancel);
        btn.setOnClickListener(v -> shareDialog.dismiss());
        shareDialog.setContentView(mv);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        lp.x = 0; //X坐标
        lp.y = -20;  //Y坐标
        lp.width = getResources().getDisplayMetrics().widthPixels;//宽度

        // A spec of 0 is MeasureSpec.UNSPECIFIED, so the layout reports its natural height, which
        // becomes the window height below.
        mv.measure(0, 0);

        lp.height = mv.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);

        shareDialog.show();

        shareDialog.setCanceledOnTouchOutside(true);

        view.setOnItemClickListener((parent, view1, position, rowId) -> {
            shareDialog.dismiss();
            DataManager.getInstance().setShareUrl(share_url);
            DataManager.getInstance().setShareTitle(share_title);
            DataManager.getInstance().setShareContent(share_content);
            DataManager.getInstance().setShareType("自主学习");
            DataManager.getInstance().setSelfStudyId(id);
            Intent intent = new Intent(mContext, WXEntryActivity.class);
            // The flag is the 1-based grid position, so the first entry sends "1".
            intent.putExtra("flag", String.valueOf(position + 1));
            startActivityForResult(intent, 1001);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_layout:
                // The share sheet opens only while getUpper_share is positive; zero or below shows
                // the daily share limit toast instead.
                if (bean.getData().get(0).getUpper_share() > 0) {
                    showShare(bean.getData().get(0).getShare_url(), bean.getData().get(0).getName(), bean.getData().get(0).getContent());
                } else {
                    ToastUtil.showToast(mContext, "已达到今日分享上限！");
                }
                break;

            case R.id.integral_layout: //积分功能暂未开放
                ToastUtil.showToast(mContext, "此功能暂未开放....");
                break;
            case R.id.enter_button:
            case R.id.btn_in:
                // The localized resource strings are first turned into the Chinese labels so the
                // string switch can match; "绘本阅读" gives 0, "主题读本" and "歌谣律动" give 1, "天才演说家" gives
                // 2, and anything else gives -1, which opens nothing.
                int type = 0;
                if (whichPageToShare.equals(getString(R.string.Book_Reading))) {//绘本
                    whichPageToShare = "绘本阅读";
                } else if (whichPageToShare.equals(getString(R.string.Song_rhythm))) {
                    whichPageToShare = "歌谣律动";
                } else if (whichPageToShare.equals(getString(R.string.Gifted_orator))) {
                    whichPageToShare = "天才演说家";
                } else if (whichPageToShare.equals(getString(R.string.theme_book))) {
                    whichPageToShare = "主题读本";
                }
                switch (whichPageToShare) {
                    case "绘本阅读":
                        type = 0;
                        break;
                    case "主题读本":
                    case "歌谣律动":
                        type = 1;
                        break;
                    case "天才演说家":
                        type = 2;
                        break;
                    default:
                        type = -1;
                        break;
                }
                switch (type) {
                    case 0:
                        DataManager.getInstance().setSelfStudyId(id);
                        startActivity(new Intent(mContext, ReadActivity.class));
                        break;

                    case 1:
                        DataManager.getInstance().setSelfStudyId(id);
                        Intent intent1 = new Intent(mContext, SongRhythmActivity.class);
                        intent1.putExtra("title", titleText.getText());
                        // SongRhythmActivity gets the id as "vid" and the label as "which", which
                        // is how one screen serves both 主题读本 and 歌谣律动.
                        intent1.putExtra("vid", id);
                        intent1.putExtra("which", whichPageToShare);
                        startActivity(intent1);
                        break;
                    case 2:
                        // The orator screen receives the id only through its extra; DataManager's
                        // self-study id is not set on this path.
                        Intent intent2 = new Intent(mContext, GeniusOratorActivity.class);
                        intent2.putExtra("title", titleText.getText());
                        intent2.putExtra("id", id);
                        startActivity(intent2);
                        break;
                }
                break;

            case R.id.btn_unlock:
                showSpinner();
                break;

            case R.id.buy_layout:
                // Purchase goes through SettlementActivity with price type "twd"; request code
                // 1002 makes onActivityResult reload the detail when it returns data.
                Intent it = new Intent(mContext, SettlementActivity.class);
                it.putExtra("id", id);
                it.putExtra("priceType", "twd");
                it.putExtra("picture", bean.getData().get(0).getImg());
                it.putExtra("title", titleText.getText().toString());
                it.putExtra("price", bean.getData().get(0).getPrice_purchase());
                startActivityForResult(it, 1002);
                break;
        }

    }

    private void showCodeEditDialog() {
        // The code typed into ExchangeCodeDialog is passed straight to doReqChangeCode.
        new ExchangeCodeDialog(this, new ExchangeCodeDialog.OnStartListener() {
            @Override
            public void OnStartClick(String code) {
                doReqChangeCode(code);
            }
        }).show();
    }


    /**
     * Lists only the unlock methods on offer: the redeem entry depends on the unlock_code flag
     * itself, the others on which panels onSuccessful left visible. A choice is matched back by
     * its title text and replayed through callOnClick on the same panel; for example unlock_code
     * "1" and unlock_purchase "1" give the list Redeem, Buy, and picking index 1 runs the
     * buy_layout case of onClick.
     */
    private void showSpinner() {
        String sCodeTitle = getString(R.string.Redemptioncoderedeem);
        String sIntegralTitle = getString(R.string.Pointsexchange);
        String sBuyTitle = getString(R.string.Buynow);
        String sShareTitle = getString(R.string.share_text);
        final List<String> list = new ArrayList<>();
        if (bean.getData().get(0).getUnlock_code().equals("1")) {
            list.add(sCodeTitle);
        }
        if (integralLayout.getVisibility() == View.VISIBLE) {
            list.add(sIntegralTitle);
        }
        if (buyLayout.getVisibility() == View.VISIBLE) {
            list.add(sBuyTitle);
        }
        if (shareLayout.getVisibility() == View.VISIBLE) {
            list.add(sShareTitle);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Unlockmethod);
        builder.setItems(list.toArray(new String[list.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //which表示哪一项被点击，根据which取出你点击的值
                String str = list.get(which);
                if (str.equals(sIntegralTitle)) {
                    integralLayout.callOnClick();
                } else if (str.equals(sBuyTitle)) {
                    buyLayout.callOnClick();
                } else if (str.equals(sShareTitle)) {
                    shareLayout.callOnClick();
                } else if (str.equals(sCodeTitle)) {
                    showCodeEditDialog();
                }

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from WXEntryActivity opens the matching study screen whatever the resultCode;
        // the switch matches only the Chinese labels that onSuccessful or onClick put in
        // whichPageToShare, and leaves type at -1 otherwise.
        if (requestCode == 1001) {
            int type = -1;
            switch (whichPageToShare) {
                case "绘本阅读":
                    type = 0;
                    break;
                case "主题读本":
                case "歌谣律动":
                    type = 1;
                    break;
                case "天才演说家":
                    type = 2;
                    break;
            }
            switch (type) {
                case 0:
                    DataManager.getInstance().setSelfStudyId(id);
                    Intent readIntent = new Intent(mContext, ReadActivity.class);
                    startActivity(readIntent);
                    break;

                case 1:
                    // Unlike onClick's path, DataManager's self-study id is not set here before
                    // the song screen opens.
                    Intent rhythmIntent = new Intent(mContext, SongRhythmActivity.class);
                    rhythmIntent.putExtra("title", titleText.getText());
                    rhythmIntent.putExtra("vid", id);
                    rhythmIntent.putExtra("which", whichPageToShare);
                    startActivity(rhythmIntent);
                    break;

                case 2:
                    Intent geniusIntent = new Intent(mContext, GeniusOratorActivity.class);
                    geniusIntent.putExtra("title", titleText.getText());
                    geniusIntent.putExtra("id", id);
                    startActivity(geniusIntent);
                    break;
            }
        } else if (requestCode == 1002) {
            // After settlement the detail is requested again only if an Intent came back;
            // resultCode is not checked.
            if (data != null) {
                doReq();
            }
        }
    }

    /**
     * Notice dialog whose confirm button dismisses it and closes this screen; both button texts
     * are styled and coloured red after show, because the buttons are available only then.
     */
    private void showDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.notice)).setMessage(title).setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();
            AutoLearnShareActivity.this.finish();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mContext, R.style.MyCustomTabTextAppearance);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * The four arguments set, in order, the visibility of the enter button, the share panel, the
     * points panel and the buy panel.
     */
    private void showOrHid(int i, int i1, int i2, int i3) {
        enterButton.setVisibility(i);
        shareLayout.setVisibility(i1);
        integralLayout.setVisibility(i2);
        buyLayout.setVisibility(i3);
    }


}
