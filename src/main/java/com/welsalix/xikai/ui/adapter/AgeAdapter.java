/*
 * Shows the age groups as a single-choice list of radio buttons. The checked state lives in each
 * model entry, not in the views, so recycled rows are rebound from the model. Tapping a button
 * checks only that entry, clears the rest, refreshes the list and records the chosen position in
 * DataManager.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.manager.DataManager;
import com.welsalix.xikai.model.SelectAgeModel;

import java.util.List;

public class AgeAdapter extends RecyclerView.Adapter<AgeAdapter.ViewHolder> {

    private List<SelectAgeModel.DataBean> mList;

    public AgeAdapter( List<SelectAgeModel.DataBean> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext() , R.layout.age_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.ageText.setText(mList.get(position).getAge_group());
        holder.cb.setChecked(mList.get(position).isChecked());
        // The loop visits every entry, so at most one stays checked afterwards; for example,
        // tapping position 2 of 4 leaves only entry 2 true.
        holder.cb.setOnClickListener(view -> {
            //便利mlist：
            for (int i = 0; i <getItemCount() ; i++) {
                if (i==position){
                    mList.get(i).setChecked(true);
                }else{
                    mList.get(i).setChecked(false);
                }
                notifyDataSetChanged();
            }
            // Only the index is recorded, not the entry itself.
            DataManager.getInstance().setSelectPosition(position);
        });

    }


    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout layout;
        RadioButton cb;
        TextView      ageText;

        public ViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            cb  = (RadioButton) itemView.findViewById(R.id.cb);
            ageText = (TextView) itemView.findViewById(R.id.age_text);
        }
    }
}
