/*
 * Shows the daily self-study settings for one of three age groups, with the learned count, total
 * words, a progress bar, the number of days left and a finish date. The finish date assumes the
 * words-per-day value picked on a wheel. initData requests word counts and fills the wheel. The
 * click listeners are attached only once the counts arrive, so every click handler can read bean.
 * Each age button, wheel change and the response writes the counts into the TextViews and then
 * calls setData, which reads them back. The chosen age group and wheel position are kept in
 * SpUtils across launches.
 */
package com.welsalix.xikai.ui.activity.independentstudy.dailypractice;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.itheima.wheelpicker.WheelPicker;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseActivity;
import com.welsalix.xikai.http.OkGoUtil;
import com.welsalix.xikai.http.OnNetResultListener;
import com.welsalix.xikai.model.WordCountModel;
import com.welsalix.xikai.util.GsonSingle;
import com.welsalix.xikai.util.SpUtils;
import com.welsalix.xikai.util.ToastUtil;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 说明： 每日自学设置
 */
public class DailyPracticeSetActivity extends BaseActivity implements View.OnClickListener,OnNetResultListener {
    private TextView year;
    private TextView month;
    private TextView day;
    private TextView daysRemaining;

    private WheelPicker wheelPicker;
    private List<String> list = new ArrayList<>();
    /**
     * Selects the age group and is also the 1-based index into bean.getData(), so it is 1 at index
     * 0 through 3 at index 2.
     */
    private int no = 2;//年龄段标识(1,2,3)
    /**
     * Per-group wheel positions; position 5 in the wheel list is "30", which matches the default
     * wordNum.
     */
    private int threeToSix = 5;//3-6岁
    private int sixToNine = 5;//6-9岁
    private int nineToTwelve = 5;//9-12岁
    private String wordNum = "30";

    private TextView haveLearnedCount;
    private TextView total;
    private ProgressBar pbProgress;

    private Button startButton;

    private WordCountModel bean;

