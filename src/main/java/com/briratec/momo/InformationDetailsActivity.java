/*
 * Shows an article in a WebView and, when the article URL carries a game id, a pop-up panel
 * offering that game for download. doInitData takes the id from the text after "id=" in the URL
 * and asks CommandHelper.getNewsAppInfo for the game. It then fills the URL's format arguments
 * with the language and device UUID and loads the page. onBoardCast receives the game, fills the
 * panel through initGame, and later refreshes its download button. DownloadManageInformation is
 * given the handler, whose cases hide the panel or open the game's detail screen. Back navigation
 * walks the WebView history before closing the screen.
 */
package com.briratec.momo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.interfaces.IActivity;
import com.briratec.momo.model.NewsAppModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadManageInformation;
import com.briratec.momo.utils.PreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class InformationDetailsActivity extends ITMOBaseActivity implements IActivity, View.OnClickListener {

    private WebView webView_photo;
    /**
     * Intent extra key for the article URL; that value is also passed to String.format as the
     * template for the loaded address.
     */
    public static final String DETAIL_URL = "detail_url";
    private String detail_url;
    private TextView tv_title;

    private RelativeLayout rl_netword_error;
    private TextView tv_netword_error_refresh;
    private LinearLayout ll_back;

    private LinearLayout mLinearLayoutPop;
    private TextView mTextViewClose;
    private TextView mTextViewName;
    private TextView mTextViewDownload;
    private ImageView mImageViewCover;
    private ImageView mImageViewVpn;
    private ImageView mImageViewGoogle;
    private ImageView mImageViewData;

    private DownloadManageInformation downloadManage;

    /**
     * Game from the last answer; it stays null until one arrives and is checked before the
     * download button is refreshed.
     */
    private NewsAppModel model;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private String game_id;

    private AQuery aq;

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_details);
        // Registers this screen with ITMOActivityManager before any views are set up.
        ITMOActivityManager.getInstance().add(this);
        doInitFindView();
        doInitData();
    }

    /**
     * 初始化控件
     */
    @Override
    public void doInitFindView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setMaxLines(1);
        webView_photo = (WebView) findViewById(R.id.webView_photo);
        rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
        tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);

        mLinearLayoutPop = (LinearLayout) findViewById(R.id.ll_information_pop);
        mTextViewClose = (TextView) findViewById(R.id.tv_information_close);
        mTextViewName = (TextView) findViewById(R.id.tv_information_name);
        mTextViewDownload = (TextView) findViewById(R.id.tv_information_download);
        mImageViewCover = (ImageView) findViewById(R.id.iv_information_cover);
        mImageViewVpn = (ImageView) findViewById(R.id.iv_information_vpn);
        mImageViewGoogle = (ImageView) findViewById(R.id.iv_information_google);
        mImageViewData = (ImageView) findViewById(R.id.iv_information_data);
    }

    /**
     * 初始化数据
     */
    @Override
    public void doInitData() {
        context = this;
        aq = new AQuery(this);
        detail_url = getIntent().getStringExtra(DETAIL_URL);
        // For a URL ending in "?id=15", start points at the "i", and start + 3 skips the three
        // characters of "id=", leaving "15"; any text after the id stays in game_id as well.
        int start = detail_url.indexOf("id=");
        game_id = detail_url.substring(start + 3, detail_url.length());
        // Without an id there is no game to fetch, so the panel is hidden and no request is made.
        if (TextUtils.isEmpty(game_id)) {
            mLinearLayoutPop.setVisibility(View.GONE);
        } else {
            CommandHelper.getNewsAppInfo(aq, this, game_id);
        }

        // Receives this screen's handler, whose cases 101 and 102 act on the panel.
        downloadManage = new DownloadManageInformation(this, handler);

        rl_netword_error.setVisibility(View.GONE);

        tv_netword_error_refresh.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        mTextViewClose.setOnClickListener(this);
        mTextViewDownload.setOnClickListener(this);
        webView_photo.getSettings().setJavaScriptEnabled(true);
        webView_photo.setWebViewClient(new PhotoWebViewClient());

        // The language is the first format argument and the UUID the second; a URL with no format
        // specifiers loads unchanged.
        String url = String.format(detail_url, PreferencesUtil.getLanguage(), CommonUtil.getUUID());
        webView_photo.loadUrl(url);

        // The page's own title replaces the header text once the WebView reports it.
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_title.setText(title);
            }
        };
        webView_photo.setWebChromeClient(wvcc);
    }

    private class PhotoWebViewClient extends WebViewClient {

        // 所有的连接都在当前控件打开
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loadUrl keeps every link inside this WebView, so its back
            // history covers them for ll_back and the back key.
            view.loadUrl(url);
            return true;
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            System.out.println("onReceivedError===" + errorCode);
            System.out.println("onReceivedError===" + description);
            System.out.println("onReceivedError===" + failingUrl);

            // Only a failed host lookup shows the error panel; other error codes are just printed.
            if (WebViewClient.ERROR_HOST_LOOKUP == errorCode) {
                rl_netword_error.setVisibility(View.VISIBLE);
            }
        }

    };

    @Override
    public void onBoardCast(int what, Object... params) {
        if (what == 1 && params.length > 0) {
            // The game is read from params[1]; a null game hides the panel instead of filling it.
            model = (NewsAppModel) params[1];
            if (model != null) {
                mLinearLayoutPop.setVisibility(View.VISIBLE);
                initGame(model);
            } else {
                mLinearLayoutPop.setVisibility(View.GONE);
            }

        }

        // Codes 2 and 3 both hide the panel, leaving only the article.
        if (what == 2) {

            mLinearLayoutPop.setVisibility(View.GONE);
        }

        if (what == 3) {

            mLinearLayoutPop.setVisibility(View.GONE);
        }

        // Code 100 with "action_update_all_data" reads the current game's download state into the
        // button again.
        if (what == 100 && params.length > 0 && params[0].equals("action_update_all_data")) {
            if (model != null) {
                downloadManage.getDownloadStatus(mTextViewDownload, model);
            }
        }
    }

    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // Hides the panel and opens GameDetailActivity with the current game's id under
                // "game_id".
                case 101:

                    mLinearLayoutPop.setVisibility(View.GONE);
                    Intent intent = new Intent(InformationDetailsActivity.this, GameDetailActivity.class);
                    intent.putExtra("game_id", model.getId());
                    startActivity(intent);
                    break;

                case 102:

                    // Only hides the panel.
                    mLinearLayoutPop.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    private void initGame(NewsAppModel model) {

        downloadManage.getDownloadStatus(mTextViewDownload, model);

        imageLoader.displayImage(model.getIcon(), mImageViewCover);

        mTextViewName.setText(model.getName());
        // The label is a fixed prefix followed by the size in parentheses, for example a prefix
        // plus "(45M)" when the size is "45M".
        mTextViewDownload.setText("\u4e0b\u8f7d\u6e38\u620f(" + model.getSize() + ")");

        // Any value other than "0", null included, shows the icon; the same rule holds for
        // mImageViewGoogle below.
        if ("0".equals(model.getIsNeedVpn())) { // 无需翻墙
            mImageViewVpn.setVisibility(View.GONE);
        } else {
            mImageViewVpn.setVisibility(View.VISIBLE);
        }

        if ("0".equals(model.getIsNeedGoogleplay())) { // 无需谷歌商店
            mImageViewGoogle.setVisibility(View.GONE);
        } else {
            mImageViewGoogle.setVisibility(View.VISIBLE);
        }

        // The data icon shows only when the extra data URL is non-empty.
        if (TextUtils.isEmpty(model.getExtraDataUrl())) {
            mImageViewData.setVisibility(View.GONE);
        } else {
            mImageViewData.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_information_close:
                mLinearLayoutPop.setVisibility(View.GONE);
                break;
            case R.id.tv_netword_error_refresh:
                // Hides the error panel and reloads the page currently in the WebView.
                rl_netword_error.setVisibility(View.GONE);
                webView_photo.reload();
                break;
            case R.id.ll_back:
                // Steps back through pages opened inside the WebView before leaving the screen;
                // onKeyDown gives the hardware back key the same rule.
                if (webView_photo.canGoBack()) {
                    webView_photo.goBack();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Consumes the back key-down in both branches, so the default handling never closes the
        // screen while the WebView still has history.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView_photo.canGoBack()) {
                webView_photo.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
