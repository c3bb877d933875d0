/*
 * Lists up to three related games, each with a name, cover, size and jp badge, and reuses the
 * download-state logic written for GameModel. For each row, getView converts the RelatedModel with
 * DownloadHelper.initGameModel. It then copies the row's button and progress bar into a temporary
 * GameViewHolder so DownloadManage can update them. setGameList turns a null list into an empty
 * ArrayList, so relatedList is never null after construction. The constructor that takes a list
 * registers with ITMOActivityManager and so receives the redraw broadcast.
 */
package com.briratec.momo.adapter;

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
import com.briratec.momo.model.RelatedModel;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建游戏列表
 */
public class GameRecommendAdapter extends BaseAdapter implements IResponse {
    private LayoutInflater inflater;
    private List<RelatedModel> relatedList;
    private Context context;

    public GameRecommendAdapter(Context context,
                                List<RelatedModel> relatedList) {
        this.context = context;
        setGameList(relatedList);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ITMOActivityManager.getInstance().add(this);
    }

    /**
     * This constructor starts with an empty list and does not register with ITMOActivityManager.
     */
    public GameRecommendAdapter(Context context) {
        this.context = context;
        setGameList(null);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Substituting an empty ArrayList for null lets getCount and getView call relatedList directly
     * without a null check.
     */
    private void setGameList(List<RelatedModel> relatedList) {
        this.relatedList = relatedList == null ? new ArrayList<RelatedModel>() : relatedList;
    }

    @Override
    public void doInitData() {

    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public int getCount() {
        // At most three rows are shown: five related games give 3, two give 2 and an empty list
        // gives 0.
        return relatedList.size() <= 3 ? relatedList.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return relatedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RelatedModel model = relatedList.get(position);
        ViewHolder holder;

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_game_recommend, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_download = (TextView) convertView
                    .findViewById(R.id.tv_download);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.img_cover = (ImageView) convertView
                    .findViewById(R.id.img_cover);
            holder.pb_download = (MyProgressBar) convertView
                    .findViewById(R.id.pb_recommend_game_download);
            holder.img_jp = (ImageView) convertView.findViewById(R.id.img_jp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(model.getName());

        PhotoUtil.displayImage(model.getCover(), holder.img_cover);
        if (model.getArea() != null && (model.getArea()).equals("jp")) {
            holder.img_jp.setVisibility(View.VISIBLE);
        } else {
            holder.img_jp.setVisibility(View.GONE);
        }
        // 游戏下载
        GameViewHolder gvh = new GameViewHolder();
        // DownloadManage works on the shared GameViewHolder type, so each bind copies only the
        // button and progress bar into a new one; the holder's other fields stay unset.
        gvh.tv_download = holder.tv_download;
        gvh.pb_download = holder.pb_download;
        // The related entry becomes a GameModel, so the download state and the size shown below
        // both come from the same converted model.
        GameModel game = DownloadHelper.initGameModel(model);
        DownloadManage downloadManage = new DownloadManage(context);
        downloadManage.getDownloadStatus(gvh, game);
        downloadManage.setProgressBar(gvh, game);
        downloadManage.setPBOpenColor(gvh);

        // The text button is hidden after DownloadManage has styled it, whatever state it chose.
        holder.tv_download.setVisibility(View.GONE);
        // The size comes from the converted GameModel rather than from RelatedModel.
        holder.tv_size.setText(game.getSize());

        return convertView;
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Uses the same redraw rule as the other game adapters: code 100, "action_update_all_data"
        // and a non-empty list.
        if (what == 100) {
            if (params.length > 0) {
                if (params[0].equals("action_update_all_data")) {
                    if (null != relatedList && relatedList.size() > 0) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Caches a row's views through the row tag; tv_download and pb_download are passed on to
     * DownloadManage through a GameViewHolder.
     */
    public class ViewHolder {
        TextView tv_name, tv_size;
        TextView tv_download;
        ImageView img_cover;
        ImageView img_jp;
        MyProgressBar pb_download;
    }

}
