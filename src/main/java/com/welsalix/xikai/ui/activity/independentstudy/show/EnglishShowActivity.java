/*
 * Builds the spoken-English show page, where one server reply fills four four-column grids: main
 * course, picture reading, songs and speeches. initData posts to "Student/getSpokenShowList" with
 * no search term. Pressing Enter in the search box or tapping the search icon repeats that post,
 * sending the box's text as "search". Every successful reply replaces the single cached model,
 * reloads the avatar from the saved "user_icon" preference, and rebuilds all four grids, so a
 * search redraws every section. Tapping an item sends its details to EnglishShowPlayActivity, and
 * each "more" button opens EnglishShowMoreActivity with type "1" to "4".
 */
package com.welsalix.xikai.ui.activity.independentstudy.show;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.RoundImage;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.EnglishShowModel;
import com.welsalix.xikai.ui.adapter.EnglishShowAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语秀场
 */

public class EnglishShowActivity extends BaseActivity implements OnNetResultListener, View.OnClickListener {


    private RoundImage userHead;
    private EditText etSearch;
    /**
     * One grid per category; setData binds them to category numbers 1 to 4 in this order.
     */
    private RecyclerView mainCourseRv, readRv, songRhythmRv, giftedOratorRv;
    private InputMethodManager manager;
    /**
     * Holds at most the one latest reply. Each adapter receives this list together with a category
     * number, and the click code reads mList.get(0).
     */
    private List<EnglishShowModel> mList = new ArrayList<>();
    private EnglishShowModel model;
    /**
     * Reassigned by each setData call, so after a reply it refers to the speeches adapter; the
     * other three adapters are held only by their RecyclerViews.
     */
    private EnglishShowAdapter mAdapter;

    @Override
    protected void initView() {
        userHead = (RoundImage) findViewById(R.id.user_head);
        etSearch = (EditText) findViewById(R.id.et_search);
        mainCourseRv = (RecyclerView) findViewById(R.id.main_course_rv);
        readRv = (RecyclerView) findViewById(R.id.read_rv);
        songRhythmRv = (RecyclerView) findViewById(R.id.song_rhythm_rv);
        giftedOratorRv = (RecyclerView) findViewById(R.id.gifted_orator_rv);

        // The search icon runs the same request as Enter. The four "more" buttons are told apart
        // in onClick and map to types "1" through "4".
        findViewById(R.id.et_iv).setOnClickListener(this);
        findViewById(R.id.main_course_more_btn).setOnClickListener(this);
        findViewById(R.id.read_more_btn).setOnClickListener(this);
        findViewById(R.id.Song_rhythm_more_btn).setOnClickListener(this);
        findViewById(R.id.gifted_orator_more_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        OkGoUtil.getInstance().post(this, "Student/getSpokenShowList", 100, this);
        // Must be set before search() installs the key listener, which uses it to hide the
        // keyboard.
        manager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);

        search();
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_englishshow;
    }

