/*
 * Shows one wallpaper collection as a paged list. initData reads the collection id from the
 * intent, builds the shared wallpaperList and its adapter and requests page 1; the views are then
 * found and the list is wired up. onBoardCast acts on the code it is given: 1 brings a
 * WallpaperDetailModel and its page number, 2 means no more data, 3 shows the network error panel.
 * Pull-to-refresh, pull-to-load and the retry button each send a new request and keep pageIndex in
 * step with what is shown. Tapping a wallpaper opens WallpaperDetailActivity with the stored model
 * and the tapped index.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.WallpaperAdapter;
import com.briratec.momo.model.WallpaperDetailModel;
import com.briratec.momo.model.WallpaperModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.view.XListView;
import com.briratec.momo.view.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

public class WallpaperSpecialActivity extends ITMOBaseActivity implements PLA_AdapterView.OnItemClickListener, XListView.IXListViewListener, View.OnClickListener {
    private XListView lv_wallpaper;
    private Context context;
    private AQuery aq;
    private WallpaperAdapter wallpaperAdapter;
    private List<WallpaperModel> wallpaperList;
    /**
     * Number of items asked for per request; a first page shorter than this turns pull-to-load
     * off.
     */
    private int pageSize = 10;
    private LinearLayout lay_loading;
    private RelativeLayout rl_netword_error;
    private TextView tv_netword_error_refresh;
    /**
     * Collection id taken from the intent extra; used for every page 1 request.
     */
    private String id;
    /**
     * One-based number of the last page requested.
     */
    private int pageIndex = 1;
    /**
     * Model of the first page; its data list grows as later pages are appended.
     */
    private WallpaperDetailModel model;
    private TextView tv_title;
    private LinearLayout ll_back;
    private LinearLayout ll_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_special);
        context = this;
        // initData must run first: it creates the adapter that doInitData attaches and sends the
        // page 1 request.
        initData();
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_download = (LinearLayout) findViewById(R.id.ll_download);
        ll_back.setOnClickListener(this);
        ll_download.setOnClickListener(this);
        lv_wallpaper = (XListView) findViewById(R.id.lv_wallpaper);
        lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
        rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
    }

    @Override
    public void doInitData() {
        lv_wallpaper.setPullLoadEnable(true);
        lv_wallpaper.setPullRefreshEnable(true);
        lv_wallpaper.setXListViewListener(this);
        lv_wallpaper.setOnItemClickListener(this);
        lv_wallpaper.setAdapter(wallpaperAdapter);
        tv_netword_error_refresh.setOnClickListener(this);
    }

    @Override
    public void onBoardCast(int what, Object... args) {
        // Every broadcast first hides the error and loading views and ends both pull indicators,
        // so no spinner is left running whatever the outcome.
        rl_netword_error.setVisibility(View.GONE);
        lay_loading.setVisibility(View.GONE);
        lv_wallpaper.stopRefresh();
        lv_wallpaper.stopLoadMore();
        if (what == 1 && args.length > 0) {
            // The page number is the second argument, the model the first.
            int pagerIndex = (int) args[1];
            // Page 1 replaces the list and becomes the stored model. It is the only place model is
            // set, so onItemClick depends on it having arrived.
            if (1 == pagerIndex) {
                model = (WallpaperDetailModel) args[0];
                tv_title.setText(model.getName());
                List<WallpaperModel> temp = model.getDataList();
                wallpaperList.clear();
                wallpaperList.addAll(temp);
                // A first page shorter than pageSize means there is nothing further to load, so
                // pull-to-load is turned off.
                if (temp.size() < pageSize) {
                    lv_wallpaper.setPullLoadEnable(false);
                }
            } else {
                // This local model shadows the field; only its data list is used.
                WallpaperDetailModel model = (WallpaperDetailModel) args[0];
                List<WallpaperModel> temp = model.getDataList();
                wallpaperList.addAll(temp);
                // Writes the accumulated list back into the stored model, so the model passed on
                // item click holds every page loaded so far.
                this.model.setDataList(wallpaperList);
            }
            wallpaperAdapter.notifyDataSetChanged();
        }
        // Code 2 means the server has nothing more, so pull-to-load is disabled and the user is
        // told.
        if (what == 2) {
            lv_wallpaper.setPullLoadEnable(false);
            Toast.makeText(context, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
        }
        if (what == 3) {
            // The error panel holds the retry button handled in onClick.
            rl_netword_error.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onRefresh() {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // Pull-to-load is switched back on because a short page or code 2 may have turned it
            // off.
            lv_wallpaper.setPullLoadEnable(true);
            pageIndex = 1;
            CommandHelper.getWallpaperDetail(aq, this, pageIndex, pageSize, id);
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
            // Without this the refresh header would keep spinning when no request is sent.
            lv_wallpaper.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (NetWorkUtil.isNetworkAvailable(context)) {
            // The page number advances only when a request is actually sent. The id comes from the
            // loaded model; until page 1 has arrived, page 1 is requested with the intent extra.
            pageIndex = model == null ? 1 : pageIndex + 1;
            CommandHelper.getWallpaperDetail(aq, this, pageIndex, pageSize, model == null ? id : model.getId());
        } else {
            Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
            // Ends the load-more footer, since no request will arrive to stop it.
            lv_wallpaper.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, WallpaperDetailActivity.class);
        // The position is shifted down by one, so list position 1 becomes index 0 in the model's
        // data list.
        intent.putExtra("wallpaper_position", position - 1);
        intent.putExtra("wallpaper_model", model);
        context.startActivity(intent);
    }

    public void initData() {
        // The collection id is read as a string from the extra named "wallpaper_model".
        id = getIntent().getStringExtra("wallpaper_model");
        aq = new AQuery(context);
        wallpaperList = new ArrayList<WallpaperModel>();
        wallpaperAdapter = new WallpaperAdapter(context, wallpaperList);
        CommandHelper.getWallpaperDetail(aq, this, pageIndex, pageSize, id);
    }

    @Override
    public void onResume() {
        super.onResume();
        // StatService is told of every resume and pause so page visits are recorded in matched
        // pairs.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_download:
                Intent download = new Intent(context, DownloadAdminActivity.class);
                context.startActivity(download);
                break;
            case R.id.tv_netword_error_refresh:
                if (NetWorkUtil.isNetworkAvailable(context)) {
                    // Retry starts over: page 1, an emptied list and the loading view shown until
                    // onBoardCast hides it.
                    pageIndex = 1;
                    wallpaperList.clear();
                    wallpaperAdapter.notifyDataSetChanged();
                    lay_loading.setVisibility(View.VISIBLE);
                    CommandHelper.getWallpaperDetail(aq, this, pageIndex, pageSize, id);
                } else {
                    Toast.makeText(context, getResources().getString(R.string.no_network_connection), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
