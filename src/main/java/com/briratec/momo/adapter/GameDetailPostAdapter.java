/*
 * Lists related posts for a game and shows only each post's title after FileUtil.guoHtml has
 * processed it. Rows are recycled through a one-field holder kept in the tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.FileUtil;

import java.util.List;

public class GameDetailPostAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Set only by the two-argument constructor; getCount, getItem and getView all read it
     * directly.
     */
    private List<InformationModel> relatedList;

    public GameDetailPostAdapter(Context context, List<InformationModel> relatedList) {
        this.context = context;
        this.relatedList = relatedList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public GameDetailPostAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return relatedList.size();

    }

    @Override
    public Object getItem(int i) {
        return relatedList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Read before the view is checked, so a recycled row is rebound to this position's post.
        InformationModel model = relatedList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_post, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.post_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The raw title is passed through FileUtil.guoHtml and its result is displayed as is.
        holder.tv_name.setText(FileUtil.guoHtml(model.getTitle()));
        return convertView;
    }

    /**
     * Holds the single title view found once per inflated row.
     */
    public class ViewHolder {
        TextView tv_name;

    }
}
