/*
 * Hosts the news section as a hand-kept stack of fragments in one container, with NewsFragment at
 * the bottom. Each to... method pushes a new fragment, adds it to the container and hides a
 * fragment beneath it. finishNew, or the back key, removes the top fragment and shows the next one
 * down, and closes the activity only when NewsFragment is alone. A "Student/getShuffingImg"
 * request fills the header date, school name and remark.
 */
package com.welsalix.xikai.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.BannerModel;
import com.welsalix.xikai.ui.fragment.news.DetailFragment;
import com.welsalix.xikai.ui.fragment.news.IseStarFragment;
import com.welsalix.xikai.ui.fragment.news.LatestActivitiesFragment;
import com.welsalix.xikai.ui.fragment.news.NewsFragment;
import com.welsalix.xikai.ui.fragment.news.ReadMoreFragment;
import com.welsalix.xikai.ui.fragment.news.RecommendCoursesFragment;
import com.welsalix.xikai.ui.fragment.news.TopTeachersFragment;
import com.welsalix.xikai.util.GsonSingle;

import java.util.Stack;

public class NewsActivity extends BaseActivity implements OnNetResultListener {

    private NewsFragment newsFragment = new NewsFragment();
    private TextView newsTime, organNews, tvTwo;
    private FragmentManager fm;
    /**
     * Mirrors the fragments added to the container, with the visible one on top; finishNew relies
     * on its order, not on the FragmentManager back stack, so it must change in step with every
     * add and remove.
     */
    private Stack<Fragment> fragmentStack;

    @Override
    public int setLayout() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        newsTime = (TextView) findViewById(R.id.date_tv);
        organNews = (TextView) findViewById(R.id.school_name_tv);
        tvTwo = (TextView) findViewById(R.id.news_remark_tv);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        fm = getSupportFragmentManager();
        fragmentStack = new Stack<>();
        // NewsFragment sits at the bottom, and finishNew never pops the last entry, so the stack
        // never drops below one.
        fragmentStack.push(newsFragment);
        fm.beginTransaction().add(R.id.frame_layout, newsFragment, "newsFragment").commit();
        OkGoUtil.getInstance().post(this, "Student/getShuffingImg", 100, this);
    }

    public void closeAc(View view) {
        finishNew();
    }

    public void toLatestActivities() {
        Fragment f = new LatestActivitiesFragment();
        fragmentStack.push(f);
        // The add and the hide run as two separate transactions, and these first-level methods
        // hide NewsFragment itself rather than whatever is on top.
        fm.beginTransaction().add(R.id.frame_layout, f, "latestActivitiesFragment").commit();
        fm.beginTransaction().hide(newsFragment).commit();
    }

    public void toRecommendCourses() {
        Fragment f = new RecommendCoursesFragment();
        fragmentStack.push(f);
        fm.beginTransaction().add(R.id.frame_layout, f, "recommendCoursesFragment").commit();
        fm.beginTransaction().hide(newsFragment).commit();
    }


    public void toTeacherDetail(String which) {
        // The chosen key is stored in DataManager rather than handed to DetailFragment directly.
        DataManager.getInstance().setWhich(which);
        // Popping and pushing back reads the top without changing the stack, the same as peek;
        // that current top is hidden so the detail can open from any level.
        Fragment currentFragment = fragmentStack.pop();
        fragmentStack.push(currentFragment);
        Fragment f = new DetailFragment();
        fragmentStack.push(f);
        fm.beginTransaction().add(R.id.frame_layout, f, "detailFragment").hide(currentFragment).commit();
    }

    public void toTopTeachersFragment() {
        Fragment f = new TopTeachersFragment();
        fragmentStack.push(f);
        fm.beginTransaction().add(R.id.frame_layout, f, "topTeachersFragment").commit();
        fm.beginTransaction().hide(newsFragment).commit();
    }

    public void toReadMore() {

        Fragment target = fragmentStack.pop();
        fragmentStack.push(target);
        Fragment f = new ReadMoreFragment();
        fragmentStack.push(f);
        fm.beginTransaction().add(R.id.frame_layout, f, "readMoreFragment").hide(target).commit();
    }

    public void toIseStarFragment() {
        Fragment f = new IseStarFragment();
        fragmentStack.push(f);
        fm.beginTransaction().add(R.id.frame_layout, f, "iseStarFragment").commit();
        fm.beginTransaction().hide(newsFragment).commit();
    }

    public void finishNew() {
        // With a stack of news, list and detail, this pops detail and list, removes detail, shows
        // list and pushes list back, leaving news and list.
        if (fragmentStack.size() > 1) {
            Fragment f1 = fragmentStack.pop();
            Fragment f2 = fragmentStack.pop();
            getSupportFragmentManager().beginTransaction().remove(f1).show(f2).commit();
            fragmentStack.push(f2);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sending back presses to finishNew keeps the stack and the visible fragment in step; the
        // default back handling runs only when NewsFragment is alone.
        if (fragmentStack.size() > 1) {
            finishNew();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onFailure(String errorMsg, int errorCode, int what) {

    }

    @Override
    public void onSuccessful(String result, int what) {
        Gson gson = GsonSingle.getGson();
        BannerModel bean = gson.fromJson(result, BannerModel.class);
        // The code is compared as a string; a null bean or any other code leaves the header text
        // unchanged.
        if (bean != null && bean.getCode().equals("200")) {
            {
                newsTime.setText(bean.getData().getDate());
                // " NEWS" is appended to the school name from the reply.
                organNews.setText(bean.getData().getName() + " NEWS");
                tvTwo.setText(bean.getData().getRemark());
            }
        }
    }

    @Override
    public void onError(String errorMsg, int errorCode) {

    }
}
