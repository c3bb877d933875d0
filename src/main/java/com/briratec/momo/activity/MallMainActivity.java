/*
 * Shows the points mall as a grid of items that loads one page at a time, with a header holding an
 * ad banner, the user's points and links to exchange records and the address screen. initData
 * fetches the current page; page 1 also fills the banner and points. Each item page is appended to
 * goodsList, which the adapter displays. A footer pull moves to the next page, and a failed later
 * page moves the counter back. onResume compares the current login state with the last one seen
 * and, when it changed, clears the list and reloads from page 1.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.MallGoodsAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.MallGoods;
import com.briratec.momo.model.ProgramModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.AdvertViewMall;
import com.briratec.momo.view.HeaderGridView;
import com.briratec.momo.view.PullToRefreshView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 * 
 */
public class MallMainActivity extends ITMOBaseActivity implements
		View.OnClickListener, AdvertViewMall.OnAdvertItemClickListener,PullToRefreshView.OnFooterRefreshListener {
	
	/**头部*/
	private View headView;
	
	// 标题栏
	private LinearLayout ly_title;
	/** 返回按钮 */
	private LinearLayout ly_back;
	/** 标题 */
	private TextView tv_title;
	/**顶部广告*/
	private AdvertViewMall viewPage;
	/**广告数据*/
	private List<ProgramModel> advertList;
	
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
	
	/**积分*/
	private TextView tv_integral;

	/**我的兑换*/
	private LinearLayout ly_exchange;
	
	/**我的地址*/
	private LinearLayout ly_acceptMail;
	
	/**礼品*/
	private HeaderGridView gv_gift;
	/**
	 * Null means the next successful response builds the adapter. onResume sets it back to null to
	 * force that.
	 */
	private MallGoodsAdapter goodsAdapter;
	/**
	 * Owned by this activity and given to the adapter, which displays this same list; it is only
	 * appended to or cleared.
	 */
	private List<MallGoods> goodsList = new ArrayList<MallGoods>(); 
	
	private ImageView img_money;
	
	private PullToRefreshView mRefreshGridView;
	/**
	 * Page numbers start at 1. onFooterRefresh increments it before the request, and a failure on
	 * a later page decrements it.
	 */
	private int page = 1;
	/**
	 * Set to true on the first footer pull and never set back to false here. From then on,
	 * showLoadingStatus changes nothing.
	 */
	private boolean isLoadMore = false;
	
	/**
	 * isLogin is the login state from the last check; isBackLogin is the state read now.
	 */
	private boolean isLogin=false;
	private boolean isBackLogin=false;
	
	private final int BG_MONEY_ICON = ( (CommandHelper.isJp ==CommandHelper.version_cn )?R.drawable.icon_mall_integral_cn:R.drawable.icon_mall_integral);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_mall_intergral);
		initView();
		initData();
		// Both flags get the same value, so the onResume that follows onCreate finds no change and
		// does not load again.
		if(ITMOAppliaction.userModel != null){
			isLogin=true;
			isBackLogin=true;
		}else{
			isLogin=false;
			isBackLogin=false;
		}
	}
	
	private void initView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		
		// Inflated with no parent and added to the grid as a header. Because of this, the banner,
		// points and shortcut views are looked up on headView, not on the activity.
		headView=LayoutInflater.from(MallMainActivity.this).inflate(R.layout.item_head_of_mall_main, null);
		
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("积分商城");
		
		/*加载中*/
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		tv_netword_error_refresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		
		viewPage=(AdvertViewMall) headView.findViewById(R.id.ad_mall_advertview);
		tv_integral=(TextView) headView.findViewById(R.id.tv_intergral_mall_jifen);
		
		img_money=(ImageView) headView.findViewById(R.id.img_money);
		img_money.setBackgroundResource(BG_MONEY_ICON);
		
		tv_integral.setTextColor(UIUtils.getThemeColor());
		
		ly_exchange=(LinearLayout) headView.findViewById(R.id.ly_intergral_mall_exchange);
		ly_acceptMail=(LinearLayout) headView.findViewById(R.id.ly_intergral_mall_accept_mail);
		
		/*礼品的grid*/
		gv_gift = (HeaderGridView) findViewById(R.id.gv_integral_mall);
		gv_gift.addHeaderView(headView);
		
		mRefreshGridView = (PullToRefreshView) findViewById(R.id.pull_integral_mall);
		mRefreshGridView.setOnFooterRefreshListener(this);
		// Footer loading starts enabled and is turned off only by a short page.
		mRefreshGridView.setEnablePullLoadMoreDataStatus(true);

		ly_exchange.setOnClickListener(this);
		ly_acceptMail.setOnClickListener(this);
		ly_back.setOnClickListener(this);
		tv_netword_error_refresh.setOnClickListener(this);
		
		viewPage.setOnAdvertItemClickListener(this);
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(ITMOAppliaction.userModel != null){
			isBackLogin=true;
		}else{
			isBackLogin=false;
		}
		// isLogin holds the last login state seen. Data is reloaded only when the user logged in
		// or out while away, starting again from the first page.
		if(isBackLogin!=isLogin){
			isLogin=isBackLogin;
			page=1;
			goodsList.clear();
			if(goodsAdapter!=null){
				goodsAdapter.notifyDataSetChanged();
			}
			goodsAdapter=null;
			mRefreshGridView.setEnablePullLoadMoreDataStatus(true);
			initData();
		}
	}
	
	private void initData(){
		HttpRequestHelper.getShopMainList(page, new IApiCallBack() {
				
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
							
							// Only page 1 carries the banner and points. A null or empty userPoint
							// leaves the old points text in place.
							if(page==1){
								JSONArray modelArray=dataList.getJSONArray("gameShowList");
								advertList=JSON.parseArray(modelArray.toString(), ProgramModel.class);
								viewPage.setAdvertList(advertList);
								String number= dataList.getString("userPoint");
								if(number!=null&&!number.equals("")){
									tv_integral.setText(number);	
								}
							}
							
							JSONArray infoArray=dataList.getJSONArray("goods");
							List<MallGoods> getList=JSON.parseArray(infoArray.toString(), MallGoods.class);
							
							// A response with no adapter yet (first load, or after a login change)
							// creates it over goodsList. Later responses append and notify it.
							if (goodsAdapter == null) {
								goodsList.addAll(getList);
				        		goodsAdapter = new MallGoodsAdapter(MallMainActivity.this, goodsList);
				        		gv_gift.setAdapter(goodsAdapter);
							}else{
								mRefreshGridView.onFooterRefreshComplete();
								// A page with fewer than 8 items is treated as the last one and
								// turns off footer loading. For example, a page of 5 is appended
								// and no further pull is offered. A first load goes through the
								// branch above and never reaches this check.
								if (getList.size() < 8) {
									mRefreshGridView.setEnablePullLoadMoreDataStatus(false);
									// When goodsList is empty, a short page is not appended.
									if (goodsList.size() != 0) {
										goodsList.addAll(getList);
										goodsAdapter.notifyDataSetChanged();
									}
								} else {
									goodsList.addAll(getList);
									goodsAdapter.notifyDataSetChanged();
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// Rolling the page back means the next pull asks for the same page again. For
					// example, if page 3 fails the counter returns to 2, and the next pull
					// requests 3.
					if(page>1){
						page--;
						mRefreshGridView.onFooterRefreshComplete();
						CommonUtil.showToastShort(MallMainActivity.this, "加载失败");
					}
					showLoadingStatus(2);
				}
			});
		}
	
	/**
	 * 设置页面加载状态：1 加载中，2 加载失败，3 有数据
	 * 
	 * @param which
	 */
	private void showLoadingStatus(int which) {
		// Skipped during load-more, so a failed later page shows only a toast and the grid stays
		// visible.
		if(!isLoadMore){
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
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			this.finish();
			break;
		case R.id.ly_intergral_mall_exchange:
			if(ITMOAppliaction.userModel != null){
				
				Intent intent = new Intent(this,MallExchangeRecordActivity.class);
				startActivity(intent);
			}else{
                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivity(intent);
                CommonUtil.showToastShort(this, "请先登录");
			}
			
			break;
		case R.id.ly_intergral_mall_accept_mail:
			if(ITMOAppliaction.userModel != null){
				
				Intent intent = new Intent(this,MallAcceptAddressActivity.class);
				startActivity(intent);
			}else{
                Intent intent = new Intent(this, LoginActivity.class);
                this.startActivity(intent);
                CommonUtil.showToastShort(this, "请先登录");
			}
			break;
		// 重新加载
		case R.id.tv_netword_error_refresh:
			showLoadingStatus(1);
			initData();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view, int position) {
		if(advertList!=null){
			advertList.size();
		}
		Intent we=new Intent(this, WebViewActivity.class);
		if (ITMOAppliaction.userModel != null) {
			String uid=null;
			try{
				uid = ITMOAppliaction.userModel.getUid();
			}catch(Exception e){
				e.printStackTrace();
			}
			we.putExtra("url", advertList.get(position).getUrl()+"?momo_uid="+uid);
        }else{
        	we.putExtra("url", advertList.get(position).getUrl()+"?momo_uid="+"");
        }
		we.putExtra("title", advertList.get(position).getTitle());
		startActivity(we);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Without a network the footer spinner stops and the page counter is unchanged, so the
		// same page is requested on the next pull.
		isLoadMore = true;
		if (NetWorkUtil.isNetworkAvailable(this)) {
			page++;
			initData();
		} else {
			mRefreshGridView.onFooterRefreshComplete();
		}
	}

}
