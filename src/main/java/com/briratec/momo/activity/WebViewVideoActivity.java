/*
 * Shows a post or video page in a WebView, with a comment list and composer under it, an optional
 * ad banner, and share and collect buttons in the title bar. onCreate reads the url, title, id,
 * icon and adType extras, then sets up the views, loads the page and its comments, and requests
 * the ad. Following a link can replace post_id, and the collect, share and comment calls then use
 * the new id. Full-screen video goes through NewWebChromeClient, which hides the page, shows the
 * video container and rotates to landscape; onBackPressed leaves that mode before it closes the
 * screen. Collection results come back through onBoardCast, and reply requests come as messages to
 * the static WebViewVideoHandler, which sets replyId for the next comment sent.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GameDetailCommentListAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.AdInfo;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.KeyBoardUtils;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.ShareUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

public class WebViewVideoActivity extends ITMOBaseActivity implements View.OnClickListener {
	private ImageView iv_collection;
	private LinearLayout mLinearLayoutTitle;
	private WebView webView_photo;
	private TextView tv_netword_error_refresh;
	private RelativeLayout rl_netword_error;
	private FrameLayout fl_layout;
	/**
	 * Set only while a full-screen video view is shown. onHideCustomView clears it and uses it as
	 * its "is full screen" flag, so a second hide call does nothing.
	 */
	private WebChromeClient.CustomViewCallback customViewCallback;

	private ProgressBar progress;
	/**
	 * A format string from the "url" extra. It is filled with the language and then the UUID each
	 * time it is loaded, on first load and on refresh.
	 */
	private String urls;
	private ImageView mRelativeLayouttShare;
	/**
	 * Starts as the "id" extra and is replaced when a link with "?id=" is followed. It keys the
	 * collection check, sharing and the comment topic.
	 */
	private String post_id;
	private ImageView mCollection;
	private LinearLayout mLinearLayoutBack;
	private View view_video;
	private FrameLayout video;
	private AQuery aq;
	private String web_title;
	private String icon;

	private List<Comment> cyComments;
	private GameDetailCommentListAdapter adapter;
	private EditText et_comment;
	private TextView tv_comment_tip;
	private LinearLayout ly_comment;
	private TextView tv_comment_send;
	private MyListView listView_comment;
	public final static String DETAIL_URL = "http://we.appsite.example/m/";
	private CyanSdk cyanSdk;
	/**
	 * Set by each successful loadTopic. submitComment needs it, so the send button stays disabled
	 * until the first load succeeds.
	 */
	private Long topicId;
	private RelativeLayout ry_ad;
	private ImageView img_ad;
	private ImageView img_ad_close;
	private String adType;
	private AdInfo adInfo;
	private int position = 0;
	
	/**
	 * Static and replaced on every doInitData, so it always points at the handler of the most
	 * recently created instance of this activity.
	 */
	public static WebViewVideoHandler webViewVideoHandler;
	private Comment commentReply;
	/**
	 * 0 means a new top-level comment; any other value is the id of the comment being answered.
	 */
	private long replyId = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_video);
		cyanSdk = CyanSdk.getInstance(this);
		urls = getIntent().getStringExtra("url");
		web_title = getIntent().getStringExtra("title");
		post_id = getIntent().getStringExtra("id");
		icon = getIntent().getStringExtra("icon");
		
		doInitFindView();
		doInitData();
		// Runs last because it reads the adType extra and needs the views wired by then.
		initAD();
	}
	
	private void initAD(){
		ry_ad = (RelativeLayout) findViewById(R.id.ry_information_ad);
		img_ad = (ImageView) findViewById(R.id.img_information_ad);
		img_ad_close = (ImageView) findViewById(R.id.img_information_ad_close);
		img_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adInfo!=null&&adInfo.getGame_id()!=null){
					CommonUtil.openGameDetail(WebViewVideoActivity.this, adInfo.getGame_id());
				}

			}
		});

		img_ad_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ry_ad.setVisibility(View.GONE);
			}
		});


		adType = getIntent().getStringExtra("adType");
		// A missing or empty adType sends no ad request, so the banner is never shown.
		if(!(adType==null||adType.equals(""))){
			// Map the content category to its ad slot
			if(adType.equals("hangye")){
				position = 15;
			}else if(adType.equals("recommend")){
				position = 15;
			}else if(adType.equals("zhoubian")){
				position = 15;
			}else if(adType.equals("xinyouxi")){
				position = 16;
			}else if(adType.equals("guonei")){
				position = 16;
			}else if(adType.equals("ceping")){
				position = 17;
			}else if(adType.equals("cncp")){
				position = 17;
			}else if (adType.equals("shipin")) {
				position = 18;
			}else if(adType.equals("cnsp")){
				position = 18;
			}else if(adType.equals("gonglue")){
				position = 19;
			}else if(adType.equals("gamecn")){
				position = 19;
			}else if(adType.equals("shiqian")){
				position = 20;
			}else if(adType.equals("chaoliu")){
				position = 21;
			} else if(adType.equalsIgnoreCase("2ch")){
				position = 21;
			}else if(adType.contains("Zhuanqu")){
				position = 25;
			}else{
				position = 15;
			}
			getAD(position);
		}
	}
	private void getAD(int postion){
		HttpRequestHelper.getAD(postion, new IApiCallBack() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pullAD(responseInfo.result.toString());
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}
	/**
	 * Parses the whole response into adInfo and reads the image from the raw "icon" key. The
	 * banner is shown only if both parses succeed.
	 */
	public void pullAD(String result){
		if(!(result.toString()==null||result.toString().equals(""))){
			try {
			JSONObject obj = JSONObject.parseObject(result.toString());
			adInfo = JSON.parseObject(obj.toString(), AdInfo.class);
			PhotoUtil.displayADImage(obj.getString("icon"), img_ad);
			ry_ad.setVisibility(View.VISIBLE);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void doInitFindView() {
		mLinearLayoutBack=(LinearLayout) findViewById(R.id.ll_back);
		mLinearLayoutTitle=(LinearLayout)findViewById(R.id.lay_title);
		mLinearLayoutTitle.setBackgroundColor(UIUtils.getThemeColor());
		webView_photo=(WebView) findViewById(R.id.wv_strategy_details);
		rl_netword_error=(RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh=(TextView) findViewById(R.id.tv_netword_error_refresh);
		mRelativeLayouttShare=(ImageView) findViewById(R.id.iv_title_share);
		// iv_collection and mCollection refer to the same view. The click listener is set on
		// mCollection, and the icon swaps in onBoardCast go through iv_collection.
		iv_collection = (ImageView) findViewById(R.id.iv_title_collection);
		mCollection=(ImageView)findViewById(R.id.iv_title_collection);

		progress=(ProgressBar)findViewById(R.id.progress);

		video=(FrameLayout)findViewById(R.id.video);
		fl_layout=(FrameLayout)findViewById(R.id.fl_layout);

		ly_comment=(LinearLayout) findViewById(R.id.ly_information_video_comment);
		listView_comment=(MyListView) findViewById(R.id.lv_infomation_video_comment);
		tv_comment_tip = (TextView) findViewById(R.id.tv_infomation_video_comment_none);
		tv_comment_tip.setOnClickListener(this);
		et_comment =(EditText) findViewById(R.id.et_infomation_video_comment);
		tv_comment_send=(TextView) findViewById(R.id.tv_infomation_video_comment_add);
		tv_comment_send.setOnClickListener(this);
		// Stays disabled until getComment has loaded a topic id.
		tv_comment_send.setEnabled(false);
		tv_comment_send.setBackgroundResource(UIUtils.getBgTheme5());
		
		tv_netword_error_refresh.setOnClickListener(this);
		mLinearLayoutBack.setOnClickListener(this);
		mCollection.setOnClickListener(this);
		mRelativeLayouttShare.setOnClickListener(this);
		
		et_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Text no longer starting with "@" is a new comment, not a reply
				if(et_comment.getText().length()>0&&!et_comment.getText().subSequence(0, 1).toString().equals("@")&&et_comment.getText().subSequence(0, 1).toString()!="@"){
					// For example, a reply pre-fills "@name  ". If the user deletes the "@" so the
					// text starts with another character, replyId drops to 0 and the text is sent
					// as a new comment. Empty text keeps the current replyId.
					replyId=0;
				}
			}
		});
		
	}
	private class PhotoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only http and https links are loaded here. Because true is returned for every URL,
			// any other scheme is neither loaded nor handed to another app.
			if(url.startsWith("http://")||url.startsWith("https://")){
				view.loadUrl(url);

				if(url.indexOf("?id=")!=-1){
					int start= url.indexOf("id=");
					int end =url.indexOf("&type");
					post_id = url.substring(start+3, end==-1?url.length():end);
					CommandHelper.IsCollection(aq, WebViewVideoActivity.this, post_id,
							"post");
				}
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Only a failed DNS lookup swaps in the refresh panel; every other error code keeps
			// the page visible.
			if (errorCode== WebViewClient.ERROR_HOST_LOOKUP) {
				rl_netword_error.setVisibility(View.VISIBLE);
				webView_photo.setVisibility(View.GONE);
			}else {
				webView_photo.setVisibility(View.VISIBLE);
				rl_netword_error.setVisibility(View.GONE);
			}
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// The comment area appears after the first page finishes and is never hidden again.
			ly_comment.setVisibility(View.VISIBLE);
		}
	}
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	public void doInitData() {
		aq = new AQuery(this);
		CommandHelper.IsCollection(aq, WebViewVideoActivity.this, post_id,
				"post");
		// For example, a format of "…?lang=%s&uid=%s" gets the saved language first and the UUID
		// second.
		String url = String.format(urls,PreferencesUtil.getLanguage(),CommonUtil.getUUID());
		webView_photo.loadUrl(url);
		webView_photo.getSettings().setPluginState(WebSettings.PluginState.ON);  
		webView_photo.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView_photo.getSettings().setAllowFileAccess(false);
		webView_photo.getSettings().setLoadWithOverviewMode(true);
		webView_photo.getSettings().setUseWideViewPort(true);
		webView_photo.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView_photo.getSettings().setJavaScriptEnabled(true);
		webView_photo.setWebViewClient(new PhotoWebViewClient());
		webView_photo.setWebChromeClient(new NewWebChromeClient());

		// Downloads are not handled in the WebView; the URL goes to whatever app handles
		// ACTION_VIEW.
		webView_photo.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
										String contentDisposition, String mimetype,
										long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		// Created before getComment, so replies can be requested as soon as the list appears.
		webViewVideoHandler = new WebViewVideoHandler();
		getComment();
	}
	public class NewWebChromeClient extends WebChromeClient{  
		@Override  
		public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
			// Kept so that onBackPressed can report the custom view as hidden and onHideCustomView
			// can tell whether full-screen mode is active.
			customViewCallback = callback;

			fl_layout.setVisibility(View.GONE);
			video.setVisibility(View.VISIBLE);
			mLinearLayoutTitle.setVisibility(View.GONE);
			getBarTintManager().setTintColor(getResources().getColor(R.color.transparent));
			// Both branches end with view_video holding the new view.
			if (view_video == null) {
				view_video = view;
			}else{
				view_video=null;
				view_video = view;
			}
			// Removes any earlier video view so the container holds only one child.
			video.removeAllViews();
			video.addView(view);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);     
			setFullScreen();
		}
		@Override  
		public void onHideCustomView() {
			if (customViewCallback !=null) {
				customViewCallback =null; 
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);     
				quitFullScreen();

				fl_layout.setVisibility(View.VISIBLE);
				video.setVisibility(View.GONE);
				mLinearLayoutTitle.setVisibility(View.VISIBLE);
				getBarTintManager().setTintColor(getResources().getColor(R.color.default_them));
			}
		}
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// The page title replaces the "title" extra. Sharing uses it, and later getComment
			// calls use it as the topic title.
			web_title = title;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
            
			// The bar stays hidden at 100 and reappears with the new value whenever a later load
			// reports less.
			if(newProgress==100){         
				progress.setVisibility(View.GONE); 
			}else{         
				progress.setVisibility(View.VISIBLE); 
				progress.setProgress(newProgress);         
			}         
			super.onProgressChanged(view, newProgress);
		}
	}
	@Override
	public void onBackPressed() {
		// While in landscape, back does not finish the activity. It only reports the custom view
		// as hidden, and it does nothing if there is no callback.
		if (getRequestedOrientation()== ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			if (customViewCallback !=null) {
				customViewCallback.onCustomViewHidden(); 
			}
		}else {
			finish();
		}
	}
	private void setFullScreen(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void quitFullScreen() {
		final WindowManager.LayoutParams attrs = getWindow().getAttributes(); 
		// Clears only the full-screen bit and keeps the other window flags.
		attrs.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		getWindow().setAttributes(attrs);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_infomation_video_comment_none:
			getComment();
			break;
		case R.id.tv_infomation_video_comment_add:
			// Empty text is ignored. Whitespace-only text is still sent.
			if(et_comment.getText().toString().length()!=0){
				addComment();
			}
			break;
		case R.id.tv_netword_error_refresh:
			rl_netword_error.setVisibility(View.GONE);
			webView_photo.setVisibility(View.VISIBLE);
			// Reformats the URL so the reload picks up the current language and UUID.
			webView_photo.loadUrl(String.format(urls,PreferencesUtil.getLanguage(),CommonUtil.getUUID()));
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_title_collection:
			// The dialog is closed in onBoardCast when the URL_COLLECTION result arrives.
			showProgressDialog("正在加载...");
			CommandHelper.SetCollection(aq, WebViewVideoActivity.this, post_id,
					"post", 0);
			break;
		case R.id.iv_title_share:
			ShareUtil.showShare(aq, WebViewVideoActivity.this, web_title,
					icon, "", "post", post_id);
			break;
		default:
			break;
		}
	}
	private void getComment(){
		tv_comment_tip.setText("评论获取中...");
		// If either value is null, nothing is requested and the tip keeps showing the loading
		// text.
		if(post_id != null && web_title != null){
			cyanSdk.loadTopic(post_id, "http://www.appsite.example/news/"+post_id, web_title, null, 1000, 10, null, null, 1, 1,
					new CyanRequestListener<TopicLoadResp>() {
				@Override
				public void onRequestSucceeded(TopicLoadResp resp) {
					// The first success builds the adapter on the response list. Later successes
					// refill that same list in place, so the adapter's reference stays valid.
					if(adapter == null){
						cyComments = resp.comments;
						adapter = new GameDetailCommentListAdapter(WebViewVideoActivity.this, cyComments, GameDetailCommentListAdapter.type_video);
						listView_comment.setAdapter(adapter);
					}else{
						cyComments.clear();
						cyComments.addAll(resp.comments);
						adapter.notifyDataSetChanged();
					}
					if(cyComments.size() == 0){
						tv_comment_tip.setText("暂无评论，你还不快吐槽一下？");
						tv_comment_tip.setVisibility(View.VISIBLE);
					}else{
						tv_comment_tip.setVisibility(View.GONE);
					}
					topicId = resp.topic_id;
					tv_comment_send.setEnabled(true);
				}
				@Override
				public void onRequestFailed(CyanException error) {
					tv_comment_tip.setText("评论获取失败，点我重试~");
					// The tip is clickable, and onClick calls getComment again as the retry.
					tv_comment_tip.setEnabled(true);
				}
			});
		}
	
	}
	
	private void addComment(){
		// Without a logged-in user, nothing is submitted; the login screen opens instead.
		if(ITMOAppliaction.userModel!= null){
			// Disabled until a callback arrives, so a second tap cannot submit the same comment
			// twice.
			tv_comment_send.setEnabled(false);
			AccountInfo accountInfo = new AccountInfo();
			accountInfo.isv_refer_id = ITMOAppliaction.userModel.getUser_id();
			accountInfo.nickname = ITMOAppliaction.userModel.getUsername();
			accountInfo.img_url = ITMOAppliaction.userModel.getIcon();
			
			cyanSdk.setAccountInfo(accountInfo, new CallBack() {
				@Override
				public void success() {
					try {
						// replyId turns this into a reply when it is non-zero; topicId comes from
						// the last successful getComment.
						cyanSdk.submitComment(
								topicId,
								et_comment.getText().toString(),
								replyId,
								null,
								43,
								0.0f,
								 null,
								 new CyanRequestListener<SubmitResp>() {
									@Override
									public void onRequestFailed(CyanException error) {
										CommonUtil.showToastShort(WebViewVideoActivity.this, "评论发表失败");
										tv_comment_send.setEnabled(true);
									}
									@Override
									public void onRequestSucceeded(SubmitResp resp) {
										tv_comment_send.setEnabled(true);
										// Reloads the list so the new comment appears, then clears
										// the composer, which also ends any reply prefix.
										getComment();
										et_comment.setText("");
										KeyBoardUtils.closeKeybord(et_comment, WebViewVideoActivity.this); 
									}
								});
	
					} catch (CyanException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void error(CyanException e) {
					tv_comment_send.setEnabled(true);
					CommonUtil.showToastShort(WebViewVideoActivity.this, "评论发表失败");
				}
			});
		}else{
			startActivity(new Intent(WebViewVideoActivity.this, LoginActivity.class));
			CommonUtil.showToastShort(WebViewVideoActivity.this, "请登录后评论");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		webView_photo.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		KeyBoardUtils.closeKeybord(et_comment, this); 
		webView_photo.onPause();
	}
	@Override
	public void onBoardCast(int what, Object... params) {
        // Expects params[0] to be the command, params[1] the message and params[2] a status that
        // parses as an int.
        if (what == 1 && params.length > 0	&& params[0].equals(CommandHelper.URL_COLLECTION)) {
			
		closeProgressDialog();
		
		// A status of 1 marks the post as collected, 0 as not collected, and -1 opens login; any
		// other value only shows the message.
		int statuts =Integer.parseInt(  params[2].toString()); 
		String msg = params[1].toString(); 
		
		if (statuts == 1) {
			iv_collection.setImageResource(R.drawable.icon_collect_new);
			ToastUtil.showShort(this, msg);
		}else if (statuts == 0) {
			iv_collection.setImageResource(R.drawable.icon_collect_no_new);
			ToastUtil.showShort(this, msg);
		}else if ( statuts  == -1) {
			Intent login=new Intent(this,LoginActivity.class);
			// Opens login with request code 5 and no collection change.
			this.startActivityForResult(login, 5);
		}else {
			ToastUtil.showShort(this, msg);
		}
		
	}
	 // The share and collect buttons appear only after the first collection-status reply, then
	 // show its state.
	 if (what == 1 && params.length > 0	&& params[0].equals(CommandHelper.URL_IS_COLLECTION)) {
		mRelativeLayouttShare.setVisibility(View.VISIBLE);
		mCollection.setVisibility(View.VISIBLE);
		if (Integer.parseInt(params[2].toString()) == 1) {
			iv_collection.setImageResource(R.drawable.icon_collect_new);
		}else {
			iv_collection.setImageResource(R.drawable.icon_collect_no_new);
		}
		
	}
	}
	@SuppressLint("HandlerLeak")
	public class WebViewVideoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must be a Comment. Its comment_id becomes the replyId used by the next
			// addComment.
			commentReply = (Comment) msg.obj; 
			replyId = commentReply.comment_id;
			
			
			et_comment.requestFocus();
			KeyBoardUtils.openKeybord(et_comment, WebViewVideoActivity.this);
			
			// Nicknames that are mobile numbers get their last digits masked
			if(commentReply.passport.nickname.length()==11&&commentReply.passport.nickname.toString().matches("[1][3578]\\d{9}")){
				// For example, nickname "13812345678" gives "@1381234****  ": the first seven
				// digits followed by four stars.
				et_comment.setText("@"+commentReply.passport.nickname.subSequence(0, 7)+"****"+"  ");
			}else{
				et_comment.setText("@"+commentReply.passport.nickname+"  ");
			}
			// Places the cursor after the prefix so typing continues the reply.
			et_comment.setSelection(et_comment.getText().length());
		}
		 
	 } 	

}
