/*
 * Lists the user's available coupons, each showing its price with a yuan sign, its title and its
 * validity date. Every row's store button opens MoreActivity with the same fixed extras, so the
 * target does not depend on which coupon was tapped.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.AvailableCouponModel;
import com.welsalix.xikai.ui.activity.independentstudy.MoreActivity;

import java.util.List;

public class AvailableCouponAdapter extends RecyclerView.Adapter<AvailableCouponAdapter.ViewHolder> {

    private List<AvailableCouponModel.DataBean> mList;
    /**
     * Used to build the Intent, read the title and description strings and start the activity, so
     * it must be able to start activities.
     */
    private Context context;

    public AvailableCouponAdapter(Context context, List<AvailableCouponModel.DataBean> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext() , R.layout.available_adapter_item , null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Price and date are joined to fixed prefixes; for example, a price of 20 shows as ¥20.
        holder.price.setText("¥"+mList.get(position).getPrice());
        holder.des.setText(mList.get(position).getTitle());
        holder.indate.setText("有效期: "+mList.get(position).getValid_date());
        holder.toStore.setOnClickListener(view->{
            //点击进入商城（绘本阅读）
            Intent intent = new Intent(context , MoreActivity.class);
            // The extras are the fixed type "1" plus two resource strings, so MoreActivity
            // receives the same request from every coupon.
            intent.putExtra("type" , "1");
            intent.putExtra("title",context.getString(R.string.Book_Reading));
            intent.putExtra("des",context.getString(R.string.Read_with_CK));
            context.startActivity(intent);
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView toStore , price , des ,indate;

        public ViewHolder(View itemView) {
            super(itemView);
            toStore = (TextView) itemView.findViewById(R.id.to_store);
            price   = (TextView) itemView.findViewById(R.id.price_tv);
            des     = (TextView )itemView.findViewById(R.id.des_tv);
            indate    = (TextView) itemView.findViewById(R.id.indate);
        }
    }
}
