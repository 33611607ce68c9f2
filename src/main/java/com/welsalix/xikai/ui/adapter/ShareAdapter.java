/*
 * Supplies a fixed two-cell grid of share targets, each built from an icon and a label taken from
 * parallel arrays. Cell views are recycled through a holder kept in the view's tag.
 */
package com.welsalix.xikai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsalix.xikai.R;

/**
 * The share sheet's grid: WeChat session, then WeChat timeline. The callers send position + 1 as
 * WXEntryActivity's "flag", so cell 0 shares to a chat ("1") and cell 1 to Moments ("2").
 */
public class ShareAdapter extends BaseAdapter {

    private Context context;
    /**
     * Both cells use the same icon. images and names must stay the same length, because getCount
     * reads names while getView indexes both arrays.
     */
    private int[] images = {R.mipmap.share_icon, R.mipmap.share_icon};
    private String[] names = {"WeChat", "Moments"};

    public ShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id. It stays stable because the arrays never change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a brand-new cell inflates the layout and stores its holder as the tag. A recycled
        // view reuses that holder and just gets new image and text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.image.setImageResource(images[position]);
        holder.name.setText(names[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView image;
        TextView name;

        public ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.share_iv);
            name = (TextView) view.findViewById(R.id.share_tv);
        }
    }
}
