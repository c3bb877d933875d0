/*
 * Backs the game list on the download-management screen, with one row per DownloadInfo in a list
 * that the caller passes in and this adapter edits in place. getView binds each row: it reads
 * progress for the game's main path and data path through DownloadManage, lets the row's
 * DownloadManage set the action button's state, and wires three click paths. The action button
 * starts or pauses the download through setStarOrPauseDownload, the delete icon removes the record
 * after a confirmation dialog, and tapping the row opens the game's detail page. Removals can also
 * notify the owning activity through an optional Handler.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.activity.DownloadGamesActivity;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.https.OnDialogCilckListener;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.GameDownloadingInfo;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/*************************************
* 功能介绍：下载管理-》游戏管理适配器
**************************************/

public class DownloadAdminGameAdapter extends BaseAdapter {
    /**
     * The same List object the constructor received, so clear() and deletes also empty or shrink
     * the caller's list.
     */
    private List<DownloadInfo> downloadInfo;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Null when the two-argument constructor is used; deletes then update only this list and send
     * no message.
     */
    private Handler handler;

    /**
     * A null list is replaced by an empty one first, so clear() never throws and getCount reports
     * 0 afterwards.
     */
    public void clear() {
        if (downloadInfo == null) {
            downloadInfo = new ArrayList<DownloadInfo>();
        }
        downloadInfo.clear();
        notifyDataSetChanged();
    }

