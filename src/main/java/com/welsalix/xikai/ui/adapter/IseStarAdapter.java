/*
 * Shows a list of children, each with a round photo, a name-and-age line and a class name, both
 * texts drawn in a custom font. Rows come straight from the DataBean list given to the
 * constructor. Only a tap on the photo is reported, passing the row position to the listener set
 * by setOnClickListener.
 */
package com.welsalix.xikai.ui.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welsalix.xikai.R;
import com.welsalix.xikai.base.XiKaiApplication;
import com.welsalix.xikai.custom.RoundImage;
import com.welsalix.xikai.model.IseStarModel;

import java.util.List;

public class IseStarAdapter extends RecyclerView.Adapter<IseStarAdapter.ViewHolder> {
    private OnClickListener onClickListener;
    private List<IseStarModel.DataBean> mList;
    /**
     * Reassigned on every bind rather than once, so it only ever holds the font from the latest
     * bind.
     */
    private Typeface typeFace;

    public IseStarAdapter(List<IseStarModel.DataBean> mList) {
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
        // Inflating with the parent but without attaching lets the row keep the layout params
        // defined for it. The RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ise_star_adapter_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads the font file from the app assets on each bind, and both text views of the row
        // then use it.
        typeFace = Typeface.createFromAsset(XiKaiApplication.getmContext().getAssets(),"font/RaspoutineDemiBold_TB.otf");
        // Name and age share one line, for example name Amy and age 6 give "Name: Amy  Age: 6".
        holder.childAge.setText("Name: " + mList.get(position).getName() + "  Age: " + mList.get(position).getAge());
        holder.childAge.setTypeface(typeFace);
        holder.childClass.setText(mList.get(position).getClass_name());
        holder.childClass.setTypeface(typeFace);
        // If the avatar fails to load, the head_portrait image is shown instead.
        Glide.with(XiKaiApplication.getmContext()).load(mList.get(position).getAvatar_url()).asBitmap().error(R.mipmap.head_portrait).into(holder.img);
        // Only the photo reacts to taps. The listener must already be set, since it is called
        // directly.
        holder.img.setOnClickListener((v) -> {
            onClickListener.onClick(position);
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RoundImage img;
        TextView childAge, childClass;

        public ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.child_photo);
            childAge = itemView.findViewById(R.id.child_age);
            childClass = itemView.findViewById(R.id.child_class);
        }
    }
}
