/*
 * Binds a list of game entries to rows showing name, size, content, version, cover, rating, a
 * country badge, two requirement icons and a download control, and opens a detail screen when a
 * row is tapped. For each row, getView first takes the control's label and click action from the
 * stored download record, the live downloader for the same URL and the install check, through
 * getDownloadStatus and its setOperation helpers. setProgressBar may then override the bar's
 * range, progress and text, and getView finally restyles the bar by the label it ended up with.
 * Rows are recycled, so each binding step rewrites the views and listeners it touches. The adapter
 * registers itself with the activity manager when built, and re-binds visible rows when
 * onBoardCast receives request code 100 with the update-all action.
 */
package com.briratec.momo.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailActivity;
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

public class SoftListAdapter extends BaseAdapter implements IResponse{

    /**
     * Used for inflating, resource and string lookups, network and preference checks, and for
     * starting activities and downloads from click handlers; held for the adapter's whole
     * lifetime.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Kept by reference rather than copied, so changes made to this list elsewhere reach the rows
     * only after notifyDataSetChanged.
     */
    private List<GameModel> gameList;
    private String type;


    /**
     * The inflater is fetched once here and reused for every row. The last step hands this
     * adapter, as an IResponse, to the ITMOActivityManager singleton on every construction.
     */
    public SoftListAdapter(Context context,
                                List<GameModel> games, String type) {
        super();
        this.context = context;
        this.gameList = games;
        this.type = type;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ITMOActivityManager.getInstance().add(this);
    }

    /**
     * A null list counts as empty, so getItem and getView, which index the list directly, are not
     * asked for any position.
     */
    @Override
    public int getCount() {
        return gameList == null ? 0 : gameList.size();
    }

    @Override
    public Object getItem(int position) {
        return gameList.get(position);
    }



    /**
     * The position doubles as the id, so ids do not stay with an entry when the list is reordered
     * or items are inserted.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // The entry is read once, up front, so every later binding step works from the same model.
        final GameModel model = gameList.get(position);

        // Only a fresh row inflates the layout and looks up its children; a recycled row takes the
        // cached ViewHolder from its tag instead.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_game_list, null);
            holder = new ViewHolder();
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_download = (TextView) convertView.findViewById(R.id.tv_download);
            holder.tv_file_size = (TextView) convertView.findViewById(R.id.tv_file_size);
            holder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);
            holder.img_cover = (ImageView) convertView.findViewById(R.id.img_cover);
            holder.img_country = (ImageView) convertView.findViewById(R.id.img_country);
            holder.pb_download = (MyProgressBar) convertView.findViewById(R.id.pb_download);
            holder.iv_vpn = (ImageView) convertView.findViewById(R.id.iv_vpn);
            holder.iv_google = (ImageView) convertView.findViewById(R.id.iv_google);
            holder.mRatingBarScore = (RatingBar) convertView.findViewById(R.id.rb_game_list_score);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //init the downLoad status
        getDownloadStatus(holder, model);
        //set basic MyProgressBar attr
        setProgressBar(holder, model);

        // Order matters here: getDownloadStatus sets labels and listeners, setProgressBar may then
        // replace the bar's text with a percentage or a status label, and the block below reads
        // whatever text resulted.
        initView(holder, model);

        //start original status
        if (convertView.getContext().getString(R.string.download_open).equals(holder.pb_download.getText())
                || convertView.getContext().getString(R.string.download_install).equals(holder.pb_download.getText())) {
            // When the bar ends up reading open or install, it gets the progressbar_minis drawable
            // at 100 of 100. A percentage, wait, prepare or continue label matches neither block
            // and keeps what the earlier steps set.
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
            holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }
        if (convertView.getContext().getString(R.string.download_download).equals(holder.pb_download.getText())
                || convertView.getContext().getString(R.string.download_update).equals(holder.pb_download.getText())) {
            // Same full-bar reset for the download and update labels, but with the
            // progressbar_mini drawable. This is also what fills the bar for the update label,
            // which setOperationDownload leaves without a range.
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
            holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(
                    android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }
        //end original status

        holder.tv_name.setText(model.getName());
        // These setters run on every bind so that a recycled row never keeps the previous game's
        // text.
        holder.tv_file_size.setText(model.getSize());
        holder.tv_content.setText(model.getContent());
        holder.tv_download_count.setText(model.getApk_version());

        // Only the exact string "1" shows the VPN icon; null, empty or any other value hides it.
        // Both branches set visibility because the row may be recycled.
        if("1".equals(model.getIs_need_vpn())){
            holder.iv_vpn.setVisibility(View.VISIBLE);
        }else{
            holder.iv_vpn.setVisibility(View.GONE);
        }
        // Same rule as the VPN icon: only "1" shows the Google Play icon.
        if("1".equals(model.getIs_need_google_play())){
            holder.iv_google.setVisibility(View.VISIBLE);
        }else{
            holder.iv_google.setVisibility(View.GONE);
        }

        PhotoUtil.displayImage(model.getCover(), holder.img_cover);
        // A new listener replaces the previous one on every bind. It reads the game id from the
        // list at click time, using the captured position.
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_game_list_detail = new Intent(context, GameDetailActivity.class);
                intent_game_list_detail.putExtra("game_id", gameList.get(position).getId());

                context.startActivity(intent_game_list_detail);
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views and is stored as the row's tag, so recycled rows skip
     * findViewById. initView and getView update the icons, badge and rating; the setOperation
     * helpers and setProgressBar update tv_download and pb_download.
     */
    public class ViewHolder {
        LinearLayout ll_item;
        TextView tv_name;
        TextView tv_content;
        TextView tv_download;
        TextView tv_file_size;
        TextView tv_download_count;
        ImageView img_cover;
        ImageView img_country;
        MyProgressBar pb_download;
        ImageView iv_vpn;
        ImageView iv_google;
        RatingBar mRatingBarScore;
    }