    public DownloadAdminGameAdapter(Context context, List<DownloadInfo> mDownLoadList) {
        this.context = context;
        this.downloadInfo = mDownLoadList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public DownloadAdminGameAdapter(Context context, List<DownloadInfo> mDownLoadList, Handler mHandler) {
        this.context = context;
        this.downloadInfo = mDownLoadList;
        this.handler = mHandler;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return downloadInfo == null ? 0 : downloadInfo.size();
    }

    @Override
    public Object getItem(int positon) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looked up before the view is built, so each bind, including one onto a recycled row,
        // uses the current item.
        final DownloadInfo info = downloadInfo.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_download_admin_game, null);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_game_delete);
            holder.img_downloading_cover = (ImageView) convertView.findViewById(R.id.img_downloading_cover);
            holder.tv_downloading_name = (TextView) convertView.findViewById(R.id.tv_downloading_name);
            holder.pb_downloading_pro = (ProgressBar) convertView.findViewById(R.id.pb_downloading_pro);
            holder.tv_downloading_completedSize = (TextView) convertView.findViewById(R.id.tv_downloading_completedSize);
            holder.tv_downloading_download = (TextView) convertView.findViewById(R.id.tv_downloading_download);
            holder.tv_downloading_percentage = (TextView) convertView.findViewById(R.id.tv_downloading_percentage);
            // The progress holder and the DownloadManage are made once per inflated row and reused
            // on every later bind of that row.
            holder.downloadInfo = new GameDownloadingInfo();
            holder.downloadManage = new DownloadManage(context);
            holder.gameHolder = new GameViewHolder();
            // The GameViewHolder shares this TextView with the row, so any state the status call
            // writes through gameHolder lands on this button.
            holder.gameHolder.tv_download = holder.tv_downloading_download;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reapplied on every bind so a recycled row picks up the current theme background.
        holder.tv_downloading_download.setBackgroundResource(UIUtils.getBgTheme5());
        // Fills the row's reusable GameDownloadingInfo from both the main download path and the
        // data path, then stores the returned object back in the holder.
        holder.downloadInfo = DownloadManage.getDownloadPercent(info.getDownloadData().getDownloadPath(), info.getDownloadData().getDownloadDataPath(), holder.downloadInfo);
        holder.tv_downloading_percentage.setText(holder.downloadInfo.getDownloadPercent() + "%");
        holder.pb_downloading_pro.setProgress(holder.downloadInfo.getDownloadPercent());
        // Shows the downloaded and total sizes from the same progress object, joined with a slash.
        holder.tv_downloading_completedSize.setText(holder.downloadInfo.getDownloadSizeByM() + "/" + holder.downloadInfo.getDownloadTotalSizeByM());


        // Builds a game model from the DownloadData and lets DownloadManage set the shared
        // button's label for its current state.
        holder.downloadManage.getDownloadStatus(holder.gameHolder, DownloadHelper.initGame(info.getDownloadData()));
        // A label reading "下载中" (downloading) is swapped for "暂停" (pause), so a running download
        // shows the action the button will take.
        if (holder.tv_downloading_download.getText().equals("下载中")) {
            holder.tv_downloading_download.setText("暂停");
        }
        // Forced visible after the status call, so the button shows whatever state that call left.
        holder.tv_downloading_download.setVisibility(View.VISIBLE);
        holder.tv_downloading_name.setText(info.getDownloadData().getDownloadName());

        PhotoUtil.displayImage1(info.getDownloadData().getDownloadImagePath(), holder.img_downloading_cover);

        // Max and progress are set again here from the DownloadInfo byte counts, and these values
        // replace the percent-based progress set above as what the bar shows.
        holder.pb_downloading_pro.setMax(info.getFileSize());
        holder.pb_downloading_pro.setProgress(info.getDownloadSize());


        // Listeners are reattached on each bind so a recycled row acts on its current info, not on
        // the item it showed before.
        holder.tv_downloading_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //下载点击
                setStarOrPauseDownload(info);
            }
        });


        holder.img_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirmation dialog names the game, and only the OK callback changes
                // anything.
                CommonUtil.showDialog(context, null, "是否移除 " + info.getDownloadData().getDownloadName() + " 的下载？", "确定", "取消", new OnDialogCilckListener() {

                    @Override
                    public void onOkClick(DialogInterface dialog) {
                        // Removes the stored download record first, then drops the row from the
                        // shared list and refreshes the list view.
                        CommonUtil.deleteDownloadData(info.getDownloadData());
                        // Uses the position captured when this row was last bound.
                        downloadInfo.remove(position);
                        notifyDataSetChanged();
                        // Only adapters built with a Handler tell the activity, which can then
                        // refresh whatever depends on the download list.
                        if (handler != null) {
                            handler.sendEmptyMessage(DownloadGamesActivity.Msg_download_update);
                        }
                    }

                    @Override
                    public void onCancelClick(DialogInterface dialog) {

                    }
                });

            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.openGameDetail(context, info.getDownloadData().getDownloadId());
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views plus its per-row progress object, DownloadManage and GameViewHolder,
     * so findViewById and these objects run once per inflated row.
     */
    public class ViewHolder {
        ImageView img_downloading_cover;
        ImageView img_delete;
        TextView tv_downloading_name;
        TextView tv_downloading_percentage;
        TextView tv_downloading_completedSize;
        ProgressBar pb_downloading_pro;
        TextView tv_downloading_download;
        GameDownloadingInfo downloadInfo;
        DownloadManage downloadManage;
        GameViewHolder gameHolder;
    }

    /**
     * Toggles the main download, then toggles the data download too, so both parts of a game start
     * or pause together.
     */
    private void setStarOrPauseDownload(DownloadInfo downloadInfo) {
        DownloadHelper.pauseOrStartDownload(context, downloadInfo.getDownloadData());
        // A game with no data path has only the main download, so the lookup and second toggle are
        // skipped.
        if (!TextUtils.isEmpty(downloadInfo.getDownloadData().getDownloadDataPath())) {
            // The second DownloadData is fetched from the download service's DAO by its path
            // rather than taken from the DownloadInfo.
            DownloadData downloadData = DownloadService.getDownloadDao().getDownloadData(downloadInfo.getDownloadData().getDownloadDataPath());
            DownloadHelper.pauseOrStartDownload(context, downloadData);
        }

    }
}
