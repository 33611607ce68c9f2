/*
 * Fills the same row layout as EnglishShowAdapter from one flat list: the getData() list of the
 * first EnglishShowMoreModel. The count and every bound position come from that one list. Each row
 * gets a title, a name, a view-count line and a Glide-loaded picture. A tap forwards the row
 * position to the registered listener.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.model.EnglishShowMoreModel;

import java.util.List;

public class EnglishShowMoreAdapter extends RecyclerView.Adapter<EnglishShowMoreAdapter.ViewHolder> {
    /**
     * Only element 0 is used. Its getData() must be non-null before the RecyclerView first asks
     * for a count.
     */
    private List<EnglishShowMoreModel> mList;
    /**
     * Null until setOnClickListener is called. Register it before rows can be tapped, because the
     * click calls it directly.
     */
    private OnClickListener onClickListener;

    public EnglishShowMoreAdapter(List<EnglishShowMoreModel> mList) {
        this.mList=mList;
    }
    public interface OnClickListener{
        void onClick(int position);
    }
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
    @Override
    public EnglishShowMoreAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.english_show_adapter_item,null);
        EnglishShowMoreAdapter.ViewHolder holder=new EnglishShowMoreAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EnglishShowMoreAdapter.ViewHolder holder, int position) {
        // Each bind reads entry position of getData() again, so the list must not shrink between
        // getItemCount and binding without a notify call.
        holder.title.setText(mList.get(0).getData().get(position).getTitle());
        holder.author.setText(mList.get(0).getData().get(position).getName());
        // A point of 7 with datetime string s gives the label followed by "7 ● s".
        holder.watchTime.setText("观看次数："+mList.get(0).getData().get(position).getPoint()+" ● "+mList.get(0).getData().get(position).getDatetime_str());
        Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().get(position).getUrl())
                .asBitmap().into(holder.pic);
        // The whole row layout is the tap target. The position is captured at bind time.
        holder.layout.setOnClickListener((v)->{
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the size of that inner list, with no type branching as in
        // EnglishShowAdapter.
        return mList.get(0).getData().size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        ImageView pic;
        TextView author,title,watchTime;
        public ViewHolder(View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.layout);
            pic=itemView.findViewById(R.id.pic);
            title=itemView.findViewById(R.id.title);
            author=itemView.findViewById(R.id.author);
            watchTime=itemView.findViewById(R.id.watch_time);
        }
    }
}