    /**
     * The rating bar is shown only for a non-empty score, which must then parse as a float. A
     * non-empty area shows the country badge, and an empty or null area hides it.
     */
    public void initView(ViewHolder holder,GameModel model) {
        if (TextUtils.isEmpty(model.getScore())) {
            holder.mRatingBarScore.setVisibility(View.GONE);
        } else {
            // Example: a score of "4.5" gives a rating of 4.5, set before the bar is made visible.
            holder.mRatingBarScore.setRating(Float.parseFloat(model.getScore()));
            holder.mRatingBarScore.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(model.getArea())) {
            holder.img_country.setVisibility(View.VISIBLE);
            //图像类型,ka：韩国,jp:日本,us:美国
            if (model.getArea().equals("ka")) {
                holder.img_country.setImageResource(R.drawable.icon_ka);
            } else if (model.getArea().equals("jp")) {
                holder.img_country.setImageResource(R.drawable.icon_jp);
            } else if (model.getArea().equals("us")) {
                holder.img_country.setImageResource(R.drawable.icon_us);
            } else {
                // Any area code other than ka, jp or us keeps the badge visible and falls back to
                // the jp icon.
                holder.img_country.setImageResource(R.drawable.icon_jp);
            }
        } else {
            holder.img_country.setVisibility(View.GONE);
        }


    }