    private void search() {

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One key press delivers both ACTION_DOWN and ACTION_UP. Filtering on down makes
                // one Enter send one request rather than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    /*隐藏软键盘*/
                    if (manager.isActive()) {
                        manager.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);
                    }
                    doRep();
                }
                // Returning false leaves the event unconsumed, so the EditText still handles the
                // key as it normally would.
                return false;
            }
        });

    }

    private void doRep() {
        Map<String, Object> map = new HashMap<>();
        // The text is sent exactly as typed, so an empty box sends an empty search value.
        map.put("search", etSearch.getText().toString());
        OkGoUtil.getInstance().post(this, "Student/getSpokenShowList", 100, map, this);
    }

    /**
     * Public with a View parameter so a layout's onClick attribute can call it.
     */
    public void doFinish(View v) {
        finish();
    }

    @Override
    public void onSuccessful(String result, int requestNum) {
        Gson gson = GsonSingle.getGson();
        // The initial load and searches both use 100, so a reply to either takes this same path.
        if (requestNum == 100) {
            model = gson.fromJson(result, EnglishShowModel.class);
            if (model != null && "200".equals(model.getCode())) {
                // Clearing first keeps the list at one model, which the click handler relies on
                // when it reads index 0.
                mList.clear();
                // Glide is given the application context rather than this activity, so the load is
                // not tied to the activity's lifecycle.
                Glide.with(XiKaiApplication.getmContext()).load(SpUtils.getString(this, "user_icon")).asBitmap().into(userHead);
                mList.add(model);
                setData(1, mainCourseRv);
                setData(2, readRv);
                setData(3, songRhythmRv);
                setData(4, giftedOratorRv);
            }
        }
    }

    @Override
    public void onFailure(String str, int requestNum, int errorNum) {

    }

    @Override
    public void onError(String str, int requestNum) {

    }

    /**
     * Binds one category's grid to the shared reply. The category number selects which list of the
     * reply the adapter shows and which list the click handler reads.
     */
    private void setData(final int category, RecyclerView view) {
        mAdapter = new EnglishShowAdapter(mList, category);
        view.setAdapter(mAdapter);
        view.setLayoutManager(new GridLayoutManager(mContext, 4));
        view.setFocusable(false);
        // With focus and nested scrolling turned off, the grid does not take focus or run its own
        // nested scrolling.
        view.setNestedScrollingEnabled(false);
        // position is used as an index into the chosen category's list, so the adapter must show
        // that list in the same order.
        mAdapter.setOnClickListener(position -> {
            Intent intent = new Intent(mContext, EnglishShowPlayActivity.class);
            if (category == 1) {
                intent.putExtra("videoTitle", model.getData().getCourse().get(position).getTitle());
                // The view line joins play count and date text: a point of 12 gives "观看次数：12 ● "
                // followed by the date string. After a successful reply, mList.get(0) is the same
                // object as model.
                intent.putExtra("videoTime", "观看次数：" + mList.get(0).getData().getCourse().get(position).getPoint() + " ● " + mList.get(0).getData().getCourse().get(position).getDatetime_str());
                intent.putExtra("authorPhoto", model.getData().getCourse().get(position).getAvatar_url());
                intent.putExtra("author", model.getData().getCourse().get(position).getName());
                intent.putExtra("videoUrl", model.getData().getCourse().get(position).getUrl());
                intent.putExtra("id", model.getData().getCourse().get(position).getId());
                // Category label for the player; EnglishShowMoreActivity picks the same four
                // labels from its type string.
                intent.putExtra("type", "主课程");
            } else if (category == 2) {
                intent.putExtra("videoTitle", model.getData().getDrag_reading().get(position).getTitle());
                intent.putExtra("videoTime", "观看次数：" + mList.get(0).getData().getDrag_reading().get(position).getPoint() + " ● " + mList.get(0).getData().getDrag_reading().get(position).getDatetime_str());
                intent.putExtra("authorPhoto", model.getData().getDrag_reading().get(position).getAvatar_url());
                intent.putExtra("author", model.getData().getDrag_reading().get(position).getName());
                intent.putExtra("videoUrl", model.getData().getDrag_reading().get(position).getUrl());
                intent.putExtra("id", model.getData().getDrag_reading().get(position).getId());
                intent.putExtra("type", "绘本阅读");
            } else if (category == 3) {
                intent.putExtra("videoTitle", model.getData().getSong().get(position).getTitle());
                intent.putExtra("videoTime", "观看次数：" + mList.get(0).getData().getSong().get(position).getPoint() + " ● " + mList.get(0).getData().getSong().get(position).getDatetime_str());
                intent.putExtra("authorPhoto", model.getData().getSong().get(position).getAvatar_url());
                intent.putExtra("author", model.getData().getSong().get(position).getName());
                intent.putExtra("videoUrl", model.getData().getSong().get(position).getUrl());
                intent.putExtra("id", model.getData().getSong().get(position).getId());
                intent.putExtra("type", "歌谣律动");
            } else if (category == 4) {
                intent.putExtra("videoTitle", model.getData().getSpeech().get(position).getTitle());
                intent.putExtra("videoTime", "观看次数：" + mList.get(0).getData().getSpeech().get(position).getPoint() + " ● " + mList.get(0).getData().getSpeech().get(position).getDatetime_str());
                intent.putExtra("authorPhoto", model.getData().getSpeech().get(position).getAvatar_url());
                intent.putExtra("author", model.getData().getSpeech().get(position).getName());
                intent.putExtra("videoUrl", model.getData().getSpeech().get(position).getUrl());
                intent.putExtra("id", model.getData().getSpeech().get(position).getId());
                intent.putExtra("type", "天才演说家");
            }
            startActivity(intent);
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_iv:
                doRep();
                break;
            case R.id.main_course_more_btn:
                // The string type "1" matches category 1 in setData for the same section;
                // EnglishShowMoreActivity sends it to the server unchanged as "type".
                Intent intent = new Intent(mContext, EnglishShowMoreActivity.class);
                intent.putExtra("type", "1");
                startActivity(intent);
                break;
            case R.id.read_more_btn:
                Intent intent1 = new Intent(mContext, EnglishShowMoreActivity.class);
                intent1.putExtra("type", "2");
                startActivity(intent1);
                break;
            case R.id.Song_rhythm_more_btn:
                Intent intent2 = new Intent(mContext, EnglishShowMoreActivity.class);
                intent2.putExtra("type", "3");
                startActivity(intent2);
                break;
            case R.id.gifted_orator_more_btn:
                Intent intent3 = new Intent(mContext, EnglishShowMoreActivity.class);
                intent3.putExtra("type", "4");
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

}
