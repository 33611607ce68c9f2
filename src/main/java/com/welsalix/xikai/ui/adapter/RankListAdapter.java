/*
 * Shows a ranked list drawn from the first DataBean in mList. It uses that bean's best_seller list
 * when showDes is true and its most_song list otherwise. Each row gets a rank badge, then a name
 * and a cover image, plus a price in best-seller mode. Ranks 1 to 3 use image backgrounds, 4 to 9
 * zero-padded text and higher ranks plain numbers. getItemCount tries best_seller first, then
 * most_song, then mList.size(). Taps on the cover go to the OnClickListener with the row position.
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
import com.welsalix.xikai.model.RankListModel;

import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.ViewHolder> {
    
    private List<RankListModel.DataBean> mList;

    /**
     * True selects best_seller rows with a price, false selects most_song rows with the iv icon
     * hidden.
     */
    private boolean showDes;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RankListAdapter(List<RankListModel.DataBean> list, boolean showDes) {
        mList = list;
        this.showDes = showDes;
    }
    
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.rank_list_adapter_item, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Ranks are one-based: position 0 is rank 1.
        int i = position + 1;
        // Both views are reset to visible on each bind because a recycled holder may have been
        // hidden further down.
        holder.rankingText.setVisibility(View.VISIBLE);
        holder.iv.setVisibility(View.VISIBLE);
        // The top three clear their text, since an image background draws their rank. Lower ranks
        // clear any medal background left over from a recycled top-three row.
        if (i <= 3){
            holder.rankingText.setText("");
        }else {
            holder.rankingText.setBackgroundResource(0);
        }
        if (i == 1){
            holder.rankingText.setBackgroundResource(R.mipmap.icon_one_read);
        }else if (i == 2){
            holder.rankingText.setBackgroundResource(R.mipmap.icon_two_yellow);
        }else if (i == 3){
            // Ranks 4 to 9 get a leading zero, e.g. rank 7 shows 07, while rank 12 shows 12.
            holder.rankingText.setBackgroundResource(R.mipmap.icon_green_three);
        }else if (i < 10){
            holder.rankingText.setText("0" + i);
        }else {
            holder.rankingText.setText(String.valueOf(i));
        }

        // Fake bold is set on the title's paint on every bind.
        holder.seriesText.getPaint().setFakeBoldText(true);
        
        // The chosen list may be empty or shorter while getItemCount counted the other list. Those
        // rows then only hide the rank and icon.
        if (showDes){
            // Best-seller mode fills name, price and cover from the same position in best_seller.
            if (mList.get(0).getBest_seller().size() != 0){
                holder.seriesText.setText(mList.get(0).getBest_seller().get(position).getName());
                holder.price.setText(mList.get(0).getBest_seller().get(position).getPrice());
                Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getBest_seller().get(position).getImg()).into(holder.bookPic);
            }else {
                holder.rankingText.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            }
        }else {
            // Most-song mode checks the position against most_song's size and hides iv in each of
            // its rows.
            if (position < mList.get(0).getMost_song().size()){
                holder.iv.setVisibility(View.GONE);
                holder.seriesText.setText(mList.get(0).getMost_song().get(position).getName());
                Glide.with(XiKaiApplication.getmContext()).load(mList.get(0).getMost_song().get(position).getImg()).into(holder.bookPic);
            }else {
                holder.rankingText.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            }

            
        }

        // onClickListener is read at tap time, so setOnClickListener has to be called before a
        // cover is tapped.
        holder.bookPic.setOnClickListener(v -> {
            onClickListener.onClick(position);
        });
        
    }

    @Override
    public int getItemCount() {
        // Null is checked before size, so a missing or empty best_seller falls through to
        // most_song, e.g. 0 best sellers and 12 songs give 12 rows.
        if (mList.get(0).getBest_seller() != null && mList.get(0).getBest_seller().size() > 0){
            return mList.get(0).getBest_seller().size();
        }else if (mList.get(0).getMost_song() != null && mList.get(0).getMost_song().size() > 0){
            return mList.get(0).getMost_song().size();
        }
        // With both lists absent or empty, the count is mList.size(), e.g. 1 when one model was
        // loaded.
        return mList.size();
    }

    /**
     * The price field is bound to the view with id number.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv, bookPic;
        private TextView price, rankingText, seriesText;
        public ViewHolder(View view){
            super(view);
            bookPic = (ImageView) view.findViewById(R.id.book_pic);
            rankingText = (TextView) view.findViewById(R.id.ranking_text);
            seriesText = (TextView) view.findViewById(R.id.series_text);
            iv = (ImageView) view.findViewById(R.id.iv);
            price = (TextView) view.findViewById(R.id.number);
        }
    }

    public interface OnClickListener{
        void onClick(int position);
    }
}
