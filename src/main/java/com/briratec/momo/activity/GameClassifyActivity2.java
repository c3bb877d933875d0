/*
 * Shows one game category by loading, in a single request, a set of category tags, a random pick
 * of games and the newest games into two grids and a list. onCreate reads the type, title and
 * is_online extras, binds views, and then doInitData sets the labels by is_online and calls
 * getGameInfo. The AQuery callback parses the JSON reply, replaces listSpecial, randList and
 * infoList, and creates adapters as needed. Clicks on a tag or on the list header open
 * GameListTagActivity with the type and is_online values. The error panel's refresh repeats the
 * request.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameClassfyGridViewAdapter;
import com.briratec.momo.adapter.GameClassifylAdapter;
import com.briratec.momo.adapter.GameListAdapter2;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.MyGridView;
import com.briratec.momo.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏个性化分类调用的列表
 *
 */
public class GameClassifyActivity2 extends ITMOBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView tv_title, tv_list_title, tv_netword_error_refresh, tv_class_title;
	private LinearLayout ll_back, ll_loading;
	private RelativeLayout ry_list_title, rl_netword_error;
    private MyGridView mGridView,mHeadGridView;
    private MyListView listView;
    private GameClassifylAdapter adapter;
    private GameClassfyGridViewAdapter randAdapter;
    private GameListAdapter2 adapter_new;
    private AQuery aq;
    /**
     * getGameInfo replaces each of these with a freshly parsed list, so an adapter built earlier
     * keeps the list it was given.
     */
    private List<GameModel> randList, infoList;
	private List<GameClassifyModel> listSpecial;
	private String title;
    private String type;
    // 是否是在线
    private int is_online;
    // 页码
    private int pageIndex = 1;
    private int pageSize = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_class_tag);
		// Missing extras leave type and title null; is_online defaults to 0, which selects the
		// standalone-game labels.
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
        is_online = getIntent().getIntExtra("is_online", 0);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		ry_list_title = (RelativeLayout) findViewById(R.id.ry_class_game_list_title);
		tv_list_title = (TextView) findViewById(R.id.tv_class_game_list_tip);
		tv_class_title = (TextView) findViewById(R.id.tv_class_game_gv_tips);
        mGridView = (MyGridView) findViewById(R.id.refreshview_illustrated_gridview);
        mHeadGridView = (MyGridView) findViewById(R.id.gv_class_head);
		listView = (MyListView) findViewById(R.id.lv_class_game_list);

		ll_back.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		ry_list_title.setOnClickListener(this);
        mGridView.setOnItemClickListener(this);
        mHeadGridView.setOnItemClickListener(this);
	}

	@Override
	public void doInitData() {
        // Only is_online equal to 1 selects the mobile-game titles; any other value, including the
        // default 0, gets the standalone titles. onClick uses the same rule to pick the header
        // label it passes on.
        if (is_online == 1){
            tv_title.setText("手游地带");
            tv_class_title.setText("手游分类");
            tv_list_title.setText("最新手游");
        }else{
            tv_title.setText("单机地带");
            tv_class_title.setText("单机分类");
            tv_list_title.setText("最新单机");
        }
		// The lists start empty here so they are never null before the first response replaces
		// them.
		aq = new AQuery(this);
		listSpecial = new ArrayList<GameClassifyModel>();
		infoList = new ArrayList<GameModel>();
        randList = new ArrayList<GameModel>();
		getGameInfo(aq, this, type);
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Every broadcast first hides the loading and error panels. Code 1 appends a list of tags
		// and refreshes the tag grid; a null or empty list shows a no-more-data toast instead.
		// Code 3 shows the error panel again.
		ll_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		if (what == 1 && params.length > 0) {
			List<GameClassifyModel> temp = (List<GameClassifyModel>) params[0];
			if (temp != null && temp.size() > 0) {
				listSpecial.addAll(temp);
                adapter.notifyDataSetChanged();
			} else {
				ToastUtil.showShort(this, R.string.no_more_data);
			}
		}
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Opens the full newest-games list; both branches pass the same type and is_online and
		// differ only in the newTitle text.
		case R.id.ry_class_game_list_title:
            if (is_online == 1){
                Intent intent = new Intent(this, GameListTagActivity.class);
                intent.putExtra("is_online", is_online);
                intent.putExtra("type", type);
                intent.putExtra("newTitle","最新手游");
                startActivity(intent);
            }else{
                Intent intent = new Intent(this, GameListTagActivity.class);
                intent.putExtra("type", type);
                intent.putExtra("is_online", is_online);
                intent.putExtra("newTitle","最新单机");
                startActivity(intent);
            }

			break;
		case R.id.tv_netword_error_refresh:
			// Refresh goes ahead only with a network connection; otherwise it shows a toast and
			// leaves the error panel as it is.
			if (NetWorkUtil.isNetworkAvailable(this)) {
				pageIndex = 1;
				ll_loading.setVisibility(View.VISIBLE);
				getGameInfo(aq, this, type);
			} else {
				ToastUtil.showShort(this, getResources().getString(R.string.no_network_connection));
			}
			break;
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        // The Baidu stats onResume and onPause calls are paired so that each visit to this screen
        // is recorded.
        StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tag grid is handled; clicks in the head grid of random games reach the default
        // case and do nothing.
        switch (parent.getId()) {
            case R.id.refreshview_illustrated_gridview:
                // The adapter's item at the clicked position is an Integer used as an index into
                // listSpecial. That entry supplies the tag name and nickname passed on with flag
                // 1.
                int positions = (Integer) ((Adapter) parent.getAdapter()).getItem(position);
                Intent intent = new Intent(this, GameListTagActivity.class);
                intent.putExtra("key_game_tag", listSpecial.get(positions).getName());
                intent.putExtra("key_game_tag_type", listSpecial.get(positions).getNickname());
                intent.putExtra("is_online", is_online);
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @SuppressLint("DefaultLocale")
	private void getGameInfo(AQuery aq, final IResponse response, String type) {
		// The type value fills the query's type parameter; the page and limit values are fixed in
		// the string.
		String url = String.format("http://mobile.gamehub.example/keyword/typeTagList_200?type=%s&isNewGame=0&page=1&limit=50",type);
        Log.d("lcb","url数据："+url);
		AjaxCallback<String> ajaxCallback = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
                Log.d("lcb","object数据："+object);
				// A null body, as on a timeout or failure, shows the network error panel. A
				// non-null body hides the loading and error panels before parsing.
				if (object != null) {
					ll_loading.setVisibility(View.GONE);
					rl_netword_error.setVisibility(View.GONE);
					try {
                        // The reply must hold "data", "rand" and "newGame" arrays. If any is
                        // absent or malformed, the exception is caught and printed, and the screen
                        // keeps whatever it already showed.
                        JSONObject obj = JSONObject.parseObject(object);
                        JSONArray data = obj.getJSONArray("data");

                        JSONArray rand = obj.getJSONArray("rand");

                        JSONArray newGame = obj.getJSONArray("newGame");

                        listSpecial = JSON.parseArray(data.toString(), GameClassifyModel.class);

                        infoList = JSON.parseArray(newGame.toString(), GameModel.class);

                        randList = JSON.parseArray(rand.toString(), GameModel.class);



                        // The head grid gets an adapter only when random games arrive; an empty
                        // array leaves it unchanged.
                        if (randList.size() > 0){
                            randAdapter = new GameClassfyGridViewAdapter(GameClassifyActivity2.this, randList);
                            mHeadGridView.setAdapter(randAdapter);
                        }



                        // The list adapter is built on the first successful reply; later replies
                        // only call notifyDataSetChanged on that existing adapter.
                        if (adapter_new == null) {
                            adapter_new = new GameListAdapter2(GameClassifyActivity2.this, infoList);
                            listView.setAdapter(adapter_new);
                        } else {
                            adapter_new.notifyDataSetChanged();
                        }

                        // The tag grid gets a new adapter on each non-empty reply; onBoardCast
                        // code 1 later notifies that adapter.
                        if (listSpecial.size() > 0){
                            adapter = new GameClassifylAdapter(GameClassifyActivity2.this, listSpecial);
                            mGridView.setAdapter(adapter);
                        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					rl_netword_error.setVisibility(View.VISIBLE);
				}
			}
		};
		// Requests time out after 5000 ms.
		ajaxCallback.timeout(5000);
		aq.ajax(ServerUrl.of(url), String.class, ajaxCallback);
	}
}
