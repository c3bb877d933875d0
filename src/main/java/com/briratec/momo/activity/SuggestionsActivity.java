/*
 * Runs a chat-style feedback thread: it loads past feedback messages from the server into an
 * XListView and lets the user post new ones. initData builds the adapter over mDatas, the shared
 * message list, and calls loadData, which is also the pull-to-refresh handler; each load places
 * the returned rows in front of mDatas. sendMsg takes a View, the signature of a click handler,
 * and posts the trimmed text through sendSuggestionInfo, then hides the keyboard. On a status-1
 * reply the message is appended locally as an unreplied entry. A TextWatcher enables the send view
 * only while the input holds non-blank text.
 */
package com.briratec.momo.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.SuggestionsAdapter;
import com.briratec.momo.https.HttpRequestUtils;
import com.briratec.momo.https.ServerUrl;
import com.briratec.momo.model.SendSuggInfo;
import com.briratec.momo.model.Suggestion;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 类说明：意见反馈
 * 
 */
public class SuggestionsActivity extends ITMOBaseActivity implements XListView.IXListViewListener , View.OnClickListener {

	private LinearLayout ly_title;
	private TextView tv_title;
	private XListView lv_suggestions;
	private SuggestionsAdapter mAdapter;
	/**
	 * Message list shared by both callbacks: loads put rows in front and sends append at the end,
	 * and mAdapter is given the list again after each change.
	 */
	private List<Suggestion> mDatas = new ArrayList<Suggestion>();
	private TextView send_tv;
	private EditText edt_suggestions;
	private AQuery mAQuery;
	private String device_id;
	/**
	 * Set from mDatas.size() before each load and sent as the page query value; 0 marks the first
	 * load.
	 */
	private int page = 1;
	/**
	 * Page size sent to the server on each load.
	 */
	private final int limit = 7;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestions);
		initView();
		initData();
	}

	private void initData() {
		mAdapter = new SuggestionsAdapter(this, mDatas);
		lv_suggestions.setAdapter(mAdapter);
		mAQuery = new AQuery(this);
		// Sent as device_id with every new message.
		device_id = CommonUtil.getUUID();
		loadData();
	}

	private void loadData() {
		if (NetWorkUtil.isNetworkAvailable(this)) {
			// The page value is the number of messages already held, not a page counter: the first
			// load sends 0, and once 7 messages are held the next refresh sends 7.
			page = mDatas.size();
			loadSuggestionInfo(mAQuery, page);
		} else {
			Toast.makeText(this, "网络未连接~", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param aq
	 * @param index
	 */
	private void loadSuggestionInfo(final AQuery aq, int index) {
		String siuUrl = "http://mobile.feedback.example/message/feedback?page=" + index
				+ "&limit=" + limit + HttpRequestUtils.PHONE_INFO;
		AjaxCallback<String> ac = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				System.out.println("意见返回数据：" + object);
				// Refresh is stopped before parsing, so the pull header closes even on a null body
				// or a parse error.
				lv_suggestions.stopRefresh();
				if (object != null) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(object);
						// A missing data key makes getJSONObject return null and the chained call
						// throw; the catch below swallows it and leaves the list unchanged.
						JSONArray jsonArray = jsonObject.getJSONObject("data")
								.getJSONArray("dataList");
						List<Suggestion> suggestionArray = JSON.parseArray(
								jsonArray.toString(), Suggestion.class);
						if (suggestionArray != null
								&& suggestionArray.size() > 0) {
							// Returned rows go before the held ones: with 7 held and 3 returned,
							// the list becomes those 3 followed by the old 7, and mDatas now
							// points at this new list.
							suggestionArray.addAll(mDatas);
							mDatas = suggestionArray;
							mAdapter.setDataSource(mDatas);
							// Only the first load moves the selection to the last row; later
							// refreshes leave it where it is.
							if (page == 0) {
								lv_suggestions.setSelection(mAdapter.getCount());
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A null body is reported with the no-connection string resource.
					Toast.makeText(
							SuggestionsActivity.this,
							SuggestionsActivity.this.getResources().getString(
									R.string.no_network_connection),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Both requests use a 5000 ms timeout.
		ac.timeout(5000);
		aq.ajax(ServerUrl.of(siuUrl), String.class, ac);
	}

	/**
	 * 发送意见
	 * 
	 * @param aq
	 * @param content
	 */
	private void sendSuggestionInfo(final AQuery aq, final String content) {
		String siuUrl = "http://mobile.feedback.example/message/addfeedback"
				+ HttpRequestUtils.PHONE_INFO_NO_PARAMS;
		AjaxCallback<String> ac = new AjaxCallback<String>() {
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				System.out.println("发送object数据：" + object);
				if (object != null) {
					try {
						JSONObject jsonObject = JSONObject.parseObject(object);
						JSONObject dataList = jsonObject.getJSONObject("data")
								.getJSONObject("dataList");
						SendSuggInfo sugg = JSON.parseObject(
								dataList.toString(), SendSuggInfo.class);
						if (sugg != null) {
							// Only status 1 adds the message locally, and it is built from the
							// sent content with is_reply 0 rather than from the server reply.
							if (sugg.getStatus() == 1) {
								Suggestion sendSugg = new Suggestion();
								sendSugg.setContent(content);
								sendSugg.setIs_reply(0);
								mDatas.add(sendSugg);
								mAdapter.setDataSource(mDatas);
								lv_suggestions.setSelection(mDatas.size() - 1);
								Toast.makeText(
										SuggestionsActivity.this,
										TextUtils.isEmpty(sugg.getMsg()) ? "发送成功"
												: sugg.getMsg(),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(SuggestionsActivity.this,
										"发送失败", Toast.LENGTH_SHORT).show();
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// The input is cleared after every non-null reply, including a failed
						// status or a parse error, but not when the body is null; clearing it also
						// makes the TextWatcher disable the send view.
						edt_suggestions.setText("");
					}
				} else {
					Toast.makeText(
							SuggestionsActivity.this,
							SuggestionsActivity.this.getResources().getString(
									R.string.no_network_connection),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		ac.timeout(5000);
		// Sent as the POST body: device_id, sys fixed at 1, and the message content.
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("device_id", device_id);
		param.put("sys", 1);
		param.put("content", content);
		aq.ajax(ServerUrl.of(siuUrl), param, String.class, ac);
	}

	private void initView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		tv_title = (TextView) findViewById(R.id.tv_title);
		lv_suggestions = (com.briratec.momo.view.xlistview.XListView) findViewById(R.id.id_suggestions_lv);
		edt_suggestions = (EditText) findViewById(R.id.id_edt_sugg);
		tv_title.setText("意见反馈");
		// Only pull-down refresh is enabled, which is why onLoadMore is left empty.
		lv_suggestions.setPullLoadEnable(false);
		lv_suggestions.setPullRefreshEnable(true);
		lv_suggestions.setXListViewListener(this);
		findViewById(R.id.lay_back).setOnClickListener(this);
		edt_suggestions.addTextChangedListener(new SendTextChangedListener());
		send_tv = (TextView) findViewById(R.id.id_txt_send);
	}
	
	public void sendMsg(View view) {
		// Nothing here rejects an empty string; the TextWatcher keeps the send view disabled while
		// the input is blank.
		String msg = edt_suggestions.getText().toString().trim();
		sendSuggestionInfo(mAQuery, msg);
		// The manager is fetched once and reused on later sends.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getApplicationContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		inputMethodManager.hideSoftInputFromWindow(
				edt_suggestions.getWindowToken(), 0);

	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;

		default:
			break;
		}

	}

	private class SendTextChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace-only input counts as empty, matching the trim applied in sendMsg.
			if (s.toString().trim().length() > 0) {
				send_tv.setBackgroundResource(UIUtils.getBgTheme5());
				send_tv.setEnabled(true);
			} else {
				send_tv.setBackgroundResource(R.drawable.button_circle_gay_deep_dark_small);
				send_tv.setEnabled(false);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
