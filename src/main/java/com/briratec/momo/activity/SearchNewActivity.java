/*
 * Runs the search screen: until a query is submitted it shows hot-search and history tags, and
 * afterwards a result pane whose pager holds up to three lists (games, gift packs, posts). A query
 * can come from the Enter key, the search icon or a tapped tag. A new word resets type to empty
 * and every page counter to 1, then search() sends one request whose response fills all three
 * lists and their count labels. A load-more sets type to one tab's key, so only that tab's list is
 * appended and the overlays stay untouched. showLoading writes isLoading and isError, search()
 * writes the has_search_ flags, and setResultViewShow reads all of them to choose the loading,
 * error, no-data or content overlay for the selected tab. When CommandHelper.isJp is not 0 the
 * gift page is dropped, so pager positions and tab numbers no longer match.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameListAdapter;
import com.briratec.momo.adapter.GiftListAdapter;
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.adapter.SearchHistoryAdapter;
import com.briratec.momo.adapter.SearchHotAdapter;
import com.briratec.momo.download.HistoryDao;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.model.History;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.KeyBoardUtils;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.IndexViewPage;
import com.briratec.momo.view.tag.FlowTagLayout;
import com.briratec.momo.view.tag.OnTagClickListener;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SearchNewActivity extends ITMOBaseActivity implements View.OnClickListener {
	/**
	 * Both colours are read once, when the activity object is built. COLOR_THEME tints the title
	 * bar and the selected result tab, and COLOR_TEXT_DEFAULT resets the other tabs.
	 */
	private final int COLOR_THEME = UIUtils.getThemeColor();
	private final int COLOR_TEXT_DEFAULT = UIUtils.getTextBlackColor();

	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private RelativeLayout ry_nodata;
	/**
	 * Only showLoading writes these two flags, and only while type is empty, so they describe the
	 * last fresh search. setResultViewShow reads them to pick the overlay when the tab changes.
	 */
	private boolean isLoading = false;
	private boolean isError = false;

	private int showView = 0; //0:search_app; 1:search_gift;2:search_post
	/**
	 * currentWord holds the last word actually searched. Each entry point compares the box text
	 * with it and skips the request on a match, so searching the same word again only switches to
	 * the result pane.
	 */
	private String currentWord = "";
	/**
	 * Each flag records whether the last response put items in that tab's list. setResultViewShow
	 * shows the no-data overlay for the selected tab when its flag is false.
	 */
	private boolean has_search_app = false;
	private boolean has_search_gift = false;
	private boolean has_search_post = false;
	/**
	 * type is empty for a fresh search, which refreshes all three tabs and the counts. During a
	 * load-more it holds typeGame, typeGift or typePost, and that value is also passed to the
	 * request as its category.
	 */
	private String type = "";
	private String typeGame = "game";
	private String typeGift = "libao";
	private String typePost = "post";
	/**
	 * page is the number sent with each request. page_app, page_gift and page_post keep each tab's
	 * own position so paging one tab does not advance the others. A new word resets all four to 1.
	 */
	private int page = 1;
	private int page_app = page;
	private int page_gift = page;
	private int page_post = page;
	
	/**
	 * This list is refilled in place rather than replaced, because the hot-tag click handler reads
	 * the tapped word from it by position.
	 */
	private List<String> list_search_hot;

	private LinearLayout ly_title;
	private ImageView img_back; //回退
	private EditText et_search; //搜索框
	private ImageView img_search; //搜索图片
    private ImageView img_etCear; //清除图片
	private LinearLayout view_search_hot;
	private FlowTagLayout flowView_hot;
	private SearchHotAdapter adapter_search_hot;
	private LinearLayout view_search_history;
	private FlowTagLayout flowView_history;
    /**
     * Like the hot list, this list is refilled in place by getHistory, and the history-tag handler
     * reads it by position.
     */
    private List<History> list_history;
    private SearchHistoryAdapter adapter_history;
	private TextView tv_search_history_clear; //历史记录清空按钮
    private HistoryDao historyDao;

	private LinearLayout view_search_result;
	private LinearLayout ly_search_result_app; //游戏菜单
	private LinearLayout ly_search_result_gift; //游戏礼包
	private LinearLayout ly_search_result_post; //资讯菜单
	private TextView tv_search_result_app; 
	private TextView tv_search_result_gift; 
	private TextView tv_search_result_post;
	private TextView tv_search_result_app_num;
	private TextView tv_search_result_gift_num;
	private TextView tv_search_result_post_num;
	private IndexViewPage vp_search_result;
	private XListView listView_search_result_app;
	private XListView listView_search_result_gift;
	private XListView listView_search_result_post;
	private View view_search_result_app;//列表
	private View view_search_result_gift;//列表
	private View view_search_result_post;//列表
	private List<GameModel> list_search_result_app;//数据源
	private List<GiftModel> list_search_result_gift;//数据源
	private List<InformationModel> list_search_result_post;//数据源
	private List<View> viewLists;
	private GameListAdapter adapter_search_result_app;
	private GiftListAdapter adapter_search_result_gift;
	private InformationListAdapter adapter_search_result_post;
	private TextView tv_reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before initView, because every findViewById there looks up this
		// layout. initData in turn needs flowView_hot from initView.
		setContentView(R.layout.activity_search_new);
		initView();
		initData();
		
		//获取搜索记录           
		historyDao = new HistoryDao(this);
        getHistory();
        
    	// Index 0 shows the hot and history block and hides the result pane; any value other than
    	// 2 does the same.
    	showWhichView(0); //先显示热门搜索
	}
	
	private void initView(){
		
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(COLOR_THEME);
		
		ly_loading = (LinearLayout)findViewById(R.id.lay_loading);
		ry_error = (RelativeLayout)findViewById(R.id.rl_netword_error);
		ry_nodata = (RelativeLayout)findViewById(R.id.rl_no_data);
		tv_reload = (TextView)findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(this);
		
		img_back = (ImageView)findViewById(R.id.iv_main_title_back); 
		img_back.setOnClickListener(this);
		
		et_search = (EditText)findViewById(R.id.et_main_title_search); 
		et_search.setFocusable(true);
		img_etCear = (ImageView)findViewById(R.id.iv_title_clear); 
		img_etCear.setVisibility(View.GONE);
		img_etCear.setOnClickListener(this);//当EditText文本不为空，显示此图标
		img_search = (ImageView)findViewById(R.id.iv_title_search); 
		img_search.setOnClickListener(this);
		
		view_search_hot = (LinearLayout)findViewById(R.id.ly_search_hot_search); 
		flowView_hot = (FlowTagLayout) findViewById(R.id.fv_search_hot);
		// A hot tag runs the same steps as a typed search. The word is put into the box first,
		// because writeHistory stores the box text rather than its argument. The request is sent
		// only if the word differs from currentWord.
		flowView_hot.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
            	hintKeyBoard();
            	String name = list_search_hot.get(position);
            	et_search.setText(name);
            	showWhichView(2);
            	writeHistory(name);
				
				// A new word resets type to empty and every page counter to 1, so the response
				// replaces all three lists. The same word leaves the current results as they are.
				if(!name.equals(currentWord)){
					page = 1;
					type = "";
					page_app = page;
					page_gift = page;
					page_post = page;
					currentWord = name;
					search(name, page, type);
                }
            }
        });
        
		view_search_history = (LinearLayout)findViewById(R.id.ly_search_history); 
		flowView_history = (FlowTagLayout) findViewById(R.id.fv_search_history);
		// History tags follow the hot-tag steps, taking the word from the stored History entry at
		// the tapped position.
		flowView_history.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
            	hintKeyBoard();
            	String name = list_history.get(position).getName();
            	et_search.setText(name);
            	showWhichView(2);
            	writeHistory(name);
				
				if(!name.equals(currentWord)){
					page = 1;
					type = "";
					page_app = page;
					page_gift = page;
					page_post = page;
					currentWord = name;
					search(name, page, type);
                }
            }
        });
		
		tv_search_history_clear = (TextView)findViewById(R.id.tv_search_history_clear); 
		tv_search_history_clear.setOnClickListener(this);
		
		view_search_result = (LinearLayout)findViewById(R.id.ly_search_result); 
		ly_search_result_app = (LinearLayout)findViewById(R.id.ly_search_result_app); //游戏菜单
		ly_search_result_app.setOnClickListener(this);
		ly_search_result_gift = (LinearLayout)findViewById(R.id.ly_search_result_gift); //游戏礼包
		ly_search_result_gift.setOnClickListener(this);
		ly_search_result_post = (LinearLayout)findViewById(R.id.ly_search_result_post); //资讯菜单
		ly_search_result_post.setOnClickListener(this);
		tv_search_result_app = (TextView)findViewById(R.id.tv_search_result_app); 
		tv_search_result_app.setTextColor(COLOR_THEME);
		tv_search_result_gift = (TextView)findViewById(R.id.tv_search_result_gift); 
		tv_search_result_post = (TextView)findViewById(R.id.tv_search_result_post); 
		tv_search_result_app_num = (TextView)findViewById(R.id.tv_search_result_app_num);
		tv_search_result_gift_num = (TextView)findViewById(R.id.tv_search_result_gift_num);
		tv_search_result_post_num = (TextView)findViewById(R.id.tv_search_result_post_num);
		vp_search_result = (IndexViewPage)findViewById(R.id.vp_search_result); 
		
		view_search_result_app = LayoutInflater.from(this).inflate(R.layout.view_search_result_app, null);//数据列表
		view_search_result_gift = LayoutInflater.from(this).inflate(R.layout.view_search_result_gift, null);//数据列表
		view_search_result_post = LayoutInflater.from(this).inflate(R.layout.view_search_result_post, null);//数据列表
		listView_search_result_app = (XListView)view_search_result_app.findViewById(R.id.lv_search_result_app);
		listView_search_result_gift = (XListView) view_search_result_gift.findViewById(R.id.lv_search_result_gift);
		listView_search_result_post = (XListView) view_search_result_post.findViewById(R.id.lv_search_result_post);

        //处理加载更多.上拉刷新
		setListViewListenr();
		vp_search_result.setOnPageChangeListener(pageListener);
		
		// The listener sees both the key-down and the key-up event of Enter. Because currentWord
		// is updated after the first, the second finds the same word and sends nothing. Only a
		// non-empty box returns true; an empty one shows the hint toast and lets the key pass on.
		et_search.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean deal = false;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if(!et_search.getText().toString().equals("")){
						showWhichView(2);
		            	hintKeyBoard();
						
						if(!et_search.getText().toString().equals(currentWord)){
							page = 1;
							type = "";
							page_app = page;
							page_gift = page;
							page_post = page;
						
			            	writeHistory(et_search.getText().toString());
							search(et_search.getText().toString(), page, type);
							currentWord = et_search.getText().toString();
						}
						
						deal = true;
		            }else{
		            	Toast.makeText(SearchNewActivity.this, getString(R.string.search_title_hint), Toast.LENGTH_SHORT).show();
		            }
		        }
		        return deal;
			}
			
		});
		
		et_search.addTextChangedListener(new TextWatcher(){         
		        
		        @Override
		        public void onTextChanged(CharSequence s, int start, int before, int count) {         
		        }         
		        
		        @Override
		        public void beforeTextChanged(CharSequence s, int start, int count, int after) {         
		        }         
		        
		        @Override
		        public void afterTextChanged(Editable s) {         
		    		// Emptying the box, whether by typing or with the clear icon, brings back the
		    		// hot and history block. setText from a tag click also passes through here,
		    		// showing the clear icon just before showWhichView(2) switches to the results.
		    		if(et_search.getText().length() == 0){
		    			showWhichView(0);
		    			img_etCear.setVisibility(View.GONE);
		    		}else{
		    			img_etCear.setVisibility(View.VISIBLE);
		    		}
		        }         
		});
		
		KeyBoardUtils.openKeybord(et_search, this);
		
		// Pages are listed in tab order. When CommandHelper.isJp is not 0, the gift page and its
		// menu entry are left out, so the posts list sits at pager position 1 instead of 2.
		viewLists = new ArrayList<View>();
		viewLists.add(view_search_result_app);
		if(CommandHelper.isJp == 0){
			((LinearLayout)findViewById(R.id.ly_search_result_gift)).setVisibility(View.VISIBLE);
			viewLists.add(view_search_result_gift);
		}else{
			((LinearLayout)findViewById(R.id.ly_search_result_gift)).setVisibility(View.GONE);
		}
		viewLists.add(view_search_result_post);
		// The adapter is attached only after viewLists is complete, because getCount and the item
		// methods read that list.
		vp_search_result.setAdapter(pagerAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search_history_clear: //历史记录清空按钮
				// The tags are reloaded only when clearAll reports success, so a failed clear
				// leaves the shown history unchanged.
				if(historyDao.clearAll()){
					getHistory();
				}
				break;
			case R.id.ly_search_result_app:
				setMenuPickStata(0);
				break;
			case R.id.ly_search_result_gift:
				setMenuPickStata(1);
				break;
			case R.id.ly_search_result_post:
				setMenuPickStata(2);
				break;
			case R.id.tv_netword_error_refresh:
				// Retry reissues the request from the current fields. After a failed fresh search
				// these are currentWord, page 1 and an empty type.
				search(currentWord, page, type);
				break;
			case R.id.iv_main_title_back:
				this.finish();
				break;
			case R.id.iv_title_clear:
				et_search.setText("");
				img_etCear.setVisibility(View.GONE);
				break;
			case R.id.iv_title_search:
            	hintKeyBoard();
				// An empty box gives a toast and the hot view. Otherwise this follows the Enter
				// steps. The case then falls into default, which only breaks.
				if(et_search.getText().length() == 0){
					ToastUtil.showShort(SearchNewActivity.this, "请输入搜索内容");
					showWhichView(0);
				}else{
					showWhichView(2);
				
					if(!et_search.getText().toString().equals(currentWord)){
						page = 1;
						type = "";
						page_app = page;
						page_gift = page;
						page_post = page;
						
						writeHistory(et_search.getText().toString());
						search(et_search.getText().toString(), page, type);
						currentWord = et_search.getText().toString();
					}
				}
			default:
				break;
		}
	}
	
    /**
     * Every list starts with pull-to-load off. search() turns it on for a tab only after that tab
     * receives a page of 10 or more items. Pull-to-refresh stays off here, so the onRefresh bodies
     * are empty.
     */
    private void setListViewListenr(){
    	listView_search_result_app.setPullLoadEnable(false);//设置上拉加载是否有效
	  	listView_search_result_app.setPullRefreshEnable(false);//设置下拉刷新是否有效
        listView_search_result_app.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {//制定刷新的动作
            }
            // A load-more tags the request with this tab's type, advances only this tab's counter
            // and copies it into page. Example: with page_app at 1, pulling the games list sets
            // page_app and page to 2, and the response is appended because page is not 1.
            public void onLoadMore() {//制定加载的动作
            	type = typeGame;
            	page_app++;
            	page = page_app;
				search(currentWord, page, type);
            }
        });
        
    	listView_search_result_gift.setPullLoadEnable(false);//设置上拉加载是否有效
	  	listView_search_result_gift.setPullRefreshEnable(false);//设置下拉刷新是否有效
        listView_search_result_gift.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {//制定刷新的动作
            }
            public void onLoadMore() {//制定加载的动作
            	type = typeGift;
            	page_gift++;
            	page = page_gift;
				search(currentWord, page, type);
            }
        });
        
    	listView_search_result_post.setPullLoadEnable(false);//设置上拉加载是否有效
	  	listView_search_result_post.setPullRefreshEnable(false);//设置下拉刷新是否有效
        listView_search_result_post.setXListViewListener(new XListView.IXListViewListener() {
            public void onRefresh() {//制定刷新的动作
            }
            public void onLoadMore() {//制定加载的动作
            	type = typePost;
            	page_post++;
            	page = page_post;
				search(currentWord, page, type);
            }
        });
    }
	
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) { // 页卡滑动选中时，改变按钮上的文本的颜色
			// This maps a pager position to a tab number. With the gift page dropped, position 1
			// is the posts list, so an isJp of 1 and a swipe to the second page give
			// setMenuPickStata(2). Otherwise position and tab number are equal.
			setMenuPickStata(CommandHelper.isJp != 0 && arg0 == 1 ? 2 : arg0);
		}	
	};

    private void hintKeyBoard() {   
        //拿到InputMethodManager   
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
        //表示软键盘窗口总是隐藏，除非开始时以SHOW_FORCED显示。   
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);   
    }
    
    @SuppressWarnings("unchecked")
	private void initData(){
        //加载热门搜索
    	list_search_hot = (List<String>)  CommandHelper.readObject("search_hot");
    	if(list_search_hot == null){
    		list_search_hot = new ArrayList<String>();
    	}
    	adapter_search_hot = new SearchHotAdapter(SearchNewActivity.this);
    	flowView_hot.setAdapter(adapter_search_hot);
    	adapter_search_hot.setData(list_search_hot);

    	// Hot words are read from data.dataList.game. A non-empty list is cached under the same
    	// "search_hot" key and copied into list_search_hot. An empty list keeps the old tags and
    	// shows a toast, and a failed request keeps them silently.
    	HttpRequestHelper.getSearchHistory(new IApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if(responseInfo.result !=null ) {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					JSONArray jsonArray=jsonObject.getJSONObject("data").getJSONObject("dataList").getJSONArray("game");
					ArrayList<String> list=(ArrayList) JSON.parseArray(jsonArray.toString(), String.class);
					if(list != null && list.size() > 0){
						CommandHelper.saveObject(list,"search_hot");
						list_search_hot.clear();
						list_search_hot.addAll(list);
						adapter_search_hot.upDate(list_search_hot);
					}else{
						CommonUtil.showToastShort(SearchNewActivity.this, "没有获取到相关热门搜索数据");
					}
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
    }
    
	/**
	 * The codes are: 1 hides all overlays, 2 shows loading, 3 shows the network error and 4 shows
	 * no data. Nothing happens while type is non-empty, so a load-more never covers its list. Case
	 * 4 leaves isError as it was.
	 */
	private void showLoading(int which){
		if(type.equals("")){
			switch(which){
				case 1:
					isLoading = false;
					isError = false;
					ly_loading.setVisibility(View.GONE);
					ry_error.setVisibility(View.GONE);
					ry_nodata.setVisibility(View.GONE);
					break;
				case 2:
					isLoading = true;
					isError = false;
					ly_loading.setVisibility(View.VISIBLE);
					ry_error.setVisibility(View.GONE);
					ry_nodata.setVisibility(View.GONE);
					break;
				case 3:
					isLoading = false;
					isError = true;
					ly_loading.setVisibility(View.GONE);
					ry_error.setVisibility(View.VISIBLE);
					ry_nodata.setVisibility(View.GONE);
					break;
				case 4:
					isLoading = false;
					ly_loading.setVisibility(View.GONE);
					ry_error.setVisibility(View.GONE);
					ry_nodata.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
	
	// 控制显示 热门搜索或搜索结果
	private void showWhichView(int which) {
		// Only 2 selects the result pane; every other value shows the hot and history block.
		if(which == 2){
			view_search_hot.setVisibility(View.GONE);
			view_search_result.setVisibility(View.VISIBLE);
		}else{
			view_search_hot.setVisibility(View.VISIBLE);
			view_search_result.setVisibility(View.GONE);
		}
	}
    
    /**
     * 获取所有的搜索记录
     */
    private void getHistory(){
    	// The same list object is kept across reloads, cleared and then refilled from the DAO.
    	if(list_history != null){
    		list_history.clear();
    	}
        if (list_history == null) {  
        	list_history = new ArrayList<History>();  
        }  
        if(historyDao.getAll() !=null){
            list_history.addAll(historyDao.getAll());  
        }
        
        // The history heading and tags are hidden when nothing is stored.
        if (list_history.size() > 0) {
        	view_search_history.setVisibility(View.VISIBLE);
        	flowView_history.setVisibility(View.VISIBLE);
        }else{
        	view_search_history.setVisibility(View.GONE);
        	flowView_history.setVisibility(View.GONE);
        }
    	
        // The adapter is built on the first load; later reloads hand it the refreshed list through
        // upDate.
        if(adapter_history == null){
        	adapter_history = new SearchHistoryAdapter(SearchNewActivity.this);
        	flowView_history.setAdapter(adapter_history);
        	adapter_history.setData(list_history);
        }else{
        	adapter_history.upDate(list_history);
        }
    }
    
    private void writeHistory(String name){
    	 //写入搜索历史.先删除数据库中的，再重新插入到数据库中
    	 boolean exte = historyDao.isExist("select * from history where name=?", new String[]{name.trim()});
    	 if(exte){
    		 historyDao.deleteOne(name);
    	 }
    	 History h=new History();  
         h.setName(et_search.getText().toString().trim());
         // Every entry is stored with typeGame, whichever tab is open.
         h.setType(typeGame);
         historyDao.insert(h);
         getHistory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtils.closeKeybord(et_search, this);
    }

    // 搜索
	private void search(String word, int page1, String type1) {
		// The loading overlay and the hiding of the count labels apply only to a fresh search;
		// showLoading also returns early while type is set.
		showLoading(2);
		if(type.equals("")){
			tv_search_result_app_num.setVisibility(View.GONE);
			tv_search_result_gift_num.setVisibility(View.GONE);
			tv_search_result_post_num.setVisibility(View.GONE);
		}
        KeyBoardUtils.closeKeybord(et_search, this);
		// The request carries the word, the type field's value (passed in as type1) and the page
		// field.
		HttpRequestHelper.search(word, type1, page, new IApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// An analytics event is logged on every successful response, with a separate label
				// when CommandHelper.isJp is 1.
				if(CommandHelper.isJp == 1){
					StatService.onEvent(SearchNewActivity.this, "search", "日服搜索", 1);
				}else{
					StatService.onEvent(SearchNewActivity.this, "search", "搜索", 1);
				}
				showLoading(1);
				// A null or empty body counts as no data. Otherwise data.dataList gives one array
				// and one count string for each category.
				if(responseInfo.result !=null && !responseInfo.result.equals("")) {
					JSONObject jsonObject=JSONObject.parseObject(responseInfo.result);
					JSONObject dataList=jsonObject.getJSONObject("data").getJSONObject("dataList");
					JSONArray gameArr=dataList.getJSONArray("gameList");
					JSONArray giftArr=dataList.getJSONArray("libaoList");
					JSONArray postArr=dataList.getJSONArray("postList");
					String gameNum=dataList.getString("gameNum");
					String giftNum=dataList.getString("libaoNum");
					String postNum=dataList.getString("postNum");

					// A fresh search writes each count into its label and hides any label whose
					// count is missing or empty. A load-more does not rewrite the labels; it only
					// makes all three visible.
					if(SearchNewActivity.this.type.equals("")){
						if(gameNum == null || gameNum.length() == 0 ){
							tv_search_result_app_num.setVisibility(View.GONE);
						}else{
							tv_search_result_app_num.setText(gameNum);
							tv_search_result_app_num.setVisibility(View.VISIBLE);
						}
						if(giftNum == null || giftNum.length() == 0 ){
							tv_search_result_gift_num.setVisibility(View.GONE);
						}else{
							tv_search_result_gift_num.setText(giftNum);
							tv_search_result_gift_num.setVisibility(View.VISIBLE);
						}
						if(postNum == null || postNum.length() == 0 ){
							tv_search_result_post_num.setVisibility(View.GONE);
						}else{
							tv_search_result_post_num.setText(postNum);
							tv_search_result_post_num.setVisibility(View.VISIBLE);
						}
					}else{
						tv_search_result_app_num.setVisibility(View.VISIBLE);
						tv_search_result_gift_num.setVisibility(View.VISIBLE);
						tv_search_result_post_num.setVisibility(View.VISIBLE);
					}

					//搜索游戏
					if(type.equals(typeGame) || type.equals("")){
						List<GameModel> list=(ArrayList) JSON.parseArray(gameArr.toString(), GameModel.class);
						if(list != null && list.size() > 0){
							has_search_app = true;
							if(list_search_result_app == null){
								list_search_result_app = new ArrayList<GameModel>();
							}
							if(SearchNewActivity.this.page == 1){
								list_search_result_app.clear();
								list_search_result_app.addAll(list);
							}else{
								list_search_result_app.addAll(list);
							}
							if(adapter_search_result_app == null){
								adapter_search_result_app = new GameListAdapter(SearchNewActivity.this, list_search_result_app);
								listView_search_result_app.setAdapter(adapter_search_result_app);
							}else{
								adapter_search_result_app.notifyDataSetChanged();
							}
							// A page of fewer than 10 items is treated as the last one, so the
							// footer is hidden and pull-to-load is switched off. Example: 7 games
							// stop paging, while 10 games show the footer and the next pull asks
							// for page 2.
							if(list.size() <10 ){
								listView_search_result_app.getFooterView().setVisibility(View.GONE);
								listView_search_result_app.setPullLoadEnable(false);
							}else{
								listView_search_result_app.getFooterView().setVisibility(View.VISIBLE);
								listView_search_result_app.setPullLoadEnable(true);
							}
						}else if(SearchNewActivity.this.type.equals("") && list_search_result_app != null){
							list_search_result_app.clear();
							if(adapter_search_result_app != null){
								adapter_search_result_app.notifyDataSetChanged();
							}
							has_search_app = false;
						}else{
							has_search_app = false;
						}
					}
					
					//搜索礼包
					if(type.equals(typeGift) || type.equals("")){
						List<GiftModel> list=(ArrayList) JSON.parseArray(giftArr.toString(), GiftModel.class);
						if(list != null && list.size() > 0){
							has_search_gift = true;
							if(list_search_result_gift == null){
								list_search_result_gift = new ArrayList<GiftModel>();
							}
							if(SearchNewActivity.this.page == 1){
								list_search_result_gift.clear();
								list_search_result_gift.addAll(list);
							}else{
								list_search_result_gift.addAll(list);
							}
							if(adapter_search_result_gift == null){
								adapter_search_result_gift = new GiftListAdapter(SearchNewActivity.this, list_search_result_gift);
								listView_search_result_gift.setAdapter(adapter_search_result_gift);
							}else{
								adapter_search_result_gift.notifyDataSetChanged();
							}
							if(list.size() <10 ){
								listView_search_result_gift.getFooterView().setVisibility(View.GONE);
								listView_search_result_gift.setPullLoadEnable(false);
							}else{
								listView_search_result_gift.getFooterView().setVisibility(View.VISIBLE);
								listView_search_result_gift.setPullLoadEnable(true);
							}
						}else if(SearchNewActivity.this.type.equals("") && list_search_result_gift != null){
							list_search_result_gift.clear();
							if(adapter_search_result_gift != null){
								adapter_search_result_gift.notifyDataSetChanged();
							}
							has_search_gift = false;
						}else{
							has_search_gift = false;
						}
					}
					
					//搜索资讯
					if(type.equals(typePost) || type.equals("")){
						List<InformationModel> list=(ArrayList) JSON.parseArray(postArr.toString(), InformationModel.class);
						if(list != null && list.size() > 0){
							has_search_post = true;
							if(list_search_result_post == null){
								list_search_result_post = new ArrayList<InformationModel>();
							}
							if(SearchNewActivity.this.page == 1){
								list_search_result_post.clear();
								list_search_result_post.addAll(list);
							}else{
								list_search_result_post.addAll(list);
							}
							if(adapter_search_result_post == null){
								adapter_search_result_post = new InformationListAdapter(SearchNewActivity.this, list_search_result_post,false);
								listView_search_result_post.setAdapter(adapter_search_result_post);
							}else{
								adapter_search_result_post.notifyDataSetChanged();
							}
							if(list.size() <10 ){
								listView_search_result_post.getFooterView().setVisibility(View.GONE);
								listView_search_result_post.setPullLoadEnable(false);
							}else{
								listView_search_result_post.getFooterView().setVisibility(View.VISIBLE);
								listView_search_result_post.setPullLoadEnable(true);
							}
						}else if(SearchNewActivity.this.type.equals("") && list_search_result_post != null){
							list_search_result_post.clear();
							if(adapter_search_result_post != null){
								adapter_search_result_post.notifyDataSetChanged();
							}
							has_search_post = false;
						}else{
							has_search_post = false;
						}
					}
					
					// Once the lists are updated, the overlay for the selected tab is chosen from
					// the has_search_ flags.
					setResultViewShow();
				} else {
					showLoading(4);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// After a failed fresh search, showLoading(3) sets isError, so setResultViewShow
				// keeps the error overlay. For a load-more, both calls change nothing.
				showLoading(3);
				setResultViewShow();
				if(!SearchNewActivity.this.type.equals("")){
					// For a load-more, page and the tab's own counter are moved back one. A fresh search keeps page at 1.
					page = page - 1;
					if(SearchNewActivity.this.type.equals(typeGame)){
						page_app--;
					}else if(SearchNewActivity.this.type.equals(typeGift)){
						page_gift--;
					}else if(SearchNewActivity.this.type.equals(typePost)){
						page_post--;
					}
				}
			}
		});
	}
	
	/**
	 * The pages are the prebuilt list views themselves, so isViewFromObject compares identity, and
	 * instantiateItem and destroyItem add and remove that view. The count, 2 or 3, is fixed by
	 * initView.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter(){
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public int getCount() {
			return viewLists.size();
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewLists.get(position));
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(viewLists.get(position));
			return viewLists.get(position);
		}
	};
	
	@SuppressLint("ResourceAsColor")
	private void setMenuPickStata(int which){
		if(showView != which){
			showView = which;
			if(CommandHelper.isJp == 1 && which == 2){
				vp_search_result.setCurrentItem(viewLists.size());
				showView = viewLists.size();
			}else{
				vp_search_result.setCurrentItem(which);
			}
			// All three labels are reset before the chosen one is tinted. Each case re-runs
			// setResultViewShow so the overlay follows the new tab.
			tv_search_result_app.setTextColor(COLOR_TEXT_DEFAULT);
			tv_search_result_gift.setTextColor(COLOR_TEXT_DEFAULT);
			tv_search_result_post.setTextColor(COLOR_TEXT_DEFAULT);
			switch(which){
				case 0:
					tv_search_result_app.setTextColor(COLOR_THEME);
					setResultViewShow();
					break;
				case 1:
					tv_search_result_gift.setTextColor(COLOR_THEME);
					setResultViewShow();
					break;
				case 2:
					tv_search_result_post.setTextColor(COLOR_THEME);
					setResultViewShow();
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * An error takes precedence. If nothing is loading, the selected tab's flag chooses between
	 * content (1) and no data (4); while loading, the loading overlay stays. Example: a search
	 * finds games but no posts, and switching to the posts tab shows no data. During a load-more
	 * all of this is a no-op inside showLoading.
	 */
	private void setResultViewShow(){
		if(isError){
			showLoading(3);
		}else if(!isLoading){
			if(showView == 0){
				if(!has_search_app){
					showLoading(4);
				}else{
					showLoading(1);
				}
			}else if(showView == 1){
				if(!has_search_gift){
					showLoading(4);
				}else{
					showLoading(1);
				}
			}else if(showView == 2){
				if(!has_search_post){
					showLoading(4);
				}else{
					showLoading(1);
				}
			}
		}else{
			showLoading(2);
		}
	}
}
