/*
 * Shows search results for a ringtone keyword that were fetched before the fragment was created.
 * The results, the keyword and a count string arrive through the arguments bundle. Further pages
 * are requested through CommandHelper.getSearchGame and come back to onBoardCast, which parses the
 * JSON and appends to the same list the adapter displays. pageIndex counts the pages already held,
 * starting at 1 for the preloaded results. Pull-to-refresh is off, and load-more is on only when
 * the count is at least 10.
 */
package com.briratec.momo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RingListAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.RingAlbumModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRingFragment extends BaseFragment implements IResponse,
        XListView.IXListViewListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate, so the two must use the same
     * constants.
     */
    private static final String RING_KEY = "key";
    private static final String RING_LIST = "list";

    private static final String RING_NUM = "num";
    private String key;
    private String num;
    private View mRootView;
    private AQuery aq;
    private XListView xlvHomeList;
    private RingListAdapter ringAdapter;
    private int pageSize = 10;
    private int pageIndex = 1;
    private RelativeLayout rl_no_data;
    /**
     * This default is replaced in onCreate by the list from the arguments. If the caller passed
     * null, the field becomes null.
     */
    private ArrayList<RingAlbumModel> ringList = new ArrayList<RingAlbumModel>();

    public static SearchRingFragment newInstance(String key, ArrayList<RingAlbumModel> ringList, String ringNum) {
        SearchRingFragment fragment = new SearchRingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RING_KEY, key);
        bundle.putString(RING_NUM, ringNum);
        bundle.putParcelableArrayList(RING_LIST, ringList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString(RING_KEY);
        ringList = getArguments().getParcelableArrayList(RING_LIST);
        num = getArguments().getString(RING_NUM);
        aq = new AQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.home_list, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
        rl_no_data.setVisibility(View.GONE);
        xlvHomeList = (XListView) mRootView.findViewById(R.id.xlv_home_list);
        xlvHomeList.setPullRefreshEnable(false);
        xlvHomeList.setXListViewListener(this);
        // With preloaded results, the count decides load-more. For example, num "7" is under a
        // full page of 10 so load-more stays off, while "25" turns it on. num must parse as an
        // integer here.
        if (ringList != null && ringList.size() > 0) {
            ringAdapter = new RingListAdapter(getActivity(), ringList);
            xlvHomeList.setAdapter(ringAdapter);
            ringAdapter.notifyDataSetChanged();
            if (Integer.parseInt(num)<10) {
                xlvHomeList.setPullLoadEnable(false);
            } else {
                xlvHomeList.setPullLoadEnable(true);
            }
        } else {
            // With no preloaded results, the empty-state panel is shown. The adapter is still
            // attached, and onBoardCast hides the panel when a page arrives.
            rl_no_data.setVisibility(View.VISIBLE);
            ringAdapter = new RingListAdapter(getActivity(), ringList);
            xlvHomeList.setAdapter(ringAdapter);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the next "ringtone" page for the same key; pageIndex advances only when a
        // non-empty page arrives.
        CommandHelper.getSearchGame(aq, this, key, "ringtone", pageIndex + 1, pageSize);
    }

    @Override
    public void onBoardCast(int commandId, Object... objects) {
        // The footer is stopped and reset on every reply, so a load-more never stays spinning.
        xlvHomeList.stopLoadMore();
        xlvHomeList.getFooterView().setState(0);
        if (commandId == 1 && objects.length > 0) {
            try {
                // objects[1] holds the raw JSON response. Rows come from data.dataList and are
                // mapped to RingAlbumModel with fastjson.
                JSONObject responseInfo = (JSONObject) objects[1];
                JSONArray dataList = responseInfo.getJSONObject("data").
                        optJSONArray("dataList");
                // An empty page ends paging: load-more is turned off and pageIndex stays put. For
                // example, holding page 2, an empty page 3 keeps pageIndex at 2.
                if (dataList.length() > 0) {
                    List<RingAlbumModel> list =
                            JSON.parseArray(dataList.toString(), RingAlbumModel.class);
                    ringList.addAll(list);
                    pageIndex++;
                    rl_no_data.setVisibility(View.GONE);
                    ringAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(),
                            getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    xlvHomeList.setPullLoadEnable(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (commandId == 3) {
            xlvHomeList.stopLoadMore();
        }
    }

    @Override
    public void doInitFindView() {
    }

    @Override
    public void doInitData() {

    }
}
