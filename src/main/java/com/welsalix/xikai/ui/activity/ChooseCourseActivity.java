/*
 * Lists the student's book series and lets the student add one by scanning a QR code. initData
 * binds the adapter and requests the list. A successful add sends the same list request again, and
 * that reply forwards to ChooseBookActivity in book mode and closes this screen. Self-study codes
 * open the self-study share screen instead of going to the server. Server failures show a toast,
 * while errors are ignored.
 */
package com.welsalix.xikai.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.custom.CustomCaptureActivity;
import com.welsalix.xikai.custom.MyLinearLayoutManager;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.CourseListModel;
import com.welsalix.xikai.ui.adapter.CourseListAdapter;
import com.welsalix.xikai.util.CommonUtil;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ChooseCourseActivity extends BaseActivity implements OnNetResultListener, View.OnClickListener {

    /**
     * Both request codes come back in onSuccessful, which switches on them to tell the list reply
     * from the add-course reply.
     */
    private final int CODE_COURSE_LIST = 1001;
    private final int CODE_ADD_COURSE = 1002;

    private CourseListAdapter courseListAdapter;
    private RecyclerView chooseCourseRv;
    private ImageView addCourseIv;
    /**
     * False until an add request succeeds; after that, every list reply, including the reload the
     * add triggers, leads to the book screen.
     */
    private boolean isAdd;

    @Override
    public int setLayout() {
        return R.layout.activity_choose_course;
    }

    @Override
    protected void initView() {
        chooseCourseRv = findViewById(R.id.rv_course_list);
        addCourseIv = findViewById(R.id.iv_add_course);
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

    }

    @Override
    protected void initEvents() {
        addCourseIv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        courseListAdapter = new CourseListAdapter(R.layout.item_course_list);
        courseListAdapter.bindToRecyclerView(chooseCourseRv);
        chooseCourseRv.setLayoutManager(new MyLinearLayoutManager(this));
        chooseCourseRv.setAdapter(courseListAdapter);
        OkGoUtil.getInstance().post(this, "Student/getBookSeriesList", CODE_COURSE_LIST, this);

    }


    @Override
    public void onSuccessful(String response, int type) {
        Gson gson = GsonSingle.getGson();
        switch (type) {
            case CODE_COURSE_LIST:
                updateUserInfo();
                CourseListModel courseListModel = gson.fromJson(response, CourseListModel.class);
                // An empty list hides the RecyclerView instead of clearing its rows; INVISIBLE
                // still keeps its layout space.
                if (courseListModel.getData().size() > 0) {
                    courseListAdapter.setNewData(courseListModel.getData());
                } else {
                    chooseCourseRv.setVisibility(View.INVISIBLE);
                }
                // Reached only after an add: the reload has finished, so the activity moves on to
                // picking a book and removes itself from the back stack.
                if (isAdd) {
                    Intent intent = new Intent(this, ChooseBookActivity.class);
                    intent.putExtra("tag", "book");
                    startActivity(intent);
                    finish();
                }
                break;
            case CODE_ADD_COURSE://添加新课程
                isAdd = true;
                // Reuses CODE_COURSE_LIST, so the refreshed reply runs the branch above with isAdd
                // now true.
                OkGoUtil.getInstance().post(this, "Student/getBookSeriesList", CODE_COURSE_LIST, this);
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, int type, int actionName) {
        ToastUtil.showToast(this, errMsg);
    }

    /**
     * Errors are dropped without any message, unlike onFailure.
     */
    @Override
    public void onError(String errMsg, int type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_course:
                // Records in DataManager that the coming scan is for adding a book before the
                // scanner opens.
                DataManager.getInstance().setScan_tag("book");
                DataManager.getInstance().setWhichToCapture("添加");
                // The scanner uses CustomCaptureActivity as its screen, and the result comes back
                // through onActivityResult.
                IntentIntegrator intentIntegrator = new IntentIntegrator(this).setCaptureActivity(CustomCaptureActivity.class);
                intentIntegrator.initiateScan();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ZXing helper returns null for request codes that are not its own, and those fall
        // through to the else branch.
        IntentResult intentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (intentResult != null) {
            //扫描到结果
            if (intentResult.getContents() != null) {
                Log.i("qrcode", "result.getContents()->" + intentResult.getContents());
                /*
                 *   自学二维码判断
                 * */
                if (CommonUtil.isQrSelfStudyRead(intentResult.getContents())) {
                    CommonUtil.openAutoLearnShareActivity(this, CommonUtil.getQrSelfStudyRead(intentResult.getContents()));
                } else {
                    addCourse(intentResult.getContents());//添加课程
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //添加课程
    private void addCourse(String qr) {
        Map<String, Object> map = new HashMap<>();
        map.put("qr", qr);
        // Sends the raw scanned text under the key "qr"; the reply comes back as CODE_ADD_COURSE.
        OkGoUtil.getInstance().post(this, "Student/scanQrcode", CODE_ADD_COURSE, map, this);
    }
}
