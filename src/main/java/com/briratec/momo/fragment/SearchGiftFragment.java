/*
 * Shows gift search results in an XListView, starting from a first page passed in as a Parcelable
 * list through newInstance and appending further pages on load-more. onCreate reads key and num
 * from the arguments. onActivityCreated adopts the passed list as giftList and enables load-more
 * when num is at least 10. onLoadMore sends the key with the "gift" category to
 * CommandHelper.getSearchGame for page pageIndex + 1. onBoardCast appends the parsed GiftModel
 * items and advances pageIndex only when that page has rows.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.adapter.GiftListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.GiftModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchGiftFragment extends ITMOBaseFragment implements IResponse,
		XListView.IXListViewListener {

	/**
	 * Argument keys shared by newInstance and the lifecycle methods that read them back.
	 */
	private static final String GIFT_KEY = "key";
	private static final String GIFT_LIST = "list";
	private static final String GAME_NUM = "num";

	/**
	 * Requests ask for 15 items per page, while the initial load-more decision compares num
	 * against 10.
	 */
	private int pageSize = 15;
	/**
	 * Counts the pages already shown; it starts at 1 because the first page arrives through the
	 * arguments.
	 */
	private int pageIndex = 1;
	private LinearLayout lay_loading;
	private AQuery aq;
	private View mRootView;
	private XListView xlvHomeList;
	private String key;
	private String num;
	/**
	 * Replaced by the list from the arguments when that list has items; clicks and appends then
	 * work on that list.
	 */
	private List<GiftModel> giftList = new ArrayList<GiftModel>();
	private GiftListAdapter gameAdapter;
	private RelativeLayout rl_no_data;

	public static SearchGiftFragment newInstance(String key,
			ArrayList<GiftModel> list, String num) {
		SearchGiftFragment giftFragment = new SearchGiftFragment();
		Bundle bundle = new Bundle();
		bundle.putString(GIFT_KEY, key);
		bundle.putString(GAME_NUM, num);
		bundle.putParcelableArrayList(GIFT_LIST, list);
		giftFragment.setArguments(bundle);
		return giftFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getArguments().getString(GIFT_KEY);
		num = getArguments().getString(GAME_NUM);
		aq = new AQuery(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.home_list, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
		rl_no_data.setVisibility(View.GONE);
		lay_loading = (LinearLayout) mRootView.findViewById(R.id.lay_loading);
		xlvHomeList = (XListView) mRootView.findViewById(R.id.xlv_home_list);
		xlvHomeList.setXListViewListener(this);
		xlvHomeList.setPullRefreshEnable(false);
		// Without initial results, the no-data overlay is shown and an adapter is still bound to
		// the empty list, so later appends have an adapter to notify.
		if (getArguments().<GiftModel> getParcelableArrayList(GIFT_LIST) != null
				&& getArguments().<GiftModel> getParcelableArrayList(GIFT_LIST)
						.size() > 0) {
			giftList = getArguments().getParcelableArrayList(GIFT_LIST);
			gameAdapter = new GiftListAdapter(getActivity(), giftList);
			xlvHomeList.setAdapter(gameAdapter);
			gameAdapter.notifyDataSetChanged();

			// num must parse as an integer. For example, "7" disables load-more and "30" enables
			// it.
			if (Integer.parseInt(num) < 10) {
				xlvHomeList.setPullLoadEnable(false);
			} else {
				xlvHomeList.setPullLoadEnable(true);
			}
		} else {
			rl_no_data.setVisibility(View.VISIBLE);
			gameAdapter = new GiftListAdapter(getActivity(), giftList);
			xlvHomeList.setAdapter(gameAdapter);
		}

		xlvHomeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen using the clicked gift's getAndroid_app_id value.
				CommonUtil.openGameDetail(getActivity(), giftList
						.get(position).getAndroid_app_id());
			}
		});
		lay_loading.setVisibility(View.GONE);
	}

	/**
	 * Nothing to do, because pull-to-refresh is disabled for this list.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		Log.d("going num:", "test game");
		// Requests the next page without changing pageIndex. A failed or empty reply therefore
		// makes the next load-more ask for the same page.
		CommandHelper.getSearchGame(aq, this, key, "gift", pageIndex + 1,
				pageSize);
	}

	@Override
	public void onBoardCast(int what, Object... args) {

		// Every callback, whatever its outcome, clears the loader and ends the load-more state.
		lay_loading.setVisibility(View.GONE);
		xlvHomeList.stopLoadMore();
		xlvHomeList.getFooterView().setState(0);

		// A what of 1 carries the reply; its JSON object is read from args[1]. Any parsing
		// exception is printed and the list stays unchanged.
		if (what == 1 && args.length > 0) {
			try {
				JSONObject jsonObject = (JSONObject) args[1];
				JSONObject jsonObject1 = jsonObject.optJSONObject("data");
				JSONArray dataArray = jsonObject1.optJSONArray("dataList");
				// An empty dataList means there are no further results, so a toast is shown and
				// load-more is switched off.
				if (dataArray.length() > 0) {
					List<GiftModel> modList = JSON.parseArray(
							dataArray.toString(), GiftModel.class);
					this.giftList.addAll(modList);
					pageIndex++;
					rl_no_data.setVisibility(View.GONE);
					gameAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getActivity(), R.string.no_more_data,
							Toast.LENGTH_SHORT).show();
					xlvHomeList.setPullLoadEnable(false);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (what == 3) {
			xlvHomeList.stopLoadMore();
		}
	}

	/**
	 * Left empty because all setup happens in onActivityCreated.
	 */
	@Override
	public void doInitFindView() {
	}

	@Override
	public void doInitData() {
	}

}
