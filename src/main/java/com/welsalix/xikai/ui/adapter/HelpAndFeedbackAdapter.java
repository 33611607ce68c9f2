/*
 * Lists help entries by title, one text row each. Tapping a row starts
 * HelpAndFeedbackDetailActivity and passes that entry's content as an intent extra. The adapter
 * starts the activity itself rather than reporting clicks to a listener.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.HelpAndFeedbackModel;
import com.welsalix.xikai.ui.activity.independentstudy.mine.HelpAndFeedbackDetailActivity;

import java.util.List;

public class HelpAndFeedbackAdapter extends RecyclerView.Adapter<HelpAndFeedbackAdapter.ViewHolder> {
    private List<HelpAndFeedbackModel.DataBean> mList;
    /**
     * Used both to build the intent and to start the activity, so it must be a context able to
     * start activities.
     */
    private Context context;

    public HelpAndFeedbackAdapter(Context context, List<HelpAndFeedbackModel.DataBean> mList) {
        this.context=context;
        this.mList=mList;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public HelpAndFeedbackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate is given no parent, so the row root is not sized against the RecyclerView
        // during inflation.
        View view = View.inflate(parent.getContext(), R.layout.help_and_feedback_adapter_item, null);
        HelpAndFeedbackAdapter.ViewHolder holder = new HelpAndFeedbackAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(HelpAndFeedbackAdapter.ViewHolder holder, int position) {
        holder.tv.setText(mList.get(position).getTitle());
        // Only the content string travels in the intent, under the key "content". The detail
        // screen must read that same key.
        holder.layout.setOnClickListener((v)->{
            Intent intent = new Intent(context, HelpAndFeedbackDetailActivity.class);
            intent.putExtra("content",mList.get(position).getContent());
            context.startActivity(intent);
        });
    }

    /**
     * Holds the title text and the clickable row layout, found once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RelativeLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout);
            tv = itemView.findViewById(R.id.tv);
        }
    }
}
