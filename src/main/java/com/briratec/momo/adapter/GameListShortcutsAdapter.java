/*
 * Shows the shortcuts of installed games followed by one extra trailing cell that opens
 * MainActivity207. getCount adds one to the list size, so the last position is the install cell
 * and every earlier position maps directly into gameList. Tapping a game calls CommonUtil.startApk
 * with its package. On success the host Activity finishes. Otherwise the game is removed from the
 * list, the grid is redrawn and the remaining list is saved under "id_shortcuts_game" with
 * CommandHelper.
 */
package com.briratec.momo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briratec.momo.R;
import com.briratec.momo.activity.MainActivity207;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;

import java.io.Serializable;
import java.util.List;

public class GameListShortcutsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity context;
    private List<GameModel> gameList;

    public GameListShortcutsAdapter(Activity context, List<GameModel> gameList) {
        this.context = context;
        this.gameList = gameList;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The extra cell is counted even when the list is null: three games give a count of four,
        // and a null list gives one.
        return null == gameList ? 1 : gameList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_game_list_shortcuts,
                    null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.img_cover = (ImageView) convertView
                    .findViewById(R.id.img_cover);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last position, getCount minus one, is the install cell; with three games that is
        // position 3.
        if (position + 1 == getCount()) {
            holder.tv_name.setText(context.getString(R.string.shortcuts_install));
            PhotoUtil.displayImage("drawable://" + R.drawable.icon_shortcuts_install,
                    holder.img_cover);
            // Opens MainActivity207 and finishes the host screen, which is why the context is kept
            // as an Activity.
            holder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MainActivity207.class);
                    context.startActivity(intent);
                    context.finish();
                }
            });
        } else {
            final GameModel model = gameList.get(position);
            holder.tv_name.setText(model.getName());
            PhotoUtil.displayImage(model.getCover(), holder.img_cover);

            holder.ll_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("OnClick=========================");
                    System.out.println(model.getId());
                    // The result of startApk picks the branch: true closes the shortcut screen,
                    // and false is treated as the game being uninstalled.
                    boolean delete = CommonUtil.startApk(context, model.getPackage());
                    if (delete) {
                        context.finish();
                    } else {
                        Toast.makeText(context, "此游戏已经被卸载", Toast.LENGTH_LONG)
                                .show();
                        // The model is removed from the shared list before notifyDataSetChanged so
                        // that getCount shrinks with it. The list is saved only while entries
                        // remain, so removing the last game leaves the stored copy as it was.
                        gameList.remove(model);
                        notifyDataSetChanged();
                        if (gameList != null && gameList.size() > 0) {
                            CommandHelper.saveObject(
                                    (Serializable) gameList,
                                    "id_shortcuts_game");
                        }
                    }
                }
            });

        }

        return convertView;
    }

    /**
     * Holds a row's container, cover and name so that a recycled row skips findViewById.
     */
    public class ViewHolder {
        LinearLayout ll_item;
        ImageView img_cover;
        TextView tv_name;
    }

}
