/*
 * Loads the help and feedback entries once and lists them vertically. initData posts
 * "Student/feedback_list" with no parameters under CODE_SERVIDE. onSuccessful parses the reply
 * into HelpAndFeedbackModel and calls setData only when the data list is non-empty. setData then
 * appends the entries to mList and attaches a new adapter and a vertical layout manager. With an
 * empty reply the RecyclerView is left without an adapter, and failures are shown as a toast.
 */
package com.welsalix.xikai.ui.activity.independentstudy.mine;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.HelpAndFeedbackModel;
import com.welsalix.xikai.ui.adapter.HelpAndFeedbackAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 反馈与帮助
 */
public class HelpAndFeedbackActivity extends BaseActivity implements OnNetResultListener {

    private RecyclerView rv;

    private List<HelpAndFeedbackModel.DataBean> mList = new ArrayList<>();

    /**
     * Request code that ties the request sent in initData to its branch in onSuccessful.
     */
    private final int CODE_SERVIDE = 1001;//反馈与帮助

    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.rv);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        OkGoUtil.getInstance().post(this, "Student/feedback_list", CODE_SERVIDE, this);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_helpandfeedback;
    }

    /**
     * Appends rather than replaces, so mList keeps any items from an earlier call. The adapter is
     * built on mList itself, not on a copy made here.
     */
    private void setData(HelpAndFeedbackModel bean) {
        mList.addAll(bean.getData());

        HelpAndFeedbackAdapter mAdapter = new HelpAndFeedbackAdapter(mContext, mList);
        rv.setAdapter(mAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
    }

    public void doFinish(View view) {
        finish();
    }

    @Override
    public void onSuccessful(String resultInfo, int requestCode) {
        Gson mGson = GsonSingle.getGson();
        switch (requestCode) {
            case CODE_SERVIDE:
                HelpAndFeedbackModel mBean = mGson.fromJson(resultInfo, HelpAndFeedbackModel.class);
                // A null parse result or an empty data list skips setData, so the screen stays
                // blank with no message.
                if (mBean != null && mBean.getData().size() != 0)
                    setData(mBean);
                break;
        }
    }

    @Override
    public void onFailure(String errorInfo, int requestCode, int type) {
        // Failures and errors both toast errorInfo without checking the request code.
        ToastUtil.showToast(mContext, errorInfo);
    }

    @Override
    public void onError(String errorInfo, int requestCode) {
        ToastUtil.showToast(mContext, errorInfo);
    }
}
