/*
 * Shows one gift passed in by the launching Intent and drives a single button whose label and
 * action follow the gift's status and remaining count. A tap on the button binds a phone, copies
 * the stored number to the clipboard, or requests the gift through CommandHelper. Results come
 * back through onBoardCast, which either handles a claim result or replaces the model and redraws
 * through doInitData. A claim result with status 3 opens a dialog that can download the game from
 * the Intent and then close this screen.
 */
package com.briratec.momo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.download.DownloadData;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DownloadHelper;
import com.briratec.momo.utils.FileUtil;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.DownloadGameDialog;

/**
 * Acts as its own click listener for the button, back and refresh views, and as the download
 * dialog's listener through cancel and download.
 */
public class GiftDetailActivity extends ITMOBaseActivity implements View.OnClickListener,
        DownloadGameDialog.OnDownloadClickListener {

    private RelativeLayout mRelativeLayoutGameDetail;

    private LinearLayout mLinearLayoutLoading;

    private RelativeLayout mRelativeLayoutError;

    private TextView mTextViewRefresh;

    private LinearLayout mLinearLayoutBack;

    private LinearLayout ly_title, ly_fit;

    // 标题栏
    private TextView mTitle, tv_getGift, tv_giftGet, tv_time, tv_fit;

    // 描述
    private TextView tv_description;

    private ImageView img_cover;

    private LinearLayout ll_gift, ll_gift_number;

    private TextView tv_giftName, tv_gift_surpuls, tv_gift_number, tv_gift_count;

    private AQuery aq;

    /**
     * Read by every button action and replaced whenever gift data arrives; it must come in as the
     * "gift" extra, or the first call in doInitData fails with a NullPointerException.
     */
    private GiftModel model;
    /**
     * Only read when the user accepts the download dialog.
     */
    private GameModel gameModel;

    private String giftId;

    private DownloadGameDialog downloadDiaog;

    /**
     * Message 99 reloads the gift with a progress dialog; message 88 opens login with request code
     * 5, which onActivityResult waits for before reloading.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 99: 刷新礼包数据
            if (msg.what == 99) {
                showProgressDialog("刷新礼包");
                CommandHelper.getGiftData(aq, GiftDetailActivity.this, model.getGift_id());
            }

            // 88: 跳转登录
            if (msg.what == 88) {
                Intent intent = new Intent(GiftDetailActivity.this, LoginActivity.class);
                startActivityForResult(intent, 5);
            }
        };
    };

    private GiftListener listener = null;

    public interface GiftListener {
        void setIsRefresh(boolean isRefresh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_detail);
        // The gift arrives as a Parcelable and the game as a Serializable, under keys that the
        // launching screen must use.
        model = (GiftModel) getIntent().getParcelableExtra("gift");
        gameModel = (GameModel) getIntent().getSerializableExtra("game");
        doInitFindView();
        // Views are found first because the loading layout is handed to AQuery here as the
        // progress view for its requests.
        aq = new AQuery(this).progress(mLinearLayoutLoading);
        doInitData();
    }

    @Override
    public void doInitFindView() {

        ly_title = (LinearLayout) findViewById(R.id.layout_title);
        ly_title.setBackgroundColor(UIUtils.getThemeColor());
        mLinearLayoutLoading = (LinearLayout) findViewById(R.id.lay_loading);
        mRelativeLayoutError = (RelativeLayout) findViewById(R.id.rl_netword_error);
        mTextViewRefresh = (TextView) findViewById(R.id.tv_netword_error_refresh);

        mLinearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        tv_giftGet = (TextView) findViewById(R.id.tv_gift_get);
        tv_time = (TextView) findViewById(R.id.tv_gift_time);
        tv_fit = (TextView) findViewById(R.id.tv_gift_fit);
        ly_fit = (LinearLayout) findViewById(R.id.ly_gift_detail_fit);

        ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
        img_cover = (ImageView) findViewById(R.id.img_cover);
        ll_gift_number = (LinearLayout) findViewById(R.id.ll_gift_number);
        tv_giftName = (TextView) findViewById(R.id.tv_giftName);
        tv_gift_surpuls = (TextView) findViewById(R.id.tv_gift_surpuls);
        tv_gift_count = (TextView) findViewById(R.id.tv_gift_count);
        tv_gift_number = (TextView) findViewById(R.id.tv_gift_number);
        tv_getGift = (TextView) findViewById(R.id.tv_getGift);
        tv_getGift.setBackgroundResource(UIUtils.getBgTheme5());
        tv_description = (TextView) findViewById(R.id.tv_gift_description);
        mLinearLayoutBack.setOnClickListener(this);
        mTextViewRefresh.setOnClickListener(this);
        tv_getGift.setOnClickListener(this);
        downloadDiaog = new DownloadGameDialog(this);
        downloadDiaog.setCanceledOnTouchOutside(true); // 点击空白处可取消
        downloadDiaog.setOnDownloadClickListener(this);
    }

    @Override
    public void doInitData() {

        mTitle.setText(R.string.gift_detail);

        AnimationUtils.addTouchLight(tv_getGift);

        tv_giftName.setText(model.getName());

        // Surplus and count go to two views, so 12 left of 50 reads as "12/" followed by "50".
        tv_gift_surpuls.setText(model.getSurplus() + "/");
        tv_gift_count.setText(model.getCount() + "");

        tv_gift_number.setText(model.getNumber());

        PhotoUtil.displayImage(model.getIcon(), img_cover);

        tv_description.setText(FileUtil.guoHtml(model.getDescription()));

        // A null value leaves the text that is already shown unchanged.
        if (model.getGet() != null) {
            tv_giftGet.setText(model.getGet());
        }

        // Both times are millisecond strings parsed with Long.parseLong, so non-numeric text
        // throws; if either is missing, the time view keeps its layout visibility.
        if ((model.getStart_time() != null) && (model.getEnd_time() != null) && !model.getStart_time().equals("") && !model.getEnd_time().equals("")) {
            String time_star = model.getStart_time();
            String time_end = model.getEnd_time();
            tv_time.setText("有效时间：" + CommonUtil.getDateTimeFromMillisecond(Long.parseLong(time_star)) + " 至 "
                    + CommonUtil.getDateTimeFromMillisecond(Long.parseLong(time_end)));
            tv_time.setVisibility(View.VISIBLE);
        }

        // Redrawing does not make the fit row visible again once it has been hidden.
        if ((model.getFit() != null) && !model.getFit().equals("")) {
            tv_fit.setText(model.getFit());
        } else {
            ly_fit.setVisibility(View.GONE);
        }

        // The number panel replaces the gift panel only when a number exists and the status is not
        // 3.
        if (!TextUtils.isEmpty(model.getNumber()) && (model.getStatus() != 3)) {
            ll_gift.setVisibility(View.GONE);
            ll_gift_number.setVisibility(View.VISIBLE);
            tv_getGift.setText(R.string.gift_copy);
            tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
        } else {
            ll_gift.setVisibility(View.VISIBLE);
            ll_gift_number.setVisibility(View.GONE);
        }

        // This block overrides the label set just above: 0 means ended, 1 means copy, and any
        // other status, 3 and 4 included, means get. For example, status 1 with number "ABC" shows
        // the number panel and the copy label.
        if (model.getStatus() == 0) {
            tv_getGift.setText(R.string.gift_end);
            tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
        } else if (model.getStatus() == 1) {
            tv_getGift.setText(R.string.gift_copy);
            tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
        } else {
            tv_getGift.setText(R.string.gift_get);
            tv_getGift.setBackgroundResource(UIUtils.getBgTheme5());
        }

        // A surplus of zero overrides both blocks above and hides the number panel, but onClick
        // still chooses its action by status alone.
        if (model.getSurplus() == 0) {
            tv_getGift.setText(R.string.gift_end);
            tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
            ll_gift.setVisibility(View.VISIBLE);
            tv_description.setVisibility(View.VISIBLE);
            ll_gift_number.setVisibility(View.GONE);
        }
    }

    /**
     * Every broadcast first closes any progress dialog opened by a request; event 1 carries the
     * request URL in params[0].
     */
    @Override
    public void onBoardCast(int event, Object... params) {
        closeProgressDialog();
        if (event == 1) {

            // A claim result is laid out as message, status and number in params[1] to params[3];
            // a result such as (URL, "ok", "1", "X9") copies "X9".
            if ((params.length > 0) && (params[0].equals(CommandHelper.URL_GIFT_GET))) {
                int status = Integer.parseInt(params[2].toString());
                final String msg = params[1].toString();
                final String number = params[3].toString();
                if (status == 1) {
                    // The result lets the calling screen see that a gift was taken, status 1
                    // makes the next tap copy the number, and message 99 reloads the gift so its
                    // number is shown and copied.
                    setResult(RESULT_OK);
                    model.setStatus(1);
                    handler.sendEmptyMessage(99);

                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(number);

                    tv_getGift.setText(R.string.gift_copy);
                    tv_getGift.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
                } else if (status == 3) {
                    // Status 3 offers the game download instead of a number.
                    downloadDiaog.show();
                }
                // The message is shown for every status, including the ones handled above.
                ToastUtil.showShort(this, msg);
            }

            if ((params.length > 0) && (params[0].equals(CommandHelper.URL_GIFT_DATA))) {

                // params[1] holds the fresh model; the error and loading views are hidden before
                // the page is redrawn from it.
                model = (GiftModel) params[1];
                mRelativeLayoutError.setVisibility(View.GONE);
                mLinearLayoutLoading.setVisibility(View.GONE);
                doInitData();
            }
        }

        // Event 100 requests the gift again, with no progress dialog shown.
        if (event == 100) {
            CommandHelper.getGiftData(aq, GiftDetailActivity.this, model.getGift_id());
        }

        if (event == 3) { // 显示错误页面
            mRelativeLayoutError.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nothing happens here while the user is logged out.
            case R.id.tv_getGift:
                if (CommonUtil.isLogin(this)) {
                    // Status 4 sends the user to phone binding and status 1 copies the saved
                    // number. Status 0 only shows a toast, and any other status, 3 included, asks
                    // for the gift.
                    if (model.getStatus() == 4) {
                        startActivity(new Intent(GiftDetailActivity.this, BindPhoneActivity.class).putExtra("from", "gift"));
                        CommonUtil.showToastShort(this, "要先绑定手机才能淘号哦~");
                    } else if (model.getStatus() == 1) {
                        ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        c.setText(model.getNumber());
                        ToastUtil.showShort(this, getString(R.string.gift_have_copy));
                    } else if (model.getStatus() == 0) { // 礼包过期了
                        CommonUtil.showToastShort(this, "礼包已过期~");
                    } else {
                        // The progress dialog opened next is closed by onBoardCast when any
                        // broadcast arrives.
                        CommandHelper.getGift(aq, this, model.getGift_id(), this);
                        showProgressDialog(getString(R.string.gift_having));
                    }

                }
                break;

            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_netword_error_refresh:
                // The loading view is shown by hand because the error page stays visible until
                // data arrives.
                if (NetWorkUtil.isNetworkAvailable(this)) {
                    mLinearLayoutLoading.setVisibility(View.VISIBLE);
                    CommandHelper.getGiftData(aq, this, model.getGift_id());
                } else {
                    ToastUtil.showShort(this, getString(R.string.no_network_connection));
                }
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5: 登录页返回
        if ((5 == requestCode) && (RESULT_OK == resultCode)) {
            showProgressDialog("刷新礼包数据");
            CommandHelper.getGiftData(aq, this, model.getGift_id());
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancel() {
        // Dismissing the dialog leaves the screen open and starts no download.
        downloadDiaog.dismiss();
    }

    @Override
    public void download() {
        downloadDiaog.dismiss();
        // The download is built from the game extra, and the screen closes once the download has
        // been started.
        DownloadData downloadData = DownloadHelper.initDownloadData(gameModel);
        DownloadHelper.startDownload(this, downloadData);
        finish();
    }

}
