/*
 * Shows a score table in which each row lists a lesson, a mark and an average, all read from one
 * AverageModel. The mark and average use a custom font loaded from the app's assets during
 * binding, while the lesson keeps the layout's default font.
 */
package com.welsalix.xikai.ui.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.AverageModel;

import java.util.List;

public class AverageAdapter extends RecyclerView.Adapter<AverageAdapter.ViewHolder> {

    private List<AverageModel> mList;
    private Typeface typeFace;


    public AverageAdapter(List<AverageModel> list) {
        this.mList = list;
    }

    @Override
    public AverageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.average_adapter_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AverageAdapter.ViewHolder holder, int position) {

        //设置字体
        typeFace = Typeface.createFromAsset(XiKaiApplication.getmContext().getAssets(), "font/RaspoutineDemiBold_TB.otf");
        holder.markTv.setTypeface(typeFace);
        holder.averageTv.setTypeface(typeFace);

        // Values go straight from the model getters into the views, with no formatting here.
        holder.lessonTv.setText(mList.get(position).getLesson());
        holder.markTv.setText(mList.get(position).getMark());
        holder.averageTv.setText(mList.get(position).getAverage());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{

        TextView lessonTv;      //课程
        TextView markTv;        //分数
        TextView averageTv;     //平均分数

        public ViewHolder(View itemView) {
            super(itemView);

            lessonTv = (TextView) itemView.findViewById(R.id.lesson_tv);
            markTv = (TextView) itemView.findViewById(R.id.mark_tv);
            averageTv = (TextView) itemView.findViewById(R.id.average_tv);
        }
    }
}
