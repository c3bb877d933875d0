/*
 * A fragment with two tabs that switch in place: a paged list of information items fetched over
 * HTTP and cached on disk, and a web page in a pull-to-refresh WebView. The root view is inflated
 * once and reused, and the views and data are initialised once per fragment instance. On the list
 * side, doInitData restores the cache, get2ChData requests a page, pullResult parses and appends
 * it, and setListDate binds it. showLoading drives the loading and error overlays that both tabs
 * share. It also records the web tab's state in isLoading and isLoadError, which menuPick reads to
 * decide whether switching tabs must reload the page.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.briratec.momo.R;
import com.briratec.momo.adapter.InformationListAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.InformationModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.view.hunk.PullToRefreshBase;
import com.briratec.momo.view.hunk.PullToRefreshWebView;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "SetJavaScriptEnabled", "InflateParams" })
public class MainFuliFragmentGent extends BaseFragment implements
		View.OnClickListener {
	// Kept across view recreation so a returning fragment reuses the same hierarchy and its loaded
	// content.
	private View mRootView = null;
	private LinearLayout ly_loading;
	private RelativeLayout ry_error;
	private TextView tv_reload;
	private TextView tv_menu2Ch, tv_menuGif;
	private XListView xlistView_2Ch;
	private PullToRefreshWebView pv_gent;
	private List<InformationModel> xList;
	private WebView wb_gent;
	private static final int FILECHOOSER_RESULTCODE = 1;
	// Guards onActivityCreated so the listeners, the WebView setup and the first request happen
	// only once.
	private boolean isViewFind = false;
	private InformationListAdapter xlistAdapter;
	// 每页显示数量和当前页数
	private int pageSize = 10;
	private int pageIndex = 1;
	// Sent as the request category and also used as the cache key suffix, so the list request and
	// its cache stay paired.
	private String type = "chaoliu,2ch";
	// Starts at PICK2ch, so the list tab is the current one until menuPick changes it.
	private int currentPick = 1;
	// These values match the literal case labels in menuPick and the currentPick == 1 test in
	// onFailure, so they must not change independently.
	private int PICKGIF = 0;
	private int PICK2ch = 1;
	private String url;
	private String url_gent = "http://mobile.app.example/tuku";
	private boolean isLoadError = false;
	// Starts true so the first switch to the web tab always triggers a load.
	private boolean isLoading = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater
					.inflate(R.layout.view_main_fuli_gent, null);
		}
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!isViewFind) {
			isViewFind = true;
			doInitFindView();
			doInitData();
		}
	}

	@Override
	public void doInitFindView() {
		ly_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		ry_error = (RelativeLayout) mRootView.findViewById(R.id.rl_netword_error);
		tv_reload = (TextView) mRootView.findViewById(R.id.tv_netword_error_refresh);
		tv_reload.setOnClickListener(this);
		tv_menu2Ch = (TextView) mRootView.findViewById(R.id.tv_main_fuli_menu_2ch);
		tv_menu2Ch.setOnClickListener(this);
		tv_menuGif = (TextView) mRootView.findViewById(R.id.tv_main_fuli_menu_gif);
		tv_menuGif.setOnClickListener(this);
		xlistView_2Ch = (XListView) mRootView.findViewById(R.id.xlv_main_fuli_gent_2ch);
		xlistView_2Ch.setPullRefreshEnable(true);
		// Load-more stays off until setListDate sees at least one full page of items.
		xlistView_2Ch.setPullLoadEnable(false);
		xlistView_2Ch.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to page 1 makes pullResult clear the list and overwrite the cache.
				pageIndex = 1;
				get2ChData();
			}
			@Override
			public void onLoadMore() {
				// The page is advanced before the request, and onFailure steps it back if the
				// request fails.
				pageIndex++;
				get2ChData();
			}
		});
		pv_gent = (PullToRefreshWebView) mRootView.findViewById(R.id.pv_main_fuli_gent);
		pv_gent.setPullLoadEnabled(false);
		pv_gent.setPullRefreshEnabled(true);
		pv_gent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<WebView> refreshView) {
				 wb_gent.loadUrl(url);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<WebView> refreshView) {
			}
		});
		wb_gent = pv_gent.getRefreshableView();
		// Touches go to the parent by default; the touch listener below changes this while the
		// page has history.
		wb_gent.requestDisallowInterceptTouchEvent(false);
		wb_gent.getSettings().setJavaScriptEnabled(true);
		wb_gent.setWebViewClient(new PhotoWebViewClient());
		wb_gent.getSettings().setDefaultTextEncodingName("utf-8");
		// This url is the one loaded by pull-to-refresh, by the error retry and by menuPick.
		url = String.format(url_gent, PreferencesUtil.getLanguage(),CommonUtil.getUUID());
		wb_gent.setFocusable(true);
		wb_gent.setFocusableInTouchMode(false);
		wb_gent.setOnKeyListener(backlistener);
		wb_gent.setWebChromeClient(new NewWebChromeClient());
		wb_gent.getSettings().setPluginState(WebSettings.PluginState.ON);
		// With caching off, every load, including a retry after an error, fetches the page again.
		wb_gent.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Downloads are not handled in the page; they are passed to whatever external app handles
		// ACTION_VIEW for that URI.
		wb_gent.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});
		// While the page has back history, the parent is stopped from intercepting gestures, so
		// they stay in the WebView; returning false still lets the WebView process the event.
		wb_gent.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (wb_gent.canGoBack()) {
					((WebView) v).requestDisallowInterceptTouchEvent(true);
				} else {
					((WebView) v).requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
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
	public void doInitData() {
		// Returns the last saved first page, or null when nothing is cached; in that case the
		// spinner shows until the network answers.
		xList = (List<InformationModel>)CommandHelper.readObject("information_" + type);
		if(xList == null) {
			xList = new ArrayList<InformationModel>();
			showLoading(PICK2ch,2);
		}
		// Cached items are shown at once and then replaced when the network request succeeds.
		setListDate();
		get2ChData();
	}

	private void get2ChData() {
		// The spinner only covers an empty list; existing items stay visible during a refresh.
		if(xList.size() == 0) {
			showLoading(PICK2ch,2);
		}
		HttpRequestHelper.getInformation(type, pageSize, pageIndex, new IApiCallBack() {
			public void onSuccess(ResponseInfo<String> json) {
				xlistView_2Ch.stopRefresh();
				xlistView_2Ch.stopLoadMore();
				// The overlay is hidden on any success, even when the body is empty and nothing is
				// parsed.
				showLoading(PICK2ch,1);
				if (json.result != null && !json.result.equals("")) {
					pullResult(json.result);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// A first-page failure shows the error overlay only when the list tab is current.
				// A later-page failure undoes the increment, so if page 3 fails, pageIndex returns
				// to 2 and the next load-more asks for 3 again.
				if(pageIndex == 1) {
					if(currentPick == 1) {
						showLoading(PICK2ch,3);
					}
				}else {
					pageIndex--;
				}
				xlistView_2Ch.stopRefresh();
				xlistView_2Ch.stopLoadMore();
			}
		});
	}

	private void pullResult(String result) {
		try {
			// The response must be shaped as data.dataList. A missing level throws, the exception
			// is caught below, and the list is left as it was.
			JSONArray dataList = JSONObject.parseObject(result)
					.getJSONObject("data").getJSONArray("dataList");
			List<InformationModel> getList = JSON.parseArray(dataList.toString(),InformationModel.class);
			if (getList != null && getList.size() > 0) {
				// Only page 1 replaces the content and becomes the new cache; later pages are
				// appended and never cached.
				if (pageIndex == 1) {
					xList.clear();
					CommandHelper.saveObject((Serializable) getList,"information_" + type);
				}
				xList.addAll(getList);
				setListDate();
				// A short page marks the end. With pageSize 10 and 7 items returned, load-more
				// turns off even if setListDate just enabled it because the total is 17.
				if (getList.size() < pageSize) {
					xlistView_2Ch.getFooterView().setVisibility(View.GONE);
					xlistView_2Ch.setPullLoadEnable(false);
				}
			}
		} catch (Exception e) {
		}
	}

	private void setListDate() {
		if (xlistAdapter == null) {
			xlistAdapter = new InformationListAdapter(getActivity(), xList);
			xlistView_2Ch.setAdapter(xlistAdapter);
		} else {
			xlistAdapter.notifyDataSetChanged();
		}
		// The threshold equals pageSize: a total below one page means there is nothing more to
		// fetch.
		if(xList.size() < 10) {
			xlistView_2Ch.getFooterView().setVisibility(View.GONE);
			xlistView_2Ch.setPullLoadEnable(false);
		}else {
			xlistView_2Ch.setPullLoadEnable(true);
			xlistView_2Ch.getFooterView().setVisibility(View.VISIBLE);
		}
	}
	
	// status: 1 = loaded, 2 = loading, 3 = error
	private void showLoading(int which,int status) {
		// The overlays are shared by both tabs, and the which argument only decides whether the
		// web tab's flags are updated.
		switch (status) {
			case 1:
				if(which == PICKGIF) {
					isLoading = false;
				}
				ly_loading.setVisibility(View.GONE);
				ry_error.setVisibility(View.GONE);
				break;
			case 2:
				if(which == PICKGIF) {
					isLoadError = false;
					isLoading = true;
				}
				ly_loading.setVisibility(View.VISIBLE);
				ry_error.setVisibility(View.GONE);
				break;
			case 3:
				if(which == PICKGIF) {
					isLoadError = true;
				}
				ly_loading.setVisibility(View.GONE);
				ry_error.setVisibility(View.VISIBLE);
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_netword_error_refresh:
				// The retry acts on whichever tab is current, either reloading the page or
				// restarting the list from page 1.
				showLoading(currentPick,2);
				if(currentPick == PICKGIF) {
					wb_gent.loadUrl(url);
				}else {
					pageIndex = 1;
					get2ChData();
				}
				break;
			case R.id.tv_main_fuli_menu_2ch:
				menuPick(PICK2ch);
				break;
			case R.id.tv_main_fuli_menu_gif:
				menuPick(PICKGIF);
				break;
		}
	}

	private void menuPick(int which) {
		// Selecting the tab that is already current does nothing.
		if(which != currentPick) {
			currentPick = which;
			// Both labels are reset first so that only the chosen one ends up highlighted.
			tv_menuGif.setTextColor(getResources().getColor(R.color.text_not_select));
			tv_menu2Ch.setTextColor(getResources().getColor(R.color.text_not_select));
			switch (which) {
				case 0:
					tv_menuGif.setTextColor(getResources().getColor(R.color.text_color_orange));
					pv_gent.setVisibility(View.VISIBLE);
					xlistView_2Ch.setVisibility(View.GONE);
					// The web page is reloaded if its last load failed or never finished;
					// otherwise the overlay is just hidden over the content already loaded.
					if(isLoadError) {
						showLoading(PICKGIF,2);
						wb_gent.loadUrl(url);
					}else {
						if(isLoading) {
							showLoading(PICKGIF,2);
							wb_gent.loadUrl(url);
						}else {
							showLoading(PICKGIF,1);
						}
					}
					break;
				case 1:
					tv_menu2Ch.setTextColor(getResources().getColor(R.color.text_color_orange));
					pv_gent.setVisibility(View.GONE);
					xlistView_2Ch.setVisibility(View.VISIBLE);
					// The list fetches only when it is empty; cached or loaded items are shown as
					// they are.
					if(xList != null && xList.size() == 0) {
						showLoading(PICK2ch,2);
						get2ChData();
					}else {
						showLoading(PICK2ch,1);
					}
					break;
	
				default:
					break;
			}
		}
	}

	private class PhotoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// http and https links load inside this WebView. Any other scheme is neither loaded
			// nor passed on, because the method always returns true.
			if (url.indexOf("http://") != -1 || url.indexOf("https://") != -1) {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The error flag set here makes onPageFinished, which still fires after an error,
			// leave the error overlay in place.
			showLoading(PICKGIF,3);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if(!isLoadError) {
				showLoading(PICKGIF,1);
			}
			// The pull-to-refresh header is closed whether the load succeeded or failed.
			pv_gent.onPullDownRefreshComplete();
		}
	}


	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// The back key is consumed only on ACTION_DOWN with history to go back to; otherwise
			// false lets the activity handle it.
			boolean canGoBack = false;
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& (keyCode == KeyEvent.KEYCODE_BACK)
					&& wb_gent.canGoBack()) {
				wb_gent.goBack();
				canGoBack = true;
			}
			return canGoBack;
		}
	};

	// Each openFileChooser launches a chooser through the host activity with
	// FILECHOOSER_RESULTCODE, so the picked result arrives at the activity, not here. uploadMsg is
	// not stored. The two-argument form accepts any type, and the other two accept images only.
	public class NewWebChromeClient extends WebChromeClient {
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			getActivity().startActivityForResult(Intent.createChooser(i, "打开方式"),
					FILECHOOSER_RESULTCODE);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			getActivity().startActivityForResult(Intent.createChooser(i, "打开方式"),
					FILECHOOSER_RESULTCODE);
		}

		@JavascriptInterface
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("image/*");
			getActivity().startActivityForResult(Intent.createChooser(i, "打开方式"),
					FILECHOOSER_RESULTCODE);
		}
	}

}
