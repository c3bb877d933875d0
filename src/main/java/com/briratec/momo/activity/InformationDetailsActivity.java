/*
 * Shows one article. The title, source and HTML passed in the intent are rendered at once. Then
 * CommandHelper is asked for the full detail, the favourite state and a linked game. Every reply
 * comes back through onBoardCast and is sorted by the result code in what and the request URL in
 * params[0]. Pages after the first are fetched one at a time by the load-more button and fill
 * webView_photo2 to webView_photo5. If a favourite request needs a login, a successful login
 * reruns doInitData with flag cleared, so the comment toolbar is added only once.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RelatedPostAdapter;
import com.briratec.momo.interfaces.IActivity;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.model.InformationDetailModel;
import com.briratec.momo.model.NewsAppModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ShareUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.MyListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CyanSdk;

public class InformationDetailsActivity extends ITMOBaseActivity implements
		IActivity, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These are the intent extra keys callers use to open this screen; onItemClick below sets
	 * POST_ID, POST_TYPE and POST_ICON when it opens a related post.
	 */
	public static final String POST_ID = "detail_id";
	public static final String POST_ICON = "detail_icon";
	public static final String POST_TYPE = "detail_type";
	public static final String POST_CONTENT = "detail_content";
	public static final String POST_FROM = "detail_from";
	public static final String POST_TITLE = "detail_title";
	public static final String POST_TOTAL = "detail_total";
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 *  返回布局
	 */
	private LinearLayout ll_back;
	/**
	 *  文章、相关布局
	 */
	private LinearLayout ll_related_post;
	/**
	 *  收藏布局
	 */
	private RelativeLayout mCollection;
	/**
	 *  加载布局
	 */
	private LinearLayout lay_loading;
	/**
	 *  mainfragment布局
	 */
	private FrameLayout fl_layout;
	/**
	 *  无数据布局
	 */
	private RelativeLayout rl_no_data;
	/**
	 * 网络出问题布局
	 */
	private RelativeLayout rl_netword_error;
	/**
	 *  标题
	 */
	private TextView mTextViewTitle;
	/**
	 *  来源
	 */
	private TextView mTextViewFrom;
	/**
	 *  时间
	 */
	private TextView mTextViewTime;
	/**
	 *  标题布局
	 */
	private TextView tv_title;
	/**
	 * 重新刷新按钮
	 */
	private TextView tv_netword_error_refresh;
	/**
	 * 分享按钮
	 */
	private RelativeLayout mRelativeLayouttShare;
	/**
	 * 文章数据
	 */
	private InformationDetailModel detailModel;

	/** 收藏按钮图片 */
	private ImageView iv_collection;
	/**
	 * 相关文章列表
	 */
	private MyListView listView;
	/**
	 * 相关文章列表适配器
	 */
	private RelatedPostAdapter adapter;

	/**
	 * 我要加载更多
	 */
	private Button bt_loadmore;
	/**
	 * 文章详情
	 */
	private WebView webView_photo,webView_photo2,webView_photo3,webView_photo4,webView_photo5;
	/**
	 * 标志位，默认为true
	 */
	private boolean flag = true;
	/**
	 * These are read from the intent in doInitData. post_title and post_icon are later replaced by
	 * the page-1 detail reply, and post_title also by the WebView page title; sharing uses their
	 * latest values.
	 */
	private String post_id,post_icon,post_title,post_content,post_from;
	private String post_type;
	/**
	 * This is -1 when the extra is absent. Any value other than 1 (for example -1, 0 or 3) shows
	 * the load-more button before the first reply arrives.
	 */
	private int post_total;
	/**
	 * 分页加载默认为1
	 */
	private int pageIndex=1;

	/**
	 * This one AQuery is passed to every CommandHelper and ShareUtil call made from this screen.
	 */
	private AQuery aq;
	
	private CyanSdk cyanSdk;
	
	//游戏下载浮窗
	private LinearLayout mLinearLayoutPop;
	/**
	 * Set by the game-info reply; the pop-up click handlers read its id to open the game screen.
	 */
	private NewsAppModel model;
	private TextView mTextViewClose;
	private TextView mTextViewName;
	private TextView mTextViewDownload;
	private ImageView mImageViewCover;
	private ImageView mImageViewVpn;
	private ImageView mImageViewGoogle;
	private ImageView mImageViewData;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_information_details);
		ITMOActivityManager.getInstance().add(this);
		// The comment SDK instance, used in the page-1 detail reply to add the comment toolbar.
		cyanSdk = CyanSdk.getInstance(this);
		// The views must be found before doInitData, because doInitData writes to them and sets
		// their listeners.
		doInitFindView();

		doInitData();
	}

	@Override
	public void doInitFindView() {
		rl_no_data = (RelativeLayout) this.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		ll_back = (LinearLayout) this.findViewById(R.id.ll_back);
		ll_related_post = (LinearLayout) this
				.findViewById(R.id.ll_related_post);
		mCollection = (RelativeLayout) this.findViewById(R.id.ll_collection);
		fl_layout = (FrameLayout) this.findViewById(R.id.fl_layout);
		listView = (MyListView) this.findViewById(R.id.lv_detail_post);
		iv_collection = (ImageView) this.findViewById(R.id.iv_title_collection);
		tv_title = (TextView) this.findViewById(R.id.tv_title);

		mTextViewTitle = (TextView) this.findViewById(R.id.tv_information_title);
		mTextViewFrom = (TextView) this.findViewById(R.id.tv_information_from);
		mTextViewTime = (TextView) this.findViewById(R.id.tv_information_time);
		tv_title.setMaxLines(1);
		webView_photo = (WebView) findViewById(R.id.webView_photo);
		webView_photo2 = (WebView) findViewById(R.id.webView_photo2);
		webView_photo3 = (WebView) findViewById(R.id.webView_photo3);
		webView_photo4 = (WebView) findViewById(R.id.webView_photo4);
		webView_photo5 = (WebView) findViewById(R.id.webView_photo5);
		bt_loadmore = (Button) this.findViewById(R.id.bt_loadmore);

		rl_netword_error = (RelativeLayout) this
				.findViewById(R.id.rl_netword_error);
		rl_netword_error.setVisibility(View.GONE);
		tv_netword_error_refresh = (TextView) this
				.findViewById(R.id.tv_netword_error_refresh);
		lay_loading = (LinearLayout) this.findViewById(R.id.lay_loading);
		mRelativeLayouttShare = (RelativeLayout) this
				.findViewById(R.id.ll_game_shares);
		
		mLinearLayoutPop = (LinearLayout) this.findViewById(R.id.ll_information_pop);
		mTextViewClose = (TextView) this.findViewById(R.id.tv_information_close);
		mTextViewName = (TextView) this.findViewById(R.id.tv_information_name);
		mTextViewDownload = (TextView) this.findViewById(R.id.tv_information_download);
		mImageViewCover = (ImageView) this.findViewById(R.id.iv_information_cover);
		mImageViewVpn = (ImageView) this.findViewById(R.id.iv_information_vpn);
		mImageViewGoogle = (ImageView) this.findViewById(R.id.iv_information_google);
		mImageViewData = (ImageView) this.findViewById(R.id.iv_information_data);
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void doInitData() {
		// doInitData runs again after a successful login, so the AQuery, the detail model and
		// every listener are created afresh and all three requests are sent again.
		context = this;
		aq = new AQuery(this);
		detailModel = new InformationDetailModel();
		post_id = this.getIntent().getStringExtra(POST_ID);
		post_icon = this.getIntent().getStringExtra(POST_ICON);
		post_type = this.getIntent().getStringExtra(POST_TYPE);
		post_content=this.getIntent().getStringExtra(POST_CONTENT);
		post_from=this.getIntent().getStringExtra(POST_FROM);
		post_title = this.getIntent().getStringExtra(POST_TITLE);
		post_total=this.getIntent().getIntExtra(POST_TOTAL, -1);
		if(post_total!=1){
			bt_loadmore.setVisibility(View.VISIBLE);
		}
		// The intent's content is shown straight away so the page isn't blank; the page-1 detail
		// reply later replaces it.
		webView_photo.loadDataWithBaseURL(null, post_content, "text/html", "utf-8", null);
		mTextViewTitle.setText(post_title);
		mTextViewFrom.setText(post_from);
		// detailModel was created on the line above, so the time comes from a fresh model until
		// the detail reply replaces it.
		mTextViewTime.setText(detailModel.getCreate_time());
		webView_photo.setVisibility(View.VISIBLE);
		lay_loading.setVisibility(View.GONE);
		rl_no_data.setVisibility(View.GONE);
		
		// Requests page pageIndex, which is 1 here. The reply arrives in onBoardCast under
		// URL_INFORMATION_DETAIL, with the page number in params[2].
		CommandHelper.getInforDetail(aq,this, post_id,post_type,pageIndex);

		// The favourite-state reply is what makes the share and favourite buttons visible.
		CommandHelper.IsCollection(aq, this, post_id, "post");
		
		// With no post id, no game lookup is made and the pop-up stays hidden.
		if(TextUtils.isEmpty(post_id)){
			mLinearLayoutPop.setVisibility(View.GONE);
		}else{
			CommandHelper.getNewsAppInfo(aq, this, post_id);
		}

		tv_netword_error_refresh.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		mTextViewClose.setOnClickListener(this);
		mTextViewDownload.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		mRelativeLayouttShare.setOnClickListener(this);
		bt_loadmore.setOnClickListener(this);
		mLinearLayoutPop.setOnClickListener(this);
		
		// 启用支持Javascript
		webView_photo.getSettings().setJavaScriptEnabled(true);
		// 插件是启用
		webView_photo.getSettings().setPluginState(WebSettings.PluginState.ON);

		// 网页缓存模式
		webView_photo.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		// The extra page WebViews only get JavaScript. The client, chrome client, plugin and cache
		// settings are set on the first WebView alone.
		webView_photo2.getSettings().setJavaScriptEnabled(true);
		webView_photo3.getSettings().setJavaScriptEnabled(true);
		webView_photo4.getSettings().setJavaScriptEnabled(true);
		webView_photo5.getSettings().setJavaScriptEnabled(true);

		// 网页客户端
		webView_photo.setWebViewClient(new PhotoWebViewClient());
		// 设置WebChromeClient类
		webView_photo.setWebChromeClient(new NewWebChromeClient());

		// Downloads started inside the article are handed to another app by opening the URL with
		// ACTION_VIEW.
		webView_photo.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {

				// 交给外部应用处理下载地址
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onBoardCast(int what, Object... params) {
		// Each block below checks what and the request URL in params[0]. With what 1, the payload
		// is in params[1], and some requests add a status or a page number in params[2].
		if (what == 1 && params.length > 0
				&& params[0].equals(CommandHelper.URL_INFORMATION_GAME)) {
			// A null game hides the pop-up; a non-null one fills it through initGame and shows it.
			model =(NewsAppModel) params[1];
			if(model!=null){
				mLinearLayoutPop.setVisibility(View.VISIBLE);
				initGame(model);
			}else{
				mLinearLayoutPop.setVisibility(View.GONE);
			}
		}
		
		if (what == 1 && params.length > 0
				&& params[0].equals(CommandHelper.URL_COLLECTION)) {
			// This closes the progress dialog opened by the favourite click.
			closeProgressDialog();
			// The reply status decides what happens: 1 sets img_star3 and 0 sets img_star4, each
			// with the message shown as a toast. -1 opens the login screen with request code
			// RESULT_REQUEST_LOGIN. Any other value only shows the message.
			int status = Integer.parseInt(params[2].toString());
			String msg = params[1].toString();
			if (status == 1) {
				iv_collection.setImageResource(R.drawable.img_star3);
				ToastUtil.showShort(this, msg);
			} else if (status == 0) {
				iv_collection.setImageResource(R.drawable.img_star4);
				ToastUtil.showShort(this, msg);
			} else if (status == -1) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent,UserCenterActivity.RESULT_REQUEST_LOGIN);				
			} else {
				ToastUtil.showShort(this, msg);
			}
		}
		
		if (what == 1 && params.length > 0
				&& params[0].equals(CommandHelper.URL_IS_COLLECTION)) {
			// Share and favourite appear only once the favourite state is known: 1 selects
			// img_star3, and any other value selects img_star4.
			mRelativeLayouttShare.setVisibility(View.VISIBLE);
			mCollection.setVisibility(View.VISIBLE);
			if (Integer.parseInt(params[2].toString()) == 1) {
				iv_collection.setImageResource(R.drawable.img_star3);
			} else {
				iv_collection.setImageResource(R.drawable.img_star4);
			}
		}
		
		if (what == 1 && params.length > 0
				&& params[0].equals(CommandHelper.URL_INFORMATION_DETAIL)) {
			// params[2] is the page that was requested. Page 1 replaces the whole article, its
			// header and the related list, while pages 2 to 5 each fill their own WebView.
			if((Integer)params[2]==1){
				detailModel =(InformationDetailModel) params[1];
				// The title and icon kept here are the ones that sharing and the comment toolbar
				// use.
				post_title=detailModel.getTitle();
				post_icon=detailModel.getIcon();
				webView_photo.loadDataWithBaseURL(null, detailModel.getContent(), "text/html", "utf-8", null);
				mTextViewTitle.setText(detailModel.getTitle());
				mTextViewFrom.setText(detailModel.getFrom());
				mTextViewTime.setText(detailModel.getCreate_time());
				webView_photo.setVisibility(View.VISIBLE);
				lay_loading.setVisibility(View.GONE);
				rl_no_data.setVisibility(View.GONE);
				
				// The adapter is built from the first page-1 reply's related list. Later page-1
				// replies, such as the one after a login reload, only call notifyDataSetChanged.
				if (adapter == null) {
					adapter = new RelatedPostAdapter(this, detailModel.getOther());
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				
				// A total of 1 means the article has one page, so load-more and the four extra
				// WebViews are hidden.
				if (detailModel.getTotal() == 1) {
					bt_loadmore.setVisibility(View.GONE);
					webView_photo2.setVisibility(View.GONE);
					webView_photo3.setVisibility(View.GONE);
					webView_photo4.setVisibility(View.GONE);
					webView_photo5.setVisibility(View.GONE);
				} else {
					bt_loadmore.setVisibility(View.VISIBLE);
				}	
				// 登录返回重新加载时不再添加评论栏
				if (flag) {
					// The toolbar is keyed by post_id and titled with the title from this reply.
					cyanSdk.addCommentToolbar(this, post_id, post_title, "http://www.news.example/news/"
							+ post_id);
				}
				
				// The related section is hidden when the reply has no related posts.
				if(detailModel.getOther().size()<=0){
					ll_related_post.setVisibility(View.GONE);
				}
				
				webView_photo.setVisibility(View.VISIBLE);
				lay_loading.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				rl_netword_error.setVisibility(View.GONE);
				fl_layout.setVisibility(View.VISIBLE);
			}else if((Integer)params[2]==2){
				webView_photo2.setVisibility(View.VISIBLE);
				InformationDetailModel temp =(InformationDetailModel) params[1];
				webView_photo2.loadDataWithBaseURL(null, temp.getContent(), "text/html", "utf-8", null);
				
				// Load-more stays visible until the page just shown equals the total. With a total
				// of 3, the button reappears after page 2 and hides after page 3.
				if (detailModel.getTotal() == temp.getPage()) {
					bt_loadmore.setVisibility(View.GONE);
				} else {
					bt_loadmore.setVisibility(View.VISIBLE);
				}
			}else if((Integer)params[2]==3){
				webView_photo3.setVisibility(View.VISIBLE);
				InformationDetailModel temp =(InformationDetailModel) params[1];
				webView_photo3.loadDataWithBaseURL(null, temp.getContent(), "text/html", "utf-8", null);
				
				if (detailModel.getTotal() == temp.getPage()) {
					bt_loadmore.setVisibility(View.GONE);
				} else {
					bt_loadmore.setVisibility(View.VISIBLE);
				}
			}else if((Integer)params[2]==4){
				webView_photo4.setVisibility(View.VISIBLE);
				InformationDetailModel temp =(InformationDetailModel) params[1];
				webView_photo4.loadDataWithBaseURL(null, temp.getContent(), "text/html", "utf-8", null);
				
				if (detailModel.getTotal() == temp.getPage()) {
					bt_loadmore.setVisibility(View.GONE);
				} else {
					bt_loadmore.setVisibility(View.VISIBLE);
				}
			}else if((Integer)params[2]==5){
				webView_photo5.setVisibility(View.VISIBLE);
				InformationDetailModel temp =(InformationDetailModel) params[1];
				webView_photo5.loadDataWithBaseURL(null, temp.getContent(), "text/html", "utf-8", null);
				// Page 5 is the last slot, so load-more is hidden whatever the total is.
				bt_loadmore.setVisibility(View.GONE);
			}
			
		}

		// Codes 2 and 3 are handled the same way. A detail failure swaps the content for the
		// network-error view, and a failure of any other request only hides the game pop-up.
		if (what == 2) {
			if(params[0].equals(CommandHelper.URL_INFORMATION_DETAIL)){
				fl_layout.setVisibility(View.GONE);
				lay_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.VISIBLE);
			}else{
				mLinearLayoutPop.setVisibility(View.GONE);
			}
			
		}
		
		// Code 5 shows the no-data view for any request and hides the content, the loading view
		// and the error view.
		if (what == 5) {
			fl_layout.setVisibility(View.GONE);
			lay_loading.setVisibility(View.GONE);
			rl_netword_error.setVisibility(View.GONE);
			rl_no_data.setVisibility(View.VISIBLE);
		}

		if (what == 3) {
			if(params[0].equals(CommandHelper.URL_INFORMATION_DETAIL)){
				fl_layout.setVisibility(View.GONE);
				lay_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.VISIBLE);
			}else{
				mLinearLayoutPop.setVisibility(View.GONE);
			}
			
		}

		if (what == 100 && params.length > 0
				&& params[0].equals("action_update_all_data")) {

		}
	}
	
	/**
	 * Fills the game pop-up with the icon, the name and the size under a download label. Each of
	 * the VPN and Google Play badges is hidden only when its flag is exactly "0", so a null flag
	 * leaves it visible. The data badge is hidden when the extra data URL is null or empty.
	 */
	private void initGame(NewsAppModel model){
		imageLoader.displayImage(model.getIcon(), mImageViewCover);
		mTextViewName.setText(model.getName());
		mTextViewDownload.setText("下载游戏\n"+model.getSize());
		
		if ("0".equals(model.getIsNeedVpn())) {
			mImageViewVpn.setVisibility(View.GONE);
		} else {
			mImageViewVpn.setVisibility(View.VISIBLE);
		}
		
		if ("0".equals(model.getIsNeedGoogleplay())) {
			mImageViewGoogle.setVisibility(View.GONE);
		} else {
			mImageViewGoogle.setVisibility(View.VISIBLE);
		}
		
		if(TextUtils.isEmpty(model.getExtraDataUrl())){
			mImageViewData.setVisibility(View.GONE);
		}else{
			mImageViewData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bt_loadmore:
			// The button stays hidden until the reply decides whether to show it again. pageIndex
			// counts the pages requested so far: going from 1 to 2 asks for page 2, which goes
			// into webView_photo2.
			bt_loadmore.setVisibility(View.GONE);
			pageIndex+=1;
			CommandHelper.getInforDetail(aq,this, post_id,post_type,pageIndex);
			break;
		case R.id.ll_information_pop:
			mLinearLayoutPop.setVisibility(View.GONE);
			intent = new Intent(this, GameDetailActivity.class);
			// model is set by the game-info reply, and the pop-up is only made visible when that
			// reply is non-null.
			intent.putExtra("game_id", model.getId());
			startActivity(intent);
			break;
		case R.id.tv_information_close:
			mLinearLayoutPop.setVisibility(View.GONE);
			break;
		case R.id.tv_information_download:
			mLinearLayoutPop.setVisibility(View.GONE);
			intent = new Intent(this, GameDetailActivity.class);
			intent.putExtra("game_id", model.getId());
			startActivity(intent);
			break;
		case R.id.tv_netword_error_refresh:
			// Refresh starts again from page 1 and shows the loading view until a reply or a
			// finished page load hides it.
			pageIndex=1;
			lay_loading.setVisibility(View.VISIBLE);
			CommandHelper.getInforDetail(aq,this, post_id, post_type,pageIndex);
			break;
		// 返回事件
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_collection:
			// The dialog stays open until the URL_COLLECTION reply closes it in onBoardCast.
			showProgressDialog("正在加载...");
			CommandHelper.SetCollection(aq, this, post_id, "post", 0);
			break;
		case R.id.ll_game_shares:
			// Shares with post_title and post_icon, which the detail reply or the page title may
			// have replaced since launch.
			ShareUtil.showShare(aq, this, post_title, post_icon, "", "post", post_id);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent;
		switch (parent.getId()) {
		case R.id.lv_detail_post:
			// Related items are AdvertModel objects. The new screen gets only the id, type and
			// icon, without content, title or total, so it starts with load-more visible until its
			// own reply arrives. This screen is then finished, so detail screens don't stack up.
			AdvertModel model = (AdvertModel) parent.getAdapter().getItem(
					position);
			intent = new Intent(context,InformationDetailsActivity.class);
			intent.putExtra(POST_ID, model.getId());
			intent.putExtra(POST_TYPE, model.getType());
			intent.putExtra(POST_ICON, model.getImg());
			startActivity(intent);
			
			overridePendingTransition(R.anim.fade, R.anim.hold);
			finish();
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This runs after the login started from the favourite reply succeeds. The screen reloads
		// from page 1. flag is cleared after doInitData but before the asynchronous detail reply
		// reads it, so the toolbar isn't added again.
		if (UserCenterActivity.RESULT_REQUEST_LOGIN == requestCode
				&& Activity.RESULT_OK == resultCode) {
			pageIndex=1;
			doInitData();
			flag=false;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 新闻页面的WebClient
	 */
	private class PhotoWebViewClient extends WebViewClient {
		// 重写这个方法，实现重定向功能
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
				view.loadUrl(url);
			}
			return true;
		}

		// 处理加载出错的情况
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only a failed host lookup swaps the article for the network error view.
			if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
				rl_netword_error.setVisibility(View.VISIBLE);
				webView_photo.setVisibility(View.GONE);
			}
		}

		// 证书错误时不继续加载
		@SuppressLint("NewApi")
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Any certificate error cancels the load instead of proceeding.
			handler.cancel();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The loading view is hidden whenever any page finishes, including the inline HTML set
			// by loadDataWithBaseURL.
			lay_loading.setVisibility(View.GONE);
		}

	}

	/**
	 * 新闻页面的WebChromeClient
	 */
	private class NewWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);

			// The page's title overwrites post_title, which the share button uses.
			post_title=title;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}
}
