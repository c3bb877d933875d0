/*
 * Builds the discovery screen: a fixed grid of three category entries above three horizontal game
 * rows (random picks, new games, recently updated). On the first onActivityCreated it binds the
 * views and shows any lists cached on disk. It then requests all three lists from the network,
 * saves each parsed response back to the cache, and refills the matching row in place. The counter
 * `status` is shared by the cache read, the two list callbacks and the reload button. It decides
 * whether the loading, content or error overlay shows. The root view and adapters are kept for the
 * life of the fragment instance, so setup runs once.
 */
package com.briratec.momo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameClassifyActivity;
import com.briratec.momo.activity.GameListTagActivity;
import com.briratec.momo.activity.SpecialActivity;
import com.briratec.momo.adapter.GameListVAdapter;
import com.briratec.momo.adapter.MainFindGameClassifyAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.GameClassifyModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.JsonUtils;
import com.briratec.momo.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainFindFragment extends ITMOBaseFragment implements View.OnClickListener{
	
	/**
	 * Keys passed to CommandHelper.readObject and saveObject; each one names the stored list of a
	 * single row, read at startup and overwritten after a successful request.
	 */
	private String SAVE_GAME_RAND = "find_list_game_rand";//保存随机推荐游戏
	private String SAVE_GAME_NEW = "find_list_game_new";//保存新游推荐游戏
	private String SAVE_GAME_UPDATA = "find_list_game_updata";//保存最近更新游戏
	
	// 视图--------------------------------------------------------
	private RecyclerView recycler_game_new,recycler_game_updata,recycler_game_rand;
	private ImageView img_game_rand;
	private TextView tvMoreNew,tvMoreUpdata,tv_reload;
	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	
	// 数据--------------------------------------------------------
	private MyGridView gridView_classify;
	private GameListVAdapter adapter_rand,adapter_game_new,adapter_game_updata;
	private MainFindGameClassifyAdapter adapter_classify;
	private List<GameClassifyModel> list_game_classify;
	private List<GameModel> list_game_new,list_game_updata,list_game_rand;
	/**
	 * The icon, nickname and name arrays are parallel by index and must keep the same length,
	 * because doInitData walks them together. Clicks on the first two entries are routed by
	 * nickname to their own screens, so only the third entry's name is used, as the list tag.
	 */
	private int list_iconCn[] = {R.drawable.icon_find_classify,R.drawable.icon_find_zhanji,R.drawable.icon_find_jp};
	private int list_iconJp[] = {R.drawable.icon_find_classify,R.drawable.icon_find_zhanji,R.drawable.icon_find_cn};
	private String list_nickNameCn[] = {"分类","专辑","日服游戏",};
	private String list_nickNameJp[] = {"分类","专辑","国服游戏",};
	private String list_nameCn[] = {"","","日本"};
	private String list_nameJp[] = {"","","中文"};
	private View mRootView;
	/**
	 * Guards onActivityCreated so views are bound and requests are sent only once, since mRootView
	 * survives view recreation and its views are already filled.
	 */
	private boolean isFindView = false;
	
	/**
	 * These strings are sent as the list type to getNewGameList, compared in its callback to pick
	 * the row to fill, and passed as the tag when "more" is tapped.
	 */
	private String type_game_new = "最新";
	private String type_game_update = "最近更新";
	/**
	 * Both list requests always ask for the first page of 10 games; neither value is changed here.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * Counts the sections (new and recently updated) that have data. Once it reaches 2 the loading
	 * view is hidden. Cached lists and successful requests both add to it, and a failed list
	 * request before it reaches 2, or a reload click, sets it back to 0.
	 */
	private int status = 0;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Inflating once and reusing the view keeps loaded rows and adapters when the view is
		// recreated; the reused view must first be detached from its old parent, or adding it to
		// the new container fails.
		if (mRootView==null) {
			mRootView = inflater.inflate(R.layout.fragment_main_find, null);
		}		
		// 缓存的rootView需要判断是否已经被加过parent,如果有parent需要从parent删除
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isFindView) {
			doInitFindView();
			doInitData();
			isFindView=true;
		}
	}
	
	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout)mRootView.findViewById(R.id.lay_loading);
		ry_error =(RelativeLayout)mRootView.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView)mRootView.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(this);
		tvMoreNew = (TextView)mRootView.findViewById(R.id.tv_main_find_game_newgame);
		tvMoreUpdata = (TextView)mRootView.findViewById(R.id.tv_main_find_game_updata);
		tvMoreNew.setOnClickListener(this);
		tvMoreUpdata.setOnClickListener(this);
        gridView_classify = (MyGridView) mRootView.findViewById(R.id.gv_game_classify);
		recycler_game_new = (RecyclerView)mRootView.findViewById(R.id.gv_main_find_game_newgame);
		recycler_game_updata = (RecyclerView)mRootView.findViewById(R.id.gv_main_find_game_updata);
		img_game_rand = (ImageView)mRootView.findViewById(R.id.img_main_find_game_rand);
		recycler_game_rand = (RecyclerView)mRootView.findViewById(R.id.gv_main_find_game_rand);
		
		// Tapping the random image fetches a fresh random set, which replaces the current row when
		// it arrives.
		img_game_rand.setOnClickListener(this);
		// 添加布局管理器
		LinearLayoutManager layoutManager_new = new LinearLayoutManager(getActivity());
		// Each row scrolls sideways, so every RecyclerView gets its own horizontal
		// LinearLayoutManager; a layout manager cannot be shared between views.
		layoutManager_new.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_game_new.setLayoutManager(layoutManager_new);
		LinearLayoutManager layoutManager_updata = new LinearLayoutManager(getActivity());
		layoutManager_updata.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_game_updata.setLayoutManager(layoutManager_updata);
		LinearLayoutManager layoutManager_rand = new LinearLayoutManager(getActivity());
		layoutManager_rand.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_game_rand.setLayoutManager(layoutManager_rand);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_find_game_newgame:
			openClassify(type_game_new, "新游速递");
			break;
		case R.id.tv_main_find_game_updata:
			openClassify(type_game_update, "最新更新");
			break;
		case R.id.img_main_find_game_rand:
			getRandGame();
			break;
		case R.id.gv_main_find_game_rand:
			getRandGame();
			break;
		case R.id.tv_netword_error_refresh://刷新
			// Reload starts the count over and shows the loading view; the counter then needs two
			// fresh successes to reach 2 and reveal the content.
			status = 0;
			setLoadingStatus();
			getData();
			break;
		}
		
	}

	@Override
	public void doInitData() {
		int list_icon[];
		String [] list_nickName ;
		String [] list_name ;
		// The region flag picks the set of icon, nickname and name arrays, so the third grid entry
		// always leads to the other region's games.
		if (CommandHelper.isJp == CommandHelper.version_cn) {
			list_icon = list_iconCn;
			list_nickName = list_nickNameCn;
			list_name = list_nameCn;
		}else {
			list_icon = list_iconJp;
			list_nickName = list_nickNameJp;
			list_name = list_nameJp;
		}
		list_game_classify = new ArrayList<GameClassifyModel>();
		for(int i = 0;i<list_icon.length;i++){
			GameClassifyModel model = new GameClassifyModel();
			// The drawable is stored as a drawable:// address, which the image loader shows.
			model.setIcon("drawable://" + list_icon[i]);
			model.setName(list_name[i]);
			model.setNickname(list_nickName[i]);
			list_game_classify.add(model);
		}
		adapter_classify = new MainFindGameClassifyAdapter(getActivity(), list_game_classify);
		gridView_classify.setAdapter(adapter_classify);
		//从本地拿到推荐数据，提高启动速度 --------start------------------
		List<GameModel> list_game_rand_get =  (List<GameModel>)CommandHelper.readObject(SAVE_GAME_RAND);
		List<GameModel> list_game_new_get =  (List<GameModel>)CommandHelper.readObject(SAVE_GAME_NEW);
		List<GameModel> list_game_updata_get =  (List<GameModel>)CommandHelper.readObject(SAVE_GAME_UPDATA);
		// Only non-empty cached lists count. Example: both lists cached gives status 2, so
		// setLoadingStatus hides the loading view at once and cached rows show while the network
		// refresh runs; with just one cached, the loading view stays up.
		if (list_game_new_get != null && list_game_new_get.size() > 0) {
			status ++;
		}
		if (list_game_updata_get != null && list_game_updata_get.size() > 0) {
			status ++;
		}
		setLoadingStatus();
		// The setters ignore null, so a row with no cache gets no adapter until its network
		// response arrives.
		setNewGameList(list_game_new_get);//设置新游推荐列表
		setUpdataGameList(list_game_updata_get);//设置最新更新游戏列表
		setRandGame(list_game_rand_get);//设置随机推荐部分
		//----------end-----------
		getData();//从网络获取数据
        //选中游戏分类（分类，专辑，国服/日服游戏）
        gridView_classify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
   			@Override
   			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Entries are dispatched by nickname; any entry other than the first two opens the
                // tagged list, using its name as the tag and its nickname as the title.
                String name = list_game_classify.get(position).getNickname();
                if (name.equals("分类")) {//点击到达分类页面
   				startActivity(new Intent(getActivity(), GameClassifyActivity.class));
   				}else if (name.equals("专辑")) {//点击到达专辑页面
                Intent intent_special = new Intent(getActivity(), SpecialActivity.class);
                intent_special.putExtra("key_game_tag_type", "专辑");
				startActivity(intent_special);
                }
   				else {//点击到达列表页
				openClassify(list_game_classify.get(position).getName(),list_game_classify.get(position).getNickname());
				}
   				
   			}
   		});
	}

	/**
	 * Sends three independent requests whose callbacks may arrive in any order; only the two list
	 * requests touch the counter, and the random request leaves it unchanged.
	 */
	private void getData(){
		getRandGame();//重新获取随机推荐部分
		getGameList(type_game_new);//重新获取新游推荐部分
		getGameList(type_game_update);//重新获取最新更新游戏部分
	}
	
	
	//设置新游推荐部分数据
	private void setNewGameList(List<GameModel> getList){
		// The adapter is built around list_game_new itself, so later updates must clear and refill
		// that same list and then notify. Replacing the reference would leave the adapter showing
		// the old data. An empty list still creates the adapter and empties the row.
		if (getList != null) {//设置新游
   			if (list_game_new == null) {
   				list_game_new = new ArrayList<GameModel>();
   			}
   			list_game_new.clear();
   			list_game_new.addAll(getList);
   			if (adapter_game_new == null) {
   				adapter_game_new = new GameListVAdapter(getActivity(),list_game_new);
   				recycler_game_new.setAdapter(adapter_game_new);
   			}else {
   				adapter_game_new.notifyDataSetChanged();
			}
		}
	}
	
	//设置最新更新部分数据
	private void setUpdataGameList(List<GameModel> getList){
		if (getList != null) {
            if (list_game_updata == null) {
                list_game_updata = new ArrayList<GameModel>();
            }
            list_game_updata.clear();
            list_game_updata.addAll(getList);
            if (adapter_game_updata == null) {
                adapter_game_updata = new GameListVAdapter(getActivity(),list_game_updata);
                recycler_game_updata.setAdapter(adapter_game_updata);
            }else {
                adapter_game_updata.notifyDataSetChanged();
            }
		}
	}
	
	//设置随机推荐部分数据
	private void setRandGame(List<GameModel> getList) {
		if (getList != null) {
   			if (list_game_rand == null) {
   				list_game_rand = new ArrayList<GameModel>();
   			}
   			list_game_rand.clear();
   			list_game_rand.addAll(getList);
   			if (adapter_rand == null) {
   				adapter_rand = new GameListVAdapter(getActivity(),list_game_rand);
   				recycler_game_rand.setAdapter(adapter_rand);
   			}else {
   				adapter_rand.notifyDataSetChanged();
			}
		}
	}
	
	private void setLoadingStatus() {
		// Two is the number of counted sections. Once both have data, any larger count from later
		// successes still means content is shown.
		if (status >= 2) {//计数达到2（新游和最近更新两部分已有数据）后
			showLoading(1);//展现发现页面，隐藏提示信息
		}else {
			showLoading(2);//发现页面数据尚未加载完成时显示提示信息
		}
	}

	
	/**
	 * GameListTagActivity gets the list tag, the title text and an empty flag; the same method
	 * serves the "more" links and the third grid entry.
	 */
	private void openClassify(String type,String title) {
		Intent intent = new Intent(getActivity(),GameListTagActivity.class);
		intent.putExtra("key_game_tag", type);
		intent.putExtra("key_game_tag_type",title);
		intent.putExtra("flag", "");
		startActivity(intent);
	}
	
	//获得新游和最近更新
	private void getGameList(final String getType){
		HttpRequestHelper.getNewGameList(getType,limit, page, new IApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The count rises on every success, even when the body is empty or fails to parse.
				// setLoadingStatus is called only at 2 or more, so a single success cannot bring
				// back the loading view over an error view shown by the other request's failure.
				status++;//完成一部分请求，计数加1
				if (status >= 2) {
					setLoadingStatus();
				}
				if (responseInfo.result == null
						|| responseInfo.result.equals("")) {
					return;
				}
				List<GameModel> getList = 
							JsonUtils.getDataLists(responseInfo.result.toString(), GameModel.class);
				if (getList != null) {
					// Any type other than the new-games type fills the updated row, so only the
					// two type strings above may be passed in.
					if (getType.equals(type_game_new)) {
						// The parsed list is cached before being shown, even when it is empty. An
						// empty cache then does not count toward status on the next start.
						CommandHelper.saveObject((Serializable) getList,SAVE_GAME_NEW);
						setNewGameList(getList);
					}else {
						CommandHelper.saveObject((Serializable) getList,SAVE_GAME_UPDATA);
						setUpdataGameList(getList);
					}	
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Before the lists are shown, the counter is reset and the error view replaces the
				// loading view until reload.
				if (status < 2) {
					status = 0;
					showLoading(3);
				}
			}
		});
	}
	
	//获得推荐随即游戏
	private void getRandGame() {
		// A stats event, chosen by region, is sent on every random fetch, including the one made
		// automatically by getData at startup.
		if (CommandHelper.isJp == 1) {
			StatService.onEvent(getActivity(), "jp_fine_rand", "日服发现随机", 1);
		}else {
			StatService.onEvent(getActivity(), "fine_rand", "发现随机", 1);	
		}
		HttpRequestHelper.getFindGameRand(new IApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result == null
						|| responseInfo.result.equals("")) {
					return;
				}
				List<GameModel> list =
						JsonUtils.getDataLists(responseInfo.result.toString(), GameModel.class);
				// Only a non-empty random list replaces the cache and the row, so an empty reply
				// keeps the previous picks visible.
				if (list != null && list.size() >0) {
					CommandHelper.saveObject((Serializable) list,SAVE_GAME_RAND);
					setRandGame(list);
				}	
			}
			// A failed random request changes neither the counter nor the overlays; the row keeps
			// whatever it showed before.
			@Override
			public void onFailure(HttpException error, String msg) {}
		});
	}


	/**
	 * 1 shows content, 2 shows loading, 3 shows the error view with its reload button; any other
	 * value leaves visibility unchanged.
	 */
	private void showLoading(int which) {
		switch (which) {
		case 1://发现页面
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			break;
		case 2://加载
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			break;
		case 3://错误信息提示
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.VISIBLE);
			break;
		}
	}
}
