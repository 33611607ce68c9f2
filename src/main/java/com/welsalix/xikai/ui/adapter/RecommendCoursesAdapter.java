/*
 * Binds a list of recommended courses to RecyclerView cells, showing each title and abstract. A
 * tap on any cell is passed to one listener with that cell's position. The list is held by
 * reference, so after changing it the caller has to call one of the adapter's notify methods for
 * the cells to update.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.RecommendCoursesModel;

import java.util.List;

/**
 * One recommended course per cell with its title and abstract. The whole cell is clickable.
 */
public class RecommendCoursesAdapter extends RecyclerView.Adapter<RecommendCoursesAdapter.ViewHolder> {
    private OnClickListener onClickListener;
    private List<RecommendCoursesModel.DataBean> mList;
    /**
     * Used only to inflate cells. The ViewHolder finds its views inside each inflated
     * item_recommend_courses layout.
     */
    private Context context;

    public RecommendCoursesAdapter(Context context, List<RecommendCoursesModel.DataBean> mList) {
        this.context = context;
        this.mList = mList;
    }

    public interface OnClickListener {
        void onClick(int position);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself. Passing parent still
        // lets the layout params from the XML apply.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_courses, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(mList.get(position).getTitle());
        holder.crabstract.setText(mList.get(position).getCrabstract());
        // Called without a null check; RecommendCoursesFragment sets it right after the adapter.
        holder.item.setOnClickListener((v) -> {
            // Reports the position the cell was bound at. The caller looks that index up in the
            // same list it gave the adapter.
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the cell's three views once, so rebinding a recycled cell does not search the view
     * tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item;
        TextView title, crabstract;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_recommend_courses);
            title = itemView.findViewById(R.id.course_title);
            crabstract = itemView.findViewById(R.id.course_abstract);
        }
    }
}
