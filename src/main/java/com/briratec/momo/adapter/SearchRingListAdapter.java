/*
 * Binds JSON search results to ring rows by writing each object's "name", "content" and "score"
 * into three text views. Rows are recycled through a holder kept in the view's tag. The holder
 * also caches the cover image, the nested list and two plain views, but getView writes only the
 * three texts.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.view.hunk.MListView;

import java.util.List;

import org.json.JSONObject;

public class SearchRingListAdapter extends BaseAdapter {
    private Context context;
    private List<JSONObject> lists;

    public SearchRingListAdapter(Context context, List<JSONObject> lists) {
        this.context = context;
        // The list is kept as given, not copied, and must not be null because getCount reads its
        // size directly.
        this.lists = lists;

    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the JSON object itself; the row id is simply its position.
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ring, null);
            holder = new ViewHolder();
            holder.tv_ring_name = (TextView) convertView.findViewById(R.id.tv_ring_name);
            holder.tv_ring_time = (TextView) convertView.findViewById(R.id.tv_ring_time);
            holder.img_ring_cover = (ImageView) convertView.findViewById(R.id.img_ring_cover);
            holder.listView = (MListView) convertView.findViewById(R.id.item_ring_listview_rings);
            holder.line = convertView.findViewById(R.id.item_ring_line);
            holder.all = convertView.findViewById(R.id.tv_ring_all);
            holder.tv_ring_total = (TextView) convertView.findViewById(R.id.tv_ring_total);
            // The holder is stored on the view, so a recycled row reuses the cached lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject json = lists.get(position);
        // optString yields an empty string for a missing key, so a result without a name shows a
        // blank label instead of throwing.
        holder.tv_ring_name.setText(json.optString("name"));
        holder.tv_ring_time.setText(json.optString("content"));
        // Wraps the score in the count label; a score of 12 reads "共 12 首".
        holder.tv_ring_total.setText("共 " + json.optString("score") + " 首");


        return convertView;

    }


    /**
     * Caches every view found in item_ring so recycled rows avoid repeated lookups.
     */
    public class ViewHolder {
        TextView tv_ring_name, tv_ring_time, tv_ring_total;
        ImageView img_ring_cover;
        View line, all;
        MListView listView;

    }

}
