/*
 * Renders channel items as tag chips that show each item's name. Styling depends on both nickname
 * and position: only the row at position 0 whose nickname is "system" gets the tag_bg3 background
 * with white text. Every other row, including a null nickname, gets tag_bg2 with gray text. Rows
 * are recycled through a holder kept in the view's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.ChannelItem;

import java.util.List;

public class TagAdapter extends BaseAdapter {
    private List<ChannelItem> logList;
    private Context context;

    public TagAdapter(Context content, List<ChannelItem> logList) {
        context = content;
        // The list is held by reference; a null list shows no rows.
        this.logList = logList;
    }

    @Override
    public int getCount() {
        return logList == null ? 0 : logList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, not the ChannelItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_tag, null);
            viewHolder.tvChange = (TextView) convertView.findViewById(R.id.item_main_tag);
            // The holder is stored on the view for reuse on later binds.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvChange.setText(logList.get(position).getName());
        // Every branch below sets both background and color, so a recycled chip never keeps an
        // earlier row's highlight.
        if (logList.get(position).getNickname() != null) {
            // toString makes this work with any nickname object that prints as "system".
            if (logList.get(position).getNickname().toString().equals("system")) {
                // For example, "system" at position 0 is highlighted in white on tag_bg3, while
                // "system" at position 3 falls to gray on tag_bg2.
                if (position == 0) {
                    viewHolder.tvChange.setBackgroundResource(R.drawable.tag_bg3);
                    viewHolder.tvChange.setTextColor(Color.WHITE);
                } else {
                    viewHolder.tvChange.setBackgroundResource(R.drawable.tag_bg2);
                    viewHolder.tvChange.setTextColor(Color.GRAY);
                }
            } else {
                viewHolder.tvChange.setBackgroundResource(R.drawable.tag_bg2);
                viewHolder.tvChange.setTextColor(Color.GRAY);
            }
        } else {
            viewHolder.tvChange.setBackgroundResource(R.drawable.tag_bg2);
            viewHolder.tvChange.setTextColor(Color.GRAY);
        }
        return convertView;
    }

    /**
     * Holds the chip's text view between binds.
     */
    public class ViewHolder {
        private TextView tvChange;
    }

}
