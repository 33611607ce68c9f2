/*
 * Builds the recommend tab of self-study: a banner, a four-icon shortcut grid, and three-column
 * grids for four content categories, filled from one server response. initView binds views, hides
 * the gifted-orator section and the shortcut grid, and registers click handlers. initData builds
 * the local shortcut grid with setData and posts a request with code 100. onSuccessful parses the
 * reply into model, feeds the banner and calls setRecyclerView. Taps open MoreActivity with a type
 * from "1" to "4", a detail screen for the tapped item, or a notice dialog for features not yet
 * offered.
 */
package com.welsalix.xikai.ui.fragment.independentstudy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.banner.Banner;
import com.welsalix.xikai.banner.GlideImageLoader;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.AutonomicLearningCommonModel;
import com.welsalix.xikai.model.RecommendModel;
import com.welsalix.xikai.ui.activity.independentstudy.AutoLearnShareActivity;
import com.welsalix.xikai.ui.activity.independentstudy.MoreActivity;
import com.welsalix.xikai.ui.activity.independentstudy.RankListActivity;
import com.welsalix.xikai.ui.activity.independentstudy.dailypractice.DailyPracticeSetActivity;
import com.welsalix.xikai.ui.activity.independentstudy.parentacademy.ParentAcademyActivity;
import com.welsalix.xikai.ui.activity.independentstudy.show.EnglishShowActivity;
import com.welsalix.xikai.ui.activity.independentstudy.test.ProficiencyTestActivity;
import com.welsalix.xikai.ui.adapter.AutonomicLearningCommonAdapter;
import com.welsalix.xikai.ui.adapter.RecommendAdapter;
import com.welsalix.xikai.util.GsonSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 推荐
 */
public class RecommendFragment extends BaseFragment implements View.OnClickListener,OnNetResultListener {
    /**
     * Each of the four lists gets the same whole response model appended in setRecyclerView; the
     * tag string given to each adapter goes with its category.
     */
    private List<AutonomicLearningCommonModel> mList = new ArrayList<>();//绘本阅读(小四格)
    private List<AutonomicLearningCommonModel> mList1 = new ArrayList<>();//歌谣律动(小四格)
    private List<AutonomicLearningCommonModel> mList2 = new ArrayList<>();//天才演说家(小四格)
    private List<AutonomicLearningCommonModel> mList3 = new ArrayList<>();//主题读本(小四格)

    /**
     * Holds the four local shortcut entries built in setData, in the order that its click listener
     * maps by position.
     */
    private List<RecommendModel> list = new ArrayList<>();

    private RecyclerView bookReadRv;//绘本阅读
    private RecyclerView songRhythmRv;//歌谣律动
    private RecyclerView giftedOratorRv;//天才演说家
    private RecyclerView mRecyclerView;//自主学习
    private RecyclerView recyclerView_theme;//主题读本

    private Banner banner;
    /**
     * Set in onSuccessful and read by the item click lambdas when a tap happens, so taps always
     * use the latest parsed response.
     */
    private AutonomicLearningCommonModel model;
    private ImageView solidPic;

    @Override
    protected void initView() {
        banner = ((Banner)mRootView.findViewById(R.id.view));
        solidPic = mRootView.findViewById(R.id.solid_pic);
        // The gifted-orator header, button and grid, a divider, the tv label and the shortcut grid
        // are set GONE here; their ids are still bound below.
        mRootView.findViewById(R.id.gifted_orator_iv_layout).setVisibility(View.GONE);
        mRootView.findViewById(R.id.gifted_orator_btn).setVisibility(View.GONE);
        mRootView.findViewById(R.id.gifted_orator_recycler).setVisibility(View.GONE);
        mRootView.findViewById(R.id.view_divider1).setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv).setVisibility(View.GONE);
        mRootView.findViewById(R.id.mRecyclerView).setVisibility(View.GONE);
        mRootView.findViewById(R.id.solid_pic).setOnClickListener(this);
        mRootView.findViewById(R.id.study_iv).setOnClickListener(this);
        mRootView.findViewById(R.id.rankinglist_iv).setOnClickListener(this);
        mRootView.findViewById(R.id.vip_iv).setOnClickListener(this);

