/*
 * Displays a grid or list of items, each with an image and a name, and optionally a price,
 * depending on the mode fixed at construction. Data arrives later through setmList, which replaces
 * the whole list and redraws every row. Only a tap on the image is reported, passing the row
 * position to the listener.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.MoreModel;

import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<MoreAdapter.ViewHolder> {
    /**
     * Stays null until setmList is called. getItemCount reads its size, so setmList must run
     * before the adapter is laid out.
     */
    private List<MoreModel.DataBean.MoreBean> mList;
    private OnClickListener onClickListener;
    /**
     * Fixed for the adapter's lifetime, so every row uses the same mode.
     */
    private boolean showPrice;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the list reference and redraws every row, with no partial change notifications.
     */
    public void setmList(List<MoreModel.DataBean.MoreBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public MoreAdapter(boolean showPrice) {
        this.showPrice = showPrice;
    }

    @Override
    public MoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.more_adapter_item_layout, null);
        MoreAdapter.ViewHolder holder = new MoreAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MoreAdapter.ViewHolder holder, int position) {
        // The price branch never sets the price or icon views back to visible. That is consistent
        // only because showPrice cannot change, so no holder hidden in the other mode is ever
        // reused here.
        if (showPrice) {
            holder.tv.setText(mList.get(position).getName());
            holder.price.setText(mList.get(position).getPrice());
            Glide.with(XiKaiApplication.getmContext()).load(mList.get(position).getImg()).into(holder.iv);
        } else {
            // Without prices, both the round icon and the price text are removed from the layout,
            // leaving only the image and the name.
            holder.iconRound.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.tv.setText(mList.get(position).getName());
            Glide.with(XiKaiApplication.getmContext()).load(mList.get(position).getImg()).into(holder.iv);
        }
        // Only the image reacts to taps, and it calls the listener directly.
        holder.iv.setOnClickListener((v) -> {
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the image, round icon, name and price views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv, iconRound;
        TextView tv, price;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv = itemView.findViewById(R.id.tv);
            iconRound = itemView.findViewById(R.id.icon_round);
            price = itemView.findViewById(R.id.tv_two);
        }
    }

    public interface OnClickListener {
        void onClick(int position);
    }
}
