/*
 * Hosts a three-tab screen whose radio buttons switch between recommend, discover and mine
 * fragments stacked in one frame layout. initData builds or recovers the fragments and records the
 * visible one in mCurrentFragment. Each tap then goes through onClick to switchContent, which
 * hides the current fragment and shows the chosen one instead of replacing it, so each tab keeps
 * its views and state. A private helper builds a notice dialog with red buttons.
 */
package com.welsalix.xikai.ui.activity.independentstudy;

import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.ui.fragment.independentstudy.DiscoverFragment;
import com.welsalix.xikai.ui.fragment.independentstudy.MineFragment;
import com.welsalix.xikai.ui.fragment.independentstudy.RecommendFragment;

public class AutonomicLearningActivity extends BaseActivity implements View.OnClickListener {
   
    /**
     * The fragment currently shown. switchContent hides it before showing the next one, so it must
     * be set before the first tap.
     */
    private Fragment mCurrentFragment;
    private RecommendFragment recommendFragment;
    private DiscoverFragment discoverFragment;
    private MineFragment mineFragment;


    @Override
    protected void initView() {

        RadioButton recommendRb = (RadioButton) findViewById(R.id.recommend_rb);
        // Checks the recommend tab to match initFragments, which shows the recommend fragment on a
        // fresh start.
        recommendRb.setChecked(true);
        recommendRb.setOnClickListener(this);
        RadioButton discoverRb = (RadioButton) findViewById(R.id.discover_rb);
        discoverRb.setOnClickListener(this);
        RadioButton meRb = (RadioButton) findViewById(R.id.me_rb);
        meRb.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        initFragments();
    }

    /**
     * All three fragments are added and hidden in one transaction, then only the recommend one is
     * shown. When the activity is recreated, the restored fragments are reused instead.
     * mCurrentFragment is set here because switchContent hides it on every switch.
     */
    private void initFragments() {

        FragmentManager fm = getSupportFragmentManager();
        // The recommend tag acts as a marker: if it is found, the code treats the discover and
        // mine fragments as already present too, so nothing is added a second time.
        recommendFragment = (RecommendFragment) fm.findFragmentByTag("recommend");
        if (recommendFragment != null) {
            discoverFragment = (DiscoverFragment) fm.findFragmentByTag("discover");
            mineFragment = (MineFragment) fm.findFragmentByTag("mine");
            // Picks the restored fragment that is visible, checking discover first, then mine, and
            // falls back to recommend. For example, if only mine is not hidden, mine becomes
            // current.
            mCurrentFragment = !discoverFragment.isHidden() ? discoverFragment
                    : !mineFragment.isHidden() ? mineFragment : recommendFragment;
            return;
        }
        recommendFragment = new RecommendFragment();
        discoverFragment = new DiscoverFragment();
        mineFragment = new MineFragment();
        // Adding all three up front lets later switches only toggle visibility. Hiding all three
        // and then showing one leaves just recommend visible once the transaction commits.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.mFrameLayout, recommendFragment, "recommend")
                .add(R.id.mFrameLayout, discoverFragment, "discover")
                .add(R.id.mFrameLayout, mineFragment, "mine")
                .hide(recommendFragment)
                .hide(discoverFragment)
                .hide(mineFragment);
        ft.show(recommendFragment);
        mCurrentFragment = recommendFragment;
        ft.commit();
    }
    protected Fragment switchContent(Fragment to) {
        FragmentManager fm = getSupportFragmentManager();
        // Tapping the tab that is already shown does nothing, so no empty transaction is
        // committed.
        if (mCurrentFragment != to) {
            FragmentTransaction transaction = fm.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                // 隐藏当前的fragment，add下一个到Activity中，
                transaction.hide(mCurrentFragment).add(R.id.mFrameLayout, to).commit();
            } else {
                // 隐藏当前的fragment，显示下一个
                transaction.hide(mCurrentFragment).show(to).commitAllowingStateLoss();
            }
            // Set right after the commit, so the next switch hides this fragment. Because
            // initFragments already added all three tabs, taps normally reach the show branch.
            mCurrentFragment = to;
        }

        // Both branches leave mCurrentFragment equal to the argument, so the return value is
        // always the fragment passed in.
        return mCurrentFragment;
    }

    @Override
    public void onClick(View v) {
        // Maps each radio button id to its fragment. Any other id changes nothing.
        switch (v.getId()) {
            case R.id.recommend_rb:
                switchContent(recommendFragment);
                break;
            case R.id.discover_rb:
                switchContent(discoverFragment);
                break;
            case R.id.me_rb:
                switchContent(mineFragment);
                break;
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_autolearn;
    }



    //提示弹框
    private  void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.notice)).setMessage(msg);
        builder.setPositiveButton(getResources().getString(R.string.confirm), (dialog, which) -> dialog.dismiss());
        final AlertDialog dialog = builder.create();
        // getButton only returns the buttons once the dialog is shown, so the restyling has to
        // come after show().
        dialog.show();
        //改变确定和取消按钮的颜色
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextAppearance(AutonomicLearningActivity.this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextAppearance(AutonomicLearningActivity.this, R.style.MyCustomTabTextAppearance);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }
}
