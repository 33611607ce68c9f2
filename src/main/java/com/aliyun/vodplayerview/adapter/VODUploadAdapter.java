/*
 * Binds ItemInfo rows to list items: each call inflates the layout resource given to the
 * constructor and fills four text views with the item's file, progress percentage, oss value and
 * status.
 */
package com.aliyun.vodplayerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.aliyun.vodplayer.R;
import com.aliyun.vodplayerview.data.ItemInfo;

import java.util.List;

public class VODUploadAdapter extends ArrayAdapter<ItemInfo> {

    private int resourceId;

    public VODUploadAdapter(Context context, int textViewResourceId, List<ItemInfo> objects) {
        super(context, textViewResourceId, objects);
        // Kept so getView can inflate the same layout itself instead of relying on ArrayAdapter's
        // single-text binding.
        resourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemInfo itemInfo = getItem(position);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // convertView is ignored, so every call inflates a new row; with a null parent, the root
        // layout parameters are not applied.
        View view = inflater.inflate(resourceId, null);
        TextView item_file = (TextView) view.findViewById(R.id.item_file);
        TextView item_progress = (TextView) view.findViewById(R.id.item_progress);
        TextView item_oss = (TextView) view.findViewById(R.id.item_oss);
        TextView item_status = (TextView) view.findViewById(R.id.item_status);

        item_file.setText(itemInfo.getFile());
        // A progress of 45 is shown as "45%".
        item_progress.setText(itemInfo.getProgress() + "%");
        item_oss.setText(itemInfo.getOss());
        item_status.setText(itemInfo.getStatus());
        return view;
    }

}
