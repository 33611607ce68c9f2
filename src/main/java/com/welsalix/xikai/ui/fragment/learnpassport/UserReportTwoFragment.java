/*
 * Shows the second page of a student's course report, built from a StudentCourseDetailModel in the
 * fragment arguments: teacher and lesson names, completion, on-time and average-score values drawn
 * as digit images, and a one-column list of speech recognition results. initData reads the model
 * and fills the views through setData. It then routes touches on the root layout to a
 * GestureDetector. A left swipe, or a tap on next_page, asks the host EditNameActivity to open the
 * third report page, and a right swipe asks it to close this one.
 */
package com.welsalix.xikai.ui.fragment.learnpassport;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.custom.CustomRecyclerViewItemDecoration;
import com.welsalix.xikai.model.AverageModel;
import com.welsalix.xikai.model.StudentCourseDetailModel;
import com.welsalix.xikai.ui.activity.EditNameActivity;
import com.welsalix.xikai.ui.adapter.AverageAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserReportTwoFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private RecyclerView mRecyclerView;
    private LinearLayout reportTwoLayout, completionLayout, onTimeLayout, accuracyLayout;
    private StudentCourseDetailModel model;
    private AverageAdapter mAdapter;
    private TextView teacherName,textBook;
    private AverageModel bean;
    /**
     * Filled from the speech recognition entries in setData and handed to the adapter; items are
     * appended to whatever the list already holds.
     */
    private List<AverageModel> mList = new ArrayList<>();
    /**
     * Digit drawables in value order; index j must line up with num[j].
     */
    private int[] number = {R.mipmap.report_zero, R.mipmap.report_one, R.mipmap.report_two,
            R.mipmap.report_three, R.mipmap.report_four,
            R.mipmap.report_five, R.mipmap.report_six,
            R.mipmap.report_seven, R.mipmap.report_eight,
            R.mipmap.report_nine};
    private String[] num = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    private GestureDetector mGestureDetector;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_report_two;
    }

    @Override
    protected void initView() {
        reportTwoLayout = (LinearLayout) mRootView.findViewById(R.id.report_two_layout);
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.rv);
        // The click listener stays attached while the next line hides the button; a gone view
        // receives no taps, so swiping is the way forward unless the button is shown again.
        mRootView.findViewById(R.id.next_page).setOnClickListener(this);
        mRootView.findViewById(R.id.next_page).setVisibility(View.GONE);
        teacherName = (TextView) mRootView.findViewById(R.id.teacher_name);
        textBook = (TextView) mRootView.findViewById(R.id.text_book);
        completionLayout = (LinearLayout) mRootView.findViewById(R.id.completion_layout);
        onTimeLayout = (LinearLayout) mRootView.findViewById(R.id.on_time_layout);
        accuracyLayout = (LinearLayout) mRootView.findViewById(R.id.accuracy_layout);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getParcelable("studentCourseDetailModel");
            // setData and the two name lookups assume getData() holds at least one entry.
            if (model != null) {
                setData();
                teacherName.setText(model.getData().get(0).getTeacher_name());
                textBook.setText(model.getData().get(0).getLesson_name());
            }
        }
        reportTwoLayout.setOnTouchListener(this);
        // Long-clickable makes the layout keep ACTION_DOWN when the detector declines it, so the
        // later events of a fling still arrive.
        reportTwoLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(mActivity, myGestureListener);
    }

    private void setData() {
        /**完成****/
        for (int i = 0; i < model.getData().get(0).getCompletion().length(); i++) {
            ImageView imageView = new ImageView(mActivity);
            // Each character of the completion string becomes one digit image, appended left to
            // right; a character outside 0-9 gets an ImageView with no image.
            String s = model.getData().get(0).getCompletion().substring(i, i + 1);
            for (int j = 0; j < num.length; j++) {
                if (s.equals(num[j])) {
                    imageView.setImageResource(number[j]);
                    break;
                }
            }
            completionLayout.addView(imageView);
        }

        /**准时率**/
        for (int i = 0; i < model.getData().get(0).getPercent().length(); i++) {
            ImageView imageView = new ImageView(mActivity);
            // The on-time percent is rendered the same way, from its string form.
            String s = model.getData().get(0).getPercent().substring(i, i + 1);
            for (int j = 0; j < num.length; j++) {
                if (s.equals(num[j])) {
                    imageView.setImageResource(number[j]);
                    break;
                }
            }
            onTimeLayout.addView(imageView);
        }

        /**平均分**/
        for (int i = 0; i < model.getData().get(0).getAvg_score().length(); i++) {
            ImageView imageView = new ImageView(mActivity);
            // Average score digits; a decimal point, as in "85.5", has no matching image and
            // leaves a blank ImageView between the digits.
            String s = model.getData().get(0).getAvg_score().substring(i, i + 1);
            for (int j = 0; j < num.length; j++) {
                if (s.equals(num[j])) {
                    imageView.setImageResource(number[j]);
                    break;
                }
            }
            accuracyLayout.addView(imageView);
        }

        /**Adapter**/
        for (int i = 0; i < model.getData().get(0).getSpeech_recognition_data().size(); i++) {
            // Each speech recognition entry becomes an AverageModel of lesson name, mark and
            // average, in the data's own order.
            bean = new AverageModel(model.getData().get(0).getSpeech_recognition_data().get(i).getLesson_name(),
                    model.getData().get(0).getSpeech_recognition_data().get(i).getMark(),
                    model.getData().get(0).getSpeech_recognition_data().get(i).getAverage());
            mList.add(bean);
        }
        // The adapter is built after the list is complete, so no change notification is needed.
        mAdapter = new AverageAdapter(mList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A grid with a span count of 1 lays the items out as a single vertical column.
        GridLayoutManager manager = new GridLayoutManager(mActivity, 1);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new CustomRecyclerViewItemDecoration(0, 5));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the next_page button is registered with this listener.
        if (id == R.id.next_page) {
            doNextPage();
        }
    }

    /**
     * 手势滑动监听器
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            float oldX = e1.getX();
            float newX = e2.getX();

            // More than 50 pixels leftward with any nonzero horizontal speed goes forward, the
            // same distance rightward goes back, and shorter flings do nothing.
            if ((oldX - newX) > 50 && Math.abs(velocityX) > 0) {
                //从右往左滑动，看下一条
                doNextPage();
            } else if ((newX - oldX) > 50 && Math.abs(velocityX) > 0) {
                //从左往右滑动，看前一条
                doPreviousPage();
            }
            // Every fling is reported as handled, whichever branch ran.
            return true;
        }
    };

    private void doNextPage() {
        // Requires an EditNameActivity host; a detached fragment gets null and does nothing.
        EditNameActivity activity = (EditNameActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.toReportThree();
    }

    private void doPreviousPage() {
        // Same null check as doNextPage, but asks the host to finish the page instead.
        EditNameActivity activity = (EditNameActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.finishNew();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the report layout goes through the detector, which turns a down, move and
        // up sequence into onFling.
        return mGestureDetector.onTouchEvent(event);
    }
}
