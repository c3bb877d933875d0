/*
 * Binds a list of GameModel entries to rows that show a cover, name, size, old and new version,
 * plus a status label and a progress bar that both act as the row's action button. For each row,
 * getView first calls getDownloadStatus, which picks one setOperation method from the stored
 * download record and the live FileDownloader for the model's furl; that method sets the label
 * text, the bar text and the click listeners. setProgressBar then runs and can overwrite the bar's
 * text and progress, and getView finally restyles the bar according to the text it ends up with,
 * so the three steps must keep this order. A broadcast with code 100 rebinds every visible row.
 */
package com.briratec.momo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.download.FileDownloader;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.MyProgressBar;

import java.io.File;
import java.util.List;

/**
 * Implements IResponse so a broadcast can ask it to rebind. Rows hold no download state of their
 * own: each bind reads the state again from DownloadService and DownloadHelper.
 */
public class AppUpdateAdapter extends BaseAdapter implements IResponse {
    /**
     * Taken once from the constructor's context and used to inflate every new row.
     */
    private LayoutInflater inflater;

    /**
     * Used for drawables, strings, the Wi-Fi check and every download, install and launch call
     * made from the row listeners.
     */
    private Context context;
    /**
     * Held by reference, not copied. A null list shows no rows because getCount returns 0.
     */
    private List<GameModel> appList;

    public AppUpdateAdapter(Context context, List<GameModel> appList) {
        this.context = context;
        this.appList = appList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Adds this adapter to the ITMOActivityManager instance. onBoardCast below is the callback
        // it answers through.
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view does not call getView, which reads appList
        // directly.
        return appList == null ? 0 : appList.size();
    }

