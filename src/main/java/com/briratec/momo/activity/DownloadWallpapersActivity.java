/*
 * Lists the downloaded wallpaper entries that DownloadHelper returns for download type 3, showing
 * their count, an empty-state panel and a clear button. onCreate runs initData first, which
 * creates the list and adapter and loads the data. It then binds views and listeners, and finally
 * attaches the adapter and updates visibility. updateDownloadAllList is the single reload path,
 * used at start, after clearing, and when a code-100 broadcast carries "action_update_all_data".
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.DownloadAdminWallpaperAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadWallpapersActivity extends ITMOBaseActivity implements View.OnClickListener {
    private Context context;
    private ListView lv_download;
    private TextView tv_title,tv_download_count;
    private TextView tv_download_clear;
    private LinearLayout ll_download,lay_loading, lay_back;

    // 暂无数据
    private TextView tv_no_data;
    private LinearLayout ll_no_data;

    private DownloadAdminWallpaperAdapter downloadAdapter;
    private List<DownloadInfo> downloadList;
    /**
     * Type key handed to DownloadHelper.getDownloadAllList; it decides which downloads fill this
     * list.
     */
    private int downloadType = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download_wallpaper);
        // Runs before views are bound, so the setVisibility it triggers sees null views and skips
        // their updates; doInitData repeats that call once the views exist.
        initData();
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("已下载的壁纸");
        lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
        tv_no_data = (TextView) findViewById(R.id.tv_download_wallpaper_no_data);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_download_wallpaper_no_data);
        lv_download = (ListView) findViewById(R.id.lv_download);

        ll_download = (LinearLayout) findViewById(R.id.ll_download);

        tv_download_count = (TextView) findViewById(R.id.tv_download_count);
        tv_download_clear = (TextView) findViewById(R.id.tv_download_clear);
        tv_download_clear.setOnClickListener(this);

        tv_no_data.setOnClickListener(this);
        lay_back.setOnClickListener(this);
    }

    @Override
    public void doInitData() {
        lv_download.setAdapter(downloadAdapter);
        downloadAdapter.notifyDataSetChanged();
        setVisibility();
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Only code 100 whose first parameter equals "action_update_all_data" reloads; other
        // broadcasts are ignored. The length check comes before indexing, so an empty params array
        // is never read.
        if (what == 100 && params.length > 0) {
            if (params[0].equals("action_update_all_data")) {
                updateDownloadAllList();
            }
        }
    }


    /**
     * Guarded by null checks, so the early call from initData leaves the panels alone. An empty
     * list shows the no-data panel and a count of "(0)"; five entries hide it and show "(5)".
     */
    public void setVisibility() {
        if (lay_loading != null && ll_no_data != null) {
            lay_loading.setVisibility(View.GONE);
            ll_no_data.setVisibility(View.GONE);
            if (downloadList.size() <= 0) {
                ll_no_data.setVisibility(View.VISIBLE);

            } else {
                ll_no_data.setVisibility(View.GONE);
            }
        }
        if(tv_download_count != null) {
            tv_download_count.setText("(" + downloadList.size() + ")");
        }
    }

    // 初始化数据
    public void initData() {
        context = this;

        downloadList = new ArrayList<DownloadInfo>();
        downloadAdapter = new DownloadAdminWallpaperAdapter(context, downloadList);
        updateDownloadAllList();
    }

    /**
     * 更新列表
     */
    private void updateDownloadAllList(){
        // Refills the adapter's own list in place rather than replacing it, so the adapter sees
        // the new entries after notifyDataSetChanged.
        downloadList.clear();
        downloadList.addAll(DownloadHelper.getDownloadAllList(context, downloadType));
        downloadAdapter.notifyDataSetChanged();
        setVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download_wallpaper_no_data:
                Intent intent = new Intent(context, MainActivity.class);
                // Static tab index read by MainActivity, set before launch so it opens on tab 2.
                MainActivity.currentTab = 2;
                context.startActivity(intent);
                break;
            // 清除按钮
            case R.id.tv_download_clear:
                // Entries with status 5 are cancelled through DownloadHelper. The list itself is
                // not changed during the loop, and the reload afterwards drops those entries from
                // view.
                for(int i=0;i<downloadList.size();i++){
                    if(downloadList.get(i).getDownloadStatus() == 5){
                        DownloadHelper.cancleDownload(context, downloadList.get(i).getDownloadData());
                    }
                }
                updateDownloadAllList();
                break;
            case R.id.lay_back:
                finish();
                break;
        }
    }

    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setVisibility();
        }
    };
}
