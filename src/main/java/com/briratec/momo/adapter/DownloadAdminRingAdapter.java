/*
 * Backs a list of ring downloads in which each row shows either a finished panel (play, set-ring
 * and delete actions) or an in-progress panel (progress bar, pause/continue button and delete),
 * chosen by the item's status code. getView recycles rows through ViewHolder and rebinds them by
 * calling initFinish or initDefault. initDefault in turn calls initView for the percentage, size
 * text and button label. All rows share one MediaPlayer, and the ivList and tvList fields collect
 * play buttons so that tapping one row resets the others. Download actions go out as
 * DownloadService intents or as DownloadHelper.cancleDownload calls.
 */
package com.briratec.momo.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.download.DownloadDao;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.model.RingModel;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.MyDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载管理
 */
public class DownloadAdminRingAdapter extends BaseAdapter {
    /**
     * Filled in the constructor with the directory, a slash and the file name of each item
     * DownloadHelper returns; stays null when that list is null or empty.
     */
    private List<String> pathList;
    private List<DownloadInfo> downloadInfo;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by every row; it may arrive null, in which case playRing creates one on the first
     * play tap.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Play icons and labels are appended on each play tap and never removed, so one view can
     * appear many times; playRing resets every entry except the tapped row's.
     */
    ArrayList<ImageView> ivList = new ArrayList<>();
    ArrayList<TextView> tvList = new ArrayList<>();
    int temp = 0;
    /**
     * Absolute path of the file the last play tap found on disk.
     */
    private String path;

    public DownloadAdminRingAdapter(Context context, List<DownloadInfo> downloadInfo, MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        this.context = context;
        this.downloadInfo = downloadInfo;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // pathList is built only when this call returns a non-empty list; each entry comes from
        // the DAO's directory and file name for the item's download path.
        List<DownloadInfo> listed = DownloadHelper.getDownloadedList(context,
                2);
        if (null != listed && listed.size() > 0) {
            pathList = new ArrayList<>();
            for (DownloadInfo info : listed) {
                DownloadDao downloadDao = DownloadService.getDownloadDao();
                String filePath = downloadDao.getFileDir(info.getDownloadData()
                        .getDownloadPath())
                        + "/"
                        + downloadDao.getFileName(info.getDownloadData()
                        .getDownloadPath());
                pathList.add(filePath);
            }
        }
    }

    /**
     * Caches both panels' views for one inflated row so findViewById runs once per row; boundPath
     * remembers which download path the row last showed.
     */
    public class ViewHolder {
        String boundPath;
        // 完成
        public View ll_downloaded;
        public View ll_downloaded_delete;
        ImageView img_downloaded_cover;
        ImageView imageView1;
        TextView tv_downloaded_name;
        TextView tv_downloaded_time;
        TextView tv_downloaded_size;
        View ll_downloaded_play;
        TextView tv_startOrPause;

