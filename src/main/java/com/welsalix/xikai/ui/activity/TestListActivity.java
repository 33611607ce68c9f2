/*
 * Fetches one book's section list with a single POST and shows each entry's lesson_source and
 * picture in a vertical list. The parsed model stays in getSectionListModel, and a tap finds its
 * entry by adapter position in that same data list. A tap starts TestActivity in Test mode and
 * does not wait for a result. A failed request only shows a toast and leaves the list empty.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.GetSectionListModel;
import com.welsalix.xikai.util.GlideManager;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试列表：one entry per lesson of the book ("id" = book_id); a tap opens that lesson's test
 * (its cla_que_id).
 */
public class TestListActivity extends BaseActivity implements OnNetResultListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * The request code passed to OkGoUtil, which onSuccessful checks to recognise this response.
     */
    private final int code_section = 1001;
    private RecyclerView testRv;
    private BaseQuickAdapter<GetSectionListModel.DataBean, BaseViewHolder> testAdapter;
    /**
     * Set only by a successful response. onItemClick reads it, and a tap is only possible once
     * setNewData has filled the list from it.
     */
    private GetSectionListModel getSectionListModel;

    @Override
    public int setLayout() {
        return R.layout.activity_test_list;
    }

    @Override
    protected void initView() {
        testRv = findViewById(R.id.rv_test);
    }

    @Override
    protected void initEvents() {
        testAdapter.setOnItemClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        testAdapter = new BaseQuickAdapter<GetSectionListModel.DataBean, BaseViewHolder>(R.layout.item_test) {
            @Override
            protected void convert(BaseViewHolder helper, GetSectionListModel.DataBean item) {
                helper.setText(R.id.tv_test, item.getLesson_source());
                GlideManager.getsInstance().loadImageToUrL(mContext, item.getPicture(), (ImageView) helper.getView(R.id.iv_test));
            }
        };
        testRv.setLayoutManager(new LinearLayoutManager(this));
        testRv.setAdapter(testAdapter);
        Map<String, Object> map = new HashMap<>();
        map.put("book_id", getIntent().getStringExtra("id"));
        // book_id comes from the "id" extra. If that extra is absent, null goes into the map.
        OkGoUtil.getInstance().post(this, "Student/getSectionList", code_section, map, this);
    }

    @Override
    public void onSuccessful(String result, int what) {
        Gson gson = GsonSingle.getGson();
        if (what == code_section) {
            // The whole data list replaces whatever the adapter held before.
            getSectionListModel = gson.fromJson(result, GetSectionListModel.class);
            testAdapter.setNewData(getSectionListModel.getData());
        }
    }

    @Override
    public void onFailure(String errorMsg, int errorCode, int what) {
        ToastUtil.showToast(mContext, errorMsg);
    }

    @Override
    public void onError(String errorMsg, int what) {
        ToastUtil.showToast(mContext, errorMsg);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(mContext, TestActivity.class);
        intent.putExtra("which", "Test");
        // The adapter position equals the index in getData because the adapter was filled from
        // that same list. Tapping row 3 opens the cla_que_id of getData().get(3).
        intent.putExtra("exam_id", getSectionListModel.getData().get(position).getCla_que_id());
        startActivity(intent);
    }
}
