/*
 * Lists the current user's topics in a pull-to-refresh XListView. A cached copy stored under the
 * my_Topic key through CommandHelper is shown first, then page 1 is fetched from the server.
 * getTopic requests page pageTopic, and setTopic merges the result into listTopic, replacing it on
 * page 1 and appending on later pages, and decides whether load-more stays on. A successful page 1
 * is written back to the cache. showLoading switches among the loading, error and empty overlays
 * by an integer code.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.StrategyTopicAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.TopicInfo;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StrategyTopicListMyActivity extends ITMOBaseActivity {

	@ViewInject(R.id.img_back) private ImageView img_back;
	@ViewInject(R.id.tv_title)	private TextView tv_title;
	@ViewInject(R.id.tv_download) private TextView tv_delete;
	@ViewInject(R.id.lv_strategy_topic_list_my) private XListView lv_topic;
	@ViewInject(R.id.lay_loading) private LinearLayout ly_loading;
	@ViewInject(R.id.rl_netword_error) private RelativeLayout ry_error;
	@ViewInject(R.id.rl_no_data) private RelativeLayout ry_no_data;
	@ViewInject(R.id.tv_netword_error_refresh) private TextView tv_reload; 
	
	private StrategyTopicAdapter adapterTopic;
	private LinearLayout ly_title;
	
	private List<TopicInfo> listTopic;
	private List<TopicInfo> listTopicGet;
	
	private int pageTopic =1;
	private int pageSize = 10;
	
	/**
	 * Cache key under which the page-1 topic list is saved and read through CommandHelper.
	 */
	private String saveTopic = "my_Topic";
	
	/**
	 * Codes: 1 done, 2 loading, 3 error, 4 empty; any other value changes nothing. Every code
	 * except 2 also stops the list's refresh and load-more indicators.
	 */
	private void showLoading(int type){
		switch (type) {
		case 1://加载完成
			lv_topic.stopLoadMore();
			lv_topic.stopRefresh();
			ly_loading.setVisibility(View.GONE);
			ry_error.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.GONE);
			break;
		case 2://加载中
			ly_loading.setVisibility(View.VISIBLE);
			ry_error.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.GONE);
			break;
		case 3://加载错误
			lv_topic.stopLoadMore();
			lv_topic.stopRefresh();
			ry_error.setVisibility(View.VISIBLE);
			ly_loading.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.GONE);
			break;
		case 4://没数据
			lv_topic.stopLoadMore();
			lv_topic.stopRefresh();
			ry_error.setVisibility(View.GONE);
			ly_loading.setVisibility(View.GONE);
			ry_no_data.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_strategy_topic_my);
		ViewUtils.inject(this);
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		
		tv_title.setText("我的话题");
		tv_delete.setText("清空列表");
		
		// Load-more starts off; setTopic turns it on once a full page arrives.
		lv_topic.setPullLoadEnable(false);
		lv_topic.setPullRefreshEnable(true);
		lv_topic.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				pageTopic =1;
				getTopic();
			}
			
			@Override
			public void onLoadMore() {
				pageTopic ++;
				getTopic();
			}
		});
	}

	@Override
	public void doInitData() {
		// A cached list is shown at once with pageTopic at 1, then replaced when page 1 comes back
		// from the network.
		listTopicGet = (List<TopicInfo>) CommandHelper.readObject(saveTopic);
		if(listTopicGet != null)
			setTopic();
		getTopic();
	}
	
	@OnClick({R.id.img_back,R.id.tv_netword_error_refresh,R.id.tv_download})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_netword_error_refresh:
			// Retry asks again for the current page and shows the loading overlay.
			getTopic();
			showLoading(2);
			break;
		}
	}
	
	private void getTopic(){
		// The loading overlay appears only when nothing is on screen yet, such as a first open
		// with no cache.
		if(listTopic == null)
			if(pageTopic ==1)
				showLoading(2);
		
		HttpRequestHelper.getTopicMyList(pageTopic, pageSize, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Overlays and list indicators are cleared before parsing, whatever the response
				// contains.
				showLoading(1);
				if(responseInfo.result==null||responseInfo.result.equals("")){
					CommonUtil.showToastShort(StrategyTopicListMyActivity.this, "服务器请求结果为空");
				}else{
					JSONObject json = JSONObject.parseObject(responseInfo.result);
					JSONObject data = json.getJSONObject("data");
					JSONArray dataList = data.getJSONArray("dataList");
					listTopicGet = JSON.parseArray(dataList.toString(), TopicInfo.class);
					setTopic();
					// Only page 1 is cached, and what gets saved is the merged listTopic rather
					// than the raw reply.
					if(listTopicGet != null)
						if(pageTopic == 1)
							CommandHelper.saveObject((Serializable) listTopic, saveTopic);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// The condition groups as (page 1 and no list) or an empty list, and then shows
				// the error overlay. Otherwise the indicators stop and pageTopic steps back, so
				// the next load-more repeats the failed page.
				if(pageTopic == 1&&listTopic == null || listTopic.size()==0)
					showLoading(3);
				else{
					lv_topic.stopLoadMore();
					lv_topic.stopRefresh();
					if(pageTopic > 1)
						pageTopic --;
				}
			}
		});
	}
	
	/**
	 * A null fetch result is treated as an empty page so the size checks below can run.
	 */
	private void setTopic(){
		if(listTopicGet == null)
			listTopicGet = new ArrayList<TopicInfo>();
		if(listTopic == null)
			listTopic = new ArrayList<TopicInfo>();
		if(pageTopic ==1){
			listTopic.clear();
		}
		listTopic.addAll(listTopicGet);
		if(adapterTopic==null){
			adapterTopic = new StrategyTopicAdapter(StrategyTopicListMyActivity.this, listTopic, 1);
			lv_topic.setAdapter(adapterTopic);
		}else{
			adapterTopic.notifyDataSetChanged();
		}
		// With pageSize 10, a page of 4 rows turns load-more off and hides the footer; a page of
		// 10 turns it on.
		if(listTopicGet.size() < pageSize){//取的数据小于分页数，不能再请求数据
			lv_topic.setPullLoadEnable(false);
			lv_topic.getFooterView().setVisibility(View.GONE);
		}else
			lv_topic.setPullLoadEnable(true);
		
		// The empty overlay appears only when the first page itself is empty; an empty later page
		// leaves the existing rows in place.
		if(listTopicGet.size() == 0&&pageTopic ==1)
			showLoading(4);
	}

}
