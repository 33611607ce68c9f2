/*
 * Shows a read-only list of ability scores, one cell per model with its title and score text.
 * There is no click handling.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.UserReportModel;

import java.util.List;

/**
 * One cell per learning ability: its title and its score.
 */
public class UserReportAdapter extends RecyclerView.Adapter<UserReportAdapter.ViewHolder> {

    /**
     * Held by reference, so getItemCount always follows the caller's current list size.
     */
    private List<UserReportModel> mList;

    public UserReportAdapter(List<UserReportModel> list) {
        this.mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both texts are set on every bind, so a recycled cell shows only this position's values.
        holder.titleTv.setText(mList.get(position).getTitle());
        holder.scoreTv.setText(mList.get(position).getScore());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;      //能力
        TextView scoreTv;      //分数

        public ViewHolder(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.report_title);
            scoreTv = itemView.findViewById(R.id.report_score);
        }
    }
}
