/*
 * Fetches app version data with CommandHelper.getGameVersion and shows the returned GameModel
 * entries through AppUpdateAdapter. doInitData binds an empty appList first, then starts the
 * request with this activity as the callback. onBoardCast hides the loading, no-data and
 * network-error panels, then appends the models on code 1 or shows the network-error panel on code
 * 3. The refresh text repeats the request, and tapping a row opens GameDetailActivity with that
 * model's id.
 */
package com.briratec.momo;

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
import com.briratec.momo.adapter.AppUpdateAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateActivity extends ITMOBaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	private Context context;
	/**
	 * Created in doInitData and reused for every request, including the retry from the
	 * network-error panel.
	 */
	private AQuery aq;

	private ListView lv_app;
	private TextView tv_title;
	private LinearLayout lay_back;
	private LinearLayout lay_loading;
	private RelativeLayout rl_netword_error;
	private TextView tv_netword_error_refresh;
	private RelativeLayout rl_no_data;
	
	/**
	 * Shared with appAdapter. onBoardCast appends to it, and onItemClick reads from it by row
	 * position.
	 */
	private List<GameModel> appList;
	private AppUpdateAdapter appAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		lv_app = (ListView) findViewById(R.id.lv_app);
		tv_title = (TextView) findViewById(R.id.tv_title);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);

		lay_back.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);

		tv_title.setText(getString(R.string.admin_app_update));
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

		// Called after the adapter is bound, so the reply's models go into the list the ListView
		// already shows.
		CommandHelper.getGameVersion(aq, (IResponse) context, context);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every reply first hides all three status panels, whatever its code, so only the branches
		// below decide which panel shows again.
		lay_loading.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		
		if (what == 1 && params.length > 0) {
			// Unchecked cast: code 1 is taken to carry a List of GameModel as its first parameter.
			List<GameModel> games = (List<GameModel>) params[0];
			appList.addAll(games);
			appAdapter.notifyDataSetChanged();
			
			// If the reply leaves appList empty, the ListView is hidden and the no-data panel is
			// shown instead.
			if (appList.size() <= 0) {
				lv_app.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.VISIBLE);
			} else {
				rl_no_data.setVisibility(View.GONE);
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
		case R.id.tv_netword_error_refresh:
			CommandHelper.getGameVersion(aq, (IResponse) context, context);
			break;
		case R.id.lay_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes appList directly, which matches the rows because the adapter was built
		// on this same list.
		GameModel updateModel = appList.get(position);
		Intent detail = new Intent(context, GameDetailActivity.class);
		detail.putExtra("game_id", updateModel.getId());
		context.startActivity(detail);
	}

}
