/*
 * Renders a student's learning report: two line charts (weekly study frequency and exam scores), a
 * radar chart of nine ability scores and a three-column grid listing each ability's percent.
 * Everything is driven by one StudentCourseDetailModel read from the fragment arguments, and only
 * the first element of each nested list is used. initData reads the model, calls initChart, which
 * builds both line datasets, styles each chart and fills the radar, and then fills the grid
 * adapter. Horizontal flings on the charts, the report layout or the grid go to the hosting
 * activity to move forward or back between report pages.
 */
package com.welsalix.xikai.ui.fragment.learnpassport;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.BaseFragment;
import com.welsalix.xikai.model.StudentCourseDetailModel;
import com.welsalix.xikai.model.UserReportModel;
import com.welsalix.xikai.ui.activity.EditNameActivity;
import com.welsalix.xikai.ui.adapter.UserReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserReportFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private LineChart lineChart1;
    private LineChart lineChart2;
    private LineData lineData1;
    private LineData lineData2;
    /**
     * Reused as the row object inside the loop in initData; after that loop it only points at the
     * last row added.
     */
    private UserReportModel bean;
    private UserReportAdapter mAdapter;
    private LinearLayout reportLayout;
    private StudentCourseDetailModel model;
    private RadarChart radarChart;
    /**
     * Nine axis labels filled in initData; position i labels ability entry i in both the grid rows
     * and the radar chart, so the ability list is expected to line up with these nine slots in
     * order.
     */
    private String[] title = new String[9];
    /**
     * Rows for the grid adapter, one per ability entry of the model.
     */
    private List<UserReportModel> mList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    /**
     * Created at the end of initData; onTouch feeds every touch on the registered views through
     * it.
     */
    private GestureDetector mGestureDetector;
    @Override
    protected int initLayoutId() {
        return R.layout.fragment_userreport;
    }

    @Override
    protected void initView() {
        // All views come from mRootView, which must already be inflated from initLayoutId before
        // this runs.
        reportLayout = mRootView.findViewById(R.id.report_layout);
        radarChart = mRootView.findViewById(R.id.radar_chart);
        mRecyclerView = mRootView.findViewById(R.id.repor_rv);
        mRootView.findViewById(R.id.next_page).setOnClickListener(this);
        // The button keeps its click listener but starts hidden, so moving to the next page
        // normally happens through a leftward fling.
        mRootView.findViewById(R.id.next_page).setVisibility(View.GONE);

        TextView tvOne = mRootView.findViewById(R.id.chart_one_text);
        TextView tvTwo = mRootView.findViewById(R.id.chart_two_text);
        TextView tvStudy = mRootView.findViewById(R.id.ability_analysis);
        // The same bold asset font is used for these three headings and again for the radar
        // chart's values and axis labels in setData.
        Typeface typeface = Typeface.createFromAsset(mActivity.getAssets(), "font/SketchRockwell_Bold.ttf");
        tvOne.setTypeface(typeface);
        tvTwo.setTypeface(typeface);
        tvStudy.setTypeface(typeface);

    }

    @Override
    protected void initData() {
        // Labels are read from resources here rather than at field creation because getString
        // needs the fragment to be attached to a context.
        title[0] = getString(R.string.vocabulary);
        title[1] = getString(R.string.oral_language);
        title[2] = getString(R.string.write);
        title[3] = getString(R.string.read2);
        title[4] = getString(R.string.hearing2);
        title[5] = getString(R.string.grammar);
        title[6] = getString(R.string.sentence);
        title[7] = getString(R.string.letter);
        title[8] = getString(R.string.Spelling);
        // Both charts are looked up before the model check, because the touch listeners below are
        // attached even when there is no model.
        lineChart1 = mRootView.findViewById(R.id.line_chart_one);
        lineChart2 =  mRootView.findViewById(R.id.line_chart_two);

        Bundle b = getArguments();
        if (b != null) {
            // With no model, the charts and the grid are left empty but the swipe handling is
            // still installed.
            model = b.getParcelable("studentCourseDetailModel");
            if (model != null) {
                // initChart and the loop below both index get(0) of several nested lists, so the
                // model must hold at least one data element with non-empty frequency and score
                // lists.
                initChart();
                for (int i=0; i<model.getData().get(0).getLearning_ability().size(); i++) {
                    bean = new UserReportModel();
                    // Each row pairs label i with ability i's percent, e.g. the first ability
                    // entry becomes the row titled with the vocabulary string.
                    bean.setTitle(title[i]);
                    bean.setScore(model.getData().get(0).getLearning_ability().get(i).getPercent());
                    mList.add(bean);
                }
            mAdapter = new UserReportAdapter(mList);
            mRecyclerView.setAdapter(mAdapter);
            // Three columns, so nine abilities fill a 3 x 3 grid.
            GridLayoutManager layoutManager = new GridLayoutManager(mActivity,3);
            mRecyclerView.setLayoutManager(layoutManager);
            }
        }

        // Each of the four views is made long-clickable because the detector's default onDown
        // returns false; the view's own touch handling must claim the DOWN event, or the MOVE and
        // UP events needed to detect a fling never arrive.
        lineChart1.setOnTouchListener(this);
        lineChart1.setLongClickable(true);

        lineChart2.setOnTouchListener(this);
        lineChart2.setLongClickable(true);
        reportLayout.setOnTouchListener(this);
        reportLayout.setLongClickable(true);
        mRecyclerView.setOnTouchListener(this);
        mRecyclerView.setLongClickable(true);
        mGestureDetector = new GestureDetector(mActivity,myGestureListener);
    }

    private void initChart() {
        // Chart two uses its description as an axis caption in gray, while chart one's description
        // is blanked.
        lineChart1.setDescription("");
        lineChart2.setDescription("Date");
        lineChart2.setDescriptionColor(Color.GRAY);
        // Both datasets must exist before the style methods, which hand them to setData and then
        // set the visible range.
        lineData1 = initLineChartOne();
        lineData2 = initLineChartTwo();
        initChartOneDataStyle(lineChart1, lineData1); // set chart line style
        initChartTwoDataStyle(lineChart2, lineData2); // set chart line style
        setData(); //set radar chart data
    }



    /**
     * Builds the frequency chart: the student's weekly totals against the class weekly averages,
     * with x index 0 reserved for the caption "week".
     */
    private LineData initLineChartOne() {

        //x轴
        ArrayList<String> xValues = new ArrayList<String>();
        // The x labels come from the class list, while the student line comes from its own list,
        // so the two series can differ in length.
        int weeCount = model.getData().get(0).getLearning_frequency().get(0).getClasses().size();
        for (int i = 0; i < weeCount; i++) {
            // The caption goes in before the first week, shifting every week id one slot right;
            // this is why entries below use i + 1.
            if (i == 0) {
                xValues.add("week");  //在X轴第一位增加一个字符串 用来添加在Y轴的标例  例如 user/mouth
                xValues.add(model.getData().get(0).getLearning_frequency().get(0).getClasses().get(i).getWeek_id());
            } else {
                xValues.add(model.getData().get(0).getLearning_frequency().get(0).getClasses().get(i).getWeek_id());
            }
        }
        // Pads the axis to at least five labels: one week gives "week", w1 and three blanks; three
        // weeks give "week", w1, w2, w3 and one blank. With no weeks nothing is added at all.
        if (weeCount == 1) {
            xValues.add("");
            xValues.add("");
            xValues.add("");
        } else if (weeCount == 2) {
            xValues.add("");
            xValues.add("");
        } else if (weeCount == 3) {
            xValues.add("");
        }

        //y轴 折线1
        ArrayList<Entry> yValues1 = new ArrayList<>();
        for (int i = 0; i < model.getData().get(0).getLearning_frequency().get(0).getStudent().size(); i++) {
            // Totals arrive as strings; a value that is not a number makes parseFloat throw and
            // stops the whole chart setup.
            float val = Float.parseFloat(model.getData().get(0).getLearning_frequency().get(0).getStudent().get(i).getTotal_num());
            // Entry takes the value first and the x index second, so the first week's total sits
            // at index 1, under the first week id.
            yValues1.add(new Entry(val, i + 1));
        }

        //y轴 折线2
        ArrayList<Entry> yValues2 = new ArrayList<>();
        for (int i = 0; i < model.getData().get(0).getLearning_frequency().get(0).getClasses().size(); i++) {
            float val = Float.parseFloat(model.getData().get(0).getLearning_frequency().get(0).getClasses().get(i).getAvg_num());
            yValues2.add(new Entry(val, i + 1));
        }

        //    LineDataSet参数集合中第一个为数据   第二个为数据名称，如果有两个折线图，需要给每个LineDataSet一个名称，便于后期区分

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yValues1, "");
        set1.setDrawCircleHole(false);
        // Points show no value text, so the text colour and size set below have no visible effect.
        set1.setValueFormatter((float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) -> {
            // point values are not labelled
            return "";
        });
        set1.setLineWidth(1.75f); // 线宽
        set1.setCircleSize(3f);// 显示的圆形大小
        set1.setColor(Color.parseColor("#ff7d2d"));// 显示颜色
        set1.setCircleColor(Color.parseColor("#ff7d2d"));// 圆形的颜色
        set1.setValueTextColor(Color.parseColor("#ff7d2d")); //点的字体颜色
        set1.setValueTextSize(8);
        // Tapping a point selects nothing; touches are left to the gesture detector.
        set1.setHighlightEnabled(false);

        LineDataSet set2 = new LineDataSet(yValues2, "");
        set2.setDrawCircleHole(false);
        set2.setValueFormatter((float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) -> {
            // point values are not labelled
            return "";
        });
        set2.setLineWidth(1.75f); // 线宽
        set2.setCircleSize(3f);// 显示的圆形大小
        set2.setColor(Color.parseColor("#0454e7"));// 显示颜色
        set2.setCircleColor(Color.parseColor("#0454e7"));// 圆形的颜色
        set2.setValueTextColor(Color.parseColor("#0454e7")); //点的字体颜色
        set2.setValueTextSize(8);
        set2.setHighlightEnabled(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Order fixes drawing order: the orange student line is added first, the blue class
        // average second.
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);

        // create a data object with the datasets
        return new LineData(xValues, dataSets);
    }

    /**
     * Builds the score chart with three lines over exam dates: the student's scores, the average
     * and the maximum, each at x index i with no caption slot.
     */
    private LineData initLineChartTwo() {

        //x轴
        ArrayList<String> xValues = new ArrayList<String>();
        // Exam times from the average list alone set the x labels; the student and maximum lists
        // are plotted by position against them.
        int weeCount = model.getData().get(0).getScore_report().get(0).getAvgScore().size();
        for (int i = 0; i < weeCount; i++) {
            xValues.add(model.getData().get(0).getScore_report().get(0).getAvgScore().get(i).getExam_time());
        }

        //y轴 折线1
        ArrayList<Entry> yValues1 = new ArrayList<>();
        for (int i = 0; i < model.getData().get(0).getScore_report().get(0).getStudent().size(); i++) {
            float val = Float.parseFloat(model.getData().get(0).getScore_report().get(0).getStudent().get(i).getScore());
            yValues1.add(new Entry(val, i));
        }

        //y轴 折线2
        ArrayList<Entry> yValues2 = new ArrayList<>();
        for (int i = 0; i < model.getData().get(0).getScore_report().get(0).getAvgScore().size(); i++) {
            float val = Float.parseFloat(model.getData().get(0).getScore_report().get(0).getAvgScore().get(i).getAvg_score());
            yValues2.add(new Entry(val, i));
        }
        //y轴 折线3
        ArrayList<Entry> yValues3 = new ArrayList<>();
        for (int i = 0; i < model.getData().get(0).getScore_report().get(0).getMaxScore().size(); i++) {
            float val = Float.parseFloat(model.getData().get(0).getScore_report().get(0).getMaxScore().get(i).getMax_score());
            yValues3.add(new Entry(val, i));
        }
            //    LineDataSet参数集合中第一个为数据   第二个为数据名称，如果有两个折线图，需要给每个LineDataSet一个名称，便于后期区分

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yValues1, "");
        set1.setDrawCircleHole(false);
        set1.setValueFormatter((float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) -> {
            // point values are not labelled
            return "";
        });
        set1.setLineWidth(1.75f); // 线宽
        set1.setCircleSize(3f);// 显示的圆形大小
        // Colours are swapped relative to the first chart: the student line is blue here and the
        // average orange, with the maximum in yellow.
        set1.setColor(Color.parseColor("#0454e7"));// 显示颜色
        set1.setCircleColor(Color.parseColor("#0454e7"));// 圆形的颜色
        set1.setValueTextColor(Color.parseColor("#0454e7")); //点的字体颜色
        set1.setValueTextSize(8);
        set1.setHighlightEnabled(false);

        LineDataSet set2 = new LineDataSet(yValues2, "");
        set2.setDrawCircleHole(false);
        set2.setValueFormatter((float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) -> {
            // point values are not labelled
            return "";
        });
        set2.setLineWidth(1.75f); // 线宽
        set2.setCircleSize(3f);// 显示的圆形大小
        set2.setColor(Color.parseColor("#ff7d2d"));// 显示颜色
        set2.setCircleColor(Color.parseColor("#ff7d2d"));// 圆形的颜色
        set2.setValueTextColor(Color.parseColor("#ff7d2d")); //点的字体颜色
        set2.setValueTextSize(8);
        set2.setHighlightEnabled(false);

        LineDataSet set3 = new LineDataSet(yValues3, "");
        set3.setDrawCircleHole(false);
        set3.setValueFormatter((float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) -> {
            // point values are not labelled
            return "";
        });
        set3.setLineWidth(1.75f); // 线宽
        set3.setCircleSize(3f);// 显示的圆形大小
        set3.setColor(Color.parseColor("#ffbe00"));// 显示颜色
        set3.setCircleColor(Color.parseColor("#ffbe00"));// 圆形的颜色
        set3.setValueTextColor(Color.parseColor("#ffbe00")); //点的字体颜色
        set3.setValueTextSize(8);
        set3.setHighlightEnabled(false);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets
        dataSets.add(set2);
        dataSets.add(set3);

        // create a data object with the datasets
        return new LineData(xValues, dataSets);
    }

    /**
     * Styles the frequency chart; the only differences from initChartTwoDataStyle are the left
     * axis line being hidden and the y range.
     */
    private void initChartOneDataStyle(LineChart mChart, LineData data) {
        mChart.setDrawBorders(false);  //是否在折线图上添加边框
        mChart.setDrawGridBackground(false);
        //是否允许拖动
        mChart.setTouchEnabled(true); // 设置是否可以触摸
        mChart.setDragEnabled(true);// 是否可以拖拽
        //取消缩放
        mChart.setScaleEnabled(false);// 是否可以缩放 x和y轴, 默认是true
        mChart.setPinchZoom(false);
        // Data is set before setVisibleXRange, since the visible range is computed from the data
        // already on the chart.
        mChart.setData(data); // 设置数据

        Legend mLegend = mChart.getLegend(); // 设置标示，就是那个一组y的value的
        mLegend.setEnabled(false); // 默认启用

        YAxis axisRight = mChart.getAxisRight();
        axisRight.setEnabled(false);

        // At most 7 x slots are visible at once; with scaling off, longer histories are reached by
        // dragging sideways.
        mChart.setVisibleXRange(0, 7);
        XAxis xAxis = mChart.getXAxis(); //获取底边两个点的X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(10f);
        xAxis.setGridColor(Color.BLACK);
        xAxis.setDrawGridLines(false);//设置x轴上对应的垂直线
        // Keeps the first and last labels, such as "week", from being cut off at the chart edges.
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceBetweenLabels(0);

        YAxis axisLeft = mChart.getAxisLeft();//设置左边Y轴
        axisLeft.setDrawAxisLine(false); // 是否绘制轴线
        axisLeft.setTextColor(Color.BLACK); // 设置Y轴上的数字显示的颜色
        axisLeft.setTextSize(10f);   //设置Y轴数字的大小
        // Fixed range 0 to 8 with five forced labels gives steps of 2: 0, 2, 4, 6, 8.
        axisLeft.setAxisMinValue(0);
        axisLeft.setAxisMaxValue(8);
        axisLeft.setLabelCount(5, true);
        // 2500 ms reveal from left to right.
        mChart.animateX(2500);      //默认动画
    }


    /**
     * Styles the score chart in the same way as the frequency chart, but keeps the left axis line
     * and uses a score range.
     */
    private void initChartTwoDataStyle(LineChart mChart, LineData data) {
        mChart.setDrawBorders(false);  //是否在折线图上添加边框
        mChart.setDrawGridBackground(false);
        //是否允许拖动
        mChart.setTouchEnabled(true); // 设置是否可以触摸
        mChart.setDragEnabled(true);// 是否可以拖拽
        //取消缩放
        mChart.setScaleEnabled(false);// 是否可以缩放 x和y轴, 默认是true
        mChart.setPinchZoom(false);
        mChart.setData(data); // 设置数据

        Legend mLegend = mChart.getLegend(); // 设置标示，就是那个一组y的value的
        mLegend.setEnabled(false); // 默认启用

        YAxis axisRight = mChart.getAxisRight();
        axisRight.setEnabled(false);

        mChart.setVisibleXRange(0, 7);
        XAxis xAxis = mChart.getXAxis(); //获取底边两个点的X轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setTextSize(10f);
        xAxis.setGridColor(Color.BLACK);
        xAxis.setDrawGridLines(false);//设置x轴上对应的垂直线
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setSpaceBetweenLabels(0);

        YAxis axisLeft = mChart.getAxisLeft();//设置左边Y轴
        axisLeft.setTextColor(Color.BLACK);
        // 设置Y轴上的数字显示的颜色
        axisLeft.setTextSize(10f);   //设置Y轴数字的大小
        // Range 65 to 100 with eight forced labels spaces them by 35 / 7 = 5: 65, 70, ..., 100.
        axisLeft.setAxisMinValue(65);
        axisLeft.setAxisMaxValue(100);
        axisLeft.setLabelCount(8, true);
        mChart.animateX(2500);      //默认动画
    }


    /**
     * Fills the radar chart with two overlapping filled shapes per ability, the average in blue
     * and the student's percent in orange, both on a 0 to 100 scale.
     */
    private void setData() {

        radarChart.setWebLineWidth(1f);
        radarChart.setWebColor(Color.GRAY);
        radarChart.setWebLineWidthInner(1f);
        radarChart.setWebColorInner(Color.GRAY);
        radarChart.setWebAlpha(100);
        radarChart.setDescription("");
        radarChart.setClickable(false);
        radarChart.getLegend().setEnabled(false);

        ArrayList<Entry> yValues1 = new ArrayList<>();
        ArrayList<Entry> yValues2 = new ArrayList<>();

        // One spoke per ability entry; the loop reads both the average and the percent from the
        // same entry.
        int i = model.getData().get(0).getLearning_ability().size();
        for (int j = 0; j < i; j++) {
            Float y1 = Float.parseFloat(model.getData().get(0).getLearning_ability().get(j).getAvg());
            yValues1.add(new Entry(y1,j));
            float y2 = Float.parseFloat(model.getData().get(0).getLearning_ability().get(j).getPercent());
            yValues2.add(new Entry(y2,j));
        }

        // Both fills use alpha 180 of 255, so the orange set drawn second still lets the blue set
        // show through where they overlap.
        RadarDataSet set1 = new RadarDataSet(yValues1, "");
        set1.setColor(Color.parseColor("#0454e7"));
        set1.setFillColor(Color.parseColor("#0454e7"));
        set1.setDrawFilled(true);
        set1.setFillAlpha(180);
        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        RadarDataSet set2 = new RadarDataSet(yValues2, "");
        set2.setColor(Color.parseColor("#ff7d2d"));
        set2.setFillColor(Color.parseColor("#ff7d2d"));
        set2.setDrawFilled(true);
        set2.setFillAlpha(180);
        set2.setLineWidth(2f);
        set2.setDrawHighlightCircleEnabled(true);
        set2.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        // The nine entries of title become the spoke labels, in the same order as the entries.
        RadarData data = new RadarData(title, sets);
        data.setValueTypeface(Typeface.createFromAsset(mActivity.getAssets(), "font/SketchRockwell_Bold.ttf"));
        data.setValueTextSize(6f);
        // Value text is switched off, so the typeface, size and colour set around it do not show.
        data.setDrawValues(false);
        data.setValueTextColor(Color.BLACK);

        radarChart.setData(data);
        // invalidate redraws with the new data at once, and the animation then replays it over 500
        // ms on both axes.
        radarChart.invalidate();
        radarChart.animateXY(500,500);

        // Axis styling comes after setData and is picked up when the animation redraws the chart.
        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "font/SketchRockwell_Bold.ttf"));
        xAxis.setTextSize(6f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.BLACK);


        YAxis yAxis = radarChart.getYAxis();
        yAxis.setTypeface(Typeface.createFromAsset(mActivity.getAssets(), "font/SketchRockwell_Bold.ttf"));
        yAxis.setLabelCount(10, false);
        yAxis.setTextSize(6f);
        // A fixed 0 to 100 scale keeps percent values comparable across students; the ring labels
        // are hidden.
        yAxis.setAxisMinValue(0f);
        yAxis.setAxisMaxValue(100f);
        yAxis.setDrawLabels(false);
    }


    @Override
    public void onClick(View v) {
        // Only the hidden next-page button is registered with this listener.
        switch (v.getId()) {
            case R.id.next_page:
                doNextPage();
                break;
        }
    }


    /**
     * Asks the host activity to show the next report page.
     */
    private void doNextPage() {

        // The cast assumes the host is EditNameActivity; getActivity returns null once the
        // fragment is detached, which the check below handles.
        EditNameActivity mainActivity = (EditNameActivity) getActivity();

        if (mainActivity == null) {
            return;
        }
        mainActivity.toReportTwo();
    }

    /**
     * Asks the host activity to go back, through finishNew.
     */
    private void doPreviousPage() {
        EditNameActivity mainActivity = (EditNameActivity) getActivity();

        if (mainActivity == null) {
            return;
        }
        mainActivity.finishNew();
    }
    /**
     * Turns horizontal flings into page moves: leftward goes to the next page, rightward to the
     * previous one.
     */
    GestureDetector.SimpleOnGestureListener myGestureListener = new GestureDetector.SimpleOnGestureListener (){

        // 参数解释：
        // e1：第1个ACTION_DOWN MotionEvent
        // e2：最后一个ACTION_MOVE MotionEvent
        // velocityX：X轴上的移动速度，像素/秒
        // velocityY：Y轴上的移动速度，像素/秒
        // 触发条件 ：
        //  X轴的坐标位移大于FLING_MIN_DISTANCE，且移动速度大于FLING_MIN_VELOCITY像素/秒
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A zero minimum velocity means any fling with a nonzero horizontal speed qualifies
            // once the distance test passes.
            final float FLING_MIN_DISTANCE = 50;
            final float FLING_MIN_VELOCITY = 0;
            // Down at x = 300 and release at x = 200 gives 300 - 200 = 100 > 50, a leftward fling;
            // a move of 50 pixels or less in either direction does nothing.
            if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling left

                doNextPage();
            } else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
                    && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
                // Fling right

                doPreviousPage();
            }
            // The fling is reported as handled whether or not a page move happened.
            return true;
        }
    };

    /**
     * Shared by the two line charts, the report layout and the grid; every event is passed to the
     * detector, and its result decides whether the view's own touch handling also runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
