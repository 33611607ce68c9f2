/*
 * Fills a five-row achievement list. Rows 0 to 3 show a complete/total ratio taken from the model
 * entry at the same position. Row 4 is an extra test row that needs no model entry. Title,
 * picture, colours and ratio background all come from parallel arrays indexed by position, and a
 * tap on a row's study text hands that position to the listener.
 */
package com.welsalix.xikai.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.LearnAchieveModel;

import java.util.List;

public class AchieveAdapter extends RecyclerView.Adapter<AchieveAdapter.ViewHolder> {

    /**
     * The five style arrays below are parallel: index n styles row n, so they must keep the same
     * length and order, and no position above 4 has an entry.
     */
    private int[]  picList    ={R.mipmap.box_yellow , R.mipmap.box_pink , R.mipmap.box_purple ,R.mipmap.more_bule, R.mipmap.box_green };
    private int[]  title      ={ R.string.main_course, R.string.The_story_picture_books,R.string.song_rhythm,R.string.Gifted_orator,R.string.My_proficiency_test};
    private String[]  lineColor = {"#ffdc00" , "#ffb4ca" , "#dbb2f2" , "#b5bff2" , "#cce68c"};
    private String[]  studyColor = {"#ffc000" , "#ff82a2" , "#bd7fe5" , "#8492e5" , "#a5d24f"};
    private int[]  ratioBg       ={R.drawable.ratio_yellow_corner_shape,R.drawable.ratio_pink_corner_shape,R.drawable.ratio_purple_corner_shape,R.drawable.ratio_bule_corner_shape,R.drawable.ratio_green_corner_shape};

    private List<LearnAchieveModel.DataBean> mList;
    private AchieveAdapter.OnClickListener onClickListener;
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }
    public interface OnClickListener{
        void onClick(int position);
    }

    public AchieveAdapter(List<LearnAchieveModel.DataBean> list) {
        this.mList = list;
    }

    @Override
    public int getItemCount() {
        // Adds one row for the trailing test row. Four model entries give positions 0 to 4,
        // matching the style arrays; two entries give three rows, and no row reaches position 4.
        return mList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving row 4 its own view type keeps its holder, whose ck layout is hidden, in a recycle
        // pool separate from the ratio rows.
        return position==4 ? 1 : 0;
    }

    @Override
    public AchieveAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext() , R.layout.achieve_adapter_item,null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final AchieveAdapter.ViewHolder holder, final int position) {
        if (position==4){
            holder.ckLayout.setVisibility(View.GONE);
            holder.studyColor.setText("测一测 >");
            // Row 4 reads nothing from mList, so the list needs entries only for positions 0 to 3.
            setHolder(holder ,  position ,  title[position],lineColor[position],studyColor[position],"", picList[position]);
        }
        else  {
            // For example, 3 completed of 10 in total gives "3/10".
            String ratioText =mList.get(position).getComplete_num()+"/"+mList.get(position).getTotal_num();
            setHolder(holder ,  position ,  title[position],lineColor[position],studyColor[position],ratioText, picList[position] );
        }
        // The position captured at bind time is the one sent to the listener, so
        // setOnClickListener must be called before a row is tapped.
        holder.studyColor.setOnClickListener(view->onClickListener.onClick(position));
    }

    /**
     * i picks the ratio background from ratioBg, and both colour strings must be in a form
     * Color.parseColor accepts.
     */
    private void setHolder(ViewHolder holder, int i, int title, String lineColor, String color, String ratioText, int bgPic) {
        holder.titleName.setText(title);
        holder.line.setBackgroundColor(Color.parseColor(lineColor));
        holder.studyColor.setTextColor(Color.parseColor(color));
        holder.ratioText.setText(ratioText);
        holder.ratioText.setBackgroundResource(ratioBg[i]);
        holder.bgLayout.setBackgroundResource(bgPic);

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout bgLayout, ckLayout;
        TextView titleName ,  ratioText , studyColor;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            bgLayout  = (RelativeLayout) itemView.findViewById(R.id.bg_layout);
            titleName = (TextView) itemView.findViewById(R.id.title_name);
            line      = itemView.findViewById(R.id.line);
            ratioText = (TextView)itemView.findViewById(R.id.ratio_text);//进度数字 5/10
            studyColor = (TextView) itemView.findViewById(R.id.study_color);
            ckLayout  = (RelativeLayout) itemView.findViewById(R.id.ck_layout);
        }
    }
}
