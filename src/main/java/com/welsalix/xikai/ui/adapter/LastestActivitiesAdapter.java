/*
 * Builds activity cards from a DataBean list: a title, an introduction, labelled time, places and
 * address lines, and a promotional picture loaded through GlideManager. A vertical connector line
 * is shown under every card except the last, so the cards read as a timeline. Tapping a card
 * reports its position to the listener set by setOnClickListener.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.custom.CustomMovementMethod;
import com.welsalix.xikai.model.LastestActivitiesModel;
import com.welsalix.xikai.util.GlideManager;

import java.util.List;

public class LastestActivitiesAdapter extends RecyclerView.Adapter<LastestActivitiesAdapter.ViewHolder> {
    private List<LastestActivitiesModel.DataBean> mList;
    private OnClickListener onClickListener;
    /**
     * Passed to GlideManager for each picture load.
     */
    private Context context;

    public LastestActivitiesAdapter(List<LastestActivitiesModel.DataBean> mList,Context context) {
        this.mList=mList;
        this.context=context;
    }
    public interface OnClickListener{
        void onClick(int position);
    }
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
    @Override
    public LastestActivitiesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),R.layout.lastest_activities_adapter_item,null);
        LastestActivitiesAdapter.ViewHolder holder = new LastestActivitiesAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(LastestActivitiesAdapter.ViewHolder holder, int position) {
        String content  = mList.get(position).getContent();
        // The movement method is set before the title text so it applies to the text as soon as it
        // is shown.
        holder.smallName.setMovementMethod(CustomMovementMethod.getInstance());
        holder.smallName.setText(mList.get(position).getTitle());
        holder.content.setText(mList.get(position).getActivity_introduction());
        // The time, places and address lines each get a fixed label in front of the raw value from
        // the entry.
        holder.time.setText("活动时间: "+mList.get(position).getActivity_time());
        holder.number.setText("名额: "+mList.get(position).getNumber());
        holder.address.setText("活动地址: "+mList.get(position).getAddress());
        // The picture is loaded from the entry's promotional picture URL into the card's image
        // view.
        GlideManager.getsInstance().loadImageToUrL(context,mList.get(position).getPromotional_pictures_url(),holder.imageView);
        // Only the final card hides its connector line. The else branch is needed because holders
        // are recycled, and a holder once bound as the last card would otherwise keep its line
        // hidden. With 3 entries, positions 0 and 1 show the line and position 2 hides it.
        if (position==mList.size()-1){
            holder.verticalLine.setVisibility(View.GONE);
        }else {
            holder.verticalLine.setVisibility(View.VISIBLE);
        }
        // The whole card is the tap target. It calls the listener directly, so setOnClickListener
        // must run before cards can be tapped.
        holder.item.setOnClickListener((v)->{
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the card's eight views once per inflated layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView smallName;
        TextView content,time,number,address;
        ImageView verticalLine,imageView;
        RelativeLayout item;

        public ViewHolder(View itemView) {
            super(itemView);
            smallName = itemView.findViewById(R.id.small_title);
            verticalLine = itemView.findViewById(R.id.vertical_line);
            content = itemView.findViewById(R.id.lastest_content);
            time = itemView.findViewById(R.id.lastest_time);
            number = itemView.findViewById(R.id.lastest_number);
            address = itemView.findViewById(R.id.lastest_address);
            imageView = itemView.findViewById(R.id.iv_lastest_activity);
            item = itemView.findViewById(R.id.item_lastest);
        }
    }
}
