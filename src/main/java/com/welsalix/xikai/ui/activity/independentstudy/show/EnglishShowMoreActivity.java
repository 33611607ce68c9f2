/*
 * Shows the full list of one spoken-English show category. initData reads the "type" string that
 * the main show page passed, and posts it as "type" to "Student/getSpokenShowMoreList" with
 * request number 100. A reply with code "200" replaces the single cached model and builds a
 * four-column grid from it. Tapping an item sends the same extras as the main page to
 * EnglishShowPlayActivity, with the category label chosen from type.
 */
package com.welsalix.xikai.ui.activity.independentstudy.show;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.EnglishShowMoreModel;
import com.welsalix.xikai.ui.adapter.EnglishShowMoreAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口语秀场显示更多
 */

public class EnglishShowMoreActivity extends BaseActivity implements OnNetResultListener {
    private RecyclerView rv;
    /**
     * Holds only the latest reply. The adapter receives this list, and the click handler reads
     * index 0 from it.
     */
    private List<EnglishShowMoreModel> mList = new ArrayList<>();
    private EnglishShowMoreModel model;
    /**
     * Kept from the intent because the click handler needs it later to choose the label.
     */
    private String type;

    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.more_rv);
    }

    @Override
    protected void initData() {
        type = getIntent().getStringExtra("type");
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        // The type string is posted as received; for example, the read-more button on the main
        // page sends "2".
        OkGoUtil.getInstance().post(this, "Student/getSpokenShowMoreList", 100, map, this);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public int setLayout() {
        return R.layout.activity_englishshowmore;
    }

    @Override
    public void onSuccessful(String result, int requestNum) {
        Gson gson = GsonSingle.getGson();
        if (requestNum == 100){
            model = gson.fromJson(result, EnglishShowMoreModel.class);
            // The constant comes first, so a null code fails the check; any other code leaves the
            // grid empty.
            if (model != null && "200".equals(model.getCode())){
                mList.clear();
                mList.add(model);
                setData(rv);
            }
        }
    }

    @Override
    public void onFailure(String str, int requestNum, int errorNum) {
        ToastUtil.showToast(mContext,str);
    }

    @Override
    public void onError(String str, int requestNum) {
        ToastUtil.showToast(mContext,str);
    }

    /**
     * Public with a View parameter so a layout's onClick attribute can call it.
     */
    public void doFinish(View v){
        finish();
    }
    /**
     * Each successful reply creates a new adapter, which replaces the previous one on the view.
     */
    private void setData(RecyclerView view) {
        EnglishShowMoreAdapter adapter = new EnglishShowMoreAdapter(mList);
        view.setAdapter(adapter);
        view.setLayoutManager(new GridLayoutManager(mContext, 4));
        view.setFocusable(false);
        view.setNestedScrollingEnabled(false);
        adapter.setOnClickListener(position -> {
            Intent intent = new Intent(mContext, EnglishShowPlayActivity.class);
            // position indexes model.getData(), so the adapter must list the items in the same
            // order.
            intent.putExtra("videoTitle", model.getData().get(position).getTitle());
            // Same view line as the main page: the play count, a bullet, then the date string.
            // mList.get(0) and model are the same object here.
            intent.putExtra("videoTime", "观看次数：" + mList.get(0).getData().get(position).getPoint() + " ● " + mList.get(0).getData().get(position).getDatetime_str());
            intent.putExtra("authorPhoto", model.getData().get(position).getAvatar_url());
            intent.putExtra("author", model.getData().get(position).getName());
            intent.putExtra("videoUrl", model.getData().get(position).getUrl());
            intent.putExtra("id", model.getData().get(position).getId());
            // Maps "1" to "4" to the same labels the main page uses, so type "2" yields "绘本阅读"; an
            // unmatched string adds no type extra.
            switch (type){
                case "1":
                    intent.putExtra("type", "主课程");
                    break;
                case "2":
                    intent.putExtra("type", "绘本阅读");
                    break;
                case "3":
                    intent.putExtra("type", "歌谣律动");
                    break;
                case "4":
                    intent.putExtra("type", "天才演说家");
                    break;
            }

            startActivity(intent);
        });
    }
}