    /**
     * get downloadStatus
     */
    public void getDownloadStatus(ViewHolder myHolder, GameModel result) {
        // 读取本地保存的下载状态
        DownloadData tempData = DownloadService.getDownloadDao().getDownloadData(result.getFurl());
        //从数据库里找不到这个任务
        if (tempData == null) {
            //从下载器的数组里查找下载的这个任务
            FileDownloader downloader = DownloadService.getDownloaders().get(result.getFurl());
            //如果能找到
            if (downloader != null) {
                // No stored record was found, so only a live downloader gives the state: 1 shows
                // wait, 9 shows retry. Any other status shows download.
                int status = downloader.getStatus();
                //如果已经准备好下载了
                if (status == 1) {
                    // There is no stored record here, so only the in-memory downloader for this
                    // furl tells the state.
                    this.setOperationWait(myHolder, result, downloader);
                    //如果点击了重试
                } else if (status == 9) {
                    this.setOperationRetry(myHolder, result);
                    //如果点击了暂停
                } else {
                    // Every other live status without a stored record falls back to the
                    // install-dependent open, update or download label.
                    this.setOperationDownload(myHolder, result);
                }
                //如果从下载器里找不到
            } else {
                //设置为下载
                this.setOperationDownload(myHolder, result);
            }
        } else {
            //如果能找到这个任务
            FileDownloader downloader = DownloadService.getDownloaders().get(result.getFurl());
            // With a live downloader, 4 shows continue and 1 shows wait. Statuses 2, 3 and 6 all
            // show downloading, and 9 shows retry. Other values offer a download.
            if (downloader != null) {
                // When both a stored record and a live downloader exist, only the downloader's
                // status is consulted.
                int status = downloader.getStatus();
                //如果点击了暂停
                if (status == 4) {
                    this.setOperationPause(myHolder, result);
                    //如果点击了下载
                } else if (status == 1) {
                    this.setOperationWait(myHolder, result, downloader);
                    //如果点击了正在下载
                } else if (status == 3 || status == 2 || status == 6) {
                    this.setOperationDownloading(myHolder, result, downloader);
                    //如果点击了下载重试
                } else if (status == 9) {
                    this.setOperationRetry(myHolder, result);
                } else {
                    // Statuses outside the listed ones, including 5, get the install-dependent
                    // label from setOperationDownload.
                    this.setOperationDownload(myHolder, result);
                }
            } else {
                // With a stored record but no live downloader, the record's own status and saved
                // location decide the state; each lookup is keyed by the record's download path.
                int status = DownloadService.getDownloadDao().getStatus(tempData.getDownloadPath());
                String fileDir = DownloadService.getDownloadDao().getFileDir(tempData.getDownloadPath());
                // Null parts are replaced by empty strings so the File below can be built; the
                // exists check then decides the outcome.
                if (fileDir == null) {
                    fileDir = "";
                }

                String fileName = DownloadService.getDownloadDao().getFileName(tempData.getDownloadPath());
                if (fileName == null) {
                    fileName = "";
                }
                // The file is built from the directory and name stored with the record, not from
                // the game model.
                File file = new File(fileDir, fileName);

                //如果下载完成
                if (status == 5 && file.exists()) {
                    // Finished only when the stored status is 5 and the file is still on disk. For
                    // example, status 5 with the file deleted falls through to the download
                    // branch.
                    this.setOperationFinish(myHolder, result, file);
                } else {
                    this.setOperationDownload(myHolder, result);
                }
            }
        }
    }

