/*
 * Backs a ListView of download rows from a list of strings, each shown as the text of a row's
 * start button. The text picks the click action: "删除" calls the delete listener, and any other
 * text calls the item listener with the row position. Listeners are set through the setters and
 * must be present before a button is tapped.
 */
package com.welsalix.xikai.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DownLoadListAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount returns 0 until setData is called.
     */
    private ArrayList<String> data = new ArrayList<>();
    /**
     * Looked up by position in getView to reuse an already built row view.
     */
    private HashMap<Integer,View> hashMap = new HashMap<>();
    private DownLoadListAdapter.OnItemClickListener mOnItemClickListener;
    private DownLoadListAdapter.OnDeleteClickListener onDeleteClickListener;

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(DownLoadListAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setOnDeleteClickListener(DownLoadListAdapter.OnDeleteClickListener onDeleteClickListener){
        this.onDeleteClickListener =onDeleteClickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View view1 = null;
        final ViewHolder viewHolder;
        // With no view stored for this position, a new row is inflated and its ViewHolder kept as
        // the tag; otherwise the stored view and its tag are reused.
        if (hashMap.get(i) == null) {
            view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.download_item, viewGroup, false);
            viewHolder = new ViewHolder(view1);
            view1.setTag(viewHolder);
        } else {
            view1 = hashMap.get(i);
            viewHolder = (ViewHolder) view1.getTag();
        }
        viewHolder.icon.setImageResource(R.mipmap.activity_item_icon);
        // The row title is "test" followed by the position, e.g. "test3".
        viewHolder.name.setText("test" + i);
        viewHolder.start.setText(data.get(i));
        // A row whose text is exactly "删除" gets the delete action, which receives no position;
        // every other row reports its position.
        if (viewHolder.start.getText().equals("删除")){
            viewHolder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDeleteClickListener.onDeleteListener();
                }
            });
        }else {
            viewHolder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(i);
                }
            });
        }
        return view1;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnDeleteClickListener {
        void onDeleteListener();
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView start;

        public ViewHolder(View view) {
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.name = (TextView) view.findViewById(R.id.name);
            this.start = (TextView) view.findViewById(R.id.start);
        }
    }
}
