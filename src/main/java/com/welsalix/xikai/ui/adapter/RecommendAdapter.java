/*
 * Shows a list of RecommendModel entries, each with a drawable resource image and a title. The
 * list is kept as given, and its size is the item count. Taps on the image report the position to
 * the OnClickListener, which the caller sets through setOnClickListener.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.RecommendModel;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.ViewHolder> {

    private List<RecommendModel> mList;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public RecommendAdapter(List<RecommendModel> list) {
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.recommend_adapter_item, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // getPic goes to setImageResource, so it has to be a resource id rather than a URL.
        holder.iv.setImageResource(mList.get(position).getPic());
        // The listener field is read when the image is tapped, not when it is bound. Setting it
        // after binding still works, but it has to be set before any tap.
        holder.iv.setOnClickListener(view -> onClickListener.onClick(position));
        holder.title.setText(mList.get(position).getTitle());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView iv;
        private TextView title;
        public ViewHolder(View view) {
            super(view);
            iv = (ImageView) view.findViewById(R.id.iv);
            title = (TextView) view.findViewById(R.id.title);
        }
    }

    public interface OnClickListener{
        void onClick(int position);
    }
}
