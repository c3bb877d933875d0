/*
 * Shows one mall item and lets a logged-in user exchange points for it. onCreate reads the "id"
 * and "name" extras and, when the id is non-empty, initData sends the item-detail request and the
 * contact-info request one after the other without waiting. setView fills the page and the confirm
 * dialog from the item, and stores send_method, which decides which contact field dialogConfirm
 * checks. A filled field leads to a signed deal request in getGift, and a status of "1" shows the
 * status dialog. An empty field opens the address screen, and coming back from it reloads the
 * contact info through onActivityResult.
 */
package com.briratec.momo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.MallGoods;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.MD5;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.CustomMallExchangeComfirmDialog;
import com.briratec.momo.view.CustomMallExchangeStatuDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 商品详情
 * 
 */
public class MallGoodsDetailsActivity extends ITMOBaseActivity implements
		View.OnClickListener,CustomMallExchangeComfirmDialog.OnExchangeComfirmClickListener,CustomMallExchangeStatuDialog.OnPicturesClickListener {

	// 标题栏
	private LinearLayout ly_title;
	/** 返回按钮 */
	private LinearLayout ly_back;
	/** 标题 */
	private TextView tv_title;

	/**
	 * 加载中
	 */
	private LinearLayout lay_loading;
	/**
	 * 加载失败
	 */
	private RelativeLayout rl_netword_error;
	/**
	 * 重新加载
	 */
	private TextView tv_netword_error_refresh;

	private TextView goodsDescrib,goodsExchange,goodsIntegral,goodsLeft;
	private ImageView goodsImg,img_money;
	private TextView tv_exchange;
	/**
	 * Built once in initView and filled by setView. Its confirm button calls back into
	 * dialogConfirm, and it is shown only from the exchange button for a logged-in user.
	 */
	private CustomMallExchangeComfirmDialog comfirmDialog;
	private CustomMallExchangeStatuDialog statuDialog;
	
	/**
	 * Item id taken from the "id" extra. It is sent with both the detail request and the deal
	 * request, and the retry button reuses it unchanged.
	 */
	private String id;
	private String goodsName;
	private MallGoods goods;
	/**
	 * Uses the cn drawable only when CommandHelper.isJp equals CommandHelper.version_cn; initView
	 * sets it on img_money.
	 */
	private final int BG_MONEY_ICON = ( (CommandHelper.isJp ==CommandHelper.version_cn )?R.drawable.icon_goods_integral_cn:R.drawable.icon_goods_integral);
	
	//邮箱地址
	private String eMail;
	//手机号码
	private String phoneNumber;
	//家庭住址
	private String address;
	/**
	 * Copied from the item in setView. The contact fields above it are set only by a
	 * getAddressInfo response with status "1", so until then they stay null and dialogConfirm
	 * takes no action.
	 */
	private String send_method;
	
	private ProgressDialog progressDialog;
	//获取礼物token
	public static String token = "YOUR_APP_TOKEN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_mall_goods_detail);
		// "name" goes straight into the title bar; "id" decides whether anything is loaded.
		id = getIntent().getStringExtra("id");
		goodsName = getIntent().getStringExtra("name");
		initView();
		// A null or empty id skips both requests and shows the error view.
		if(id!=null&&!id.equals("")){
			initData(id);
		}else {
			this.showLoadingStatus(2);
		}
		
	}

	private void initView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(goodsName);
		ly_back.setOnClickListener(this);

		/* 加载中 */
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tv_netword_error_refresh.setOnClickListener(this);

		goodsDescrib = (TextView) findViewById(R.id.tv_mall_goods_detail_desc_use);
		
		goodsExchange = (TextView) findViewById(R.id.tv_mall_goods_detail_desc_change);
		
		goodsImg = (ImageView) findViewById(R.id.img_mall_goods_detail_icon);
		
		goodsIntegral = (TextView) findViewById(R.id.tv_mall_goods_detail_integral_need);
		goodsIntegral.setTextColor(UIUtils.getThemeColor());
		
		
		goodsLeft = (TextView) findViewById(R.id.tv_mall_goods_detail_left);
		
		img_money = (ImageView) findViewById(R.id.img_money);
		
		tv_exchange = (TextView) findViewById(R.id.tv_mall_goods_detail_exchange);
		tv_exchange.setBackgroundResource(UIUtils.getBgTheme10Conner());
		tv_exchange.setTextColor(UIUtils.getThemeColor());
		tv_exchange.setOnClickListener(this);
		
		img_money.setBackgroundResource(BG_MONEY_ICON);

		comfirmDialog = new CustomMallExchangeComfirmDialog(this);
		comfirmDialog.setCanceledOnTouchOutside(true);
		comfirmDialog.setExchangeComfirmClickListener(this);
		
		statuDialog = new CustomMallExchangeStatuDialog(this);
		comfirmDialog.setCanceledOnTouchOutside(true);
		statuDialog.setmOnPicturesClickListener(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在处理...");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Both requests are in flight at once, and each success callback calls showLoadingStatus. The
	 * callback that runs last therefore sets the visible state.
	 */
	private void initData(String id){
		HttpRequestHelper.getShopInfoDetail(id, new IApiCallBack() {
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					if (response.result.toString() == null
							|| response.result.toString().equals("")) {
						showLoadingStatus(2);
					} else {
						showLoadingStatus(3);
						try {
							// Reads data.dataList as a MallGoods. A missing key, a parse error or
							// an exception from setView is caught and only logged, while the page
							// has already switched to state 3.
							JSONObject rootObj =JSONObject.parseObject(response.result.toString());
							JSONObject dataObj=rootObj.getJSONObject("data");
							JSONObject infoObject=dataObj.getJSONObject("dataList");
							
							goods=JSON.parseObject(infoObject.toString(), MallGoods.class);
							setView(goods);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					showLoadingStatus(2);
				}
			});
			getAddressInfo();
	}
	
	/**
	 * 设置页面加载状态：1 加载中，2 加载失败，3 有数据
	 * 
	 * @param which
	 */
	private void showLoadingStatus(int which) {
		// Any value other than 1, 2 or 3 leaves both views as they are.
		switch (which) {
			case 1:
				lay_loading.setVisibility(View.VISIBLE);
				rl_netword_error.setVisibility(View.GONE);
				break;
			case 2:
				lay_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.VISIBLE);
				break;
			case 3:
				lay_loading.setVisibility(View.GONE);
				rl_netword_error.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 获取我的收货地址
	 */
	private void getAddressInfo() {
		// A failed request changes nothing, so any contact values from an earlier response are
		// kept.
		HttpRequestHelper.getShopUserinfo(new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				if (response.result.toString() == null
					|| response.result.toString().equals("")) {
					showLoadingStatus(2);
				} else {
					showLoadingStatus(3);
					try {
						JSONObject rootObj =JSONObject.parseObject(response.result.toString());
						JSONObject dataObj=rootObj.getJSONObject("data");
						JSONObject dataList=dataObj.getJSONObject("dataList");
						JSONObject dataInfoObject=dataList.getJSONObject("datas");
						
						// Only status "1" copies the three values from the datas object; any other
						// status keeps the previous ones.
						if(dataList.getString("status").equals("1")){
							eMail=dataInfoObject.getString("email");
							phoneNumber=dataInfoObject.getString("phone");
							address=dataInfoObject.getString("address");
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
	 * 获取礼物
	 */
	private void getGift(){
		// Seconds since the epoch plus the stored offset from PreferencesUtil.getTime(), as a
		// string. For example, 1000 s with an offset of 5 gives "1005".
		String time = (System.currentTimeMillis() / 1000 + PreferencesUtil.getTime())+"";
		String Authorization = PreferencesUtil.getAuthorization();
		// The signature input is the authorization string, the time string and the token joined
		// with nothing between them. Only its MD5 digest is sent, together with the same time
		// string.
		String sign = Authorization + time + token;// APP Token
		String signMd5 = MD5.getMessageDigest(sign.getBytes());
		
		HttpRequestHelper.getShopDeal(id,send_method, time, signMd5, new IApiCallBack() {
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// The progress dialog opened by isGetGift is closed first on every outcome, so
					// it never stays up.
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					if (response.result.toString() == null
						|| response.result.toString().equals("")) {
						CommonUtil.showToastShort(MallGoodsDetailsActivity.this,"兑换失败，请重试");
					} else {
						try {
							JSONObject rootObj =JSONObject.parseObject(response.result.toString());
							JSONObject dataObj=rootObj.getJSONObject("data");
							JSONObject dataList=dataObj.getJSONObject("dataList");
							// Status "1" shows the status dialog. Any other status shows the
							// server's "msg" text in a toast, and the confirm dialog is left open.
							if(dataList.getString("status").equals("1")){
								statuDialog.show();
							}else{
								Toast.makeText(MallGoodsDetailsActivity.this, dataList.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					CommonUtil.showToastShort(MallGoodsDetailsActivity.this,"服务器请求失败，请重试");
				}
			});
		}
	
	/**
	 * Every value is shown as the server's string. Surplus must also parse as an int, or a
	 * NumberFormatException reaches initData's catch after the text fields are already set.
	 */
	private void setView(MallGoods goods){
		goodsDescrib.setText(goods.getDesc());
		goodsExchange.setText(goods.getGet());
		goodsIntegral.setText(goods.getMoney());
		goodsLeft.setText(goods.getSurplus());
		PhotoUtil.displayImage(goods.getIcon(), goodsImg);
		// With zero stock the button is greyed and disabled, so onClick never receives the
		// exchange id and the confirm dialog cannot open.
		if(Integer.parseInt(goods.getSurplus()) == 0){
			tv_exchange.setBackgroundResource(R.drawable.button_circle_gay_big);
			tv_exchange.setTextColor(getResources().getColor(R.color.no_apponitment_text));
			tv_exchange.setEnabled(false);
		}
		send_method=goods.getSend_method();
		
		// initView always runs before any request is sent, so this check only guards the dialog
		// setters.
		if(comfirmDialog!=null){
			comfirmDialog.setName(goods.getTitle());
			comfirmDialog.setIntegral(goods.getMoney());
			comfirmDialog.setGetWay(goods.getSend_method());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			this.finish();
			break;
		case R.id.tv_mall_goods_detail_exchange:
			// Logged-out users are sent to the login screen instead of the dialog.
			if (ITMOAppliaction.userModel != null) {  
				comfirmDialog.show();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivity(intent);
                CommonUtil.showToastShort(this, "请登录后领取");
            }
			break;
		case R.id.tv_netword_error_refresh:
			// The spinner is shown before the detail and contact requests are sent again.
			showLoadingStatus(1);
			initData(id);
			break;
		default:
			break;
		}
	}

	@Override
	public void dialogConfirm() {
		// A null send_method does nothing. Otherwise it must be a decimal integer string, or
		// parseInt throws. 1 checks the email, 2
		// the phone and 3 the address. Any other number does nothing. A null contact value also
		// does nothing and leaves the dialog open.
		if(send_method==null){
			return;
		}
		switch(Integer.parseInt(send_method)){
		case 1:
			if(eMail!=null){
				if(eMail.equals("")){
					isGetGift(false);
				}else{
					isGetGift(true);
				}
			}
			break;
		case 2:
			if(phoneNumber!=null){
				if(phoneNumber.equals("")){
					isGetGift(false);
				}else{
					isGetGift(true);
				}
			}
			break;
		case 3:
			if(address!=null){
				if(address.equals("")){
					isGetGift(false);
				}else{
					isGetGift(true);
				}
			}
			break;
		}
	}
	
	/**
	 * 是否有领取该礼物的资格,false没有
	 * @param get
	 */
	private void isGetGift(boolean get){
		// True means the required contact field is filled, so the deal request is sent with the
		// progress dialog showing. False closes the confirm dialog and opens the address screen
		// for a result.
		if(get){
			progressDialog.show();
			getGift();
		}else{
			if(comfirmDialog.isShowing()){
				comfirmDialog.dismiss();
			}
			Intent intent = new Intent(this, MallAcceptAddressActivity.class);
			startActivityForResult(intent, 0);
		}
	}

	@Override
	public void cheakRecord() {
		// The records screen opens first and then the status dialog is closed if it is still
		// showing.
		Intent intent = new Intent(this, MallExchangeRecordActivity.class);
		startActivity(intent);
		if(statuDialog.isShowing()){
			statuDialog.dismiss();
		}
	}

	@Override
	public void cancel() {
		if(statuDialog.isShowing()){
			statuDialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are ignored. Reloading the contact info makes the next confirm
		// see whatever was entered on the address screen.
		getAddressInfo();
	}
	
}
