/*
 * Decides what a game row's download control shows and what tapping it does. It uses two sources:
 * the download records in DownloadService's DAO and the live FileDownloader for each URL. A game
 * may also have an extra-data file, and each step weighs both files. setDownloadStatus runs in
 * this order: getDownloadStatus picks one setOperation method, which sets label, listener and
 * visibility on tv_download and pb_download; setProgressBar may then overwrite the bar's text and
 * range; setPBOpenColor runs last and acts on the text left behind. Taps lead to
 * getAppUpdateStatus, to DownloadHelper's pause/resume call, or to install and open;
 * getDownloadPercent is a separate static summary.
 */
package com.briratec.momo.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListVAdapter;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.download.DownloadService;
import com.briratec.momo.download.FileDownloader;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.model.GameDownloadingInfo;
import com.briratec.momo.model.GameModel;

import java.io.File;

/**
 * 处理游戏的下载状态
 */
@SuppressLint("NewApi")
public class DownloadManage
{
    /**
     * Used for string lookups, the Wi-Fi check, the tip dialog and every DownloadHelper and
     * CommonUtil call this class makes.
     */
    public Context context;
    
    /**
     * Optional and set only by the two-argument constructor; when it is null, the empty message
     * 101 sent for the open and update states is skipped.
     */
    private Handler handler;
    
    public DownloadManage(Context context)
    {
        this.context = context;
    }
    
    public DownloadManage(Context context, Handler handler)
    {
        this.context = context;
        this.handler = handler;
    }
    
    /**
     * 设置下载的各种状态，安装，下载暂停，下载中等
     */
    public void setDownloadStatus(GameListVAdapter.GameViewHolder holder, final GameModel result)
    {
        // Copies only the two views this class touches from the adapter's holder into a utils
        // GameViewHolder, so every method below takes one holder type.
        GameViewHolder myHolder = new GameViewHolder();
        myHolder.tv_download = holder.tv_download;
        myHolder.pb_download = holder.pb_download;
        // Order matters: the status step sets label and listener, setProgressBar may replace the
        // bar text with a wait, prepare or continue label or a percentage, and setPBOpenColor
        // reads whatever text remains.
        getDownloadStatus(myHolder, result);
        setProgressBar(myHolder, result);
        setPBOpenColor(myHolder);
    }
    
