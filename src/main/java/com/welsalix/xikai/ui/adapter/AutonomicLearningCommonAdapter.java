/*
 * Lists the items of one learning section, chosen by the title string given to the constructor,
 * which must match one of four fixed titles. Only the first element of mList is read, and its data
 * holds a separate list per section. getItemCount and onBindViewHolder pick the same list for the
 * same title, so counts and rows stay in step. Each row shows the item's name and its image loaded
 * with Glide, plus the price for the 绘本阅读 section only. A tap on the image passes the position to
 * the listener.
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
import com.welsalix.xikai.model.AutonomicLearningCommonModel;

import java.util.List;

public class AutonomicLearningCommonAdapter extends RecyclerView.Adapter<AutonomicLearningCommonAdapter.ViewHolder> {

    private List<AutonomicLearningCommonModel> mList;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnClickListener{
        void onClick(int position);
    }
    /**
     * Set once in the constructor; any title other than the four tested below yields zero rows.
     */
    private String whichType;
    public AutonomicLearningCommonAdapter(List<AutonomicLearningCommonModel> list, String  title) {
        this.mList = list;
        this.whichType = title;
    }

    @Override
    public AutonomicLearningCommonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = View.inflate(parent.getContext() , R.layout.autonomic_learning_common_layout , null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AutonomicLearningCommonAdapter.ViewHolder holder, final int position) {
        //绘本阅读
        if ("绘本阅读".equals(whichType)){
            // The size check guards get(position): an empty list hides the name and price instead
            // of reading an item.
            if (mList.get(0).getData().getPrint_read().size()==0){
                holder.tv.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }else{
                // This section alone shows a price; the other three hide the price and the round
                // icon on every row.
                holder.tv.setText(mList.get(0).getData().getPrint_read().get(position).getName());
                holder.price.setText(mList.get(0).getData().getPrint_read().get(position).getPrice());
                // Glide is given the application context, so the load is tied to the application
                // lifecycle rather than to the hosting screen.
                Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getPrint_read().get(position).getImg()).into(holder.iv);
            }

            //歌谣律动
        }else if ("歌谣律动".equals(whichType)){
            if (mList.get(0).getData().getSong_list().size()==0){
                holder.iconRound.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }else{
                holder.tv.setText(mList.get(0).getData().getSong_list().get(position).getName());
                holder.iconRound.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getSong_list().get(position).getImg()).into(holder.iv);
            }

        //主题读本
        } else  if ("主题读本".equals(whichType)){
            if (mList.get(0).getData().getTheme_list().size()==0){
                holder.iconRound.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }else{
                holder.tv.setText(mList.get(0).getData().getTheme_list().get(position).getName());
                holder.iconRound.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getTheme_list().get(position).getImg()).into(holder.iv);
            }

        //天才演说家
        }else if ("天才演说家".equals(whichType)){
            if (mList.get(0).getData().getGenius_speech().size()==0){
                holder.iconRound.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }else{
                holder.tv.setText(mList.get(0).getData().getGenius_speech().get(position).getName());
                holder.iconRound.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
                Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getGenius_speech().get(position).getImg()).into(holder.iv);
            }
        }

        // The listener sits on the image only and must be set before a tap; the position sent is
        // the one bound here.
        holder.iv.setOnClickListener(view -> onClickListener.onClick(position));
    }

    @Override
    public int getItemCount() {
        // Uses the same title dispatch as onBindViewHolder. Each branch returns the chosen list's
        // size, and the size-zero test gives the same 0 the size would; for example, three songs
        // give three rows.
        if ("绘本阅读".equals(whichType)){
            if (mList.get(0).getData().getPrint_read().size()==0){
                return 0;
            }else{
                return mList.get(0).getData().getPrint_read().size();
            }
        }else if ("歌谣律动".equals(whichType)){
            if (mList.get(0).getData().getSong_list().size()==0){
                return 0;
            }else{
                return mList.get(0).getData().getSong_list().size();
            }
        }else if ("主题读本".equals(whichType)){
            // A null theme list counts as zero rows.
            if (mList.get(0).getData().getTheme_list()==null || mList.get(0).getData().getTheme_list().size()==0){
                return 0;
            }else{
                return mList.get(0).getData().getTheme_list().size();
            }
        }else if ("天才演说家".equals(whichType)){
            if (mList.get(0).getData().getGenius_speech().size()==0){
                return 0;
            }else{
                return mList.get(0).getData().getGenius_speech().size();
            }
        }
        // An unrecognised title falls through to zero rows, so the list stays empty.
        return 0;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv ,iconRound;
        TextView  tv ,price;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv = (TextView)  itemView.findViewById(R.id.tv);
            price = (TextView)  itemView.findViewById(R.id.tv_two);
            iconRound = (ImageView) itemView.findViewById(R.id.icon_round);
        }
    }
}
