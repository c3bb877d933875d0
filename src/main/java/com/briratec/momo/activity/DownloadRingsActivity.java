/*
 * Shows the downloaded ring entries that DownloadHelper returns for download type 2, with a count,
 * an empty-state panel and a clear action. initData builds the list, the adapter and a MediaPlayer
 * the adapter shares, and loads data before any view exists. doInitFindView then binds views and
 * click listeners, and doInitData attaches the adapter and refreshes visibility. Every reload goes
 * through updateDownloadAllList: at start, from the clear button, and on a broadcast carrying
 * "action_update_all_data". The player is stopped on back, and stopped and released in onDestroy.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.DownloadAdminRingAdapter;
import com.briratec.momo.model.DownloadInfo;
import com.briratec.momo.utils.DownloadHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadRingsActivity extends ITMOBaseActivity implements View.OnClickListener {
    private Context context;
    private ListView lv_download;
    private TextView tv_title,tv_download_count;
    private TextView tv_download_clear;
    private LinearLayout ll_download,lay_loading, lay_back;

    // 暂无数据
    private TextView tv_no_data;
    private LinearLayout ll_no_data;

    private DownloadAdminRingAdapter downloadAdapter;
    private List<DownloadInfo> downloadList;
    /**
     * Passed to DownloadHelper.getDownloadAllList to select which stored downloads this screen
     * lists.
     */
    private int downloadType = 2;

    /**
     * Created in initData and handed to the adapter, so this activity owns its lifecycle and must
     * stop and release it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_download_ring);
        // initData must run first because it creates the list and adapter that doInitData
        // attaches; its early setVisibility call finds the views still null and only skips the
        // view updates.
        initData();
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("已下载的铃声");
        lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
        tv_no_data = (TextView) findViewById(R.id.tv_download_ring_no_data);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_download_ring_no_data);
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
        if (what == 100 && params.length > 0) {
            if (params[0].equals("action_update_all_data")) {
                updateDownloadAllList();
            }
        }
    }


    /**
     * The null checks let this run from initData before views are bound. With an empty list the
     * no-data panel is shown and the count reads "(0)"; with three entries the panel is hidden and
     * the count reads "(3)". Once views exist, the loading panel is hidden on every call.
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

        mediaPlayer = new MediaPlayer();

        downloadList = new ArrayList<DownloadInfo>();
        downloadAdapter = new DownloadAdminRingAdapter(context, downloadList,mediaPlayer);
        updateDownloadAllList();
    }

    /**
     * 更新列表
     */
    private void updateDownloadAllList(){
        // Clears and refills the same list instance the adapter holds, so notifyDataSetChanged is
        // enough to redraw it.
        downloadList.clear();
        downloadList.addAll(DownloadHelper.getDownloadAllList(context, downloadType));
        downloadAdapter.notifyDataSetChanged();
        setVisibility();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_download_ring_no_data:
                Intent intent = new Intent(context, MainActivity.class);
                // Static field set before launch so MainActivity opens on tab 1.
                MainActivity.currentTab = 1;
                context.startActivity(intent);
                break;
            // 清除按钮
            case R.id.tv_download_clear:
                // Cancels only entries whose status equals 5, then reloads so the cancelled
                // entries leave both the list and the count.
                for(int i=0;i<downloadList.size();i++){
                    if(downloadList.get(i).getDownloadStatus() == 5){
                        DownloadHelper.cancleDownload(context, downloadList.get(i).getDownloadData());
                    }
                }
                updateDownloadAllList();
                break;
            case R.id.lay_back:
                finish();
                mediaPlayer.stop();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release follows stop to free the player; nothing in this class touches it afterwards.
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    private Handler MyHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setVisibility();
        }
    };
}
