/*
 * Invite screen: requests invite data through CommandHelper.getInvite, then onBoardCast shows the
 * invited count and coin total and builds the share text around the returned invite link. Four
 * buttons share through ShareSDK to QQ, QZone, Wechat and WechatMoments, and getShareParams shapes
 * the parameters for each platform. ShareSDK reports each share result through the
 * PlatformActionListener callbacks, which post a Message with arg1 set to -1, 0 or 1 through
 * UIHandler. handleMessage then shows a toast for failure or cancel. When the invite request
 * reports no data or a network error, invite_url falls back to a fixed address.
 */
package com.briratec.momo.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.utils.AnimationUtils;
import com.briratec.momo.utils.CommandHelper;

import java.util.HashMap;

import m.framework.utils.UIHandler;

public class TaskDetailActivity extends ITMOBaseActivity implements
        View.OnClickListener, PlatformActionListener, IResponse, Handler.Callback {

    private LinearLayout lay_back, lay_loading;
    private RelativeLayout rl_netword_error;

    private TextView tvLay, tv_invite_num, tv_invite_sum;
    private Handler handler;
    private AQuery aq;

    private ImageView qq, qZone, weixin, wechatMoments; // 四种分享方式的按钮

    private String invite_url;
    /**
     * Assigned only when a successful invite response arrives; until then the share text is null.
     */
    private String shareContent;
    /**
     * Title used for every share except QZone, which replaces it with the app name.
     */
    private String msgText = "MOMO助手";
    private String imgUrl = null;
    /**
     * Link shared by the Wechat button instead of the invite link.
     */
    private String momoApkURL = "http://www.app.example/momo";

    public boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);

        doInitFindView();
        doInitData();
    }

    @Override
    public void doInitFindView() {
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
        rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
        qq = (ImageView) findViewById(R.id.iv_qq);
        qZone = (ImageView) findViewById(R.id.iv_qZone);
        weixin = (ImageView) findViewById(R.id.iv_weixin);
        wechatMoments = (ImageView) findViewById(R.id.iv_wechatMoments);
        tvLay = (TextView) findViewById(R.id.tv_title);
        tv_invite_num = (TextView) findViewById(R.id.tv_invite_num);
        tv_invite_sum = (TextView) findViewById(R.id.tv_invite_sum);

        lay_back.setOnClickListener(this);
        qq.setOnClickListener(this);
        qZone.setOnClickListener(this);
        weixin.setOnClickListener(this);
        wechatMoments.setOnClickListener(this);

        AnimationUtils.addTouchDrak(qq);
        AnimationUtils.addTouchDrak(qZone);
        AnimationUtils.addTouchDrak(weixin);
        AnimationUtils.addTouchDrak(wechatMoments);

        tvLay.setText(getString(R.string.task_detail));

    }

    @Override
    public void doInitData() {
        // Binds the loading layout as AQuery's progress view for requests made through this
        // instance; onBoardCast also hides it explicitly.
        aq = new AQuery(this).progress(lay_loading);

        // The response is delivered to onBoardCast.
        CommandHelper.getInvite(aq, this, 8);// 获取邀请码

        handler = new Handler(this);
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        lay_loading.setVisibility(View.GONE);
        rl_netword_error.setVisibility(View.GONE);

        // A successful invite response carries the request URL in params[0], the invite link in
        // params[1], the invited count in params[2] and the coin total in params[3]. For example,
        // a count of 3 is shown as "3人".
        if (what == 1 && params.length > 0
                && params[0].equals(CommandHelper.URL_INVITE_FRIEND)) {
            invite_url = (String) params[1];
            int nums = (Integer) params[2];
            int sum = (Integer) params[3];
            tv_invite_num.setText(new StringBuilder(String.valueOf(nums))
                    .append("人").toString());
            tv_invite_sum.setText(new StringBuilder(String.valueOf(sum))
                    .append("爱萌币").toString());

            shareContent = "MOMO助手里有海量游戏等你下载，赶紧动动你手指下载吧！[" + invite_url + "]";
        }
        // Only the link falls back here; the counts and shareContent keep whatever they already
        // held.
        if (what == 2) {
            invite_url = "http://www.app.example/momo";
        }
        if (what == 3) {
            invite_url = "http://www.app.example/momo";
            // On a network error the user is also told there is no connection.
            Toast.makeText(this,
                    getResources().getString(R.string.no_network_connection),
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                overridePendingTransition(R.anim.download_in_left,
                        R.anim.download_out_left);
                break;

            case R.id.iv_qq:
                // ShareSDK is initialised on every tap before its platform is looked up; if the
                // lookup returns null, the tap does nothing.
                ShareSDK.initSDK(this);
                Platform qqPlatform = ShareSDK.getPlatform(this, "QQ");
                if (qqPlatform != null) {
                    // Lets the platform's own client app handle authorisation when it is
                    // installed.
                    qqPlatform.SSOSetting(true);
                    qqPlatform.setPlatformActionListener(this);
                    ShareParams sp = getShareParams(v);
                    qqPlatform.share(sp);
                }
                break;

            case R.id.iv_qZone:
                ShareSDK.initSDK(this);
                Platform qZoneplatform = ShareSDK.getPlatform(this, "QZone");
                if (qZoneplatform != null) {
                    qZoneplatform.SSOSetting(true);
                    qZoneplatform.setPlatformActionListener(this);
                    ShareParams sp = getShareParams(v);
                    qZoneplatform.share(sp);
                }
                break;

            case R.id.iv_weixin:
                ShareSDK.initSDK(this);
                Platform weixinSD = ShareSDK.getPlatform(this, "Wechat");
                if (weixinSD != null) {
                    weixinSD.SSOSetting(true);
                    weixinSD.setPlatformActionListener(this);
                    ShareParams sp = getShareParams(v);
                    weixinSD.share(sp);
                }
                break;

            case R.id.iv_wechatMoments:
                ShareSDK.initSDK(this);
                Platform wechatSD = ShareSDK.getPlatform(this, "WechatMoments");
                if (wechatSD != null) {
                    wechatSD.SSOSetting(true);
                    wechatSD.setPlatformActionListener(this);
                    ShareParams sp = getShareParams(v);
                    wechatSD.share(sp);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 根据不同的分享渠道 获取不同的分享Param对象
     */
    private ShareParams getShareParams(View v) {
        // Plain-text defaults shared by all platforms; each case below overrides or adds fields
        // for its channel.
        ShareParams sp = new ShareParams();
        sp.setTitle(msgText);
        sp.setText(shareContent);
        sp.setShareType(Platform.SHARE_TEXT);

        switch (v.getId()) {
            case R.id.iv_qq:
                sp.setSiteUrl(invite_url);
                sp.setComment(getString(R.string.share));
                sp.setSite(getString(R.string.app_name));
                sp.setUrl(invite_url);
                break;

            case R.id.iv_qZone:
                sp.setTitle(getString(R.string.app_name));
                sp.setComment(getString(R.string.app_name));
                sp.setSite(getString(R.string.app_name));
                sp.setSiteUrl(invite_url);
                sp.setTitleUrl(invite_url);
                break;

            case R.id.iv_weixin:
                sp.setTitle(msgText);
                sp.setText(shareContent);
                // Wechat shares as a web page pointing to momoApkURL, not to the invite link.
                sp.setShareType(Platform.SHARE_WEBPAGE);
                sp.setUrl(momoApkURL);
                sp.setImageUrl(imgUrl);
                break;

            case R.id.iv_wechatMoments:
                sp.setTitle(msgText);
                sp.setText(shareContent);
                sp.setUrl(invite_url);
                sp.setShareType(Platform.SHARE_WEBPAGE);
                // With no image URL, the bundled app logo is decoded and attached as bitmap data
                // instead.
                if (imgUrl == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(v.getResources(), R.drawable.ic_app_logo);
                    sp.setImageData(bitmap);
                } else {
                    sp.setImageUrl(imgUrl);
                }
                break;
        }
        return sp;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // The arg1 codes are -1 for error, 0 for cancel and 1 for complete; UIHandler delivers the
        // message to handleMessage.
        Message msg = Message.obtain();
        msg.arg1 = 0;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform arg0, int arg1,
                           HashMap<String, Object> arg2) {
        Message msg = Message.obtain();
        msg.arg1 = 1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        Message msg = Message.obtain();
        msg.arg1 = -1;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Code 1 (complete) falls through to default, so a successful share shows no toast.
        switch (msg.arg1) {
            case -1:
                Toast.makeText(this, getString(R.string.share_fail),
                        Toast.LENGTH_SHORT).show();
                break;

            case 0:
                Toast.makeText(this, getString(R.string.share_cancel),
                        Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
        return false;
    }

}
