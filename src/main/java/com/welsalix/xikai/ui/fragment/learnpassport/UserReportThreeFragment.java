/*
 * Shows the third page of a student's course report, built from a StudentCourseDetailModel passed
 * in the fragment arguments: hours online and the vocabulary, sentence and reading totals as rows
 * of digit images, the teacher's comment, and a star score split across two rating bars. initData
 * reads the model and fills the views through setData. It then routes touches on the root layout
 * to a GestureDetector. A right swipe asks the host activity to close the page, and a left swipe
 * only shows the is_the_last_one message.
 */
package com.welsalix.xikai.ui.fragment.learnpassport;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.custom.RatingBar;
import com.welsalix.xikai.model.StudentCourseDetailModel;
import com.welsalix.xikai.ui.activity.EditNameActivity;
import com.welsalix.xikai.util.ToastUtil;

public class UserReportThreeFragment extends BaseFragment implements View.OnTouchListener {
    private LinearLayout reportThreeLayout,onlineLayout, vocaBularyNumberLayout, sentencesTotalNumberLayout, readingTotalNumberLayout;
    private TextView comment;
    private RatingBar rb,rbTwo;
    private StudentCourseDetailModel model;
    /**
     * Digit images in value order; entry j pairs with num[j], so the two arrays must keep the same
     * length and order.
     */
    private int[] number = {R.mipmap.report_zero, R.mipmap.report_one, R.mipmap.report_two,
            R.mipmap.report_three, R.mipmap.report_four,
            R.mipmap.report_five, R.mipmap.report_six,
            R.mipmap.report_seven, R.mipmap.report_eight,
            R.mipmap.report_nine};
    /**
     * Single-character strings that each character of a total is compared against to find its
     * index in number.
     */
    private String[] num = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
    /**
     * Created in initData, next to where the touch listener that feeds it is attached.
     */
    private GestureDetector mGestureDetector;

    @Override
    protected int initLayoutId() {
        return R.layout.fragment_report_three;
    }