    // 设置下载运行状态
    public void getDownloadStatus(GameViewHolder myHolder, final GameModel result)
    {
        // Without the DAO nothing is set and the views keep their previous state. With no game
        // record the live downloader decides: status 1 shows wait, 9 shows retry, anything else
        // the download button. A record with a live downloader goes through setDownloadStutas. A
        // record without one is judged from the stored status and whether the file exists on disk.
        if (DownloadService.getDownloadDao() != null)
        {
            boolean hasExtraData = false;
            DownloadData gameExtraDbData = null;
            // An extra-data URL only makes hasExtraData true; its record may still be null, and
            // that case is handled separately below.
            if (!TextUtils.isEmpty(result.getExtraDataUrl()))
            {
                hasExtraData = true;
                gameExtraDbData = DownloadService.getDownloadDao().getDownloadData(result.getExtraDataUrl());
            }
            DownloadData gameDbData = DownloadService.getDownloadDao().getDownloadData(result.getFurl());
            FileDownloader gameDownloader = DownloadService.getDownloaders().get(result.getFurl());
            if (gameDbData == null)
            {
                if (gameDownloader == null)
                {
                    setOperationDownload(myHolder, result, hasExtraData);
                }
                else
                {
                    int status = gameDownloader.getStatus();
                    if (status == 1)
                    {
                        setOperationWait(myHolder, result, hasExtraData);
                    }
                    else if (status == 9)
                    {
                        setOperationRetry(myHolder, result, hasExtraData);
                    }
                    else
                    {
                        setOperationDownload(myHolder, result, hasExtraData);
                    }
                }
            }
            else
            {
                if (gameDownloader == null)
                {
                    // Status, folder and name are looked up again by download path instead of
                    // being taken from the record object.
                    int statusGame = DownloadService.getDownloadDao().getStatus(gameDbData.getDownloadPath());
                    String fileDirGame = DownloadService.getDownloadDao().getFileDir(gameDbData.getDownloadPath());
                    // new File(parent, child) throws NullPointerException for a null child, so
                    // missing folder or name values become empty strings before the File is built.
                    if (fileDirGame == null)
                    {
                        fileDirGame = "";
                    }
                    String fileNameGame = DownloadService.getDownloadDao().getFileName(gameDbData.getDownloadPath());
                    if (fileNameGame == null)
                    {
                        fileNameGame = "";
                    }
                    File fileGame = new File(fileDirGame, fileNameGame);
                    
                    // With extra data, the finished state needs both records at status 5 and both
                    // files present; for example, the game at 5 with its file but the extra at 4
                    // passes 4 to setDownloadStutas and shows the continue label.
                    if (hasExtraData)
                    {
                        if (gameExtraDbData != null)
                        {
                            int statusExtra = 0;
                            // An empty extra download path keeps statusExtra at 0, which
                            // setDownloadStutas maps to the download button.
                            if (!TextUtils.isEmpty(gameExtraDbData.getDownloadPath()))
                            {
                                statusExtra =
                                    DownloadService.getDownloadDao().getStatus(gameExtraDbData.getDownloadPath());
                            }
                            String fileDirExtra =
                                DownloadService.getDownloadDao().getFileDir(gameExtraDbData.getDownloadPath());
                            if (fileDirExtra == null)
                            {
                                fileDirExtra = "";
                            }
                            String fileNameExtra =
                                DownloadService.getDownloadDao().getFileName(gameExtraDbData.getDownloadPath());
                            if (fileNameExtra == null)
                            {
                                fileNameExtra = "";
                            }
                            File fileExtra = new File(fileDirExtra, fileNameExtra);
                            if (statusGame == 5 && fileGame.exists()
                                && statusExtra == 5 && fileExtra.exists())
                            {
                                setOperationFinish(myHolder, result, fileGame, true);
                            }
                            else
                            {
                                // In this branch the extra file's status alone chooses the state,
                                // whatever the game file's status is.
                                setDownloadStutas(myHolder, result, statusExtra, hasExtraData);
                            }
                        }
                        else
                        {
                            // The extra URL is set but has no record, so the game file alone
                            // decides between finished and the download button.
                            if (statusGame == 5 && fileGame.exists())
                            {
                                setOperationFinish(myHolder, result, fileGame, hasExtraData);
                            }
                            else
                            {
                                setOperationDownload(myHolder, result, hasExtraData);
                            }
                        }
                    }
                    else
                    {
                        if (statusGame == 5 && fileGame.exists())
                        {
                            setOperationFinish(myHolder, result, fileGame, hasExtraData);
                        }
                        else
                        {
                            setOperationDownload(myHolder, result, hasExtraData);
                        }
                    }
                }
                else
                {
                    // A live downloader takes precedence over the stored status and the file
                    // check.
                    setDownloadStutas(myHolder, result, gameDownloader.getStatus(), hasExtraData);
                }
            }
        }
    }
    
    /**
     * Maps a status to one view state: 1 wait, 2, 3 and 6 downloading with the bar shown, 4 paused
     * with the continue label, 9 retry. Any other value, including 0 and 5, falls to the download,
     * open or update button chosen by install state.
     */
    private void setDownloadStutas(GameViewHolder myHolder, final GameModel result, int status, boolean hasExtraData)
    {
        switch (status)
        {
            case 1:
                
                setOperationWait(myHolder, result, hasExtraData);
                break;
            case 2:
                
                setOperationDownloading(myHolder, result, hasExtraData);
                break;
            case 3:
                
                setOperationDownloading(myHolder, result, hasExtraData);
                break;
            case 4:
                
                setOperationPause(myHolder, result, hasExtraData);
                break;
            case 6:
                
                setOperationDownloading(myHolder, result, hasExtraData);
                break;
            case 9:
                
                setOperationRetry(myHolder, result, hasExtraData);
                break;
            
            default:
                
                setOperationDownload(myHolder, result, hasExtraData);
                break;
        }
    }
    