        bookReadRv = (RecyclerView) mRootView.findViewById(R.id.book_read_recycler);
        songRhythmRv = (RecyclerView) mRootView.findViewById(R.id.song_rhythm_recycler);
        giftedOratorRv = (RecyclerView) mRootView.findViewById(R.id.gifted_orator_recycler);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.mRecyclerView);
        recyclerView_theme = (RecyclerView) mRootView.findViewById(R.id.recyclerView_theme);

        mRootView.findViewById(R.id.book_read_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.song_rhythm_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.gifted_orator_btn).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_theme_more).setOnClickListener(this);
        // The back button closes the whole host activity, not just this fragment.
        mRootView.findViewById(R.id.return_btn).setOnClickListener(view -> Objects.requireNonNull(getActivity()).finish());

    }

    /**
     * Focus is requested on the banner before the grids load, and the grids are made non-focusable
     * later, so focus goes to the banner rather than to a list.
     */
    @Override
    protected void initData() {
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
        setData();
        // Request code 100 ties this call to the branch in onSuccessful; any other code is ignored
        // there.
        OkGoUtil.getInstance().post(mActivity,"Student/getActiveLearningList",100,this);
    }


    /**
     * The four "more" buttons differ only in the type string, "1" picture books, "2" songs, "3"
     * gifted orator and "4" theme readers, and in the title and description text sent to
     * MoreActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.book_read_btn://更多 绘本阅读
                intent = new Intent(mActivity, MoreActivity.class);
                intent.putExtra("type","1");
                intent.putExtra("title",getString(R.string.Book_Reading));
                intent.putExtra("des",getString(R.string.Read_with_CK));
                startActivity(intent);
                break;
            case R.id.song_rhythm_btn://更多 歌谣律动
                intent = new Intent(mActivity, MoreActivity.class);
                intent.putExtra("type","2");
                intent.putExtra("title",getString(R.string.Song_rhythm));
                intent.putExtra("des",getString(R.string.feel_with_CK));
                startActivity(intent);
                break;
            case R.id.gifted_orator_btn://更多 天才演说家
                intent = new Intent(mActivity, MoreActivity.class);
                intent.putExtra("type","3");
                intent.putExtra("title",getString(R.string.Gifted_orator));
                intent.putExtra("des",getString(R.string.Join_with_ck));
                startActivity(intent);
                break;
            case R.id.iv_theme_more://更多 主题读本
                intent = new Intent(mActivity, MoreActivity.class);
                intent.putExtra("type","4");
                intent.putExtra("title",getString(R.string.theme_book));
                intent.putExtra("des",getString(R.string.tip3));
                startActivity(intent);
                break;
            case R.id.rankinglist_iv:
                startActivity(new Intent(mActivity, RankListActivity.class));
                break;
            // These three entries share one branch and only show the coming-soon notice.
            case R.id.solid_pic:
            case R.id.study_iv:
            case R.id.vip_iv:
                showDialog(getString(R.string.coming_soon));
                break;
        }
    }

    /**
     * Called from onSuccessful once model has parsed with code "200". Each of the four grids gets
     * a one-element list holding the whole model, three columns, no focus, and nested scrolling
     * and over-scroll turned off so it scrolls with the page. A tap at position p opens
     * AutoLearnShareActivity with the name and id at index p of that category's list in model's
     * data, plus the category tag as "which".
     */
    private void setRecyclerView() {
        // Appends rather than replaces, so every call adds another reference to model to the list.
        mList.add(model);
        AutonomicLearningCommonAdapter adapter = new AutonomicLearningCommonAdapter(mList,"绘本阅读");
        bookReadRv.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 3);
        bookReadRv.setLayoutManager(manager);
        bookReadRv.setFocusable(false);
        bookReadRv.setNestedScrollingEnabled(false);
        bookReadRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter.setOnClickListener(position -> {
            Intent intent = new Intent(mActivity,AutoLearnShareActivity.class);
            // position indexes into getPrint_read, so it must be within that list's size.
            intent.putExtra("title",model.getData().getPrint_read().get(position).getName());
            intent.putExtra("id",model.getData().getPrint_read().get(position).getId());
            intent.putExtra("which","绘本阅读");
            startActivity(intent);
        });

        mList1.add(model);
        AutonomicLearningCommonAdapter adapter1 = new AutonomicLearningCommonAdapter(mList1,"歌谣律动");
        songRhythmRv.setAdapter(adapter1);
        GridLayoutManager manager1 = new GridLayoutManager(mActivity, 3);
        songRhythmRv.setLayoutManager(manager1);
        songRhythmRv.setFocusable(false);
        songRhythmRv.setNestedScrollingEnabled(false);
        songRhythmRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter1.setOnClickListener(position -> {
            Intent intent = new Intent(mActivity,AutoLearnShareActivity.class);
            // Same pattern, with position indexing into getSong_list.
            intent.putExtra("title",model.getData().getSong_list().get(position).getName());
            intent.putExtra("id",model.getData().getSong_list().get(position).getId());
            intent.putExtra("which","歌谣律动");
            startActivity(intent);
        });

        mList2.add(model);
        AutonomicLearningCommonAdapter adapter2 = new AutonomicLearningCommonAdapter(mList2,"天才演说家");
        giftedOratorRv.setAdapter(adapter2);
        GridLayoutManager manager2 = new GridLayoutManager(mActivity, 3);
        giftedOratorRv.setLayoutManager(manager2);
        giftedOratorRv.setFocusable(false);
        giftedOratorRv.setNestedScrollingEnabled(false);
        giftedOratorRv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter2.setOnClickListener(position -> {
            Intent intent = new Intent(mActivity,AutoLearnShareActivity.class);
            // Same pattern, with position indexing into getGenius_speech, although this grid was
            // hidden in initView.
            intent.putExtra("title",model.getData().getGenius_speech().get(position).getName());
            intent.putExtra("id",model.getData().getGenius_speech().get(position).getId());
            intent.putExtra("which","天才演说家");
            startActivity(intent);
        });

        mList3.add(model);
        AutonomicLearningCommonAdapter adapter3 = new AutonomicLearningCommonAdapter(mList3,"主题读本");
        recyclerView_theme.setAdapter(adapter3);
        GridLayoutManager manager3 = new GridLayoutManager(mActivity, 3);
        recyclerView_theme.setLayoutManager(manager3);
        recyclerView_theme.setFocusable(false);
        recyclerView_theme.setNestedScrollingEnabled(false);
        recyclerView_theme.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter3.setOnClickListener(position -> {
            Intent intent = new Intent(mActivity,AutoLearnShareActivity.class);
            // Same pattern, with position indexing into getTheme_list.
            intent.putExtra("title",model.getData().getTheme_list().get(position).getName());
            intent.putExtra("id",model.getData().getTheme_list().get(position).getId());
            intent.putExtra("which","主题读本");
            startActivity(intent);
        });

    }

    /**
     * Builds the four shortcut entries locally with no network call; a grid of four columns puts
     * them in one row.
     */
    private void setData() {
        // The else branch covers i equal to 3, so exactly four entries are added in the order
        // practice, field, academy and test.
        for (int i = 0; i < 4; i++) {
            RecommendModel model;
            if (i == 0) {
                model = new RecommendModel(R.mipmap.icon_practice, getString(R.string.practice));
            } else if (i == 1) {
                model = new RecommendModel(R.mipmap.icon_colloquiallanguage, getString(R.string.field));
            } else if (i == 2) {
                model = new RecommendModel(R.mipmap.icon_college, getString(R.string.academy));
            } else {
                model = new RecommendModel(R.mipmap.icon_test, getString(R.string.test));
            }
            list.add(model);
        }
        RecommendAdapter adapter = new RecommendAdapter(list);
        mRecyclerView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(mActivity, 4);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Positions follow the build order in setData: 0 daily practice settings, 1 English show,
        // 2 parent academy and 3 proficiency test; any other position does nothing.
        adapter.setOnClickListener(position -> {
            if(position == 0){
                startActivity(new Intent(mActivity, DailyPracticeSetActivity.class));
            }else if(position == 1){
                startActivity(new Intent(mActivity, EnglishShowActivity.class));
            }else if(position == 2){
                startActivity(new Intent(mActivity, ParentAcademyActivity.class));
            }else if(position == 3){
                startActivity(new Intent(mActivity, ProficiencyTestActivity.class));
            }
        });
    }

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_recommend;
    }
    /**
     * Takes one argument, so it is a separate overload from the two-argument showDialog that comes
     * from BaseFragment. It has only a confirm button, which dismisses it.
     */
    private void showDialog(String str) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(getResources().getString(R.string.notice))
                .setMessage(str)//设置通知内容
                .setPositiveButton(getResources().getString(R.string.confirm), (dialogInterface, i) ->
                        dialogInterface.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // These lookups come after show because the dialog creates its buttons only when shown.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextAppearance(mActivity, R.style.MyCustomTabTextAppearance);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextAppearance(mActivity, R.style.MyCustomTabTextAppearance);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
    }

    /**
     * The result is read as JSON into AutonomicLearningCommonModel, and the response code must be
     * the string "200". For example, a reply with code "200" and three loop_img entries gives a
     * banner of three image URLs, then fills the four category grids.
     */
    @Override
    public void onSuccessful(String result, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if (requestCode == 100) {
            model = gson.fromJson(result,AutonomicLearningCommonModel.class);
            if(model != null && "200".equals(model.getCode())){
                List<String> list = new ArrayList<>();
                // Copies each entry's loop_img string in order, so banner pages keep the server's
                // order.
                for (int i = 0; i < model.getData().getLoop_img().size(); i++) {
                    list.add(model.getData().getLoop_img().get(i).getLoop_img());
                }
                banner.setImages(list)
                        .setImageLoader(new GlideImageLoader())
                        .start();
                // Every banner page shows the same coming-soon notice, whatever position is
                // tapped.
                banner.setOnBannerListener(position -> showDialog(getString(R.string.coming_soon)));
                // Runs only after model is set, because the grid click lambdas read model's data.
                setRecyclerView();
            }
        }
    }

    /**
     * Empty, so a failed request leaves the banner and category grids empty with no message to the
     * user.
     */
    @Override
    public void onFailure(String errorMessage, int requestCode, int which) {

    }

    /**
     * Also empty, so errors are ignored in the same way.
     */
    @Override
    public void onError(String message, int requestCode) {

    }
}