        View ll_downloaded_set;
        // ING
        public View ll_downloading;
        public View ll_downloading_delete;
        ImageView img_downloading_cover;
        TextView tv_downloading_name;
        ProgressBar pb_downloading_pro;
        TextView tv_downloading_completedSize;
        TextView tv_downloading_download;
        TextView tv_downloading_percentage;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return null == downloadInfo ? 0 : downloadInfo.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; getView reads each row's data by position straight from downloadInfo.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // getView is only called for positions below getCount, so downloadInfo is non-null here.
        final DownloadInfo info = downloadInfo.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent, so the item layout's root layout params are not applied;
            // the holder is stored in the tag so recycled rows skip the lookups.
            convertView = inflater.inflate(
                    R.layout.item_download_admin_ring, null);
            // ED
            holder.ll_downloaded = convertView
                    .findViewById(R.id.ll_downloaded);
            holder.ll_downloaded_delete = convertView
                    .findViewById(R.id.ll_downloaded_delete);
            holder.img_downloaded_cover = (ImageView) convertView
                    .findViewById(R.id.img_downloaded_cover);
            holder.imageView1 = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.tv_startOrPause = (TextView) convertView
                    .findViewById(R.id.tv_startOrPause);
            holder.tv_downloaded_name = (TextView) convertView
                    .findViewById(R.id.tv_downloaded_name);
            holder.tv_downloaded_time = (TextView) convertView
                    .findViewById(R.id.tv_downloaded_time);
            holder.tv_downloaded_size = (TextView) convertView
                    .findViewById(R.id.tv_downloaded_size);
            holder.ll_downloaded_play = convertView
                    .findViewById(R.id.ll_downloaded_play);
            holder.ll_downloaded_set = convertView
                    .findViewById(R.id.ll_downloaded_set);
            // ING
            holder.ll_downloading = convertView
                    .findViewById(R.id.ll_downloading);
            holder.ll_downloading_delete = convertView
                    .findViewById(R.id.ll_downloading_delete);
            holder.img_downloading_cover = (ImageView) convertView
                    .findViewById(R.id.img_downloading_cover);
            holder.tv_downloading_name = (TextView) convertView
                    .findViewById(R.id.tv_downloading_name);
            holder.pb_downloading_pro = (ProgressBar) convertView
                    .findViewById(R.id.pb_downloading_pro);
            holder.tv_downloading_completedSize = (TextView) convertView
                    .findViewById(R.id.tv_downloading_completedSize);
            holder.tv_downloading_download = (TextView) convertView
                    .findViewById(R.id.tv_downloading_download);
            holder.tv_downloading_percentage = (TextView) convertView
                    .findViewById(R.id.tv_downloading_percentage);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both panels are hidden first because a recycled row may still show the other one; the
        // switch below then reveals one of them, or neither for a status outside 0 to 9.
        holder.ll_downloaded.setVisibility(View.GONE);
        holder.ll_downloading.setVisibility(View.GONE);
        // The delete panels are closed only when the row now shows another download, so the
        // once-a-second refresh does not close a panel the user just opened.
        String downloadPath = info.getDownloadData().getDownloadPath();
        // A null download path leaves boundPath null, so such a row closes its delete panels on
        // every bind.
        if (holder.boundPath == null || !holder.boundPath.equals(downloadPath)) {
            holder.ll_downloaded_delete.setVisibility(View.GONE);
            holder.ll_downloading_delete.setVisibility(View.GONE);
            holder.boundPath = downloadPath;
        }

        // Status 5 selects the finished panel and 0 to 4 and 6 to 9 the in-progress panel; for
        // example, status 4 shows the progress bar with the continue label from initView.
        switch (info.getDownloadStatus()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 6:
            case 7:
            case 8:
            case 9:
                holder.ll_downloading.setVisibility(View.VISIBLE);
                initDefault(holder, info);
                break;
            case 5:
                holder.ll_downloaded.setVisibility(View.VISIBLE);
                initFinish(holder, info);
                break;
            default:
                break;
        }
        return convertView;
    }

