/*
 * Shows the gift numbers a lookup returned and lets the user draw again. The first list comes from
 * the bean passed in the intent, so nothing is requested on open. The again button and the
 * error-view refresh both call getGiftNumber, which replaces the list only when the status is 1.
 * showLoading switches the loading, error and no-data views by an int code.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GiftNumberListAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.GfitNumber;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 淘到的礼包号
 * 
 */
public class GiftNumberListActivity extends ITMOBaseActivity {
	private LinearLayout ly_title;
	/**
	 * Extra keys. GiftListDetailActivity puts the gift id and the parsed GfitNumber under them.
	 */
	public static String GIFT_ID="gift_id";
	public static String GIFT_BEAN="gift";
	@ViewInject(R.id.rl_netword_error)
	private RelativeLayout ry_error;//网络错误页面
	@ViewInject(R.id.rl_no_data)
	private RelativeLayout ry_no_data;
	@ViewInject(R.id.lay_loading)
	private LinearLayout ly_loading;
	@ViewInject(R.id.lv_gift_get_number)
	private MyListView listView;
	@ViewInject(R.id.tv_netword_error_refresh)
	private TextView tv_reload;
	@ViewInject(R.id.img_back)
	private ImageView img_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_gift_number_get_again)
	private TextView tv_again;
	private List<String> list;
	private GiftNumberListAdapter adapter;

	private GfitNumber gift;
	// 礼包ID
	private String gift_id;
	/**
	 * Sent with every request. It stays 0 until the again button sets it to 1, and after that it
	 * stays 1, so a later refresh also sends 1.
	 */
	private int rand=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_list_get_number);
		// Injection must run before doInitFindView, because tv_title and tv_again are injected
		// fields.
		ViewUtils.inject(this);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout)findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		tv_title.setText("淘号成功");
		tv_again.setBackgroundResource(UIUtils.getBgTheme5());
		
	}

	@Override
	public void doInitData() {
		gift_id = getIntent().getStringExtra(GIFT_ID);
		gift=(GfitNumber) getIntent().getSerializableExtra(GIFT_BEAN);
		// A missing id shows the no-data view and returns early, so list and adapter stay null.
		if(gift_id==null||gift_id.equals("")){
			showLoading(4);
			CommonUtil.showToastShort(this, "没有获取到该礼包的ID");
			return;
		}
		list=new ArrayList<String>();
		list.addAll(gift.getNumber_list());
		adapter=new GiftNumberListAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	@OnClick({R.id.tv_gift_number_get_again,R.id.img_back,R.id.tv_netword_error_refresh})
	private void onClick(View v){
		switch (v.getId()){
		case R.id.tv_gift_number_get_again:
			rand=1;
			getGiftNumber();
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_netword_error_refresh:
			showLoading(2);
			getGiftNumber();
			break;
		
		}
	}
	
	
	/**
	 * Code 1 hides all three views, 2 shows loading, 3 shows the error view, and 4 shows no data.
	 * Any other value changes nothing.
	 */
	private void showLoading(int which){
		switch (which) {
		case 1:
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.GONE);
			break;
		case 2:
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.GONE);
			break;
		case 3:
			ry_error.setVisibility(View.VISIBLE);
			ly_loading.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.GONE);
			break;
		case 4:
			ry_error.setVisibility(View.GONE);
			ly_loading.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}
	private void getGiftNumber(){
		HttpRequestHelper.getGiftNumber(this, gift_id,rand, new IApiCallBack(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Every state view is hidden before the body is parsed.
				showLoading(1);
				if (responseInfo.result != null
						&& !responseInfo.result.equals("")) {
					JSONObject obj = JSONObject.parseObject(responseInfo.result);
					GfitNumber gift = JSON.parseObject(obj.toString(),
							GfitNumber.class);
					if (gift != null) {
						if(gift.getStatus()==1){
							list.clear();
							list.addAll(gift.getNumber_list());
							adapter.notifyDataSetChanged();
						}
						// The server message is toasted for every parsed status, including 1.
						CommonUtil.showToastShort(
								GiftNumberListActivity.this, gift.getMsg());						
					} else {
						CommonUtil.showToastShort(GiftNumberListActivity.this,"数据解析失败");
					}
				} else {
					CommonUtil.showToastShort(GiftNumberListActivity.this,
							"服务器请求结果为空");
				}				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// list is null only when doInitData returned early. In that case the error view is
				// shown; otherwise the current numbers stay on screen.
				if(list==null){//如果是第一次，没有加载到数据
					showLoading(3);
				}
				
			}});
	}

}
