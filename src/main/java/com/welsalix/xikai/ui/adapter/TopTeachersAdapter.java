/*
 * Binds teacher entries to RecyclerView cells. It sets the name and introduction text, loads the
 * head picture with Glide into a RoundImage, and passes a cell tap's position to one listener.
 */
package com.welsalix.xikai.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.RoundImage;
import com.welsalix.xikai.model.TopTeachersModel;

import java.util.List;

/**
 * One teacher per cell with head picture, name and introduction. The whole cell is clickable.
 */
public class TopTeachersAdapter extends RecyclerView.Adapter<TopTeachersAdapter.ViewHolder> {
    private OnClickListener onClickListener;
    private List<TopTeachersModel.DataBean> mList;

    public TopTeachersAdapter(List<TopTeachersModel.DataBean> mList) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_top_teachers, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The Glide request below starts from the application context, so it follows the app's
        // lifetime rather than this list's screen. asBitmap makes it decode a still bitmap, and
        // into replaces any earlier request on a recycled cell's head view.
        holder.name.setText(mList.get(position).getName());
        holder.introduction.setText(mList.get(position).getIntroduction());
        // The head_portrait image shows when the head url fails to load.
        Glide.with(XiKaiApplication.getmContext()).load(mList.get(position).getHead_img_url()).asBitmap().error(R.mipmap.head_portrait).into(holder.head);
        // The listener is set right after the adapter by TopTeachersFragment, so it is not checked
        // for null.
        holder.item.setOnClickListener((v) -> {
            // The field is read when the tap happens, so a listener set after binding still
            // receives it.
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the tappable cell container, the round head view and the two text views, found once
     * per inflated item_top_teachers.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout item;
        RoundImage head;
        TextView name, introduction;

        public ViewHolder(View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_top_teachers);
            head = itemView.findViewById(R.id.teacher_head);
            name = itemView.findViewById(R.id.teacher_name);
            introduction = itemView.findViewById(R.id.teacher_introduction);
        }
    }
}
