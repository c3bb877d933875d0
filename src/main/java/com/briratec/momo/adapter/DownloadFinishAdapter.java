/*
 * Shows finished downloads, one row per DownloadInfo from a list the caller passes in and this
 * adapter edits in place. Each bind lets a per-row DownloadManage set the action button's state,
 * then fills in the game's name, cover, version and formatted file size. The delete icon asks for
 * confirmation and then removes the download record and its list row, while tapping the row opens
 * the game's detail page. Unlike the download-manager adapter, it sends no message to an activity
 * after a delete.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.https.OnDialogCilckListener;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.DownloadManage;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.GameViewHolder;
import com.briratec.momo.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

/***************************************************
 * 功能描述：下载完成界面适配器，点击具体名称，可进入具体页面
 ***************************************************/

public class DownloadFinishAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so deletes and clear() change what the caller sees too.
     */
    private List<DownloadInfo> downloadInfo;
    private Context context;
    private LayoutInflater inflater;

    public DownloadFinishAdapter(Context context, List<DownloadInfo> downloadInfo) {
        this.context = context;
        this.downloadInfo = downloadInfo;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Creates an empty list when none was given, so clear() works on an adapter built with null.
     */
    public void clear() {
        if (downloadInfo == null) {
            downloadInfo = new ArrayList<DownloadInfo>();
        }
        downloadInfo.clear();
        notifyDataSetChanged();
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
        // Read on every bind, so a recycled row always gets the current item and a fresh set of
        // listeners below.
        final DownloadInfo info = downloadInfo.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.adapter_download_finish, null);
            holder.img_delete = (ImageView) convertView.findViewById(R.id.img_game_delete);
            holder.img_downloading_cover = (ImageView) convertView.findViewById(R.id.img_downloading_cover);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_downloading_name);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_downloading_completedSize);
            holder.btn_download = (TextView) convertView.findViewById(R.id.tv_downloading_download);
            holder.tv_verison = (TextView) convertView.findViewById(R.id.tv_downloading_percentage);

            // Made once per inflated row and reused on each later bind, along with the
            // GameViewHolder that points at the same action TextView.
            holder.downloadManage = new DownloadManage(context);

            holder.gameHolder = new GameViewHolder();
            holder.gameHolder.tv_download = holder.btn_download;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Builds a game model from the stored DownloadData so DownloadManage can set the button
        // label through the shared GameViewHolder.
        holder.downloadManage.getDownloadStatus(holder.gameHolder, DownloadHelper.initGame(info.getDownloadData()));
        // The view kept as tv_size, bound to the completedSize id, displays the version string
        // here.
        holder.tv_size.setText(info.getDownloadData().getDownloadVersion());
        // The view kept as tv_verison, bound to the percentage id, displays the file size
        // formatted by FileUtil.
        holder.tv_verison.setText(FileUtil.formatFileSize(info.getFileSize()));
        holder.tv_name.setText(info.getDownloadData().getDownloadName());

        PhotoUtil.displayImage1(info.getDownloadData().getDownloadImagePath(), holder.img_downloading_cover);

        holder.img_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog text asks to delete both the download record and the downloaded file,
                // and only OK acts on it.
                CommonUtil.showDialog(context, null,
                        "是否删除 " + info.getDownloadData().getDownloadName() + "的下载记录及下载文件？", "确定", "取消", new OnDialogCilckListener() {

                            @Override
                            public void onOkClick(DialogInterface dialog) {
                                // Deletes the stored record, then removes the row at the position
                                // captured when this row was last bound, then refreshes.
                                CommonUtil.deleteDownloadData(info.getDownloadData());
                                downloadInfo.remove(position);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onCancelClick(DialogInterface dialog) {

                            }
                        });
            }
        });

        // Tapping anywhere else on the row opens the game's detail page by its download id.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.openGameDetail(context, info.getDownloadData().getDownloadId());
            }
        });

        return convertView;
    }

    /**
     * Caches the row's views together with its DownloadManage and GameViewHolder, so these are set
     * up once per inflated row.
     */
    public class ViewHolder {
        ImageView img_downloading_cover;
        ImageView img_delete;
        TextView tv_name;
        TextView tv_size;
        TextView tv_verison;
        TextView btn_download;
        DownloadManage downloadManage;
        GameViewHolder gameHolder;
    }
}
