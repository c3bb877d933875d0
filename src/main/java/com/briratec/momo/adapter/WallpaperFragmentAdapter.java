/*
 * Lists wallpaper topics as rows of a cover image with a name caption beneath it. Each row is
 * inflated from item_wallpaper and recycled through a holder. The cover view is sized from the
 * model's width and height before PhotoUtil loads the cover URL into it.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.ScaleImageView;

import java.util.List;

public class WallpaperFragmentAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    private List<WallpaperSpecialModel> list;

    public WallpaperFragmentAdapter(Context context, List<WallpaperSpecialModel> list) {
        // A null list is allowed and shows no rows.
        this.list = list;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are shifted by one, so the first row, at position 0, has id 1.
        return position + 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The model is read before recycling, so position must be within the list.
        final WallpaperSpecialModel model = list.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wallpaper, null);
            holder = new ViewHolder();
            holder.img_wallpaper = (ScaleImageView) convertView.findViewById(R.id.item_wallpaper_image);
            holder.contentView = (TextView) convertView.findViewById(R.id.item_wallpaper_content);
            // The holder is stored on the view for later binds.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility is reset on every bind, so a recycled row always shows its caption.
        holder.contentView.setVisibility(View.VISIBLE);
        holder.contentView.setText(model.getName());

        // Sizing comes before loading so a recycled view takes this topic's proportions.
        holder.img_wallpaper.setImageWidth(model.getWidth());
        holder.img_wallpaper.setImageHeight(model.getHeight());

        PhotoUtil.displayWidthsImage(model.getCover(), holder.img_wallpaper);

        return convertView;
    }

    //ViewHolder
    class ViewHolder {
        /**
         * Views cached from item_wallpaper for reuse.
         */
        ScaleImageView img_wallpaper;
        TextView contentView;
        TextView timeView;
    }

}