    @Override
    protected void initView() {
        reportThreeLayout = (LinearLayout) mRootView.findViewById(R.id.report_three_layout);
        comment = (TextView) mRootView.findViewById(R.id.comment);
        onlineLayout = (LinearLayout) mRootView.findViewById(R.id.online_layout);
        vocaBularyNumberLayout = (LinearLayout) mRootView.findViewById(R.id.voca_bulary_number_layout);
        sentencesTotalNumberLayout = (LinearLayout) mRootView.findViewById(R.id.sentences_total_number_layout);
        readingTotalNumberLayout = (LinearLayout) mRootView.findViewById(R.id.reading_total_number_layout);
        rb = (RatingBar) mRootView.findViewById(R.id.rb);
        rbTwo = (RatingBar) mRootView.findViewById(R.id.rb_two);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            model = bundle.getParcelable("studentCourseDetailModel");
            if (model != null) {
                setData();
                // This line and the star count below assume getData() and its first
                // getBadgeAndComment() list each hold at least one entry.
                comment.setText(model.getData().get(0).getBadgeAndComment().get(0).getComment());
                // The star count is the student's badge plus the teacher's badge, both parsed from
                // strings; a non-numeric value throws NumberFormatException here.
                String starCount=String.valueOf(Integer.parseInt(model.getData().get(0).getBadgeAndComment().get(0).getBadge())+Integer.parseInt(model.getData().get(0).getBadgeAndComment().get(0).getTeacher_badge()));
                /**设置星条数*/
                if (!TextUtils.isEmpty(starCount)) {
                    /**最多五颗星*/
                    if(Integer.valueOf(starCount)<=5){
                        // Counts up to 5 fill only the upper bar, e.g. 3 gives rb 3 stars and
                        // leaves rbTwo untouched.
                        rb.setStar(Float.parseFloat(starCount));
                    }else if((Integer.valueOf(starCount)>5)&&(Integer.valueOf(starCount)<=10)){
                        /**如果大于5颗星，再设置下层*/
                        rb.setStar(5.0f);
                        // Counts from 6 to 10 fill the upper bar and put the rest on the lower
                        // one, e.g. 7 gives rb 5 and rbTwo 2.
                        rbTwo.setStar(Integer.valueOf(starCount)-5);
                    }else{
                        // Counts above 10 cap both bars at 5, so 12 shows as 5 and 5.
                        rb.setStar(5.0f);
                        rbTwo.setStar(5.0f);
                    }
                }
            }
        }
        reportThreeLayout.setOnTouchListener(this);
        // Being long-clickable makes the layout consume ACTION_DOWN when the detector returns
        // false for it, so the move and up events that make up a fling still reach onTouch.
        reportThreeLayout.setLongClickable(true);
        mGestureDetector = new GestureDetector(mActivity, myGestureListener);
    }

    private void setData() {
        // Integer division by 3600 rounds down to whole units, e.g. 7300 becomes 2.
        String time=String.valueOf(Integer.valueOf(model.getData().get(0).getTotal_time())/3600);
        /**在线时间**/
        for(int i=0;i<time.length();i++){
            // Each character becomes one ImageView, appended left to right, so "12" shows the one
            // image and then the two image.
            ImageView imageView=new ImageView(mActivity);
            String s=time.substring(i,i+1);
            // Linear lookup of the character in num; a character outside 0-9, such as a minus
            // sign, finds no match, and its ImageView is still added without an image.
            for (int j=0;j<num.length;j++){
                if(s.equals(num[j])){
                    imageView.setImageResource(number[j]);
                    break;
                }
            }
            onlineLayout.addView(imageView);
        }

        /**掌握词汇**/
        for(int i=0;i<model.getData().get(0).getVocabulary_total().length();i++){
            // Same digit rendering as the hours row, using the vocabulary total string as given,
            // with no division.
            ImageView imageView=new ImageView(mActivity);
            String s=model.getData().get(0).getVocabulary_total().substring(i,i+1);
            for (int j=0;j<num.length;j++){
                if(s.equals(num[j])){
                    imageView.setImageResource(number[j]);
                    break;
                }
            }
            vocaBularyNumberLayout.addView(imageView);
        }

        /**背诵语句**/
        for(int i=0;i<model.getData().get(0).getSentences_total().length();i++){
            // Sentence total digits, rendered the same way.
            ImageView imageView=new ImageView(mActivity);
            String s=model.getData().get(0).getSentences_total().substring(i,i+1);
            for (int j=0;j<num.length;j++){
                if(s.equals(num[j])){
                    imageView.setImageResource(number[j]);
                    break;
                }
            }
            sentencesTotalNumberLayout.addView(imageView);
        }

        /**阅读篇数**/
        for(int i=0;i<model.getData().get(0).getReading_total().length();i++){
            // Reading total digits, rendered the same way; every row is only appended to and never
            // cleared.
            ImageView imageView=new ImageView(mActivity);
            String s=model.getData().get(0).getReading_total().substring(i,i+1);
            for (int j=0;j<num.length;j++){
                if(s.equals(num[j])){
                    imageView.setImageResource(number[j]);
                    break;
                }
            }
            readingTotalNumberLayout.addView(imageView);
        }
    }

    /**
     * 手势滑动监听器
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Only the horizontal distance between the first and last events counts; vertical
            // movement is ignored.
            float oldX = e1.getX();
            float newX = e2.getX();

            // A move of more than 50 pixels leftward, with any nonzero horizontal speed, shows the
            // toast; a move of 50 or less either way does nothing.
            if ((oldX - newX) > 50 && Math.abs(velocityX) > 0) {
                //从右往左滑动，看下一条
                ToastUtil.showToast(mActivity, getString(R.string.is_the_last_one));
            } else if ((newX - oldX) > 50 && Math.abs(velocityX) > 0) {
                //从左往右滑动，看前一条
                doPreviousPage();
            }
            // Every fling is reported as handled, even one that triggered nothing.
            return true;
        }
    };

    private void doPreviousPage() {
        // The host must be an EditNameActivity; getActivity() is null once the fragment is
        // detached, hence the early return.
        EditNameActivity activity = (EditNameActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.finishNew();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the report layout goes to the detector, and its result decides whether
        // the touch counts as consumed.
        return mGestureDetector.onTouchEvent(event);
    }
}
