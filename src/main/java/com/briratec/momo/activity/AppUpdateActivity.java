/*
 * Shows a list of games returned by a version query and opens a game's detail screen when one is
 * tapped. onCreate binds the views and then doInitData starts the request, passing this activity
 * as the callback. The reply arrives in onBoardCast, which hides the loading, empty and error
 * panels, appends the received games to appList and refreshes the adapter. A what code of 1
 * carries the list in params[0], and 3 shows the network error panel, whose refresh text sends the
 * same request again.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.adapter.AppUpdateAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateActivity extends ITMOBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    /**
     * Set to this in doInitData, then used both as the Context and, cast to IResponse, as the
     * request callback.
     */
    private Context context;
    private TextView tv_title, tv_netword_error_refresh;
    private LinearLayout lay_back, lay_loading;
    private AQuery aq;
    private AppUpdateAdapter appAdapter;
    /**
     * The same instance is handed to AppUpdateAdapter and read by onItemClick, so a row position
     * in lv_app indexes straight into it.
     */
    private List<GameModel> appList;
    private ListView lv_app;
    private RelativeLayout rl_netword_error, rl_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.briratec.momo.R.layout.activity_app_update);
        // Views must be bound first, because doInitData sets the adapter and listener on lv_app.
        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        lv_app = (ListView) findViewById(com.briratec.momo.R.id.lv_app);
        tv_title = (TextView) findViewById(com.briratec.momo.R.id.tv_title);
        lay_back = (LinearLayout) findViewById(com.briratec.momo.R.id.lay_back);
        lay_loading = (LinearLayout) findViewById(com.briratec.momo.R.id.lay_loading);
        rl_netword_error = (RelativeLayout) findViewById(com.briratec.momo.R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) findViewById(com.briratec.momo.R.id.tv_netword_error_refresh);
        rl_no_data = (RelativeLayout) findViewById(com.briratec.momo.R.id.rl_no_data);
        lay_back.setOnClickListener(this);
        tv_netword_error_refresh.setOnClickListener(this);
        tv_title.setText(getString(com.briratec.momo.R.string.admin_app_update));
    }

    @Override
    public void doInitData() {
        context = this;
        aq = new AQuery(context);
        appList = new ArrayList<GameModel>();
        appAdapter = new AppUpdateAdapter(this, appList);
        lv_app.setAdapter(appAdapter);
        lv_app.setOnItemClickListener(this);
        appAdapter.notifyDataSetChanged();
        // Replies come back through onBoardCast on this activity.
        CommandHelper.getGameVersion(aq, (IResponse)context, context);
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Every panel is hidden first, so only the outcome of this reply decides which one
        // appears.
        lay_loading.setVisibility(View.GONE);
        rl_no_data.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);
        if (what == 1) {
            if(params.length > 0){
                List<GameModel> temp = (List<GameModel>) params[0];
                // Entries are appended, not replaced, so a second successful reply adds its games
                // after the ones already listed.
                appList.addAll(temp);
                appAdapter.notifyDataSetChanged();
                // Example: a first reply with zero games leaves appList empty, which hides the
                // list view and shows the no-data panel.
                if(appList.size() <= 0){
                    lv_app.setVisibility(View.GONE);
                    rl_no_data.setVisibility(View.VISIBLE);
                }else{
                    rl_no_data.setVisibility(View.GONE);
                }
            }
        }
        if (what == 3) {
            System.out.println("CommandHelper.WHAT_NETWORK_ERROR");
            rl_netword_error.setVisibility(View.VISIBLE);
            System.out.println("onBoardCast() CommandHelper.WHAT_NETWORK_ERROR");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.briratec.momo.R.id.lay_back:
                finish();
                break;
            case com.briratec.momo.R.id.tv_netword_error_refresh:
                // Sends the same request again, and the error panel stays up until the next
                // onBoardCast hides it.
                CommandHelper.getGameVersion(aq, (IResponse)context, context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes appList because the adapter was built on that list.
        GameModel updateModel = appList.get(position);
        
        Intent detail = new Intent(context, GameDetailActivity.class);
        // The detail screen receives the game id under the "game_id" extra.
        detail.putExtra("game_id", updateModel.getId());
        context.startActivity(detail);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with StatService.onPause below, so the statistics SDK sees when this page starts
        // and ends.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
