/*
 * Fills a grid of games. Each cell shows the cover, name, size, tag, download count and a corner
 * flag when the area is "jp". Tapping a cell opens GameDetailActivity with the game's id under
 * "game_id". Cells are recycled through a ViewHolder kept in the tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.List;

public class GameClassfyGridViewAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Must be non-null; getCount, getItem and getView read it directly.
     */
    private List<GameModel> randList;

    public GameClassfyGridViewAdapter(Context context, List<GameModel> randList) {
        this.context = context;
        this.randList = randList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return randList.size();
    }

    @Override
    public Object getItem(int i) {
        return randList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_game_classfy_top_gv, null);
            holder = new ViewHolder();
            holder.img_area = (ImageView) convertView.findViewById(R.id.img_game_class_top_conner);// right top area flag
            holder.img_icon = (ImageView) convertView.findViewById(R.id.img_game_class_top_icon);// theme icon
            holder.tv_downLoadNum = (TextView) convertView.findViewById(R.id.tv_game_class_top_download_num);// download
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_game_class_top_name);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_game_class_top_size);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_game_class_top_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The count is shown with the suffix only when it is non-null and non-empty; for "1200"
        // the text becomes "1200下载".
        if (randList.get(position).getDownload() != null && !randList.get(position).getDownload().equals("")) {
            holder.tv_downLoadNum.setText(randList.get(position).getDownload() + "下载");
        }
        holder.tv_name.setText(randList.get(position).getName());
        holder.tv_size.setText(randList.get(position).getSize());
        // Only a non-null tag is written; otherwise the cell keeps whatever text it already had.
        if (randList.get(position).getTag() != null) {
            holder.tv_type.setText(randList.get(position).getTag());
        }
        PhotoUtil.displayImage(randList.get(position).getCover(), holder.img_icon);
        // The null check comes first so equals is never called on null; the explicit GONE branch
        // is needed because a recycled cell may still have the flag visible from an earlier "jp"
        // game.
        if (randList.get(position).getArea() != null && randList.get(position).getArea().equals("jp")) {
            holder.img_area.setVisibility(View.VISIBLE);
        } else {
            holder.img_area.setVisibility(View.GONE);
        }

        // position is final and the list is read at click time, so the id sent is whatever game
        // sits at that index when the cell is tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent(context, GameDetailActivity.class);
                // GameDetailActivity reads the id under the "game_id" key.
                detail.putExtra("game_id", randList.get(position).getId());
                context.startActivity(detail);
            }
        });

        return convertView;
    }

    /**
     * Holds the six child views found once per inflated cell.
     */
    public class ViewHolder {

        private ImageView img_area;// right top area logo
        private ImageView img_icon;// icon cover

        private TextView tv_name;// name
        private TextView tv_type;// category
        private TextView tv_downLoadNum;// download
        private TextView tv_size;// size
    }
}