    @Override
    protected void initView() {
        // Disabled to match the default group, no = 2; the disabled button marks the selected
        // group.
        findViewById(R.id.six_to_nine_btn).setEnabled(false);
        year = findViewById(R.id.year);
        month = findViewById(R.id.month);
        day = findViewById(R.id.day);
        daysRemaining = findViewById(R.id.days_remaining);
        wheelPicker = findViewById(R.id.wheel_picker);
        haveLearnedCount = findViewById(R.id.have_learned_count);
        total = findViewById(R.id.total);
        pbProgress = findViewById(R.id.pbProgress);
        startButton = findViewById(R.id.start_btn);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {
        //后台获取 3-6岁，6-9岁，9-12岁学习单词总数及已学次数
        OkGoUtil.getInstance().post(this,"Student/getSelfStudyWordCount",100,this);
        setWheelData();
    }

    /**
     * Needs haveLearnedCount and total to already hold the group's numbers, so callers set those
     * TextViews first. current is the daily word count, always at least 5 from the wheel, so the
     * division cannot be by zero.
     */
    private void setData(int current) {
        // A zero total would divide by zero, so the progress bar and dates are left unchanged.
        if(total.getText().toString().equals("0")){
            return;
        }
        float f =(float) Integer.valueOf(haveLearnedCount.getText().toString()) / Integer.valueOf(total.getText().toString());
        // The ratio is rounded to two places before scaling, so the progress is a whole percent
        // from 0 to 100.
        int progress = (int) (new BigDecimal(f).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 100);
        pbProgress.setProgress(progress);
        // Integer division, then one extra day: total 120, learned 37, 30 per day gives 83 / 30 =
        // 2, shown as 3 days and dated 3 days ahead.
        int days  = (Integer.valueOf(total.getText().toString()) - Integer.valueOf(haveLearnedCount.getText().toString())) / current;
        daysRemaining.setText(String.valueOf(days + 1));
        String oldDate = getOldDateByDay(days + 1);
        // The pattern puts a four-character year, then "年" at index 4, then the month at 5 to 7
        // and the day as the last two characters.
        year.setText(oldDate.substring(0, 4));
        month.setText(oldDate.substring(5, 7));
        day.setText(oldDate.substring(oldDate.length() - 2));
    }

    /**
     * 日期+天数
     */
    private String getOldDateByDay(int no){
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd");
        Date date = new Date(System.currentTimeMillis());
        Calendar cl = Calendar.getInstance();
        cl.setTime(date);
        // Calendar is lenient by default, so a day past the month's end rolls into the next month
        // or year.
        cl.set(Calendar.DATE, cl.get(Calendar.DATE) + no);
        Date date2 = null;
        try {
            date2 = df.parse(df.format(cl.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return df.format(date2);
    }


    /**
     * Public with a View parameter so it can serve as a layout onClick handler.
     */
    public void doFinish(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        // The three age cases differ only in the group number, the data index and which remembered
        // wheel position they restore.
        switch (v.getId()) {
            case R.id.three_to_six_btn://3-6岁
                no = 1;
                viewControl(false,true,true,View.VISIBLE,View.GONE,View.GONE);
                wheelPicker.setSelectedItemPosition(threeToSix);
                // Counts are set before setData because setData parses them back from these
                // TextViews.
                haveLearnedCount.setText(bean.getData().get(0).getLearned_count());
                total.setText(bean.getData().get(0).getCount());
                setData(Integer.parseInt(list.get(threeToSix)));
                wordNum = list.get(threeToSix);

                // A learned_today value of "1" locks the start button for this group. Any other
                // value re-enables it.
                if(bean.getData().get(0).getLearned_today().equals("1")){
                    startButton.setEnabled(false);
                    startButton.setText("今日已学完！");
                }else {
                    startButton.setEnabled(true);
                    startButton.setText(getString(R.string.start_learning));
                }

                break;
            case R.id.six_to_nine_btn://6-9岁
                no = 2;
                viewControl(true,false,true,View.GONE,View.VISIBLE,View.GONE);
                wheelPicker.setSelectedItemPosition(sixToNine);
                haveLearnedCount.setText(bean.getData().get(1).getLearned_count());
                total.setText(bean.getData().get(1).getCount());
                setData(Integer.parseInt(list.get(sixToNine)));
                wordNum = list.get(sixToNine);

                if(bean.getData().get(1).getLearned_today().equals("1")){
                    startButton.setEnabled(false);
                    startButton.setText("今日已学完！");
                }else {
                    startButton.setEnabled(true);
                    startButton.setText(getString(R.string.start_learning));
                }

                break;
            case R.id.nine_to_twelve_btn://9-12岁
                no = 3;
                viewControl(true,true,false,View.GONE,View.GONE,View.VISIBLE);
                wheelPicker.setSelectedItemPosition(nineToTwelve);
                haveLearnedCount.setText(bean.getData().get(2).getLearned_count());
                total.setText(bean.getData().get(2).getCount());
                setData(Integer.parseInt(list.get(nineToTwelve)));
                wordNum = list.get(nineToTwelve);

                if(bean.getData().get(2).getLearned_today().equals("1")){
                    startButton.setEnabled(false);
                    startButton.setText("今日已学完！");
                }else {
                    startButton.setEnabled(true);
                    startButton.setText(getString(R.string.start_learning));
                }

                break;

            case R.id.start_btn://开始学习
                // A group with no words opens neither screen; the same check guards the progress
                // screen below.
                if(total.getText().toString().equals("0")){
                    return;
                }
                Intent intent1 = new Intent(mContext, DailyPracticeActivity.class);
                intent1.putExtra("ageGroup",String.valueOf(no));
                intent1.putExtra("word_num",wordNum);
                // Request code 100 is matched in onActivityResult, which closes this screen when a
                // result comes back.
                startActivityForResult(intent1,100);
                break;
            case R.id.rv://学习进度
                if(total.getText().toString().equals("0")){
                    return;
                }
                Intent intent = new Intent(mContext, StudyProgressActivity.class);
                intent.putExtra("ageGroup",String.valueOf(no));
                intent.putExtra("word_num",wordNum);
                startActivityForResult(intent,100);
                break;
            default:
                break;
        }
    }

    /**
     * The boolean arguments enable the buttons, so the selected group gets false. The int
     * arguments are View visibility constants for each group's indicator image.
     */
    private void viewControl(boolean threeToSixBtn,boolean sixToNineBtn,boolean nineToTwelveBtn,
                             int threeToSix,int sixToNine,int nineToTwelve){
        findViewById(R.id.three_to_six_btn).setEnabled(threeToSixBtn);
        findViewById(R.id.six_to_nine_btn).setEnabled(sixToNineBtn);
        findViewById(R.id.nine_to_twelve_btn).setEnabled(nineToTwelveBtn);
        findViewById(R.id.three_to_six_iv).setVisibility(threeToSix);
        findViewById(R.id.six_to_nine_iv).setVisibility(sixToNine);
        findViewById(R.id.nine_to_twelve_iv).setVisibility(nineToTwelve);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_dailypracticeset;
    }

    /**
     * Fills the wheel with seven choices, 5, 10 and so on up to 35 words per day, and restores the
     * last saved position.
     */
    private void setWheelData() {
        for (int i = 0; i < 7; i++) {
            list.add(String.valueOf((i + 1) * 5));
        }
        wheelPicker.setData(list);
        //获取上次数的位置
        wheelPicker.setSelectedItemPosition(SpUtils.getInt(mContext,"wheelPosition"));

        wheelPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }
            @Override
            public void onWheelSelected(int position) {
                // Each group keeps its own position in memory, while "wheelPosition" in SpUtils
                // stores only the most recent choice.
                if(no==1){//记录每个年龄段
                    threeToSix = position;
                }else if(no == 2){
                    sixToNine = position;
                }else if(no == 3){
                    nineToTwelve = position;
                }
                SpUtils.putInt(mContext,"wheelPosition",position);//记录当前数的位置

                setData(Integer.parseInt(list.get(position)));
                wordNum = list.get(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onSuccessful(String requestJsonStr, int requestCode) {
        Gson gson = GsonSingle.getGson();
        if(requestCode == 100) {
            bean = gson.fromJson(requestJsonStr, WordCountModel.class);
            if (bean != null && bean.getCode().equals("200")) {
                findViewById(R.id.three_to_six_btn).setOnClickListener(this);
                findViewById(R.id.six_to_nine_btn).setOnClickListener(this);
                findViewById(R.id.nine_to_twelve_btn).setOnClickListener(this);
                findViewById(R.id.rv).setOnClickListener(this);
                startButton.setOnClickListener(this);

                int agePosition = SpUtils.getInt(mContext,"agePosition");//取上次点击的年龄位置
                // Zero is read as no saved group and falls back to 6–9, group 2.
                if(agePosition == 0){
                    agePosition = 2;
                }
                no = agePosition;
                // The button is only disabled here, never re-enabled, so when the flag is not "1"
                // its state comes from the layout.
                if(bean.getData().get(agePosition - 1).getLearned_today().equals("1")){
                    startButton.setEnabled(false);
                    startButton.setText("今日已学完！");
                }
                if(agePosition == 1){
                    viewControl(false,true,true,View.VISIBLE,View.GONE,View.GONE);
                }else if(agePosition == 2){
                    viewControl(true,false,true,View.GONE,View.VISIBLE,View.GONE);
                }else if(agePosition == 3){
                    viewControl(true,true,false,View.GONE,View.GONE,View.VISIBLE);
                }
                haveLearnedCount.setText(bean.getData().get(agePosition - 1).getLearned_count());
                total.setText(bean.getData().get(agePosition - 1).getCount());
                // The saved wheel position picks the word count, even though the group's in-memory
                // position stays at its default.
                setData(Integer.parseInt(list.get(SpUtils.getInt(mContext,"wheelPosition"))));
                wordNum = list.get(SpUtils.getInt(mContext,"wheelPosition"));
            }
        }

    }

    @Override
    public void onError(String url, int code) {
        // Both error callbacks show the url argument as a toast.
        ToastUtil.showToast(mContext,url);
    }

    @Override
    public void onFailure(String url, int type, int code) {
        ToastUtil.showToast(mContext,url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // StudyProgressActivity always returns an Intent, so finishing from that screen also
        // closes this one.
        if(requestCode == 100 && data != null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The selected group is saved on destroy and read back in onSuccessful on the next launch.
        SpUtils.putInt(mContext,"agePosition",no);//记录当前点击的年龄段
    }
}
