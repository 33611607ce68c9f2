/*
 * Shows the user's avatar and name from stored preferences, plus a list of achievement categories
 * fetched from the server, where each row opens its own screen. initEvents fills the header from
 * SpUtils. initData stops the list from scrolling on its own and requests
 * "Student/achievementsLearning" under request code 100. On a "200" reply, onSuccessful appends
 * the data, attaches the adapter, a vertical layout manager and a spacing decoration, and installs
 * a row listener. That listener routes by row position: position 0 goes to the book chooser when
 * the user's level allows it, positions 1 to 3 go to MoreActivity and position 4 goes to the
 * proficiency test. The rank and settings buttons open their own screens.
 */
package com.welsalix.xikai.ui.activity.independentstudy.mine;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CustomRecyclerViewItemDecoration;
import com.welsalix.xikai.custom.RoundImage;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.LearnAchieveModel;
import com.welsalix.xikai.ui.activity.ChooseBookActivity;
import com.welsalix.xikai.ui.activity.SetActivity;
import com.welsalix.xikai.ui.activity.independentstudy.MoreActivity;
import com.welsalix.xikai.ui.activity.independentstudy.RankListActivity;
import com.welsalix.xikai.ui.activity.independentstudy.test.ProficiencyTestActivity;
import com.welsalix.xikai.ui.adapter.AchieveAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习成就
 */
public class LearnAchievementActivity extends BaseActivity implements View.OnClickListener, OnNetResultListener {

    private RoundImage userIcon;
    private TextView loginState;
    private RecyclerView rv;

    private List<LearnAchieveModel.DataBean> mList = new ArrayList<>();
    private AchieveAdapter mAdapter;

    /**
     * Holds the most recently parsed achievements response.
     */
    private LearnAchieveModel bean;

    @Override
    protected void initView() {
        userIcon = (RoundImage) findViewById(R.id.user_icon);
        loginState = (TextView) findViewById(R.id.login_state);
        findViewById(R.id.rank_layout).setOnClickListener(this);
        findViewById(R.id.set_btn).setOnClickListener(this);
        rv = (RecyclerView) findViewById(R.id.achiece_rv);
    }

    @Override
    protected void initEvents() {
        setUserInfo();
    }

    @Override
    protected void initData() {
        // Turning off focus and nested scrolling keeps the list from grabbing focus or scrolling
        // separately, so it scrolls together with its parent.
        rv.setFocusable(false);
        rv.setNestedScrollingEnabled(false);

        // Request code 100 is the one matched in onSuccessful, so the two values must stay in
        // step.
        OkGoUtil.getInstance().post(this, "Student/achievementsLearning", 100, this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_learnachievement;
    }

    public void doFinish(View view) {
        finish();
    }

    private void setUserInfo() {
        // The avatar address is read from the "user_icon" preference and loaded as a bitmap into
        // the round image view.
        Glide.with(mContext).load(SpUtils.getString(mContext, "user_icon")).asBitmap().into(userIcon);

        // The label changes only when a stored name exists; otherwise the text from the layout
        // stays.
        if (!TextUtils.isEmpty(SpUtils.getString(mContext, "user_name")))
            loginState.setText(SpUtils.getString(mContext, "user_name"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rank_layout://排行榜
                startActivity(new Intent(mContext, RankListActivity.class));
                break;
            case R.id.set_btn://设置
                startActivity(new Intent(mContext, SetActivity.class));
                break;
        }
    }

    @Override
    public void onSuccessful(String resultInfo, int requestCode) {
        Gson mGson = GsonSingle.getGson();
        switch (requestCode) {
            case 100:
                bean = mGson.fromJson(resultInfo, LearnAchieveModel.class);
                if (bean != null) {
                    // Replies whose code is not "200" are ignored here with no toast, and so is a
                    // null parse result.
                    if (bean.getCode().equals("200")) {
                        // Appends to mList, so the adapter created next shows every item collected
                        // so far.
                        mList.addAll(bean.getData());

                        mAdapter = new AchieveAdapter(mList);
                        rv.setAdapter(mAdapter);

                        LinearLayoutManager manager = new LinearLayoutManager(mContext);
                        manager.setOrientation(LinearLayoutManager.VERTICAL);
                        rv.setLayoutManager(manager);
                        rv.addItemDecoration(new CustomRecyclerViewItemDecoration(0, 20));

                        // Routing depends only on the row position, not on the item's content, so
                        // the server must return the categories in this fixed order. Positions
                        // outside 0 to 4 do nothing.
                        mAdapter.setOnClickListener(position -> {
                            // Rows 1 to 3 share MoreActivity and differ only in their extras. For
                            // example, row 2 sends type "2" with the song-rhythm title and its
                            // description string.
                            if (position == 1 || position == 2 || position == 3) {
                                Intent intent = new Intent(mContext, MoreActivity.class);
                                if (position == 1) {//博览全书
                                    intent.putExtra("type", "1");
                                    intent.putExtra("title", getString(R.string.Book_Reading));
                                    intent.putExtra("des", getString(R.string.Read_with_CK));
                                } else if (position == 2) {//歌谣韵律
                                    intent.putExtra("type", "2");
                                    intent.putExtra("title", getString(R.string.Song_rhythm));
                                    intent.putExtra("des", getString(R.string.feel_with_CK));
                                } else {//才华演绎
                                    intent.putExtra("type", "3");
                                    intent.putExtra("title", getString(R.string.Gifted_orator));
                                    intent.putExtra("des", getString(R.string.Join_with_ck));
                                }
                                startActivity(intent);
                            } else if (position == 0) {
                                // Only a stored "level" of "2" or "3" may open the book chooser;
                                // any other value shows a no-access toast instead.
                                if (SpUtils.getString(mContext, "level").equals("2") || SpUtils.getString(mContext, "level").equals("3")) {
                                    Intent intent = new Intent(this, ChooseBookActivity.class);
                                    // The "tag" extra with value "book" is passed to
                                    // ChooseBookActivity along with the launch.
                                    intent.putExtra("tag", "book");
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(mContext,getString(R.string.not_have_access_rights));
                                }
                            } else if (position == 4) {//熟练度测试
                                startActivity(new Intent(mContext, ProficiencyTestActivity.class));
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(String errorInfo, int requestCode, int type) {
        // Failures and errors both toast errorInfo whatever the request code.
        ToastUtil.showToast(mContext, errorInfo);
    }

    @Override
    public void onError(String errorInfo, int requestCode) {
        ToastUtil.showToast(mContext, errorInfo);
    }
}