    @Override
    public Object getItem(int position) {
        // Expects a position from 0 to getCount()-1; appList.get throws for any other position.
        return appList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever items are inserted, moved or
        // removed in appList.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips findViewById. In each
     * setOperation case, tv_download and pb_download get the same text and the same listener, so
     * either one responds to a tap.
     */
    private class ViewHolder {
        ImageView img_cover;// 图标
        TextView tv_app_name;//游戏名称
        TextView tv_file_size;// 大小
        TextView tv_old_version_name;// 版本号
        TextView tv_new_version_name;
        TextView tv_download;// 点击下载
        MyProgressBar pb_download;// ProgressBar

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The model's furl is the key for both the stored download record and the live downloader
        // consulted below.
        final GameModel model = appList.get(position);
        ViewHolder holder;
        // A recycled row keeps the listeners and bar state of whatever row it showed before. The
        // setOperation methods overwrite them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_app_update, null);
            holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.tv_old_version_name = (TextView) convertView.findViewById(R.id.tv_old_version_name);
            holder.tv_new_version_name = (TextView) convertView.findViewById(R.id.tv_new_version_name);
            holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
            // The holder travels with the row view, so the else branch can reuse it when the list
            // recycles this row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Must run before setProgressBar, which may replace the bar text chosen here with a
        // percentage or with wait, prepare or continue.
        getDownloadStatus(holder, model);// 1. 获取下载状态并且设置相应操作
        // When the record status is 3 and a downloader is found, the bar text is left as the
        // percentage. Neither text check below then matches, and the real progress stays on the
        // bar.
        setProgressBar(holder, model);// 2. 设置ProgressBar

        // Open and install rows get the progressbar_minis drawable and a full bar of 100 out of
        // 100. The check reads the bar's final text, so it covers rows set by setOperationDownload
        // case 0 and by setOperationFinish alike.
        if (convertView.getContext().getString(R.string.download_open).equals(
                holder.pb_download.getText())
                || convertView.getContext().getString(R.string.download_install).equals(
                        holder.pb_download.getText())) {
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }

        // Download and update rows get the progressbar_mini drawable and a full bar.
        // setOperationDownload case 1 sets no max or progress, so this is what gives an update row
        // a full bar whenever its text still reads update.
        if (convertView.getContext().getString(R.string.download_download).equals(holder.pb_download.getText()) ||
                convertView.getContext().getString(R.string.download_update).equals(holder.pb_download.getText())) {
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }

        // These text fields are set on every bind, so a recycled row never keeps the previous
        // model's name, size or versions.
        holder.tv_app_name.setText(model.getName());
        holder.tv_file_size.setText(model.getSize());
        holder.tv_new_version_name.setText(model.getApk_version());
        holder.tv_old_version_name.setText(model.getVersionNameOld());
        // Draws the old version struck through so it contrasts with the new one. It is reapplied
        // on each bind.
        holder.tv_old_version_name.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        // Loads the cover into the ImageView, which may be recycled, from the model's cover value.
        PhotoUtil.displayImage(model.getCover(), holder.img_cover);
        return convertView;
    }
    
    /**
     * 获取下载状态并且设置相应操作 FileDownloader 有的时候null
     */
    public void getDownloadStatus(ViewHolder myHolder, final GameModel result) {
        // The stored record keyed by furl decides between the two branches below. A null result
        // means nothing is saved for this URL.
        DownloadData tempData = DownloadService.getDownloadDao().getDownloadData(
                result.getFurl());
        // 1. pre download| download complete | open
        if (tempData == null) {
            FileDownloader downloader = DownloadService.getDownloaders()
                    .get(result.getFurl());
            // With no stored record, downloader statuses 1 (wait) and 9 (retry) are handled. Any
            // other status shows download.
            if (downloader != null) {
                int status = downloader.getStatus();
                if (status == 1) {// pre download
                    setOperationWait(myHolder, result, downloader);
                } else if (status == 9) {
                    setOperationRetry(myHolder, result);// download error
                } else {
                    setOperationDownload(myHolder, result);
                }
            } else {
                setOperationDownload(myHolder, result);// open
            }
        } else {
            // When a record exists, a live downloader takes precedence over the record. Statuses
            // 4, 1, the group 2, 3 and 6, and 9 each map to their own state; any other status
            // falls back to setOperationDownload.
            FileDownloader downloader = DownloadService.getDownloaders()
                    .get(result.getFurl());
            if (downloader != null) {
                int status = downloader.getStatus();
                if (status == 4) {// pause
                    setOperationPause(myHolder, result);// download continue
                } else if (status == 1) {// pre download
                    setOperationWait(myHolder, result, downloader);
                } else if (status == 3
                        || status == 2
                        || status == 6) {// download
                    setOperationDownloading(myHolder, result, downloader);
                } else if (status == 9) {
                    setOperationRetry(myHolder, result);// download error
                } else {
                    setOperationDownload(myHolder, result);
                }
            } else {
                // With no live downloader, the DAO's own status and file location for the record's
                // download path decide. Example: status 5 with the file present goes to
                // setOperationFinish, which offers open or install. Status 5 with the file deleted
                // goes to setOperationDownload, which checks the installed state again.
                int status = DownloadService.getDownloadDao().getStatus(
                        tempData.getDownloadPath());
                String fileDir = DownloadService.getDownloadDao().getFileDir(
                        tempData.getDownloadPath());
                // A missing directory or name from the DAO is replaced before building the File,
                // because File(String, String) throws NullPointerException for a null child.
                if (fileDir == null) {
                    fileDir = "";
                }
                String fileName = DownloadService.getDownloadDao().getFileName(
                        tempData.getDownloadPath());
                if (fileName == null) {
                    fileName = "";
                }
                File file = new File(fileDir, fileName);
                // Status 5 alone is not enough: the file must still exist on disk for the finish
                // state to be shown.
                if (status == 5 && file.exists()) {
                    setOperationFinish(myHolder, result, file);
                } else {
                    setOperationDownload(myHolder, result);
                }
            }
        }
    }

    /**
     * set operation wait
     */
    private void setOperationWait(ViewHolder holder, final GameModel result,
            FileDownloader downloader) {
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The DownloadData is built at click time from the captured model and handed to
                // pauseOrStartDownload.
                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                DownloadHelper.pauseOrStartDownload(context, downloadData);
            }
        };

        // textview
        holder.tv_download.setText(R.string.download_wait);
        // The same listener goes on the label and the bar, so tapping either one has the same
        // effect.
        holder.tv_download.setOnClickListener(clickListener);

