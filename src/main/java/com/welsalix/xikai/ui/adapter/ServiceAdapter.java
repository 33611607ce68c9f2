/*
 * Lists service entries in a RecyclerView by rendering each entry's html content into one
 * TextView, and passes a row tap's position to the registered listener. Views are inflated with
 * the parent's context, so the adapter stores no Context of its own.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.ServiceModel;
import com.welsalix.xikai.util.LoadHtmlTextUtil;

import java.util.List;

/**
 * Service entries of the tourist dialog. An entry carries only its html content, so a row shows
 * that content as one line of text; CenterDialog shows it in full when the row is tapped.
 */
public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    private OnClickListener onClickListener;
    private List<ServiceModel.DataBean> mList;

    public ServiceAdapter(List<ServiceModel.DataBean> mList) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The markup is rendered again on every bind, so a recycled row never keeps a previous
        // entry's text.
        LoadHtmlTextUtil.loadHtml(mList.get(position).getContent(), holder.tv);
        // The listener field is read when the tap happens, not at bind time, so a listener set
        // after binding still receives taps.
        holder.layout.setOnClickListener((v) -> {
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row container that takes the tap and the TextView for the content, found once per
     * inflated item_service.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.item_service);
            tv = itemView.findViewById(R.id.service_tv);
        }
    }
}
