/*
 * Binds daily study records to RecyclerView rows. Each record's timestamp string becomes a date,
 * its flag picks a lit or unlit star, and a row tap passes its position to one listener.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.StudyProgressModel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * One practice day per row: its date and a star that is lit when flg is "1" (finished).
 */
public class StudyProgressAdapter extends RecyclerView.Adapter<StudyProgressAdapter.ViewHolder> {
    private OnClickListener onClickListener;
    private List<StudyProgressModel.DataBean> mList;

    public StudyProgressAdapter(List<StudyProgressModel.DataBean> mList) {
        this.mList = mList;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_progress, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Long.parseLong throws NumberFormatException when datetime is null or not numeric. The
     * seconds are multiplied by 1000 because Date takes milliseconds, so 1500000000 becomes
     * 1500000000000. SimpleDateFormat uses the device's default time zone, so the day shown
     * follows that zone.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // datetime is the day's start in seconds, shown as its date
        holder.datetime.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(mList.get(position).getDatetime()) * 1000)));
        // Calling equals on the literal keeps a null flg from throwing. Any value other than "1",
        // null included, shows the unlit star.
        holder.state.setImageResource("1".equals(mList.get(position).getFlg()) ? R.mipmap.star_sel : R.mipmap.star);
        // Finished rows are clickable too; StudyProgressActivity answers them with a toast.
        holder.item.setOnClickListener((v) -> {
            // The listener field is read when the tap happens, so setting it after binding still
            // takes effect.
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item;
        TextView datetime;
        ImageView state;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_study_progress);
            datetime = itemView.findViewById(R.id.progress_datetime);
            state = itemView.findViewById(R.id.progress_state);
        }
    }
}
