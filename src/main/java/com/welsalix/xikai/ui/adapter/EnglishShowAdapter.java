/*
 * Turns one of four entry lists, all taken from the first EnglishShowModel in the list, into
 * picture rows, with the list picked by the type given to the constructor. getItemCount and
 * onBindViewHolder branch on that same type: 1 reads getCourse, 2 getDrag_reading, 3 getSong and 4
 * getSpeech, and any other value gives no rows. Each row shows a title, a name, a view-count line
 * and a Glide-loaded picture. Tapping a row passes its position to the listener registered through
 * setOnClickListener.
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
import com.welsalix.xikai.model.EnglishShowModel;

import java.util.List;

public class EnglishShowAdapter extends RecyclerView.Adapter<EnglishShowAdapter.ViewHolder> {
    /**
     * Only element 0 is read. The list must be non-empty, and its data must hold the section for
     * the chosen type, before the RecyclerView asks for a count.
     */
    private List<EnglishShowModel> mList;
    /**
     * Selects the data section in both getItemCount and onBindViewHolder. Values 1 to 4 are
     * recognised.
     */
    private int type;
    /**
     * Stays null until setOnClickListener is called. The row click calls it without a check, so it
     * has to be set before any row can be tapped.
     */
    private OnClickListener onClickListener;

    public EnglishShowAdapter(List<EnglishShowModel> mList,int type) {
        this.mList=mList;
        this.type=type;
    }
    public interface OnClickListener{
        void onClick(int position);
    }
    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener=onClickListener;
    }
    @Override
    public EnglishShowAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This layout is also inflated by EnglishShowMoreAdapter, so the view ids looked up in
        // ViewHolder must stay valid for both adapters.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.english_show_adapter_item,null);
        EnglishShowAdapter.ViewHolder holder=new EnglishShowAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(EnglishShowAdapter.ViewHolder holder, int position) {
        // Uses the same type chain as getItemCount, so each position is an index into the section
        // that was counted. For example, type 3 with 5 songs gives 5 rows, and positions 0 to 4
        // index getSong.
        if (type==1){
            holder.title.setText(mList.get(0).getData().getCourse().get(position).getTitle());
            holder.author.setText(mList.get(0).getData().getCourse().get(position).getName());
            // Joins the label, point, a bullet separator and datetime_str. A point of 12 with
            // datetime string s gives the label followed by "12 ● s".
            holder.watchTime.setText("观看次数："+mList.get(0).getData().getCourse().get(position).getPoint()+" ● "+mList.get(0).getData().getCourse().get(position).getDatetime_str());
            // The load uses the application context, so the request is tied to the application
            // rather than to a screen. It is decoded as a bitmap into the row's image.
            Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getCourse().get(position).getUrl())
                    .asBitmap().into(holder.pic);
        }else if (type==2){
            holder.title.setText(mList.get(0).getData().getDrag_reading().get(position).getTitle());
            holder.author.setText(mList.get(0).getData().getDrag_reading().get(position).getName());
            holder.watchTime.setText("观看次数："+mList.get(0).getData().getDrag_reading().get(position).getPoint()+" ● "+mList.get(0).getData().getDrag_reading().get(position).getDatetime_str());
            Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getDrag_reading().get(position).getUrl())
                    .asBitmap().into(holder.pic);
        }else if (type==3){
            holder.title.setText(mList.get(0).getData().getSong().get(position).getTitle());
            holder.author.setText(mList.get(0).getData().getSong().get(position).getName());
            holder.watchTime.setText("观看次数："+mList.get(0).getData().getSong().get(position).getPoint()+" ● "+mList.get(0).getData().getSong().get(position).getDatetime_str());
            Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getSong().get(position).getUrl())
                    .asBitmap().into(holder.pic);
        }else if (type==4){
            holder.title.setText(mList.get(0).getData().getSpeech().get(position).getTitle());
            holder.author.setText(mList.get(0).getData().getSpeech().get(position).getName());
            holder.watchTime.setText("观看次数："+mList.get(0).getData().getSpeech().get(position).getPoint()+" ● "+mList.get(0).getData().getSpeech().get(position).getDatetime_str());
            Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getData().getSpeech().get(position).getUrl())
                    .asBitmap().into(holder.pic);
        }
        // The listener is reattached on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.layout.setOnClickListener((v)->{
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        if (type==1){
            return mList.get(0).getData().getCourse().size();
        }else if (type==2){
            return mList.get(0).getData().getDrag_reading().size();
        }else if (type==3){
            return mList.get(0).getData().getSong().size();
        }else if (type==4){
            return mList.get(0).getData().getSpeech().size();
        }
        // An unrecognised type yields zero rows, so onBindViewHolder is never reached for it and
        // its empty if-chain does no harm.
        return 0;
    }
    /**
     * Looks up the row's views once per inflated layout, so each bind only fills in content.
     */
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
