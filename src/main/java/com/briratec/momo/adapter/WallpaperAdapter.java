/*
 * Shows wallpaper thumbnails, each row a bare ScaleImageView sized from the model's stored width
 * and height and loaded from its surl through PhotoUtil. A null list is replaced by an empty one,
 * so the adapter shows nothing rather than failing.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.briratec.momo.model.WallpaperModel;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.ScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends BaseAdapter {
    private Context context;

    private List<WallpaperModel> list;

    public WallpaperAdapter(Context context, List<WallpaperModel> list) {
        setList(list);
        this.context = context;
    }

    private void setList(List<WallpaperModel> list) {
        // Replacing null with an empty list lets getCount and getView skip null checks.
        this.list = list == null ? new ArrayList<WallpaperModel>() : list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        WallpaperModel model = list.get(position);
        if (convertView == null) {
            // The row is the image view itself, so the holder simply points back at the same
            // object.
            convertView = new ScaleImageView(context);
            holder = new ViewHolder();
            holder.img_wallpaper = (ScaleImageView) convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Leaves a one-pixel gap on the left, top and right, none at the bottom.
        convertView.setPadding(1, 1, 1, 0);
        // The model's dimensions are set before the image request so the view is sized for this
        // wallpaper, not for a recycled row's previous one.
        holder.img_wallpaper.setImageWidth(model.getSwidth());
        holder.img_wallpaper.setImageHeight(model.getSheight());
        PhotoUtil.displayWidthsImage(model.getSurl(), holder.img_wallpaper);
        return convertView;
    }

    //ViewHolder
    class ViewHolder {
        ScaleImageView img_wallpaper;
    }
}
