/*
 * Binds a ranked list of GameModel entries to rows that show the cover, name, download count, tag,
 * size and a rank marker, plus flags for Google Play purchases and the jp area. Rows are recycled
 * through a GameViewHolder kept in the row's tag, and DownloadManage updates the download widgets
 * on every bind. Clicking a row opens GameDetailActivity with the game's id. The constructor adds
 * the adapter to ITMOActivityManager. onBoardCast refreshes the list on the
 * "action_update_all_data" broadcast.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailActivity;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.List;

public class MenuRankListAdapter extends BaseAdapter implements IResponse {
    private Context context;
    /**
     * Held by reference rather than copied, so changes the caller makes to this list appear after
     * notifyDataSetChanged.
     */
    private List<GameModel> gameList;
    private LayoutInflater inflater;

    /**
     * Leaves every field null and registers nothing with ITMOActivityManager; getCount then
     * reports 0 rows.
     */
    public MenuRankListAdapter() {
    }

    /**
     * 构造函数
     *
     * @param context
     * @param gameList
     */
    public MenuRankListAdapter(Context context,
                               List<GameModel> gameList) {
        super();
        this.context = context;
        this.gameList = gameList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Registration happens only in this constructor, so only adapters built this way are added
        // to the manager.
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds or null check here; position must lie in 0..getCount()-1.
        return gameList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with a game if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GameModel game = gameList.get(position);
        GameViewHolder holder;
        // Inflating and looking up views only for a new row; a recycled row gets its holder back
        // from the tag, which skips the findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_list2, null);
            holder = new GameViewHolder();
            holder.rl_left = (RelativeLayout) convertView
                    .findViewById(R.id.rl_left);
            holder.img_cover = (ImageView) convertView
                    .findViewById(R.id.img_cover);
            holder.iv_rank = (ImageView) convertView
                    .findViewById(R.id.img_rank);
            holder.iv_google = (ImageView) convertView
                    .findViewById(R.id.iv_google);
            holder.img_jp = (ImageView) convertView
                    .findViewById(R.id.img_jp);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.tv_download_count = (TextView) convertView
                    .findViewById(R.id.tv_download_num);
            holder.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.tv_file_size = (TextView) convertView
                    .findViewById(R.id.tv_size);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_download = (TextView) convertView
                    .findViewById(R.id.tv_download);
            holder.pb_download = (MyProgressBar) convertView
                    .findViewById(R.id.pb_download);
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }
        // A new DownloadManage is made on each bind and given this holder and game. Because rows
        // are recycled, these three calls must run on every bind so a reused row does not keep the
        // previous game's download state.
        final DownloadManage downloadManage = new DownloadManage(context);
        downloadManage.getDownloadStatus(holder, game);
        downloadManage.setProgressBar(holder, game);
        downloadManage.setPBOpenColor(holder);

        // Content text is hidden on every row of this list.
        holder.tv_content.setVisibility(View.GONE);
        PhotoUtil.displayImage(game.getCover(),
                holder.img_cover);

        holder.tv_name.setText(game.getName());
        // The count gets the suffix 人下载 ("people downloaded"), e.g. a download value of 1200 shows
        // "1200人下载".
        holder.tv_download_count.setText(game.getDownload() + "人下载");
        holder.tv_tag.setText(game.getTag());
        holder.tv_file_size.setText(game.getSize());

        holder.tv_download_count.setVisibility(View.VISIBLE);
        // equals is called on the flag itself, so it must not be null. Only "1" shows the icon.
        // Both branches set visibility so a recycled row cannot keep the icon from an earlier
        // game.
        if (game.getIs_need_google_play().equals("1")) {//判断gp内购
            holder.iv_google.setVisibility(View.VISIBLE);
        } else {
            holder.iv_google.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,
                        GameDetailActivity.class);
                // The list is read again by position when the row is clicked, so the id comes from
                // whatever item sits at that index at click time.
                intent.putExtra("game_id", gameList.get(position).getId());
                context.startActivity(intent);
            }
        });
        holder.rl_left.setVisibility(View.VISIBLE);
        // The first three positions get medal images and hide the number text. Later positions
        // hide the image and show the 1-based rank, e.g. position 3 shows "4". Every branch sets
        // both views because rows are recycled.
        if (position == 0) {
            holder.iv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);
            // The rank bitmap is decoded through PhotoUtil.readBitMap again on each bind.
            holder.iv_rank.setImageBitmap(PhotoUtil.readBitMap(
                    context, R.drawable.ic_rank1));
        } else if (position == 1) {
            holder.iv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);
            holder.iv_rank.setImageBitmap(PhotoUtil.readBitMap(
                    context, R.drawable.ic_rank2));
        } else if (position == 2) {
            holder.iv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setVisibility(View.GONE);
            holder.iv_rank.setImageBitmap(PhotoUtil.readBitMap(
                    context, R.drawable.ic_rank3));
        } else {
            holder.iv_rank.setVisibility(View.GONE);
            holder.tv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setText(String.valueOf(position + 1));
        }
        //判断是否是日服（判断依据area/区域字段，jp：日服）
        if(gameList.get(position).getArea().equals("jp")){
            // Only an area equal to "jp" shows the marker, and getArea must not return null.
            holder.img_jp.setVisibility(View.VISIBLE);
        }else{
            holder.img_jp.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // A refresh needs all of the following: what == 100, a first parameter equal to
        // "action_update_all_data" and a non-empty list. params[0] must not be null, because
        // equals is called on it.
        if (what == 100) {// 广播行为
            if (params.length > 0) {
                if (params[0].equals("action_update_all_data")) {
                    if (gameList != null && gameList.size() > 0) {
                        this.notifyDataSetChanged();
                    }

                }
            }
        }
    }
}