    /**
     * 下载游戏,先判断是否是wifi，是否需要锁定免费流量
     */
    private void getAppUpdateStatus(final GameModel result, final boolean hasExtraData, final boolean isUpdata)
    {
        // The confirm dialog appears only when the device is off Wi-Fi and the Wi-Fi lock
        // preference is on; otherwise the download starts at once, and isUpdata is passed through
        // unchanged.
        if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock())
        {
            DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog()
            {
                @Override
                public void onBoardCast(int what)
                {
                    // Only callback values 1 and 2 start the download; any other value leaves it
                    // unstarted.
                    if (what == 1 || what == 2)
                    {
                        appDownLoadAndUpdata(result, hasExtraData, isUpdata);
                    }
                }
            });
        }
        else
        {
            appDownLoadAndUpdata(result, hasExtraData, isUpdata);
        }
    }
    
    // 开始下载
    private void appDownLoadAndUpdata(GameModel result, boolean hasExtraData, boolean isUpdata)
    {
        // The game file, and the extra-data file when hasExtraData is set, are each built into a
        // DownloadData and started; for an update each one is cancelled first, so cancel always
        // comes before start for the same data.
        DownloadData downloadData = DownloadHelper.initDownloadData(result);
        if (isUpdata)
        {
            DownloadHelper.cancleDownload(context, downloadData);
        }
        DownloadHelper.startDownload(context, downloadData);
        if (hasExtraData)
        {
            DownloadData downloadDatas = DownloadHelper.initDownloadDatas(result);
            if (isUpdata)
            {
                DownloadHelper.cancleDownload(context, downloadDatas);
            }
            DownloadHelper.startDownload(context, downloadDatas);
        }
        // Records one StatService event per start request; the event ID differs when
        // CommandHelper.isJp equals 1.
        if (CommandHelper.isJp == 1)
        {
            StatService.onEvent(context, "jp_game_down", "日服游戏内页下载", 1);
        }
        else
        {
            StatService.onEvent(context, "game_down", "游戏内页下载", 1);
        }
    }
    
    /**
     * 开启app
     */
    private void openApp(String packageName)
    {
        // Launches the game by package name through CommonUtil; used by the open-state listeners.
        CommonUtil.startApk(context, packageName);
    }
    
    /**
     * 安装app
     */
    private void installApp(File file)
    {
        // Hands a local APK file to CommonUtil for installation.
        CommonUtil.installApk(context, file);
    }
    
    /**
     * 状态设置：下载按钮显示
     */
    @SuppressLint("NewApi")
    private void setOperationDownload(GameViewHolder holder, final GameModel result, final boolean hasExtraData)
    {
        // All three listeners are built in advance, but only the one that matches the install
        // state is attached. Update and download both go through getAppUpdateStatus and differ
        // only in isUpdata, which makes appDownLoadAndUpdata cancel before it restarts.
        OnClickListener startApk = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openApp(result.getPackage());
            }
        };
        OnClickListener updateApk = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAppUpdateStatus(result, hasExtraData, true);
            }
        };
        OnClickListener downloadApk = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAppUpdateStatus(result, hasExtraData, false);
            }
        };
        // The inline labels mark 0 installed, 1 update and 2 download. Any other value changes
        // nothing, so both views keep their previous text and listener. In each handled case the
        // text view is shown, the bar is hidden, and both views get the same listener.
        int status = DownloadHelper.getInstalledAppInfo(context, result);
        switch (status)
        {
            case 0:// 已安装
                holder.tv_download.setText(R.string.download_open);
                holder.tv_download.setOnClickListener(startApk);
                holder.tv_download.setVisibility(View.VISIBLE);
                setBtDownload(holder, result, R.string.download_open);
                // Message 101 is sent for the open and update states only, not for download.
                if (handler != null)
                {
                    handler.sendEmptyMessage(101);
                }
                if (holder.pb_download != null)
                {
                    // In the open state the bar is forced to a determinate, full 100 of 100.
                    holder.pb_download.setIndeterminate(false);
                    holder.pb_download.setMax(100);
                    holder.pb_download.setProgress(100);
                    holder.pb_download.setVisibility(View.GONE);
                    holder.pb_download.setText(R.string.download_open);
                    holder.pb_download.setOnClickListener(startApk);
                }
                break;
            case 1:// 更新
                holder.tv_download.setText(R.string.download_update);
                holder.tv_download.setOnClickListener(updateApk);
                holder.tv_download.setVisibility(View.VISIBLE);
                setBtDownload(holder, result, R.string.download_update);
                if (handler != null)
                {
                    handler.sendEmptyMessage(101);
                }
                if (holder.pb_download != null)
                {
                    holder.pb_download.setText(R.string.download_update);
                    holder.pb_download.setOnClickListener(updateApk);
                    holder.pb_download.setVisibility(View.GONE);
                }
                break;
            case 2:// 下载
                holder.tv_download.setText(R.string.download_download);
                holder.tv_download.setOnClickListener(downloadApk);
                holder.tv_download.setVisibility(View.VISIBLE);
                setBtDownload(holder, result, R.string.download_download);
                if (holder.pb_download != null)
                {
                    holder.pb_download.setMax(100);
                    holder.pb_download.setProgress(100);
                    holder.pb_download.setText(R.string.download_download);
                    holder.pb_download.setOnClickListener(downloadApk);
                    holder.pb_download.setVisibility(View.GONE);
                }
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Retry restarts through the same Wi-Fi check as a fresh download, with isUpdata false, so
     * there is no cancel step.
     */
    private void setOperationRetry(GameViewHolder holder, final GameModel result, final boolean hasExtraData)
    {
        OnClickListener clickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAppUpdateStatus(result, hasExtraData, false);
            }
        };
        holder.tv_download.setText(R.string.download_retry);
        holder.tv_download.setOnClickListener(clickListener);
        holder.tv_download.setVisibility(View.VISIBLE);
        setBtDownload(holder, result, R.string.download_retry);
        
        if (holder.pb_download != null)
        {
            holder.pb_download.setText(R.string.download_retry);
            holder.pb_download.setOnClickListener(clickListener);
            holder.pb_download.setVisibility(View.GONE);
        }
    }
    
    /**
     * A paused download resumes as a new start request through getAppUpdateStatus, not through
     * pauseOrStartDownload as the wait and downloading states do.
     */
    private void setOperationPause(GameViewHolder holder, final GameModel result, final boolean hasExtraData)
    {
        OnClickListener clickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getAppUpdateStatus(result, hasExtraData, false);
            }
        };
        holder.tv_download.setText(R.string.download_continue);
        holder.tv_download.setOnClickListener(clickListener);
        holder.tv_download.setVisibility(View.VISIBLE);
        setBtDownload(holder, result, R.string.download_continue);
        if (holder.pb_download != null)
        {
            holder.pb_download.setText(R.string.download_continue);
            holder.pb_download.setOnClickListener(clickListener);
            holder.pb_download.setVisibility(View.GONE);
        }
    }
    
    /**
     * Tapping a waiting entry calls pauseOrStartDownload on the game data and then, if present,
     * the extra data; the text button stays visible and the bar hidden.
     */
    private void setOperationWait(GameViewHolder holder, final GameModel result, final boolean hasExtraData)
    {
        OnClickListener clickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                DownloadHelper.pauseOrStartDownload(context, downloadData);
                if (hasExtraData)
                {
                    DownloadData downloadDatas = DownloadHelper.initDownloadDatas(result);
                    DownloadHelper.pauseOrStartDownload(context, downloadDatas);
                }
            }
        };
        holder.tv_download.setText(R.string.download_wait);
        holder.tv_download.setOnClickListener(clickListener);
        holder.tv_download.setVisibility(View.VISIBLE);
        setBtDownload(holder, result, R.string.download_wait);
        if (holder.pb_download != null)
        {
            holder.pb_download.setText(R.string.download_wait);
            holder.pb_download.setOnClickListener(clickListener);
            holder.pb_download.setVisibility(View.GONE);
        }
        
    }
    
    /**
     * Used once the files are on disk. The install state again picks one of three listeners, but
     * here any value other than 0 and 1 falls to install, so the views are always set.
     */
    private void setOperationFinish(GameViewHolder holder, final GameModel result, final File file,
        final boolean hasExtraData)
    {
        OnClickListener startApk = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openApp(result.getPackage());
            }
        };
        OnClickListener updateApk = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // For an update, a finished download for the game URL is installed directly; only
                // when none is found does it download again with cancel first.
                File file = DownloadHelper.getDownloadFinishFile(result.getFurl());
                if (file != null)
                {
                    installApp(file);
                }
                else
                {
                    getAppUpdateStatus(result, hasExtraData, true);
                }
            }
        };
        OnClickListener installApk = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Installs the file that getDownloadStatus located, captured when this state was
                // set.
                installApp(file);
            }
        };
        int status = DownloadHelper.getInstalledAppInfo(context, result);
        switch (status)
        {
            case 0:// 已安装
                holder.tv_download.setText(R.string.download_open);
                holder.tv_download.setOnClickListener(startApk);
                holder.tv_download.setVisibility(View.VISIBLE);
                setBtDownload(holder, result, R.string.download_open);
                if (holder.pb_download != null)
                {
                    holder.pb_download.setMax(100);
                    holder.pb_download.setProgress(100);
                    holder.pb_download.setText(R.string.download_open);
                    holder.pb_download.setOnClickListener(startApk);
                    holder.pb_download.setVisibility(View.GONE);
                    // Unlike in setOperationDownload, message 101 here is sent only when
                    // pb_download is non-null.
                    if (handler != null)
                    {
                        handler.sendEmptyMessage(101);
                    }
                }
                break;
            case 1:// 更新
                holder.tv_download.setText(R.string.download_update);
                holder.tv_download.setOnClickListener(updateApk);
                holder.tv_download.setVisibility(View.VISIBLE);
                setBtDownload(holder, result, R.string.download_update);
                if (holder.pb_download != null)
                {
                    holder.pb_download.setMax(100);
                    holder.pb_download.setProgress(100);
                    holder.pb_download.setText(R.string.download_update);
                    holder.pb_download.setOnClickListener(updateApk);
                    holder.pb_download.setVisibility(View.GONE);
                }
                break;
            default:// 安装
                holder.tv_download.setText(R.string.download_install);
                holder.tv_download.setOnClickListener(installApk);
                holder.tv_download.setVisibility(View.VISIBLE);
                setBtDownload(holder, result, R.string.download_install);
                if (holder.pb_download != null)
                {
                    holder.pb_download.setMax(100);
                    holder.pb_download.setProgress(100);
                    holder.pb_download.setText(R.string.download_install);
                    holder.pb_download.setOnClickListener(installApk);
                    holder.pb_download.setVisibility(View.GONE);
                }
                break;
        }
        
    }
    
    /**
     * The only state that hides the text button and shows the bar, which makes the bar the tap
     * target. Tapping pauses or resumes the game and any extra data through pauseOrStartDownload.
     */
    private void setOperationDownloading(GameViewHolder holder, final GameModel result, final boolean hasExtraData)
    {
        OnClickListener clickListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                DownloadHelper.pauseOrStartDownload(context, downloadData);
                if (hasExtraData)
                {
                    DownloadData downloadDatas = DownloadHelper.initDownloadDatas(result);
                    DownloadHelper.pauseOrStartDownload(context, downloadDatas);
                }
            }
        };
        holder.tv_download.setText(R.string.download_downloading);
        holder.tv_download.setOnClickListener(clickListener);
        holder.tv_download.setVisibility(View.GONE);
        if (holder.pb_download != null)
        {
            holder.pb_download.setText(R.string.download_downloading);
            holder.pb_download.setOnClickListener(clickListener);
            holder.pb_download.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 显示progressbar
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setProgressBar(GameViewHolder holder, GameModel result)
    {
        // Needs both a bar and the DAO. It reads the record and the live downloader for each URL,
        // and the game record drives every branch. With no game record the bar is simply filled.
        if (holder.pb_download != null && DownloadService.getDownloadDao() != null)
        {
            FileDownloader fds = DownloadHelper.getFileDownloader(result.getExtraDataUrl());
            DownloadData tempDatas = DownloadService.getDownloadDao().getDownloadData(result.getExtraDataUrl());
            FileDownloader fd = DownloadHelper.getFileDownloader(result.getFurl());
            DownloadData tempData = DownloadService.getDownloadDao().getDownloadData(result.getFurl());
            if (tempData != null)
            {
                switch (tempData.getStatus())
                {
                    case 0:
                    case 6:
                    case 7:
                    case 8:
                    case 9:// 进度显示100%
                        // For game statuses 0, 6, 7, 8 and 9 with an extra record, the bar is
                        // filled only if the extra is at status 9, and the method returns before
                        // any text changes. With no extra record the bar is filled and the text
                        // steps below still run.
                        if (tempDatas != null)
                        {
                            if (tempDatas.getStatus() == 9)
                            {
                                holder.pb_download.setProgress(100);
                                holder.pb_download.setMax(100);
                            }
                            return;
                        }
                        else
                        {
                            holder.pb_download.setProgress(100);
                            holder.pb_download.setMax(100);
                        }
                        break;
                    
                    default:
                        break;
                }
                /*
                 * 等待或者准备状态的时候改变progressbar的文字显示状态
                 */
                switch (tempData.getStatus())
                {
                    case 1:
                        holder.pb_download.setText(context.getString(R.string.download_wait));
                        break;
                    case 2:
                        holder.pb_download.setText(context.getString(R.string.download_prepare));
                        break;
                    case 4:
                        holder.pb_download.setText(context.getString(R.string.download_continue));
                        break;
                    
                    default:
                        break;
                }
                
                // A percentage appears only while a status is 3, and in the game-only case only if
                // a live downloader exists; max and progress then switch from 100 to byte counts.
                if (TextUtils.isEmpty(result.getExtraDataUrl()))
                {
                    if (tempData.getStatus() == 3 && fd != null)
                    {
                        String percentage = DownloadHelper.getPercentage(fd.getDownloadSize(), fd.getFileSize());
                        holder.pb_download.setText(percentage);
                        holder.pb_download.setMax(fd.getFileSize());
                        holder.pb_download.setProgress(fd.getDownloadSize());
                    }
                }
                else
                {
                    if (tempData != null && tempDatas != null)
                    {
                        // With extra data, either file at status 3 is enough to show the combined
                        // progress.
                        if (tempData.getStatus() == 3
                            || tempDatas.getStatus() == 3)
                        {
                            showProgressBar(fd, fds, holder);
                        }
                    }
                    else if (tempData != null)
                    {
                        if (tempData.getStatus() == 3)
                        {
                            showProgressBar(fd, fds, holder);
                        }
                    }
                    else if (tempDatas != null)
                    {
                        if (tempDatas.getStatus() == 3)
                        {
                            showProgressBar(fd, fds, holder);
                        }
                    }
                }
            }
            else
            {
                holder.pb_download.setMax(100);
                holder.pb_download.setProgress(100);
            }
        }
    }
    
    /**
     * When both downloaders are live their sizes are added: game 30 of 100 plus extra 20 of 50
     * gives max 150, progress 50 and text from getPercentage(50, 150). With one live downloader
     * only its numbers are used; with none, the bar is left as it was.
     */
    public void showProgressBar(FileDownloader fd, FileDownloader fds, GameViewHolder holder)
    {
        if (fd != null && fds != null)
        {
            String percentage =
                DownloadHelper.getPercentage(fd.getDownloadSize() + fds.getDownloadSize(), fd.getFileSize()
                    + fds.getFileSize());
            holder.pb_download.setText(percentage);
            holder.pb_download.setMax(fd.getFileSize() + fds.getFileSize());
            holder.pb_download.setProgress(fd.getDownloadSize() + fds.getDownloadSize());
        }
        else if (fd != null)
        {
            String percentage = DownloadHelper.getPercentage(fd.getDownloadSize(), fd.getFileSize());
            holder.pb_download.setText(percentage);
            holder.pb_download.setMax(fd.getFileSize());
            holder.pb_download.setProgress(fd.getDownloadSize());
        }
        else if (fds != null)
        {
            String percentage = DownloadHelper.getPercentage(fds.getDownloadSize(), fds.getFileSize());
            holder.pb_download.setText(percentage);
            holder.pb_download.setMax(fds.getFileSize());
            holder.pb_download.setProgress(fds.getDownloadSize());
        }
    }
    
    /**
     * 改变打开状态下的progressbar的显示状态
     */
    public void setPBOpenColor(GameViewHolder holder)
    {
        // Compares the bar's current text with the resource strings, so it acts only when earlier
        // steps left the open, install, download or update label, not a percentage or wait text;
        // all four fill the bar to 100 of 100. It reads pb_download without a null check, so the
        // holder must have a bar.
        if (context.getString(R.string.download_open).equals(holder.pb_download.getText())
            || context.getString(R.string.download_install).equals(holder.pb_download.getText()))
        {
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }
        if (context.getString(R.string.download_download).equals(holder.pb_download.getText())
            || context.getString(R.string.download_update).equals(holder.pb_download.getText()))
        {
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }
    }
    
    /**
     * 设置button颜色
     */
    public void setBtDownload(GameViewHolder holder, GameModel result, int status)
    {
        // result and status are not read; every state gets white text and the background from
        // UIUtils.getBgTheme5.
        holder.tv_download.setTextColor(UIUtils.getColor(R.color.white));
        holder.tv_download.setBackgroundResource(UIUtils.getBgTheme5());
    }
    
    /**
     * Fills a progress summary for a game and its optional extra data, reusing loadingInfo or
     * creating one. The argument comes back untouched, possibly null, when gameUrl is empty, the
     * game has no record, or there is neither a live game downloader nor an extra record.
     * getDownloadDao() is called without a null check, so the DAO must exist. For example, game 40
     * of 100 at status 4 and extra 10 of 50 at status 3 give size 50, total 150 and downloading
     * true.
     */
    public static GameDownloadingInfo getDownloadPercent(String gameUrl, String extraDataUrl,
        GameDownloadingInfo loadingInfo)
    {
        if (!TextUtils.isEmpty(gameUrl))
        {
            DownloadData dbGameInfo = DownloadService.getDownloadDao().getDownloadData(gameUrl);
            if (dbGameInfo != null)
            {
                FileDownloader gameLoader = DownloadHelper.getFileDownloader(gameUrl);
                
                DownloadData dbExtraInfo = null;
                FileDownloader extraLoader = null;

                if (!TextUtils.isEmpty(extraDataUrl))
                {
                    dbExtraInfo = DownloadService.getDownloadDao().getDownloadData(extraDataUrl);
                    extraLoader = DownloadHelper.getFileDownloader(extraDataUrl);
                }
                boolean gameStauts = gameLoader != null;
                boolean extraStatus = dbExtraInfo != null;
                if (extraStatus || gameStauts)
                {
                    // Both sizes stay -1 when only the extra record exists and it has no live
                    // downloader; those values still go to getPercent and formatFileSize.
                    int downloadSize = -1;
                    int totalSize = -1;
                    boolean isLoading = false;
                    if (gameLoader != null && extraLoader != null)
                    {
                        downloadSize = gameLoader.getDownloadSize() + extraLoader.getDownloadSize();
                        totalSize = gameLoader.getFileSize() + extraLoader.getFileSize();
                        // Downloading is true if either live downloader is at status 3.
                        if (gameLoader.getStatus() == 3
                            || extraLoader.getStatus() == 3)
                        {
                            isLoading = true;
                        }
                    }
                    else if (gameStauts)
                    {
                        downloadSize = gameLoader.getDownloadSize();
                        totalSize = gameLoader.getFileSize();
                        if (gameLoader.getStatus() == 3)
                        {
                            isLoading = true;
                        }
                    }
                    else if (extraStatus && extraLoader != null)
                    {
                        downloadSize = extraLoader.getDownloadSize();
                        totalSize = extraLoader.getFileSize();
                        if (extraLoader.getStatus() == 3)
                        {
                            isLoading = true;
                        }
                    }
                    if (loadingInfo == null)
                    {
                        loadingInfo = new GameDownloadingInfo();
                    }
                    loadingInfo.setDownloadPercent(DownloadHelper.getPercent(downloadSize, totalSize));
                    loadingInfo.setDownloadSize(downloadSize);
                    loadingInfo.setDownloadSizeByM(FileUtil.formatFileSize(downloadSize));
                    loadingInfo.setDownloadTotalSize(totalSize);
                    loadingInfo.setDownloadTotalSizeByM(FileUtil.formatFileSize(totalSize));
                    loadingInfo.setDownloading(isLoading);
                }
            }
        }
        return loadingInfo;
    }
}
