/*
 * Binds a list of GameModel entries to rows of a list widget, recycling each row's child views
 * through a GameViewHolder kept in the row's tag. For each row, getView fills the name, a
 * tag/version/size subtitle, the cover image and a jp badge. When the game's status is "1",
 * getView hands the download button and progress bar to DownloadManage; otherwise it shows a
 * disabled grey button. Two flags fixed at construction decide which divider lines are hidden. The
 * constructors that take a context register the adapter with ITMOActivityManager, so onBoardCast
 * with code 100 and "action_update_all_data" can redraw the rows.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.List;

/**
 * 创建游戏列表
 */
public class GameListAdapter extends BaseAdapter implements IResponse {
    /**
     * When false, getView hides both divider lines on every row; the three-argument constructor
     * clears it for tag 1.
     */
    private boolean showLine = true;
    /**
     * When false, only the row at position 0 has its divider lines hidden; the three-argument
     * constructor clears it for tag 2.
     */
    private boolean showFirstItemLine = true;
    private LayoutInflater inflater;
    private List<GameModel> gameList;
    private Context context;

    public GameListAdapter() {
        super();
    }

    public GameListAdapter(Context context, List<GameModel> gameList) {
        this.context = context;
        this.gameList = gameList;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ITMOActivityManager.getInstance().add(this);
    }

    /**
     * Tag 1 removes every divider and tag 2 removes only the first row's. Any other tag leaves
     * both flags true, which matches the two-argument constructor.
     */
    public GameListAdapter(Context context, List<GameModel> gameList, int tag) {
        this.context = context;
        this.gameList = gameList;
        if (tag == 1) {
            this.showLine = false;
        } else if (tag == 2) {
            this.showFirstItemLine = false;
        }
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    public void doInitData() {

    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget draws no rows instead of calling size on
        // null.
        return null == gameList ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot rather than the game when the
        // list changes.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GameModel model = gameList.get(position);

        GameViewHolder holder;
        // Child views are inflated and looked up only when no recycled row is passed in. A
        // recycled row brings back its holder through the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_newgame_list, null);
            holder = new GameViewHolder();
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_newgame_name);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_newgame_msg);
            holder.tv_download = (TextView) convertView
                    .findViewById(R.id.tv_download);
            holder.pb_download = (MyProgressBar) convertView
                    .findViewById(R.id.pb_download);
            holder.img_cover = (ImageView) convertView
                    .findViewById(R.id.img_newgame_list_icon);
            holder.img_country = (ImageView) convertView
                    .findViewById(R.id.img_jp);
            holder.line_top = convertView.findViewById(R.id.view_line_top);
            holder.line_bottom = convertView.findViewById(R.id.view_line_bottom);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }
        // 设置下载按钮UI状态
        if (model.getStatus() != null && model.getStatus().equals("1")) {
            // Status "1" marks a downloadable game. The three DownloadManage calls all work on
            // this row's holder and set the button state, the progress bar and the open colour.
            DownloadManage downloadManage = new DownloadManage(context);
            downloadManage.getDownloadStatus(holder, model);
            downloadManage.setProgressBar(holder, model);
            downloadManage.setPBOpenColor(holder);
        } else {
            // Any other status, null included, gives a visible but disabled button with the grey
            // background and text, and hides the progress bar.
            holder.tv_download.setEnabled(false);
            holder.tv_download.setVisibility(View.VISIBLE);
            holder.pb_download.setVisibility(View.GONE);
            holder.tv_download.setBackground(context.getResources().getDrawable(
                    R.drawable.bg_download_tv4));
            holder.tv_download.setTextColor(context.getResources().getColor(
                    R.color.lightgray));
        }

        // 设置分割线是否显示
        if (!showLine) {
            // showLine is fixed for the life of the adapter, so hiding the lines on every bind
            // keeps all rows alike.
            holder.line_bottom.setVisibility(View.GONE);
            holder.line_top.setVisibility(View.GONE);
        }

        // 设置列表第一项的分割线是否显示
        if (!showFirstItemLine && position == 0) {
            holder.line_bottom.setVisibility(View.GONE);
            holder.line_top.setVisibility(View.GONE);
        }

        holder.tv_name.setText(model.getName());

        // The subtitle uses the first comma-separated tag. For example, tag "RPG,Action" with
        // version 1.2 and size 30M gives "RPG | 1.2 | 30M". A tag made only of commas, such as
        // ",", splits to an empty array and takes the version-and-size form instead.
        if (model.getTag() != null && !model.getTag().equals("")) {
            if (model.getTag().split(",") != null && model.getTag().split(",").length > 0) {
                holder.tv_content.setText(model.getTag().split(",")[0] + " | " + model.getApk_version() + " | " + model.getSize());
            } else {
                holder.tv_content.setText(model.getApk_version() + " | " + model.getSize());
            }
        }

        // A null cover skips the image load for this bind.
        if (model.getCover() != null) {
            PhotoUtil.displayImage(model.getCover(), holder.img_cover);
        }

        // The badge is set both ways, shown for "jp" and hidden otherwise, so a recycled row never
        // carries over the last game's badge.
        if (model.getArea() != null && model.getArea().equals("jp")) {
            holder.img_country.setVisibility(View.VISIBLE);
        } else {
            holder.img_country.setVisibility(View.GONE);
        }

        // A fresh listener is attached on each bind so that it captures this row's model rather
        // than a recycled row's earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.openGameDetail(context, model);
            }
        });

        return convertView;
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Only code 100 with first parameter "action_update_all_data" and a non-empty list
        // triggers a redraw. The redraw makes getView ask DownloadManage for each row's download
        // state again.
        if (what == 100) {
            if (params.length > 0) {
                if (params[0].equals("action_update_all_data")) {
                    if (null != gameList && gameList.size() > 0) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

}