    /**
     * 设置成准备下载
     */
    private void setOperationDownload(ViewHolder holder, final GameModel result) {
        // Builds three click actions and lets the install check pick one: getInstalledAppInfo 0
        // binds open, 1 binds update and 2 binds download. Any other value changes neither view.
        // tv_download and pb_download always get the same label and listener.
        View.OnClickListener startApk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches the app by the package name taken from the model.
                CommonUtil.startApk(context, result.getPackage());
            }
        };
        // Update first cancels any existing download for this entry and then starts a fresh one.
        // After starting, it logs the id_update_app event with the download name through
        // StatService.
        View.OnClickListener updateApk = new View.OnClickListener() {
            public void onClick(View v) {
                //如果是非WIFI且已经设置了流量下载提示,那么就出现dialog
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    // The confirmation dialog appears only when the device is off Wi-Fi and the
                    // Wi-Fi lock preference is set. In the dialog, only callback values 1 or 2 go
                    // ahead; any other value leaves downloads untouched.
                    DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
                        @Override
                        public void onBoardCast(int which) {
                            if (which == 1 || which == 2) {
                                // DownloadData is built at click time from the captured model, not
                                // when the row is bound.
                                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                                DownloadHelper.cancleDownload(context, downloadData);
                                DownloadHelper.startDownload(context, downloadData);
                                StatService.onEvent(context, "id_update_app", downloadData.getDownloadName(), 1);
                            }
                        }
                    });
                } else {
                    // On Wi-Fi, or with the preference off, the same cancel-then-start sequence
                    // runs without asking.
                    DownloadData downloadData = DownloadHelper.initDownloadData(result);
                    DownloadHelper.cancleDownload(context, downloadData);
                    DownloadHelper.startDownload(context, downloadData);
                    StatService.onEvent(context, "id_update_app", downloadData.getDownloadName(), 1);
                }
            }
        };
        // Plain download only starts; nothing is cancelled and no event is logged.
        View.OnClickListener downloadApk = new View.OnClickListener() {
            public void onClick(View v) {
                //如果是非WIFI且已经设置了流量下载提示,那么就出现dialog
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
                        @Override
                        public void onBoardCast(int which) {
                            if (which == 1 || which == 2) {
                                DownloadData downloadData = DownloadHelper.initDownloadData(result);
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
        //判断这个apk已经被安装了
        int status = DownloadHelper.getInstalledAppInfo(context, result);
        switch (status) {
            // Installed and current: a full bar in the progressbar_minis drawable, with a tap that
            // opens the app.
            case 0:
                holder.tv_download.setText(R.string.download_open);
                holder.tv_download.setOnClickListener(startApk);

                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setMax(100);
                holder.pb_download.setProgress(100);
                holder.pb_download.setText(R.string.download_open);
                holder.pb_download.setOnClickListener(startApk);

                break;
            // Update sets the label, drawable and listener but no max or progress; getView's
            // label-driven block fills the bar afterwards.
            case 1:
                holder.tv_download.setText(R.string.download_update);
                holder.tv_download.setOnClickListener(updateApk);

                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
                holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setText(R.string.download_update);
                holder.pb_download.setOnClickListener(updateApk);

                break;
            // Not installed: full bar in the progressbar_mini drawable, with a tap that starts a
            // download.
            case 2:
                holder.tv_download.setText(R.string.download_download);
                holder.tv_download.setOnClickListener(downloadApk);

                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
                holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setMax(100);
                holder.pb_download.setProgress(100);
                holder.pb_download.setText(R.string.download_download);
                holder.pb_download.setOnClickListener(downloadApk);
                break;
        }
    }

    /**
     * 设置成重试的状态
     */
    private void setOperationRetry(ViewHolder holder,final GameModel result) {
        // Retry uses the same Wi-Fi-confirmed start as a plain download, without cancelling first.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                //如果是非WIFI且已经设置了流量下载提示,那么就出现dialog
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
                        @Override
                        public void onBoardCast(int which) {
                            if (which == 1 || which == 2) {
                                DownloadData downloadData = DownloadHelper.initDownloadData(result);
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

        // Max and progress are not touched here, so the range comes from setProgressBar.
        holder.tv_download.setText(R.string.download_retry);
        holder.tv_download.setOnClickListener(clickListener);
        holder.pb_download.setIndeterminate(false);
        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        holder.pb_download.setText(R.string.download_retry);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * 设置成暂停的状态
     */
    private void setOperationPause(ViewHolder holder,final GameModel result) {
        // Bound when the live downloader reports status 4. Tapping starts the download again under
        // the same Wi-Fi confirmation rule as retry.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                //如果是非WIFI且已经设置了流量下载提示,那么就出现dialog
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
                        @Override
                        public void onBoardCast(int which) {
                            if (which == 1 || which == 2) {
                                DownloadData downloadData = DownloadHelper.initDownloadData(result);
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

        // As with retry, only label, drawable and listener change; the range set by setProgressBar
        // stays.
        holder.tv_download.setText(R.string.download_continue);
        holder.tv_download.setOnClickListener(clickListener);
        holder.pb_download.setIndeterminate(false);
        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        holder.pb_download.setText(R.string.download_continue);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * 设置成等待的状态
     */
    private void setOperationWait(ViewHolder holder,final GameModel result, FileDownloader downloader) {
        // A tap toggles the existing transfer through pauseOrStartDownload, with no Wi-Fi prompt.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                DownloadHelper.pauseOrStartDownload(context, downloadData);
            }
        };

        holder.tv_download.setText(R.string.download_wait);
        holder.tv_download.setOnClickListener(clickListener);
        holder.pb_download.setIndeterminate(false);
        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        holder.pb_download.setText(R.string.download_wait);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * 设置成已经完成的状态
     */
    private void setOperationFinish(ViewHolder holder,final GameModel result, final File file) {
        // Uses the same install-check switch as setOperationDownload, except that value 2 binds
        // install of the finished file. Every branch uses the progressbar_minis drawable.
        View.OnClickListener startApk = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.startApk(context, result.getPackage());
            }
        };
        View.OnClickListener updateApk = new View.OnClickListener() {
            public void onClick(View v) {
                //如果是非WIFI且已经设置了流量下载提示,那么就出现dialog
                if (!NetWorkUtil.isNetWorkWifi(context) && PreferencesUtil.getWifiLock()) {
                    DialogHelper.showTipDialog(context, context.getString(R.string.sure_to_down_the_app), new IDialog() {
                        @Override
                        public void onBoardCast(int which) {
                            if (which == 1 || which == 2) {
                                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                                DownloadHelper.cancleDownload(context, downloadData);
                                DownloadHelper.startDownload(context, downloadData);
                                StatService.onEvent(context, "id_update_app", downloadData.getDownloadName(), 1);
                            }
                        }
                    });
                } else {
                    DownloadData downloadData = DownloadHelper.initDownloadData(result);
                    DownloadHelper.cancleDownload(context, downloadData);
                    DownloadHelper.startDownload(context, downloadData);
                    StatService.onEvent(context, "id_update_app", downloadData.getDownloadName(), 1);
                }
            }
        };
        // Hands the file whose existence getDownloadStatus confirmed to CommonUtil.installApk.
        View.OnClickListener installApk = new View.OnClickListener() {
            public void onClick(View v) {
                CommonUtil.installApk(context, file);
            }
        };
        // 0 means open, 1 means update and 2 means install. Any other value leaves both views as
        // they were.
        int status = DownloadHelper.getInstalledAppInfo(context, result);
        switch (status) {
            case 0:
                holder.tv_download.setText(R.string.download_open);
                holder.tv_download.setOnClickListener(startApk);
                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setMax(100);
                holder.pb_download.setProgress(100);
                holder.pb_download.setText(R.string.download_open);
                holder.pb_download.setOnClickListener(startApk);
                break;
            case 1:
                holder.tv_download.setText(R.string.download_update);
                holder.tv_download.setOnClickListener(updateApk);
                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setText(R.string.download_update);
                holder.pb_download.setOnClickListener(updateApk);
                break;
            case 2:
                holder.tv_download.setText(R.string.download_install);
                holder.tv_download.setOnClickListener(installApk);
                holder.pb_download.setIndeterminate(false);
                holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                holder.pb_download.setMax(100);
                holder.pb_download.setProgress(100);
                holder.pb_download.setText(R.string.download_install);
                holder.pb_download.setOnClickListener(installApk);
                break;
        }
    }

    /**
     * 设置成下载的状态
     */
    private void setOperationDownloading(ViewHolder holder,final GameModel result, FileDownloader downloader) {
        // Bound for live statuses 2, 3 and 6. A tap toggles the transfer through
        // pauseOrStartDownload, with no Wi-Fi prompt.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                DownloadData downloadData = DownloadHelper.initDownloadData(result);
                DownloadHelper.pauseOrStartDownload(context, downloadData);
            }
        };

        // setProgressBar runs after this and may replace the bar's text with a percentage or a
        // status label.
        holder.tv_download.setText(R.string.download_downloading);
        holder.tv_download.setOnClickListener(clickListener);
        holder.pb_download.setIndeterminate(false);
        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
        holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
        holder.pb_download.setText(R.string.download_downloading);
        holder.pb_download.setOnClickListener(clickListener);
    }

    /**
     * set progressBar data
     */
    @TargetApi(16)
    private void setProgressBar(ViewHolder holder,GameModel result) {
        // The downloader comes from DownloadHelper and the stored record from the DAO, both keyed
        // by the entry's furl. The first switch sets the range: stored statuses 0, 6, 7, 8 and 9
        // give a full 100-of-100 bar, while 1 through 4 show real progress only when a downloader
        // is live. Status 5 and other values are left to the other steps.
        FileDownloader fd = DownloadHelper.getFileDownloader(result.getFurl());
        DownloadData tempData = DownloadService.getDownloadDao().getDownloadData(result.getFurl());
        if (tempData != null) {
            //根据状态设置不同的进度
            switch (tempData.getStatus()) {
                case 0:
                case 6:
                case 7:
                case 8:
                case 9:
                    holder.pb_download.setMax(100);
                    holder.pb_download.setProgress(100);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                    if (fd != null) {
                        holder.pb_download.setIndeterminate(false);
                        holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                        holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                        // Progress uses the downloader's raw sizes. For example, downloadSize 250
                        // of fileSize 1000 gives max 1000 and progress 250, and the text comes
                        // from DownloadHelper.getPercentage of the same pair.
                        String percentage = DownloadHelper.getPercentage(fd.getDownloadSize(), fd.getFileSize());
                        holder.pb_download.setText(percentage);
                        holder.pb_download.setMax(fd.getFileSize());
                        holder.pb_download.setProgress(fd.getDownloadSize());
                    }
                    break;
            }
            // The second switch overrides the text just set: stored status 1 reads wait, 2 prepare
            // and 4 continue, even when a percentage was computed. Only status 3 keeps the
            // percentage text.
            switch (tempData.getStatus()) {
                case 1:
                    holder.pb_download.setIndeterminate(false);
                    holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                    holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                    holder.pb_download.setText(context.getString(R.string.download_wait));
                    break;
                case 2:
                    holder.pb_download.setIndeterminate(false);
                    holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                    holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                    holder.pb_download.setText(context.getString(R.string.download_prepare));
                    break;
                case 4:
                    holder.pb_download.setIndeterminate(false);
                    holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_minis));
                    holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
                    holder.pb_download.setText(context.getString(R.string.download_continue));
                    break;
            }
        } else {
            // With no stored record, the bar is reset to the progressbar_mini drawable at full,
            // which replaces any range left over from a recycled row.
            holder.pb_download.setIndeterminate(false);
            holder.pb_download.setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbar_mini));
            holder.pb_download.setIndeterminateDrawable(context.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
            holder.pb_download.setMax(100);
            holder.pb_download.setProgress(100);
        }
    }

    /**
     * The IResponse init hooks are empty; of the interface, only onBoardCast does anything here.
     */
    @Override
    public void doInitFindView() {

    }

    @Override
    public void doInitData() {

    }

    /**
     * Refreshes only when requestCode is 100, at least one param is given, the first param equals
     * action_update_all_data and the list is non-empty. notifyDataSetChanged re-runs getView for
     * the visible rows, which recomputes each row's download state.
     */
    @Override
    public void onBoardCast(int requestCode, Object... params) {
        if (requestCode == 100 && params.length > 0
                && params[0].equals("action_update_all_data")) {
            if (gameList != null && gameList.size() > 0) {
                System.out.println("GameListAdapter onBoardCast() gameAdapter.notifyDataSetChanged()");
                this.notifyDataSetChanged();
            }
        }
    }
}
