/*
 * Builds the rows of a choice list in which row 0 is a fixed option and each later row shows the
 * name of one DataBean. getItemCount adds one to the list size for the extra row, and
 * onBindViewHolder shifts positions down by one to reach the data. Taps on a row's text reach the
 * listener with the adapter position, not the data index. A listener therefore subtracts one to
 * find the DataBean and treats 0 as the fixed option.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.LatestActivityListSelectModel;

import java.util.List;

public class PopupAdapter extends RecyclerView.Adapter<PopupAdapter.MyViewHolder> {

    private List<LatestActivityListSelectModel.DataBean> list;
    private Context mContext;
    private MyOnclickListener myItemClickListener;
    
    public PopupAdapter(Context mContext, List<LatestActivityListSelectModel.DataBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void setOnItemClickListener(MyOnclickListener itemClickListener){
        this.myItemClickListener=itemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_item,parent,false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }
    
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // 第0项固定为“全部”，其余项依次对应列表数据
        if (position == 0){
            holder.choiceText.setText("全部");
        } else{
            // Position 3 reads list.get(2); this offset matches the +1 in getItemCount.
            holder.choiceText.setText(list.get(position - 1).getName());
        }
        // With no listener set yet, the null check makes taps do nothing instead of failing.
        holder.choiceText.setOnClickListener(view -> {
            if ( myItemClickListener != null) {
                myItemClickListener.onItemClick(view,position);
            }
        });
      
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one row, the fixed option.
        return list.size()+1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView choiceText;
        public MyViewHolder(View view) {
            super(view);
            choiceText = (TextView) view.findViewById(R.id.choice_text);
        }
    }

    public interface  MyOnclickListener{
        void onItemClick(View view, int pos);
    }

}
