/*
 * Feeds a RecyclerView with at most the first ten games of a list; each item shows a cover, a
 * name, a jp badge and a download button. onCreateViewHolder inflates the item layout, and the
 * inner GameViewHolder looks up its child views once. onBindViewHolder then fills those views from
 * the model at that position. Downloadable games (status "1") hand the button to
 * DownloadManage.setDownloadStatus, and all other games get a disabled grey button. The
 * constructor registers with ITMOActivityManager so that broadcast 100 with
 * "action_update_all_data" rebinds every item.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.view.MyProgressBar;

import java.util.List;

public class GameListVAdapter extends RecyclerView.Adapter<GameListVAdapter.GameViewHolder> implements IResponse {
    private Context context;
    private List<GameModel> list;

    public GameListVAdapter(Context context,List<GameModel> list ){
        this.context=context;
        this.list=list;
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    /**
     * Finds its child views once, when the holder is created; onBindViewHolder only changes their
     * contents.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ly_item;
        public TextView tv_download;
        public MyProgressBar pb_download;
        public ImageView img_cover;
        public ImageView img_jp;
        public TextView tv_name;
        public GameViewHolder(View view) {
            super(view);
            ly_item=(LinearLayout)view.findViewById(R.id.rl_item);
            tv_download=(TextView) view.findViewById(R.id.tv_download);
            pb_download=(MyProgressBar)view.findViewById(R.id.pb_download);
            img_cover=(ImageView)view.findViewById(R.id.img_cover);
            img_jp=(ImageView)view.findViewById(R.id.img_jp);
            tv_name=(TextView)view.findViewById(R.id.tv_name);
        }
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the item the RecyclerView's
        // layout parameters without adding it to the parent, which the RecyclerView does itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_main_find_game_list, parent,
                false);
        return new GameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count is capped at ten: 25 games give 10, 4 give 4 and a null list gives 0.
        // Positions past the tenth are never bound.
        int count=0;
        if(null==list){
            count=0;
        }else{
            if(list.size()>10){
                count=10;
            }else{
                count=list.size();
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(GameViewHolder holder, int position) {
        final GameModel model=list.get(position);
        PhotoUtil.displayImage(model.getCover(), holder.img_cover);
        holder.tv_name.setText(model.getName());
        // The badge is set both ways so that a reused holder never keeps the badge of the item it
        // showed before.
        if(model.getArea()!=null && model.getArea().equals("jp")){
            holder.img_jp.setVisibility(View.VISIBLE);
        }else{
            holder.img_jp.setVisibility(View.GONE);
        }

        // 设置下载按钮UI状态
        if (model.getStatus() != null && model.getStatus().equals("1")) {
            // Unlike the ListView adapters, this one makes a single setDownloadStatus call on the
            // RecyclerView holder type.
            DownloadManage downloadManage = new DownloadManage(context);
            downloadManage.setDownloadStatus(holder, model);
        } else {
            // A missing status or any status other than "1" leaves the button visible but
            // disabled, in the grey style, with no progress bar.
            holder.tv_download.setEnabled(false);
            holder.tv_download.setVisibility(View.VISIBLE);
            holder.pb_download.setVisibility(View.GONE);
            holder.tv_download.setBackgroundResource(R.drawable.bg_download_tv4);
            holder.tv_download.setTextColor(context.getResources().getColor(R.color.lightgray));
        }

        // The click target is the container found under R.id.rl_item, and the listener captures
        // the model of this binding.
        holder.ly_item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                CommonUtil.openGameDetail(context, model);
            }
        });
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Rebinds all items only on code 100 with "action_update_all_data", and only while the
        // list is non-empty.
        if (what == 100) {
            if (params.length > 0) {
                if (params[0].equals("action_update_all_data")) {
                    if (null != list && list.size() > 0) {
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
