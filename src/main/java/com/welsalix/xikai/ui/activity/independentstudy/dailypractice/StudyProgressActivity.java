/*
 * Lists daily study progress entries for one age group. The list comes from a request sent with
 * the age_group extra. Tapping an unfinished entry opens the practice screen for that entry's
 * datetime, with the same age group and word count. When the practice screen returns data, this
 * screen returns an Intent with RESULT_OK and closes.
 */
package com.welsalix.xikai.ui.activity.independentstudy.dailypractice;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.StudyProgressModel;
import com.welsalix.xikai.ui.adapter.StudyProgressAdapter;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 说明：学习进度
 */
public class StudyProgressActivity extends BaseActivity implements OnNetResultListener {
    private RecyclerView rv;
    private StudyProgressAdapter mAdapter;
    private List<StudyProgressModel.DataBean> mList = new ArrayList<>();

    /**
     * Both extras come from DailyPracticeSetActivity's intent and are passed on unchanged to
     * DailyPracticeActivity.
     */
    private String ageGroup;//年龄段标识
    private String wordNum;//每日单词数
    private StudyProgressModel bean;

    @Override
    protected void initView() {
        rv = (RecyclerView) findViewById(R.id.study_progress_rv);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        ageGroup = getIntent().getStringExtra("ageGroup");
        wordNum = getIntent().getStringExtra("word_num");

        Map<String,Object> map = new HashMap<>();
        map.put("age_group",ageGroup);
        // Request code 100 is the only code onSuccessful handles.
        OkGoUtil.getInstance().post(this,"Student/getSelfStudyWordProg",100,map,this);
    }

    public void doFinish(View view) {
        finish();
    }

    @Override
    public int setLayout() {
        return R.layout.activity_studyprogress;
    }


    @Override
    public void onSuccessful(String requestJsonStr, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if(requestCode == 100){
            bean = gson.fromJson(requestJsonStr,StudyProgressModel.class);
            // Only a response code of "200" fills the list; otherwise the RecyclerView keeps no
            // adapter.
            if(bean!=null && bean.getCode().equals("200")){
                mList.addAll(bean.getData());

                mAdapter = new StudyProgressAdapter(mList);
                rv.setAdapter(mAdapter);

                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                rv.setLayoutManager(manager);
                mAdapter.setOnClickListener(position -> {
                    // Entries whose flg is "1" are complete and only show a toast. Any other value
                    // opens practice for that entry.
                    if(bean.getData().get(position).getFlg().equals("1")){
                        ToastUtil.showToast(mContext,"已完成！");
                        return;
                    }else {
                        Intent intent = new Intent(mContext, DailyPracticeActivity.class);
                        // The entry's datetime is passed under "timestamp" to choose the day to
                        // practise.
                        intent.putExtra("timestamp",bean.getData().get(position).getDatetime());
                        intent.putExtra("ageGroup",ageGroup);
                        intent.putExtra("word_num",wordNum);
                        startActivityForResult(intent,100);
                    }

                });
            }
        }
    }

    @Override
    public void onError(String requestJsonStr, int requestCode) {

    }

    @Override
    public void onFailure(String requestJsonStr, int type, int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning a non-null Intent makes DailyPracticeSetActivity's own request-100 check close
        // it as well.
        if(requestCode == 100 && data != null){
            Intent intent = new Intent();
            intent.putExtra("flag","完成");
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
