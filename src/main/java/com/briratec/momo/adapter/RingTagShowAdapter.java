/*
 * Fills a popup's list with tag strings and turns each row into a shortcut to a tag-filtered
 * listing screen. The type string given at construction picks which screen a tap opens and which
 * extras it carries. After starting that screen, the click closes the popup passed in, which all
 * rows share. Rows are recycled through a holder kept in each view's tag.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.GameListTagActivity;
import com.briratec.momo.activity.RingListTagActivity;
import com.briratec.momo.activity.WallpagerOthersListTagActivity;

import java.util.List;

public class RingTagShowAdapter extends BaseAdapter {
    private Context context;
    private List<String> tagList;
    /**
     * Selects the click target in getView: "tag_game" and "tag_app" open the game list,
     * "tag_wallpaper" opens the wallpaper list, and any other value opens the ring list.
     */
    private String type;
    /**
     * The one popup that hosts this list; every row's click dismisses it.
     */
    private PopupWindow pop;
    private LayoutInflater inflater;

    public RingTagShowAdapter(Context context, List<String> tagList, String type, PopupWindow pop) {
        this.context = context;
        this.tagList = tagList;
        this.type = type;
        this.pop = pop;
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return tagList == null ? 0 : tagList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object; getView reads the tag text straight from tagList.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_ring_tag_show, null);
            holder.tv_tag_show = (TextView) convertView.findViewById(R.id.item_ring_tag_show);
            // The holder is stored on the view, so a recycled row skips the findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The final copy is captured by the click listener, which is replaced on every bind so a
        // recycled row never opens its previous tag.
        final String info = tagList.get(position);
        holder.tv_tag_show.setText(info);
        /**
         * 判断点击到哪个地方
         */
        if (type.equals("tag_game")) {
            // Games and apps share GameListTagActivity and differ only in key_game_tag_type,
            // "game" here and "app" in the next branch.
            holder.tv_tag_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameListTagActivity.class);
                    intent.putExtra("key_game_tag", info);
                    intent.putExtra("key_game_tag_type", "game");
                    context.startActivity(intent);
                    // The popup is closed only after the new screen has been requested.
                    pop.dismiss();
                }
            });
        } else if (type.equals("tag_app")) {
            holder.tv_tag_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameListTagActivity.class);
                    intent.putExtra("key_game_tag", info);
                    intent.putExtra("key_game_tag_type", "app");
                    context.startActivity(intent);
                    pop.dismiss();
                }
            });
        } else if (type.equals("tag_wallpaper")) {
            holder.tv_tag_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WallpagerOthersListTagActivity.class);
                    intent.putExtra("wallpager_key", info);
                    context.startActivity(intent);
                    pop.dismiss();
                }
            });
        } else {
            // The fallback for any type not matched above: the tag goes to the ring list under
            // key_ring_tag.
            holder.tv_tag_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RingListTagActivity.class);
                    intent.putExtra("key_ring_tag", info);
                    context.startActivity(intent);
                    pop.dismiss();
                }
            });
        }


        return convertView;
    }

    private class ViewHolder {
        TextView tv_tag_show;
    }
}
