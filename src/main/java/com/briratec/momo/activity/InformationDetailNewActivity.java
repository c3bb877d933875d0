/*
 * Shows one news article: the title, time, source and HTML body, spread over up to five stacked
 * WebViews, one per page fetched. It also shows an optional related-game card, an ad, a favourite
 * toggle and a comment thread. onCreate first fills the views from a cached page-1 model or from
 * the InformationModel passed in the intent. It then starts the ad, detail, favourite-status and
 * comment requests, and each callback updates the views. The field page is shared state: onClick
 * increments it before a fetch, getInformationData rolls it back on failure, and setDefaultData
 * uses it to choose the target WebView. Comments load and post through the Cyan SDK, and the
 * static handler lets another component prefill a reply.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.briratec.momo.model.InformationDetailModel;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.model.NewsAppModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.KeyBoardUtils;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ShareUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.List;

/**
 * 功能：资讯详情页
 */

@SuppressLint("SetJavaScriptEnabled")
public class InformationDetailNewActivity extends ITMOBaseActivity implements
		View.OnClickListener {
// 顶部下悬浮框
	private LinearLayout ly_title;
	private LinearLayout ly_back;
	private ImageView img_collect;
	private ImageView img_share;

	// 最外层
	private ScrollView scrollView;
	// 加载的相关控件
	private LinearLayout ly_loading;
	private RelativeLayout ly_error;
	private TextView tv_reLoad;
	private RelativeLayout ly_noData;
	// 显示数据的控件
	private TextView tv_content_title;
	private TextView tv_content_time;
	private TextView tv_content_from;
	private WebView web_content_page1;
	private WebView web_content_page2;
	private WebView web_content_page3;
	private WebView web_content_page4;
	private WebView web_content_page5;
	/**
	 * Disabled while a later page is being fetched and re-enabled by either callback, so one tap
	 * requests one page.
	 */
	private Button bt_content_loadmore;
	// 游戏的布局
	private LinearLayout ly_content_game;
	private ImageView img_content_game_icon;
	private TextView tv_content_game_name;
	private TextView tv_content_game_msg;
	private TextView tv_content_game_download;
	// 评论的布局
	private LinearLayout ly_comment;
	private MyListView listView_comment;
	private TextView tv_comment_tip;
	private EditText et_comment;
	private TextView tv_comment_send;
	// 广告布局
	private RelativeLayout ry_ad;
	private ImageView img_ad;
	private ImageView img_ad_close;
	/**
	 * Filled by pullAD; while it is null, a tap on the ad image does nothing.
	 */
	private AdInfo adInfo;
	private String adType;

	/**
	 * Summary model from the intent; its post id keys the cache, the detail request, the favourite
	 * calls and the comment topic.
	 */
	private InformationModel getModel;
	/**
	 * One-based index of the latest requested page; setDefaultData only has views for pages 1 to
	 * 5.
	 */
	private int page = 1;
	/**
	 * For page 1 the load-more decision is stored here and applied in onPageFinished, so the
	 * button appears only after the first page has rendered.
	 */
	private boolean isShowLoadMoreButton = false;
	private String appID;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cached page-1 model, read once in onCreate; when it is non-null, setPushLoadState never
	 * changes the overlays.
	 */
	private InformationDetailModel saveModel;
	private AQuery aq;
	/**
	 * Ad slot number chosen from adType in initAD and passed to getAD.
	 */
	private int position = 0;
	
	// 推送设置
	private int tag=-100;
	
	// 评论相应
	   private CyanSdk cyanSdk;             //cyan sdk请求类
	   /**
	    * Stays null until loadTopic succeeds; submitComment needs it, which is why sending stays
	    * disabled until then.
	    */
	   private Long topicId;               // 话题id
	   /**
	    * The same list instance is handed to the adapter, so reloads change it in place instead of
	    * replacing it.
	    */
	   private List<Comment> cyComments;    // 评论集合
	   private GameDetailCommentListAdapter adapter;
	   private Comment commentReply = new Comment();
	   /**
	    * Zero posts a top-level comment; the handler sets it to a comment's id to post a reply.
	    */
	   private long replyId = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information_details_new);
		 // Views must be bound before anything below touches them.
		 initView();
		 cyanSdk = CyanSdk.getInstance(this);
		 // Publishes this instance's handler through the static field so others can send reply
		 // requests.
		 informaitonDetailsHandler=new InformaitonDetailsHandler();
		         // Requires the intent to carry the "informationBundle" bundle holding an
		         // "information" model; if the bundle is absent this dereferences null.
		         getModel = (InformationModel) getIntent().getBundleExtra(
				 "informationBundle").getSerializable("information");

	    // 从缓存中获取信息
		 saveModel=(InformationDetailModel)CommandHelper.readObject(getModel.getPost_id()+"post"+page);
		 // A game card cached earlier under "postGame" plus the model id is shown right away,
		 // before the network reply.
		 if(getModel.getId()!=null && !getModel.getId().equals("")){
			 NewsAppModel newsAppModel = (NewsAppModel) CommandHelper.readObject("postGame"+getModel.getId());
			 setGameData(newsAppModel);
		 }
		 tag = getIntent().getIntExtra("tag", -100);
		 // The cache wins; without it the intent's summary data is shown, except when tag is 1,
		 // where only the loading overlay appears.
		 if (saveModel != null) {
		 setDefaultData(saveModel.getTitle(), saveModel.getCreate_time(),saveModel.getFrom(), saveModel.getContent(), saveModel.getTotal());
		 } else {
	        if (tag != 1) {
	         setDefaultData(getModel.getTitle(), getModel.getCreate_time()
		     ,getModel.getFrom(), getModel.getContent(), getModel.getTotal());	
		      } else {
		   // 如果tag是1并且内存中没有 那么就直接显示等待条并网络请求数据
		    ly_loading.setVisibility(View.VISIBLE);
		       }
	     }

		 // All four requests run in parallel; whichever answers first updates its own views.
		 initAD();
		 getInformationData();
		 getIsCollect();
		 getComment();
	}

	/**
	 * Binds the ad views and requests an ad only when the intent carries a non-empty adType.
	 */
	private void initAD() {
		ry_ad = (RelativeLayout) findViewById(R.id.ry_information_ad);
		img_ad = (ImageView) findViewById(R.id.img_information_ad);
		img_ad_close = (ImageView) findViewById(R.id.img_information_ad_close);
		img_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adInfo != null && adInfo.getGame_id() != null) {
					CommonUtil.openGameDetail(InformationDetailNewActivity.this,
							adInfo.getGame_id());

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
		if (adType != null && !adType.equals("")) {
			// 按资讯类型选择广告位
			if (adType.equals("hangye") || adType.equals("recommend")
					|| adType.equals("zhoubian")) {
				position = 15;
			} else if (adType.equals("xinyouxi") || adType.equals("guonei")) {
				position = 16;
			} else if (adType.equals("ceping") || adType.equals("cncp")) {
				position = 17;
			} else if (adType.equals("shipin") || adType.equals("cnsp")) {
				position = 18;
			} else if (adType.equals("gonglue") || adType.equals("gamecn")) {
				position = 19;
			} else if (adType.equals("shiqian")) {
				position = 20;
			} else if (adType.equals("chaoliu") || adType.equalsIgnoreCase("2ch")) {
				position = 21;
			} else if (adType.contains("Zhuanqu")) {
				position = 25;
			} else {
			
				position = 15;
			}

			getAD(position);

		}

	}

	// 获得广告
	private void getAD(int postion) {
		// Failures are ignored, so the ad container keeps its layout visibility.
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
	 * Parses the reply into adInfo and shows its "icon" image; a parse error is only logged, so
	 * the container is not made visible.
	 */
	public void pullAD(String result) {
		if (result.toString() != null && !result.toString().equals("")) {
			try {
				JSONObject obj = JSONObject.parseObject(result.toString());
				adInfo = JSON.parseObject(obj.toString(), AdInfo.class);
				PhotoUtil.displayADImage(obj.getString("icon"), img_ad);
				ry_ad.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取数据
	private void getInformationData() {
		// State 2 shows the loading overlay, but only in the tag-1, no-cache case.
		setPushLoadState(2);
		HttpRequestHelper.getInformationDetail(getModel.getPost_id(),getModel.getType(), page, new IApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							// Expects an "article" object, which may contain a "gameDataRes"
							// object describing a related game.
							JSONObject obj=JSONObject.parseObject(responseInfo.result);
							JSONObject data = obj.getJSONObject("article");
							JSONObject gameDataRes = data.getJSONObject("gameDataRes");
							InformationDetailModel model = JSON.parseObject(data.toString(), InformationDetailModel.class);
							// Only page 1 is cached; later pages re-enable the button that onClick
							// disabled.
							if (page == 1) {
							CommandHelper.saveObject(model, getModel.getPost_id()+"post"+page);
						     } else {
							 bt_content_loadmore.setEnabled(true);
						   }
		                   // Renders into the WebView for the current page before the overlays are
		                   // hidden by state 1.
		                   setDefaultData(model.getTitle(),model.getCreate_time(), model.getFrom(),model.getContent(), model.getTotal());
                           setPushLoadState(1);
		                   // A game with an id is cached under "postGame" plus the intent model's
		                   // id for the next visit and shown; a game without an id hides the card.
		                   if (gameDataRes != null
									&& gameDataRes.toString().length() > 0) {
                               NewsAppModel gameModel = JSON.parseObject(
										gameDataRes.toString(), NewsAppModel.class);
								if (gameModel != null
										&& gameModel.getId() != null) {
									if (gameModel.getId() != null
											&& !gameModel.getId().equals("")) {
										CommandHelper.saveObject(gameModel,
												"postGame"
														+ getModel
																.getId());

									}
									setGameData(gameModel);
								} else {
									ly_content_game.setVisibility(View.GONE);
								}

							}
					} else {
						// An empty body shows the no-data overlay.
						setPushLoadState(4);
				  }
				}

			@Override
			public void onFailure(HttpException error, String msg) {
						setPushLoadState(3);
				// Rolls the counter back, e.g. a failed fetch of page 3 returns page to 2, so the
				// next tap asks for page 3 again.
				if (page > 1) {
					page--;
					bt_content_loadmore.setEnabled(true);
				}
			}
				});

      }

	// 推送状态设置：1 显示数据，2 加载中，3 出错，4 无数据
	private void setPushLoadState(int state) {
		// Overlays are only used when nothing was shown at start, that is, tag 1 with no cache;
		// otherwise the content already on screen stays put.
		if(tag==1 && saveModel==null){
			switch (state) {
			case 1:
				ly_loading.setVisibility(View.GONE);
				ly_noData.setVisibility(View.GONE);
				ly_error.setVisibility(View.GONE);
				break;
			case 2:
				
				ly_loading.setVisibility(View.VISIBLE);
				ly_noData.setVisibility(View.GONE);
				ly_error.setVisibility(View.GONE);
				break;
			case 3:

				ly_loading.setVisibility(View.GONE);
				ly_noData.setVisibility(View.GONE);
				ly_error.setVisibility(View.VISIBLE);
				break;
			case 4:
			
				ly_loading.setVisibility(View.GONE);
				ly_noData.setVisibility(View.VISIBLE);
				ly_error.setVisibility(View.GONE);
				break;

			}
		}
	}
	
	
	   /* 获取评论 */
	    private void getComment() {
	    	 // The tip is disabled while loading so taps don't start a second request; only the
	    	 // failure path re-enables it, turning it into a retry button.
	    	 tv_comment_tip.setEnabled(false);
	        tv_comment_tip.setText("评论获取中...");
	        cyanSdk.loadTopic(getModel.getPost_id(), "http://www.itmo.example/news/"+getModel.getPost_id(), getModel.getTitle(), null, 1000, 10, null, null, 1, 1, new CyanRequestListener<TopicLoadResp>(){
	 
	            @Override
	            public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
	                topicId = topicLoadResp.topic_id;

					// The first success builds the adapter on the returned list; later reloads,
					// e.g. after posting, reuse it.
					if (adapter == null) {
						cyComments = topicLoadResp.comments;
						adapter = new GameDetailCommentListAdapter(
								InformationDetailNewActivity.this, cyComments,
								GameDetailCommentListAdapter.type_msg);
						listView_comment.setAdapter(adapter);
					} else {
						cyComments.clear();
						cyComments.addAll(topicLoadResp.comments);
						adapter.notifyDataSetChanged();
					}
					if (cyComments.size() == 0) {
						tv_comment_tip
								.setText("暂无评论，你还不快吐槽一下？");
						tv_comment_tip.setVisibility(View.VISIBLE);
					} else {
						tv_comment_tip.setVisibility(View.GONE);
					}
					// Sending becomes possible only once topicId is known.
					tv_comment_send.setEnabled(true);
			        }

	            @Override
	            public void onRequestFailed(CyanException e) {
	                tv_comment_tip.setText("评论获取失败，点我重试~");
	                tv_comment_tip.setEnabled(true);
	            }
	        });
	    }
	    
	    /** 发表评论 */
	    private void addComment() {
	    	// Posting requires a logged-in user; otherwise the login screen opens and nothing is
	    	// sent.
	    	if (ITMOAppliaction.userModel != null) {
	    		tv_comment_send.setEnabled(false);
		        
		        AccountInfo info = new AccountInfo();
		        info.isv_refer_id = ITMOAppliaction.userModel.getUser_id();
		        info.nickname = ITMOAppliaction.userModel.getUsername();
		        info.img_url = ITMOAppliaction.userModel.getIcon();
		        // The account must be set before submitting, so submission runs only in this
		        // success callback.
		        cyanSdk.setAccountInfo(info, new CallBack() {

					@Override
					public void success() {
						try {

							// replyId 0 makes a top-level comment; any other value replies to that
							// comment.
							cyanSdk.submitComment(topicId,
									et_comment.getText().toString(), replyId,
									null, 43, 0f, null,
									new CyanRequestListener<SubmitResp>() {
										@Override
										public void onRequestFailed(
												CyanException e) {
											CommonUtil.showToastShort(
													InformationDetailNewActivity.this,
													"评论发表失败");
											tv_comment_send.setEnabled(true);
										}

										@Override
										public void onRequestSucceeded(
												SubmitResp submitResp) {
											// On success the list reloads, the input clears and
											// the reply target resets to the article.
											tv_comment_send.setEnabled(true);
											getComment();
											et_comment.setText("");
											replyId = 0;
											KeyBoardUtils.closeKeybord(
													et_comment,
													InformationDetailNewActivity.this);


										}
									});
						} catch (CyanException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void error(CyanException e) {
						tv_comment_send.setEnabled(true);
						CommonUtil.showToastShort(
								InformationDetailNewActivity.this,
								"评论发表失败");
					}
		        });
		            
	        } else {
	            
	        	startActivity(new Intent(this, LoginActivity.class));
	            CommonUtil.showToastShort(InformationDetailNewActivity.this, "请登录后评论");
	        }
	    }
	
	/**
	 * The favourite and share icons stay hidden until this status arrives; status 1 shows the
	 * favourited icon and any other value shows the plain one.
	 */
	private void getIsCollect() {
		HttpRequestHelper.getIscollect(getModel.getPost_id(), "post",
				new IApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								JSONObject obj = JSONObject.parseObject(responseInfo.result);
								int resultStatus= obj.getInteger("status");
								img_collect.setVisibility(View.VISIBLE);
								img_share.setVisibility(View.VISIBLE);
								
								if (resultStatus == 1) {
									//如果已经收藏了
									
									img_collect
											.setImageResource(R.drawable.icon_collect_new);
								} else {
									//如果没有收藏
									
									img_collect
											.setImageResource(R.drawable.icon_collect_no_new);
								}

							} catch (Exception e) {

								e.printStackTrace();

							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}

				});

	}

	/**
	 * Asks the server to change the favourite state; the icon is disabled until the reply arrives
	 * so repeated taps can't overlap.
	 */
	private void setCollect() {
		img_collect.setEnabled(false);
		HttpRequestHelper.setCollect(getModel.getPost_id(), "post",
				new IApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						img_collect.setEnabled(true);
						if (responseInfo.result != null
								&& !responseInfo.result.equals("")) {
							try {
								JSONObject obj = JSONObject.parseObject(responseInfo.result);
								String resultMsg=obj.getString("msg");
								int resultStatus= obj.getInteger("status");
								img_collect.setVisibility(View.VISIBLE);
								img_share.setVisibility(View.VISIBLE);
						
								// Status 1 or 0 sets the icon; any other status leaves it
								// unchanged, and the server's msg is always shown as a toast.
								if (resultStatus == 1) {
									

									img_collect
											.setImageResource(R.drawable.icon_collect_new);
								} else if(resultStatus == 0){
									

									img_collect
											.setImageResource(R.drawable.icon_collect_no_new);
								}
								CommonUtil.showToastShort(
										InformationDetailNewActivity.this,
										resultMsg);

							} catch (Exception e) {

								e.printStackTrace();

							}

						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						img_collect.setEnabled(true);

					}

				});

	}

	/**
	 * A null model or a missing id hides the card; otherwise appID is kept for the download
	 * button.
	 */
	private void setGameData(NewsAppModel appModel) {
		if (appModel != null && appModel.getId() != null) {
			appID = appModel.getId();
			ly_content_game.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage(appModel.getIcon(), img_content_game_icon);
			tv_content_game_name.setText(appModel.getName());

			// With a download count the text becomes size, a bar, then count, e.g. "20M" and "500"
			// give "20M|500人下载"; without one only the size is shown.
			if (appModel.getDownload() != null
					&& !appModel.getDownload().equals("")) {
				tv_content_game_msg.setText(appModel.getSize() + "|"
						+ appModel.getDownload() + "人下载");
			} else {
				tv_content_game_msg.setText(appModel.getSize());

			}
		} else {
			ly_content_game.setVisibility(View.GONE);
		}

	}

	/**
	 * The page field, not a parameter, picks the target: page 1 also fills the header, pages 2 to
	 * 5 fill their own WebView, and higher pages render nowhere.
	 */
	private void setDefaultData(String title, String time, String from,
			String content, int total) {
		if (page == 1) {
			tv_content_title.setText(title);
			tv_content_time.setText(time);
			tv_content_from.setText(from);
			web_content_page1.getSettings().setUseWideViewPort(true);
			web_content_page1.getSettings().setLoadWithOverviewMode(true);
			Log.i("content", content);
			// A null base URL means relative links in the HTML are not resolved against any site.
			web_content_page1.loadDataWithBaseURL(null, content, "text/html",
					"utf-8", null);
			web_content_page1.setVisibility(View.VISIBLE);

		}
		if (page == 2) {
			web_content_page2.loadDataWithBaseURL(null, content, "text/html",
					"utf-8", null);
			web_content_page2.setVisibility(View.VISIBLE);
		}

		else if (page == 3) {
			web_content_page3.loadDataWithBaseURL(null, content, "text/html",
					"utf-8", null);
			web_content_page3.setVisibility(View.VISIBLE);
		}

		else if (page == 4) {
			web_content_page4.loadDataWithBaseURL(null, content, "text/html",
					"utf-8", null);
			web_content_page4.setVisibility(View.VISIBLE);
		}

		else if (page == 5) {
			web_content_page5.loadDataWithBaseURL(null, content, "text/html",
					"utf-8", null);
			web_content_page5.setVisibility(View.VISIBLE);
		}
		// The button hides once the current page reaches total, except at page 5, where the else
		// branch runs; e.g. with total 3, page 2 shows it and page 3 hides it.
		if (total <= page && page != 5) {
			if (page == 1) {
				isShowLoadMoreButton = false;
			} else {
				bt_content_loadmore.setVisibility(View.GONE);
			}
		} else {
			if (page == 1) {
				isShowLoadMoreButton = true;
			} else {
				bt_content_loadmore.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Binds every view and sets listeners; onCreate calls it before any data is shown.
	 */
	private void initView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		ly_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_reLoad = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_reLoad.setOnClickListener(this);
		ly_noData = (RelativeLayout) findViewById(R.id.rl_no_data);

		// 顶部布局
		ly_back = (LinearLayout) findViewById(R.id.ll_back);
		ly_back.setOnClickListener(this);
		img_collect = (ImageView) findViewById(R.id.iv_title_collection);
		img_collect.setOnClickListener(this);
		img_share = (ImageView) findViewById(R.id.iv_title_share);
		img_share.setOnClickListener(this);

		// 信息的布局
		tv_content_title = (TextView) findViewById(R.id.tv_information_title);
		tv_content_time = (TextView) findViewById(R.id.tv_information_time);
		tv_content_from = (TextView) findViewById(R.id.tv_information_from);
		web_content_page1 = (WebView) findViewById(R.id.webView_photo);
		web_content_page2 = (WebView) findViewById(R.id.webView_photo2);
		web_content_page3 = (WebView) findViewById(R.id.webView_photo3);
		web_content_page4 = (WebView) findViewById(R.id.webView_photo4);
		web_content_page5 = (WebView) findViewById(R.id.webView_photo5);
		bt_content_loadmore = (Button) findViewById(R.id.bt_loadmore);
		bt_content_loadmore.setOnClickListener(this);
		// 游戏的布局
		ly_content_game = (LinearLayout) findViewById(R.id.ly_infomation_game);

		img_content_game_icon = (ImageView) findViewById(R.id.img_information_list_icon);
		tv_content_game_name = (TextView) findViewById(R.id.tv_information_name);
		tv_content_game_msg = (TextView) findViewById(R.id.tv_information_msg);
		tv_content_game_download = (TextView) findViewById(R.id.tv_information_download);
		tv_content_game_download.setOnClickListener(this);
		tv_content_game_download.setBackgroundResource(UIUtils.getBgTheme5());
		ly_content_game.setVisibility(View.GONE);

		// 评论的布局
		ly_comment = (LinearLayout) findViewById(R.id.ly_information_details_comment);
		listView_comment = (MyListView) findViewById(R.id.lv_infomation_details_comment);
		tv_comment_tip = (TextView) findViewById(R.id.tv_infomation_details_comment_none);
		tv_comment_tip.setOnClickListener(this);
		et_comment = (EditText) findViewById(R.id.et_infomation_details_comment);
		tv_comment_send = (TextView) findViewById(R.id.tv_infomation_details_comment_add);
		tv_comment_send.setBackgroundResource(UIUtils.getBgTheme5());
		tv_comment_send.setOnClickListener(this);
		// Stays disabled until getComment succeeds and topicId is known.
		tv_comment_send.setEnabled(false);

		// 文章
		web_content_page1.getSettings().setJavaScriptEnabled(true);
		web_content_page1.getSettings().setPluginState(WebSettings.PluginState.ON);
		web_content_page1.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		web_content_page2.getSettings().setJavaScriptEnabled(true);
		web_content_page3.getSettings().setJavaScriptEnabled(true);
		web_content_page4.getSettings().setJavaScriptEnabled(true);
		web_content_page5.getSettings().setJavaScriptEnabled(true);
		web_content_page1.setWebViewClient(new PhotoWebViewClient());
		// Downloads are passed to whatever app handles an ACTION_VIEW intent for the URL.
		web_content_page1.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		
		//评论
		  /** 输入内容不以@开头时，改为回复文章本身 */
		et_comment.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before, int count) {
	            }
	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	            }

	            @Override
	            public void afterTextChanged(Editable s) {
	                Log.d("lcb",et_comment.getText().toString());
	            	if(et_comment.getText().length()>0){
	            		if(et_comment.getText().subSequence(0, 1).toString().equals("@") || et_comment.getText().subSequence(0, 1).toString()=="@"){
							
						}else{
							  Log.d("lcb","回复文章！");
							  replyId=0;
						}
	            	}
	              
	            }
	     });
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches every click registered in initView, since the activity is the shared
		// listener.
		switch (v.getId()) {
		case R.id.tv_information_download:
			CommonUtil.openGameDetail(InformationDetailNewActivity.this, appID);

			break;
		case R.id.bt_loadmore:
			// page is incremented before the fetch so the request asks for the next page; the
			// failure callback undoes it.
			page++;

			getInformationData();
			bt_content_loadmore.setEnabled(false);
			break;
		case R.id.tv_infomation_details_comment_none:
			getComment();
			break;
		case R.id.tv_infomation_details_comment_add:
			// Empty input is ignored and no request is made.
			if (et_comment.getText().toString().length() != 0) {
				Log.d("lcb", "要回复内容的id---" + replyId);
				addComment();
			}
			break;

		// The retry button reruns all three data loads.
		case R.id.tv_netword_error_refresh: // 网络连接出错重新加载
			getInformationData();
			getIsCollect();
			getComment();
			break;
		case R.id.ll_back:
			finish();
			break;
		case R.id.iv_title_collection:
			if (ITMOAppliaction.userModel != null) {
				setCollect();
			} else {
				startActivity(new Intent(InformationDetailNewActivity.this,
						LoginActivity.class));
				CommonUtil.showToastShort(this, "请登录后收藏");
			}
			break;
		case R.id.iv_title_share:

			// AQuery is created on the first share and reused after that.
			if (aq == null) {
				aq = new AQuery(this);
			}
			ShareUtil.showShare(aq, InformationDetailNewActivity.this,
					getModel.getTitle(), getModel.getIcon(), "", "newPost",
					getModel.getUrl());
			break;

		

		default:
			break;
		}
	}

	private class PhotoWebViewClient extends WebViewClient {

		/**
		 * Returning true keeps every link inside this WebView: http and https links load here, and
		 * any other scheme is dropped.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 只在当前WebView中打开http/https链接
			if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1)
				view.loadUrl(url);

			return true;

		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * Any certificate error cancels the load, so the page is not shown.
		 */
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler,
				SslError error) {
			// 证书校验失败时取消加载
			handler.cancel();
		}

		/**
		 * Because only the first WebView uses this client, this runs when page 1 or a link
		 * followed inside it finishes; it applies the stored load-more decision and reveals the
		 * comment section.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (isShowLoadMoreButton) {
				bt_content_loadmore.setVisibility(View.VISIBLE);
			} else {
				bt_content_loadmore.setVisibility(View.GONE);
			}
			ly_comment.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Closes the keyboard and pauses all five WebViews so their content stops running while the
	 * activity is in the background.
	 */
	@Override
	// 暂停Activity执行
	protected void onPause() {
		super.onPause();
		KeyBoardUtils.closeKeybord(et_comment, InformationDetailNewActivity.this);
		web_content_page1.onPause();
		web_content_page2.onPause();
		web_content_page3.onPause();
		web_content_page4.onPause();
		web_content_page5.onPause();
	}

	@Override
	// 重新运行
	protected void onResume() {
		// Resumes the WebViews that onPause stopped.
		super.onResume();
		web_content_page1.onResume();
		web_content_page2.onResume();
		web_content_page3.onResume();
		web_content_page4.onResume();
		web_content_page5.onResume();

	}
	    
	  /**
	   * Set in onCreate; a Message whose obj is a Comment starts a reply to that comment.
	   */
	  public static InformaitonDetailsHandler informaitonDetailsHandler;
	    
 @SuppressLint("HandlerLeak")
	public class InformaitonDetailsHandler extends Handler{
		    @Override
		    public void handleMessage(Message msg) {
		        super.handleMessage(msg);
		          commentReply= (Comment)msg.obj;
		          scrollView.scrollTo(0,R.id.ly_infomation_details_comment);
		          et_comment.requestFocus();
		          KeyBoardUtils.openKeybord(et_comment,InformationDetailNewActivity.this);
		          // 手机号形式的昵称隐藏后四位
		          if(commentReply.passport.nickname.length()==11 && commentReply.passport.nickname.toString().matches("[1][3578]\\d{9}")){
		        	  et_comment.setText("@"+commentReply.passport.nickname.subSequence(0, 7)+"****"+"  ");
		          }else{
		        	  et_comment.setText("@"+commentReply.passport.nickname+"  ");
		          }
		          
		          // Assigned after setText because setText runs the text watcher; the "@" prefix
		          // keeps that watcher from resetting replyId.
		          replyId=commentReply.comment_id;
		          Log.d("lcb","要回复内容的id---"+replyId);
		          // Puts the cursor after the prefilled name so typing continues from there.
		          et_comment.setSelection(et_comment.getText().length());// 设置编辑框中光标的位置
		       
		    }
		}
}
