/*
 * Fullscreen screen with up to four grids, one per category of the student's self-study material,
 * all filled from a single "Student/getStudentSelfStudy" reply. onSuccessful parses the reply into
 * bean and puts it in a one-element list. Four MyBookAdapter instances each take that list and a
 * category label, and onClick attaches a listener that maps the clicked position back to that
 * category's list in bean. A category whose list is null, or whose adapter reports no book, has
 * its whole section hidden. Clicks open AutoLearnShareActivity with the item's title, its id and
 * the category label.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.MyBookModel;
import com.welsalix.xikai.ui.activity.independentstudy.AutoLearnShareActivity;
import com.welsalix.xikai.ui.adapter.MyBookAdapter;
import com.welsalix.xikai.util.GsonSingle;

import java.util.ArrayList;
import java.util.List;

public class MyBookActivity extends BaseActivity implements OnNetResultListener {

    private GridView myBookRv;
    private GridView gridViewTwo;
    private GridView gridViewThree;
    private GridView gridViewTheme;
    /**
     * Parsed reply shared by onSuccessful and every click listener; the listeners read it when a
     * click happens, not when they are attached.
     */
    private MyBookModel bean;
    private MyBookAdapter mAdapter1;
    private MyBookAdapter mAdapter2;
    private MyBookAdapter mAdapter3;
    private MyBookAdapter mAdapter4;
    /**
     * Each adapter receives this list rather than bean itself; onSuccessful appends one entry per
     * successful reply.
     */
    private List<MyBookModel> mList = new ArrayList<>();


    @Override
    public int setLayout() {
        // The fullscreen flags are set on the window here, before the layout id is returned.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_my_book;
    }

    @Override
    protected void initView() {
        myBookRv = findViewById(R.id.gridView_one);
        gridViewTwo = findViewById(R.id.gridView_two);
        gridViewThree = findViewById(R.id.gridView_three);
        gridViewTheme = findViewById(R.id.gridView_theme);
        // The third grid's section is hidden from the start; onSuccessful may hide it again, but
        // no shown code makes it visible.
        findViewById(R.id.gridView_three_layout).setVisibility(View.GONE);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        myBookRv.setFocusable(false);
        gridViewTwo.setFocusable(false);
        gridViewThree.setFocusable(false);
        gridViewTheme.setFocusable(false);

        // Tag 100 routes the reply to the matching case in onSuccessful; no parameter map is sent.
        OkGoUtil.getInstance().post(this, "Student/getStudentSelfStudy", 100, this);
    }

    /**
     * The label passed here must match one of the four switch cases, or the intent starts with
     * only the "which" extra.
     */
    private void onClick(GridView gridView, final String which) {
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(mContext, AutoLearnShareActivity.class);

            switch (which) {
                case "绘本阅读":

                    // A position past the end of the category list starts nothing; for example,
                    // with two items, position 2 returns before any intent is sent.
                    if (position >= bean.getData().getDrag_reading().size()) {
                        return;
                    }
                    intent.putExtra("title", bean.getData().getDrag_reading().get(position).getName());
                    intent.putExtra("id", bean.getData().getDrag_reading().get(position).getId());
                    break;
                case "歌谣律动":
                    if (position >= bean.getData().getSong().size()) {
                        return;
                    }
                    intent.putExtra("title", bean.getData().getSong().get(position).getName());
                    intent.putExtra("id", bean.getData().getSong().get(position).getId());
                    break;
                case "天才演说家":
                    if (position >= bean.getData().getSpeech().size()) {
                        return;

                    }
                    intent.putExtra("title", bean.getData().getSpeech().get(position).getName());
                    intent.putExtra("id", bean.getData().getSpeech().get(position).getId());
                    break;
                case "主题读本":
                    if (position >= bean.getData().getTheme().size()) {
                        return;

                    }
                    intent.putExtra("title", bean.getData().getTheme().get(position).getName());
                    intent.putExtra("id", bean.getData().getTheme().get(position).getId());
                    break;
            }
            // Added after the switch, so every launched intent carries the category label next to
            // its title and id.
            intent.putExtra("which", which);
            startActivity(intent);
        });
    }


    public void doFinish(View view) {
        finish();
    }

    @Override
    public void onFailure(String errorMsg, int errorCode, int what) {

    }

    @Override
    public void onSuccessful(String result, int what) {
        Gson gson = GsonSingle.getGson();
        switch (what) {
            case 100:
                bean = gson.fromJson(result, MyBookModel.class);
                // The code is compared as a string; a null bean or any code other than "200"
                // leaves every grid without an adapter and no section hidden.
                if (bean != null && bean.getCode().equals("200")) {
                    mList.add(bean);
                    // A null list skips both the adapter and the listener, so the matching adapter
                    // field stays null and the visibility checks below hide that section.
                    if (bean.getData().getDrag_reading() != null) {
                        mAdapter1 = new MyBookAdapter(mList, "绘本阅读");
                        myBookRv.setAdapter(mAdapter1);
                        onClick(myBookRv, "绘本阅读");
                    }

                    if (bean.getData().getSong() != null) {
                        mAdapter2 = new MyBookAdapter(mList, "歌谣律动");
                        gridViewTwo.setAdapter(mAdapter2);
                        onClick(gridViewTwo, "歌谣律动");
                    }

                    if (bean.getData().getSpeech() != null) {
                        mAdapter3 = new MyBookAdapter(mList, "天才演说家");
                        gridViewThree.setAdapter(mAdapter3);
                        onClick(gridViewThree, "天才演说家");
                    }

                    if (bean.getData().getTheme() != null) {
                        mAdapter4 = new MyBookAdapter(mList, "主题读本");
                        gridViewTheme.setAdapter(mAdapter4);
                        onClick(gridViewTheme, "主题读本");
                    }


                    // These checks run after all four adapters are settled, because each one
                    // depends on whether its field was assigned above; for non-null lists
                    // isHavaBook decides.
                    if (mAdapter1 == null || !mAdapter1.isHavaBook()) {
                        findViewById(R.id.gridView_one_layout).setVisibility(View.GONE);
                    }
                    if (mAdapter2 == null || !mAdapter2.isHavaBook()) {
                        findViewById(R.id.gridView_two_layout).setVisibility(View.GONE);
                    }
                    if (mAdapter4 == null || !mAdapter4.isHavaBook()) {
                        findViewById(R.id.gridView_layout_theme).setVisibility(View.GONE);
                    }
                    if (mAdapter3 == null || !mAdapter3.isHavaBook()) {
                        findViewById(R.id.gridView_three_layout).setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onError(String errorMsg, int errorCode) {

    }

}
