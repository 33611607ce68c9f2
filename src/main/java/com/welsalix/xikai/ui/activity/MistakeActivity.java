/*
 * Shows a four-column grid of wrong-answer lessons for the book whose id arrives in the "book_id"
 * extra, loaded from "Student/getWrongLessonList". The reply is parsed into mistakeModel, and its
 * data list feeds the adapter. Item clicks index back into that same list, so grid positions and
 * model rows must stay aligned. An item in state "1" opens TestActivity to retry that section, and
 * when the test returns the list is fetched again so each item's state is current.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.DividerGridItemDecoration;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.MistakeModel;
import com.welsalix.xikai.ui.adapter.MistakeAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class MistakeActivity extends BaseActivity implements OnNetResultListener, BaseQuickAdapter.OnItemClickListener {
    private RecyclerView mistakeRv;
    private MistakeAdapter mistakeAdapter;
    /**
     * Request tag passed to OkGoUtil and returned as the what argument of onSuccessful, which uses
     * it to pick the parser.
     */
    private final int code_wrong = 1001;
    /**
     * Last parsed reply; onItemClick reads rows from it, so it stays null until the first
     * successful load.
     */
    private MistakeModel mistakeModel;

    @Override
    public int setLayout() {
        return R.layout.activity_mistake;
    }

    @Override
    protected void initView() {
        mistakeRv = findViewById(R.id.rv_mistake);
    }

    @Override
    protected void initEvents() {
        mistakeAdapter.setOnItemClickListener(this);
        findViewById(R.id.iv_pause).
                setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        doReq();
        mistakeAdapter = new MistakeAdapter(R.layout.item_mistake);
        mistakeRv.setLayoutManager(new GridLayoutManager(this,4));
        mistakeRv.setAdapter(mistakeAdapter);
        mistakeRv.addItemDecoration(new DividerGridItemDecoration(this,10,R.color.color_gray));


    }

    private void doReq() {
        Map<String, Object> map = new HashMap<>();
        // If the extra is absent, getStringExtra yields null and that null is sent as book_id.
        map.put("book_id", getIntent().getStringExtra("book_id"));
        OkGoUtil.getInstance().post(this, "Student/getWrongLessonList", code_wrong, map, this);
    }

    @Override
    public void onFailure(String errorMsg, int errorCode, int what) {

    }

    @Override
    public void onSuccessful(String result, int what) {
        Gson gson = GsonSingle.getGson();
        switch (what) {
            case code_wrong:
                // The model and the adapter data are replaced together, so click positions keep
                // matching the rows shown.
                mistakeModel = gson.fromJson(result, MistakeModel.class);
                mistakeAdapter.setNewData(mistakeModel.getData());
                break;
        }
    }

    @Override
    public void onError(String errorMsg, int errorCode) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // State "1" can be retried and state "2" only shows a toast; any other state falls
            // through the switch and does nothing.
            switch (mistakeModel.getData().get(position).getState()){
                case "1":
                    Intent intent = new Intent(MistakeActivity.this,TestActivity.class);
                    intent.putExtra("which","Mistake");
                    intent.putExtra("exam_id",mistakeModel.getData().get(position).getSection_id());
                    // Request code 100 is never checked in onActivityResult, which reloads on any
                    // return.
                    startActivityForResult(intent,100);
                    break;
                case "2":
                    ToastUtil.showToast(mContext,getString(R.string.had_done));
                    break;
            }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whatever the request or result code, so each item's state reflects a finished
        // retry.
        doReq();
    }
}