    // 开始播放
    public void startPlay(String path) {
        // stop and reset return the shared player to the idle state that setDataSource requires,
        // so one player can switch between files; prepare is synchronous and runs on the click's
        // thread. Any failure is printed and swallowed, so callers never see it.
        try {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 完成
    public void initFinish(final ViewHolder holder, final DownloadInfo info) {
        {
            // The time field is filled from the download version rather than from a separate time
            // value.
            holder.tv_downloaded_name.setText(info.getDownloadData()
                    .getDownloadName());
            holder.tv_downloaded_time.setText(info.getDownloadData()
                    .getDownloadVersion());
            holder.tv_downloaded_size.setText(info.getDownloadData()
                    .getDownloadSize());

            final View.OnClickListener setRing = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Null directory or file name parts are replaced so the File constructor gets
                    // no null; whether the file exists then decides between the dialog and the
                    // download_no_file toast.
                    String downloadDir = DownloadService.getDownloadDao()
                            .getFileDir(info.getDownloadData().getDownloadPath());
                    if (null == downloadDir) {
                        downloadDir = "";
                    }
                    String downloadFile = DownloadService.getDownloadDao()
                            .getFileName(info.getDownloadData().getDownloadPath());
                    if (null == downloadFile) {
                        downloadFile = "";
                    }
                    File file = new File(downloadDir, downloadFile);
                    if (file.exists()) {
                        // The model copies url, name, size and version from the download data
                        // before MyDialog shows it.
                        RingModel model = new RingModel();
                        model.setUrl(info.getDownloadData().getDownloadPath());
                        model.setName(info.getDownloadData().getDownloadName());
                        model.setSize(info.getDownloadData().getDownloadSize());
                        model.setTime(info.getDownloadData().getDownloadVersion());
                        MyDialog myDialog = new MyDialog(context);
                        myDialog.setRingModel(model);
                        myDialog.show();
                    } else {
                        DialogHelper.showToast(context, context.getString(R.string.download_no_file));
                    }

                }
            };

            final View.OnClickListener playRing = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // These adds run on every tap, even when the file is missing, so both lists
                    // grow by one entry per tap.
                    ivList.add(holder.imageView1);
                    tvList.add(holder.tv_startOrPause);
                    String downloadDir = DownloadService.getDownloadDao()
                            .getFileDir(
                                    info.getDownloadData().getDownloadPath());
                    if (null == downloadDir) {
                        downloadDir = "";
                    }
                    String downloadFile = DownloadService.getDownloadDao()
                            .getFileName(
                                    info.getDownloadData().getDownloadPath());
                    if (null == downloadFile) {
                        downloadFile = "";
                    }
                    File file = new File(downloadDir, downloadFile);
                    if (file.exists()) {
                        path = file.getAbsolutePath();
                        // Playback state is read from the label text: 播放 starts playback, 暂停 stops
                        // it, and any other label leaves the player untouched.
                        if (holder.tv_startOrPause.getText().toString()
                                .equals("播放")) {
                            if (null == mediaPlayer) {
                                mediaPlayer = new MediaPlayer();
                            }

                            try {
                                // startPlay handles its own exceptions, so the label and icon
                                // below change on every tap that reaches this point.
                                startPlay(path);
                                holder.tv_startOrPause.setText("暂停");
                                holder.imageView1
                                        .setImageResource(R.drawable.icon_stop);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // setOnCompletionListener replaces the previous listener, so only the
                            // row that started the current file returns to 播放 when playback ends.
                            mediaPlayer
                                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                        @Override
                                        public void onCompletion(
                                                MediaPlayer mp) {
                                            holder.tv_startOrPause
                                                    .setText("播放");
                                            holder.imageView1
                                                    .setImageResource(R.drawable.icon_start);

                                        }
                                    });
                        } else if (holder.tv_startOrPause.getText().toString()
                                .equals("暂停")) {
                            if (mediaPlayer != null) {
                                // After stop the player is not playable again until startPlay
                                // resets and prepares it, which the next 播放 tap does.
                                mediaPlayer.stop();
                                holder.tv_startOrPause.setText("播放");
                                holder.imageView1
                                        .setImageResource(R.drawable.icon_start);
                            }
                        }
                    } else {
                        DialogHelper.showToast(context, context.getString(R.string.download_no_file));
                    }

                    // reset the other rows' play buttons; the last entry is the one just added
                    for (int i = 0; i < ivList.size() - 1; i++) {
                        if (ivList.get(i) != holder.imageView1) {
                            ivList.get(i).setImageResource(R.drawable.icon_start);
                        }
                    }
                    for (int i = 0; i < tvList.size() - 1; i++) {
                        if (tvList.get(i) != holder.tv_startOrPause) {
                            tvList.get(i).setText("播放");
                        }
                    }

                }
            };

            final View.OnClickListener deleteRing = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("ED  onClick=====deleteRing");
                    // Hides the panel, then asks DownloadHelper to cancel this item's download
                    // with its download data.
                    holder.ll_downloaded_delete.setVisibility(View.GONE);
                    DownloadHelper.cancleDownload(context,
                            info.getDownloadData());

                }
            };

            // A tap on the row toggles its delete panel; getView keeps that panel open while the
            // row stays bound to the same path.
            holder.ll_downloaded.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.ll_downloaded_delete.getVisibility() == View.GONE) {
                        holder.ll_downloaded_delete
                                .setVisibility(View.VISIBLE);
                        System.out
                                .println("ED  onClick=====View.VISIBLE");
                    } else {
                        holder.ll_downloaded_delete.setVisibility(View.GONE);
                        System.out
                                .println("ED  onClick=====View.VISIBLE");
                    }
                }
            });
            // These listeners are set anew on every bind and replace the previous item's, so a
            // recycled row always acts on the info and holder passed in now.
            holder.ll_downloaded_play.setOnClickListener(playRing);
            holder.ll_downloaded_set.setOnClickListener(setRing);
            holder.ll_downloaded_delete.setOnClickListener(deleteRing);
        }
    }

    // 初始化（未下载、暂停、等待下载）
    public void initDefault(final ViewHolder holder, final DownloadInfo info) {
        {
            holder.tv_downloading_name.setText(info.getDownloadData()
                    .getDownloadName());
            // The bar's max is the total file size and its progress the downloaded size, so 512 of
            // 2048 fills a quarter of it.
            holder.pb_downloading_pro.setMax(info.getFileSize());
            holder.pb_downloading_pro.setProgress(info.getDownloadSize());
            initView(info, holder);
            // Read after initView sets the label, so it holds this item's label.
            final String text = holder.tv_downloading_download.getText().toString();
            final View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The tip dialog appears only when isNetWorkWifi is false, the Wi-Fi lock
                    // preference is on and the label is not the download_admin_pause text; in
                    // every other case the request is sent at once.
                    if (!NetWorkUtil.isNetWorkWifi(context)
                            && PreferencesUtil.getWifiLock()
                            && !context.getString(
                            R.string.download_admin_pause).equals(
                            text)) {
                        DialogHelper
                                .showTipDialog(
                                        context,
                                        context.getString(R.string.sure_to_down_the_app),
                                        new IDialog() {

                                            @Override
                                            public void onBoardCast(int what) {
                                                // The request goes out only when the dialog reports
                                                // 1 or 2; any other value sends nothing.
                                                if (1 == what
                                                        || 2 == what) {
                                                    // Both branches build the same intent, the download
                                                    // data plus operation 103, whatever the label
                                                    // currently says.
                                                    Intent downloadIntent = new Intent(
                                                            context,
                                                            DownloadService.class);
                                                    Bundle downloadBundle = new Bundle();
                                                    downloadBundle
                                                            .putSerializable(
                                                                    "downloadData",
                                                                    info.getDownloadData());
                                                    downloadBundle
                                                            .putInt("download_operation",
                                                                    103);
                                                    downloadIntent
                                                            .putExtras(downloadBundle);
                                                    context.startService(downloadIntent);
                                                }
                                            }
                                        });
                    } else {
                        Intent downloadIntent = new Intent(context,
                                DownloadService.class);
                        Bundle downloadBundle = new Bundle();
                        downloadBundle.putSerializable("downloadData",
                                info.getDownloadData());
                        downloadBundle.putInt("download_operation",
                                103);
                        downloadIntent.putExtras(downloadBundle);
                        context.startService(downloadIntent);
                    }

                }
            };
            // The pause/continue button is the only control here that sends a service request; the
            // row tap only toggles the delete panel.
            holder.tv_downloading_download.setOnClickListener(clickListener);
            final View.OnClickListener deleteRing = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println("ING  onClick=====deleteRing");
                    holder.ll_downloading_delete.setVisibility(View.GONE);
                    DownloadHelper.cancleDownload(context,
                            info.getDownloadData());

                }
            };
            holder.ll_downloading.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder.ll_downloading_delete.getVisibility() == View.GONE) {
                        holder.ll_downloading_delete
                                .setVisibility(View.VISIBLE);
                        System.out
                                .println("ING  onClick=====View.VISIBLE");
                    } else {
                        holder.ll_downloading_delete.setVisibility(View.GONE);
                        System.out
                                .println("ING  onClick=====View.GONE");
                    }
                }
            });
            // Delete cancels through DownloadHelper in the same way as the finished panel's
            // delete.
            holder.ll_downloading_delete.setOnClickListener(deleteRing);
        }
    }

    public void initView(DownloadInfo downloadInfor, ViewHolder myHolder) {
        // The division is skipped when either size is zero, and the percentage view then keeps
        // whatever text it had before, possibly from a recycled row.
        if (downloadInfor.getDownloadSize() != 0
                && downloadInfor.getFileSize() != 0) {
            // Converting to double avoids integer division, and the cast truncates: 512 of 2048
            // gives 25%, and 1 of 3 gives 33%.
            int count = (int) (((double) downloadInfor.getDownloadSize() / (double) downloadInfor
                    .getFileSize())
                    * 100);
            myHolder.tv_downloading_percentage.setText(count + "%");
        }

        // Shown as downloaded over total, both formatted by FileUtil.formatFileSize.
        String completedSize = FileUtil.formatFileSize(downloadInfor
                .getDownloadSize())
                + "/"
                + FileUtil.formatFileSize(downloadInfor.getFileSize());
        // Used only for status 5, where the downloaded size is shown as equal to the total.
        String complete = FileUtil.formatFileSize(downloadInfor.getFileSize())
                + "/"
                + FileUtil.formatFileSize(downloadInfor.getFileSize());
        myHolder.tv_downloading_completedSize.setText(completedSize);
        int downState = downloadInfor.getDownloadStatus();
        // States 0 to 3 and 6 to 8 get the pause label, and 4 and 9 get the continue label. Status
        // 5 forces 100% and a full bar. Any other status keeps the label the view already had.
        switch (downState) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
                myHolder.tv_downloading_download.setText(context
                        .getString(R.string.download_admin_pause));
                break;
            case 5:
                myHolder.tv_downloading_percentage.setText("100%");
                myHolder.tv_downloading_completedSize.setText(complete);
                myHolder.pb_downloading_pro.setProgress(downloadInfor
                        .getFileSize());
                break;
            case 4:
            case 9:
                myHolder.tv_downloading_download
                        .setText(context
                                .getString(R.string.download_admin_continue));
                break;
            default:
                break;
        }

    }
}
