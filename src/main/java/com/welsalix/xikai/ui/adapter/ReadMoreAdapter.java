/*
 * Lists recommended course entries from ClassInfoBean items. Each row shows the class name, the
 * abstract and the sign-up count after a fixed label. getView takes its row view from hashMap by
 * position or inflates a new one, then fills it from mList at the same position. A tap on the
 * sign-up image calls the OnClickListener with the row position, which the caller maps back
 * through getItem or its own list.
 */
package com.welsalix.xikai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.R;
import com.welsalix.xikai.model.RecommendCoursesModel;

import java.util.HashMap;
import java.util.List;

public class ReadMoreAdapter extends BaseAdapter {

    private List<RecommendCoursesModel.DataBean.ClassInfoBean> mList;

    /**
     * Keyed by position. getView reuses a view stored here for that position and otherwise
     * inflates one; it does not use convertView.
     */
    private HashMap<Integer, View> hashMap = new HashMap<>();

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ReadMoreAdapter(List<RecommendCoursesModel.DataBean.ClassInfoBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        // Row count is mList's size, and getItem returns the bean at that index.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A stored view carries its tagged holder, so both branches end with a holder whose texts
        // are overwritten below.
        if (hashMap.get(position) == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.read_more_adapter_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            convertView = hashMap.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bookName.setText(mList.get(position).getClass_name());
        holder.introduce.setText(mList.get(position).getAbs());
        // bm_sum is appended to a fixed label, e.g. a sum of 12 shows that label followed by 12.
        holder.signedUpNumber.setText("已报名："+mList.get(position).getBm_sum());

        // A new listener is set on each bind so that it captures this position. onClickListener is
        // read at tap time and has to be set before a tap.
        holder.signUp.setOnClickListener(view -> onClickListener.onClick(position));

        return convertView;
    }

    class ViewHolder{
        private ImageView signUp;
        private TextView bookName, introduce, signedUpNumber;
        public ViewHolder(View view) {
            signUp = (ImageView) view.findViewById(R.id.sign_up);
            bookName = (TextView) view.findViewById(R.id.book_name);
            introduce = (TextView) view.findViewById(R.id.introduce);
            signedUpNumber = (TextView) view.findViewById(R.id.signed_up_number);
        }
    }

    public interface OnClickListener{
        void onClick(int position);
    }
}
