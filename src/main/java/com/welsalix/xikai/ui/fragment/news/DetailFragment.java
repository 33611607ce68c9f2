/*
 * Shows the detail text that a list screen left in DataManager and offers a share dialog for that
 * item. initData picks a header image from DataManager's which code and reads the views found in
 * initView, so those fields must be set first. A click on the share icon builds a bottom-anchored
 * dialog with a share grid. Picking a grid item stores a share URL in DataManager and opens
 * WXEntryActivity with a 1-based flag.
 */
package com.welsalix.xikai.ui.fragment.news;

import android.app.Dialog;
import android.content.Intent;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.ui.adapter.ShareAdapter;
import com.welsalix.xikai.util.LoadHtmlTextUtil;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.wxapi.WXEntryActivity;

public class DetailFragment extends BaseFragment implements View.OnClickListener{

    private TextView mTextView;
    private Dialog shareDialog;
    private ImageView iv;
    private TextView tv;

    @Override
    protected void initView() {
        mTextView =  (TextView) mRootView.findViewById(R.id.tv_detail);
        iv = (ImageView) mRootView.findViewById(R.id.iv);
        tv = (TextView) mRootView.findViewById(R.id.tv);
        mRootView.findViewById(R.id.ic_share_2).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Codes "2" and "3" are the ones LatestActivitiesFragment and IseStarFragment pass to
        // toTeacherDetail; any other code, including one never set, falls to default.
        switch (DataManager.getInstance().getWhich()){
            case "2":
                // Only an exact match of tv's text against this literal picks the phone header;
                // any other text, empty included, picks the regular image.
                if(tv.getText().equals("手机")){//更改手机头部
                    iv.setBackgroundResource(R.mipmap.phone_title_latest_activities);
                }else{
                    iv.setBackgroundResource(R.mipmap.title_latest_activities);
                }
                break;
            case "3":
                iv.setBackgroundResource(R.mipmap.title_ise_star);
                break;
            default:
                //更改头部布局
                if(tv.getText().equals("手机")){//更改手机头部
                    iv.setBackgroundResource(R.mipmap.phone_title_topteachers);
                }else{
                    iv.setBackgroundResource(R.mipmap.title_topteachers);
                }
                break;
        }
        //加载数据
        LoadHtmlTextUtil.loadHtml(DataManager.getInstance().getCourseDetail(),mTextView);

        // Lets the TextView scroll its own content, which is needed when the loaded text is taller
        // than the view.
        mTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_share_2:
                showShare();
                break;
            default:
                break;
        }
    }
    /**
     * 分享
     */
    private void showShare() {
        // A new Dialog is built on every click; the field holds the latest one so both the cancel
        // button and the grid listener dismiss the dialog on screen.
        shareDialog = new Dialog(mActivity, R.style.my_dialog);
        LinearLayout window = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.share_layout, null);
        GridView shareGridView = (GridView) window.findViewById(R.id.share_gridView);
        ShareAdapter shareAdapter = new ShareAdapter(mActivity);
        shareGridView.setAdapter(shareAdapter);
        final Button cancelBt = (Button) window.findViewById(R.id.btn_cancel);
        cancelBt.setOnClickListener(v -> shareDialog.dismiss());
        shareDialog.setContentView(window);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_style);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // With BOTTOM gravity, y is an offset measured from the bottom edge rather than from the
        // top.
        lp.y = -20;
        int width = getResources().getDisplayMetrics().widthPixels;
        lp.width = width;
        // Measuring with 0,0 (UNSPECIFIED in both directions) gives the layout's natural height,
        // which becomes the window height; the width is the full screen width.
        window.measure(0, 0);
        lp.height = window.getMeasuredHeight();
        lp.alpha = 9f;
        dialogWindow.setAttributes(lp);
        shareDialog.show();
        shareDialog.setCanceledOnTouchOutside(true);
        shareGridView.setOnItemClickListener((parent, view, position, id) -> {
            shareDialog.dismiss();
            // The base URL comes from shared preferences, with a literal fallback when the key is
            // missing.
            String baseHead=SpUtils.getString(getActivity(), "BASE_URL_HEAD", "https://app.example/");
            // The which code picks the path and the id parameter: "2" uses the activity path with
            // aid, "3" the same path with ssid, anything else the teacher path with tid. For
            // example, with base "B/", studentId 7, share id 15 and code "3", the result is
            // B/admin.php/Tashare/activityls?sid=7&ssid=15.
            if(DataManager.getInstance().getWhich().equals("2")){
                DataManager.getInstance().setShareUrl(baseHead+"admin.php/Tashare/activityls"+"?sid="+
                        SpUtils.getString(mActivity, "studentId") + "&aid=" + DataManager.getInstance().getShareId());
            }else if(DataManager.getInstance().getWhich().equals("3")){
                DataManager.getInstance().setShareUrl(baseHead+"admin.php/Tashare/activityls"+"?sid="+
                        SpUtils.getString(mActivity, "studentId") + "&ssid=" + DataManager.getInstance().getShareId());
            }else{
                DataManager.getInstance().setShareUrl(baseHead+"admin.php/Tashare/teacher"+"?sid="+
                        SpUtils.getString(mActivity, "studentId") + "&tid=" + DataManager.getInstance().getShareId());
            }
            DataManager.getInstance().setShareTitle(DataManager.getInstance().getShareTitle());
            DataManager.getInstance().setShareContent(DataManager.getInstance().getShareContent());
            Intent shareIntent = new Intent(mActivity, WXEntryActivity.class);
            // The flag is the grid position plus one, as a string, so tapping the first item sends
            // "1".
            shareIntent.putExtra("flag", String.valueOf(position + 1));
            startActivity(shareIntent);
        });
    }
}