        // progressBar
        holder.pb_download.setIndeterminate(false);
        // Wait, retry, pause and downloading rows use progressbar_minis, while download and update
        // rows use progressbar_mini. Max and progress are left for setProgressBar and getView to
        // set.
        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context
                       .getResources()
                       .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        holder.pb_download.setText(R.string.download_wait);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * set operation retry
     */
    private void setOperationRetry(ViewHolder holder, final GameModel result) {
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // network is not wifi,remind to continue
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context,
                            context.getString(R.string.sure_to_down_the_app) , new IDialog() {
                                @Override
                                public void onBoardCast(int what) {
                                    // The dialog callback starts the download only for what values
                                    // 1 and 2. Any other value does nothing.
                                    if (what == 1 || what == 2) {
                                        DownloadData downloadData = DownloadHelper.initDownloadData(result);
                                     // retry
                                        DownloadHelper.startDownload(context, downloadData);
                                    }
                                }
                            });
                } else {
                    DownloadData downloadData = DownloadHelper.initDownloadData(result);
                    // retry
                    DownloadHelper.startDownload(context, downloadData);
                }
            }
        };

        // textview
        holder.tv_download.setText(R.string.download_retry);
        holder.tv_download.setOnClickListener(clickListener);
        // progressBar
        holder.pb_download.setIndeterminate(false);
        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context
                        .getResources()
                        .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        holder.pb_download.setText(R.string.download_retry);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * set operation download|open|update|
     */
    private void setOperationDownload(ViewHolder holder, final GameModel result) {
        // 1. open
        OnClickListener startApk = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the installed app by the model's package name.
                CommonUtil.startApk(context, result.getPackage());
            }
        };

        // 2. update 升级版本
        OnClickListener updateApk = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // network is not wifi,remind to continue
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context, 
                            context.getString(R.string.sure_to_down_the_app) , new IDialog() {
                                @Override
                                public void onBoardCast(int what) {
                                    if (what == 1 || what == 2) {
                                        DownloadData downloadData = DownloadHelper.initDownloadData(result);
                                        // cancleDownload runs before startDownload on the same
                                        // DownloadData, so an earlier download for this URL is
                                        // dropped before the new version is fetched. After the
                                        // start, the StatService event id_update_game is logged
                                        // with the download name and a count of 1.
                                        DownloadHelper.cancleDownload(context, downloadData);// cancle source
                                     // download
                                        DownloadHelper.startDownload(context, downloadData);

                                        // baidu stat
                                        StatService.onEvent(context, "id_update_game", downloadData.getDownloadName(), 1);
                                    }
                                }
                            });
                } else {
                    // This is the same cancel, start and event sequence as the dialog path, taken
                    // directly when the device is on Wi-Fi or the lock preference is off.
                    DownloadData downloadData = DownloadHelper.initDownloadData(result);
                    DownloadHelper.cancleDownload(context, downloadData);// cancle source
                    // download
                    DownloadHelper.startDownload(context, downloadData);

                    // baidu stat
                    StatService.onEvent(context, "id_update_game", downloadData.getDownloadName(), 1);
                }

            }
        };

        // 3. download
        OnClickListener downloadApk = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // network is not wifi,remind to continue
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context,
                            context.getString(R.string.sure_to_down_the_app),
                            new IDialog() {
                                @Override
                                public void onBoardCast(int what) {
                                    if (what == 1 || what == 2) {
                                        DownloadData downloadData = DownloadHelper.initDownloadData(result);
                                        // A plain download has no cancel step and no stats event,
                                        // unlike the update listener.
                                        DownloadHelper.startDownload(context, downloadData);
                                    }
                                }
                            });
                } else {
                    DownloadData downloadData = DownloadHelper.initDownloadData(result);
                    DownloadHelper.startDownload(context, downloadData);
                }
            }
        };

        // 查询软件是否已经安装，已安装就显示"open"
        int status = DownloadHelper.getInstalledAppInfo(context, result);
        // The result of getInstalledAppInfo chooses the row state: 0 shows open, 1 shows update,
        // and 2 shows download. Any other value falls to default and leaves the label, bar and
        // listeners as they were. On a recycled row, those belong to its previous model.
        switch (status) {
        case 0: {// open
            // textview
            holder.tv_download.setText(R.string.download_open);
            holder.tv_download.setOnClickListener(startApk);
            // progressBar
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            // The open and download cases set a full bar of 100 out of 100 here. The update case
            // sets neither and relies on getView's text check.
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
            holder.pb_download.setText(R.string.download_open);
            holder.pb_download.setOnClickListener(startApk);
            break;
        }
        case 1: {// update
            // textview
            holder.tv_download.setText(R.string.download_update);
            holder.tv_download.setOnClickListener(updateApk);
            // progressBar
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources()
                    .getDrawable(R.drawable.progressbar_mini));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setText(R.string.download_update);
            holder.pb_download.setOnClickListener(updateApk);
            break;
        }
        case 2: { // download
            // textview
            holder.tv_download.setText(R.string.download_download);
            holder.tv_download.setOnClickListener(downloadApk);
            // progressBar
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
            holder.pb_download.setText(R.string.download_download);
            holder.pb_download.setOnClickListener(downloadApk);
            break;
        }
        default: {
            break;
        }
        }
    }

    /**
     * set operation pause
     */
    private void setOperationPause(ViewHolder holder, final GameModel result) {
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // network is not wifi,remind to continue
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context,
                            context.getString(R.string.sure_to_down_the_app) , new IDialog() {
                                @Override
                                public void onBoardCast(int what) {
                                    if (what == 1 || what == 2) {
                                        DownloadData downloadData = DownloadHelper.initDownloadData(result);
                                        DownloadHelper.startDownload(context, downloadData);// continue
                                    }
                                }
                            });
                } else {
                    DownloadData downloadData = DownloadHelper.initDownloadData(result);
                    DownloadHelper.startDownload(context, downloadData);// continue
                }
            }
        };

        // textview
        holder.tv_download.setText(R.string.download_continue);
        holder.tv_download.setOnClickListener(clickListener);
        // progressBar
        holder.pb_download.setIndeterminate(false);
        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context
                       .getResources()
                       .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        holder.pb_download.setText(R.string.download_continue);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * set operation downloading
     */
    private void setOperationDownloading(ViewHolder holder,
            final GameModel result, FileDownloader downloader) {
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // pause
                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                DownloadHelper.pauseOrStartDownload(context, downloadData);
            }
        };

        // textview
        holder.tv_download.setText(R.string.download_downloading);
        holder.tv_download.setOnClickListener(clickListener);
        // progressbar
        holder.pb_download.setIndeterminate(false);
        holder.pb_download.setProgressDrawable(context.getResources()
                .getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context
                        .getResources()
                        .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        // setProgressBar later replaces this text with the percentage when the record status is 3
        // and a downloader is found. For record statuses 1, 2 and 4 it replaces the text with
        // wait, prepare and continue.
        holder.pb_download.setText(R.string.download_downloading);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * set operation finish
     */
    private void setOperationFinish(ViewHolder holder, final GameModel result,
            final File file) {
        // 1. open
        OnClickListener startApk = new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startApk(context, result.getPackage());
            }
        };

        // 2. update
        OnClickListener updateApk = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // network is not wifi,remind to continue
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context,
                            context.getString(R.string.sure_to_down_the_app),
                            new IDialog() {
                                @Override
                                public void onBoardCast(int what) {
                                    if (what == 1 || what == 2) {
                                        DownloadData downloadData = DownloadHelper.initDownloadData(result);
                                        // This is the same cancel, start and stats sequence as the
                                        // update listener in setOperationDownload, behind the same
                                        // Wi-Fi prompt rule.
                                        DownloadHelper.cancleDownload(context, downloadData);// cancle
                                                                                             // source
                                                                                             // download
                                        DownloadHelper.startDownload(context, downloadData);
                                        // baidu stat
                                        StatService.onEvent(context, "id_update_game", downloadData.getDownloadName(), 1);
                                    }
                                }
                            });
                } else {
                    DownloadData downloadData = DownloadHelper.initDownloadData(result);
                    DownloadHelper.cancleDownload(context, downloadData);// cancle
                                                                         // source
                                                                         // download
                    DownloadHelper.startDownload(context, downloadData);
                    // baidu stat
                    StatService.onEvent(context, "id_update_game", downloadData.getDownloadName(), 1);
                }

            }
        };

        // 3. install
        OnClickListener installApk = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Installs from the file that getDownloadStatus confirmed exists. The File object
                // is captured when the row is bound.
                CommonUtil.installApk(context, file);
            }
        };

        // 查询软件是否已经安装，已安装就显示"open"
        int status = DownloadHelper.getInstalledAppInfo(context, result);
        // Only 0 means open here. Every other result, including 1, shows install for the
        // downloaded file.
        switch (status) {
        case 0: { // open
            // textview
            holder.tv_download.setText(R.string.download_open);
            holder.tv_download.setOnClickListener(startApk);
            // progressbar
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources()
                    .getDrawable(R.drawable.progressbar_minis));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            // The open and install cases both set a full bar here, and getView's text check sets
            // the same values again.
            holder.pb_download.setProgress(100);
            holder.pb_download.setText(R.string.download_open);
            holder.pb_download.setOnClickListener(startApk);
            break;
        }
        default: {// install
            // textview
            holder.tv_download.setText(R.string.download_install);
            holder.tv_download.setOnClickListener(installApk);
            // progressbar
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources()
                    .getDrawable(R.drawable.progressbar_minis));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
            holder.pb_download.setText(R.string.download_install);
            holder.pb_download.setOnClickListener(installApk);
            break;
        }
        }
    }
    
    /**
     * 设置ProgressBar
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setProgressBar(ViewHolder holder, GameModel result) {
        // Two separate lookups happen here: fd comes from DownloadHelper.getFileDownloader, and
        // the record comes from the DAO. The record's status drives both switches below, and fd
        // only supplies sizes.
        FileDownloader fd = DownloadHelper.getFileDownloader(result
                .getFurl());
        DownloadData tempData = DownloadService.getDownloadDao()
                .getDownloadData(result.getFurl());
        if (tempData != null) {
            // The first switch sets the bar's progress. Statuses 0, 6, 7, 8 and 9 get a full bar.
            // Statuses 1 to 4 show real progress only when a downloader was found. Any other
            // status leaves the bar as it was.
            switch (tempData.getStatus()) {
            case 0:
            case 6:
            case 7:
            case 8:
            case 9: {
                holder.pb_download.setMax(100);
                holder.pb_download.setProgress(100);
                break;
            }
            case 1:
            case 2:
            case 3:
            case 4: {
                if (fd != null) {
                    holder.pb_download.setIndeterminate(false);
                    holder.pb_download.setProgressDrawable(context.getResources()
                            .getDrawable(R.drawable.progressbar_minis));
                    holder.pb_download.setIndeterminateDrawable(context
                                    .getResources()
                                    .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                    // Example: a downloadSize of 300 and a fileSize of 1200 give a bar with max
                    // 1200 and progress 300, a quarter full. The text is whatever getPercentage
                    // returns for those two sizes.
                    String percentage = DownloadHelper.getPercentage(
                            fd.getDownloadSize(), fd.getFileSize());
                    holder.pb_download.setText(percentage);
                    // Max is set before progress because ProgressBar clamps progress to the
                    // current max. Setting max first keeps the downloaded size from being clipped
                    // to a smaller max left from an earlier bind.
                    holder.pb_download.setMax(fd.getFileSize());
                    holder.pb_download.setProgress(fd.getDownloadSize());
                }
                break;
            }
            default: {
                break;
            }
            } // end switch

            // 设置进度条 status: "等待…" "准备下载…" "下载中" "继续" "等待安装".
            // 这里只设置显示 "等待…" "准备下载" "继续"
            switch (tempData.getStatus()) {
            // The second switch overwrites the bar text for status 1 with wait, 2 with prepare and
            // 4 with continue, so a percentage from the first switch survives only for status 3.
            // The progress set above is kept. Example: a download paused at 300 of 1200 reads
            // continue over a quarter-full bar.
            case 1: {
                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progressbar_minis));
                holder.pb_download.setIndeterminateDrawable(context
                        .getResources()
                        .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setText(context
                        .getString(R.string.download_wait));
                break;
            }
            case 2: {
                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progressbar_minis));
                holder.pb_download.setIndeterminateDrawable(context
                        .getResources()
                        .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setText(context
                        .getString(R.string.download_prepare));
                break;
            }
            case 4: {
                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources()
                        .getDrawable(R.drawable.progressbar_minis));
                holder.pb_download.setIndeterminateDrawable(context
                        .getResources()
                        .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setText(context
                        .getString(R.string.download_continue));
                break;
            }
            default: {
                break;
            }
            }

        } else {
            // With no record, the bar gets the mini drawable and a full bar of 100 out of 100.
            // getView may still swap in the minis drawable if the final text reads open.
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
            holder.pb_download.setIndeterminateDrawable(context
                            .getResources()
                            .getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }
    }

    /**
     * Left empty: this adapter finds its views in getView.
     */
    @Override
    public void doInitFindView() {

    }

    /**
     * Left empty: the data arrives through the constructor.
     */
    @Override
    public void doInitData() {

    }

    @Override
    public void onBoardCast(final int what, final Object... params) {
        // Only what 100 is handled; any other code is ignored.
        switch (what) {
        case 100: {
            // Checks for empty varargs before reading params[0]. Only the exact string
            // action_update_all_data triggers a refresh.
            if(params.length > 0){
                if (params[0].equals("action_update_all_data")) {
                    // Rebinds only when there are rows. notifyDataSetChanged makes the visible
                    // rows run getView again, so each one re-reads its download record, live
                    // downloader and installed state.
                    if (appList != null && appList.size() > 0) {
                        System.out.println("GameListAdapter onBoardCast() gameAdapter.notifyDataSetChanged()");
                        notifyDataSetChanged();
                    }
                }
            }
            break;
        }
        }
    }
}
