/*
 * Shows search results for a wallpaper keyword in a PLA-based XListView, starting from results and
 * a count string passed through the arguments bundle. Tapping a result opens
 * WallpaperSpecialActivity with that result's id. Further pages come from
 * CommandHelper.getSearchGame with type "wallpaper" and are handled in onBoardCast. onBoardCast
 * appends each page to wallpaperShowList and attaches a new adapter over the grown list.
 * Pull-to-refresh is off, and load-more is on only when the count is 10 or more.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.activity.WallpaperSpecialActivity;
import com.briratec.momo.adapter.WallpaperFragmentAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.WallpaperSpecialModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.view.XListView;
import com.briratec.momo.view.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SearchWallpaperFragment extends BaseFragment implements IResponse,
        XListView.IXListViewListener {

    /**
     * Argument keys written by newInstance and read back in onCreate, so both sides must use these
     * constants.
     */
    private static final String WALLPAPER_KEY = "key";
    private static final String WALLPAPER_LIST = "LIST";
    private static final String WALLPAPER_NUM = "num";
    private String key;
    private String num;
    private AQuery aq;
    private XListView xListView;
    private WallpaperFragmentAdapter wallpaperAdapter;
    /**
     * This empty list is only a default; onCreate replaces it with the list from the arguments.
     */
    private List<WallpaperSpecialModel> wallpaperShowList = new ArrayList<WallpaperSpecialModel>();
    private View mRootView;
    private int pageSize = 10;
    /**
     * Counts the pages already held, starting at 1 for the preloaded results.
     */
    private int pageIndex = 1;
    private RelativeLayout rl_no_data;


    public static SearchWallpaperFragment newInstance(String key, ArrayList<WallpaperSpecialModel> wallpaperShowList, String wallpaperNum) {
        SearchWallpaperFragment fragment = new SearchWallpaperFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WALLPAPER_KEY, key);
        bundle.putString(WALLPAPER_NUM, wallpaperNum);
        bundle.putParcelableArrayList(WALLPAPER_LIST, wallpaperShowList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getArguments().getString(WALLPAPER_KEY);
        wallpaperShowList = getArguments().getParcelableArrayList(WALLPAPER_LIST);
        num = getArguments().getString(WALLPAPER_NUM);
        aq = new AQuery(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.search_wallpaper, null);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here rather than in doInitFindView, which is empty.
        initViews();
    }

    protected void initViews() {
        rl_no_data = (RelativeLayout) mRootView.findViewById(R.id.rl_no_data);
        rl_no_data.setVisibility(View.GONE);
        xListView = (XListView) mRootView.findViewById(R.id.fragment_wallpaper_xlistview);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
        xListView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), WallpaperSpecialActivity.class);
                // The position is shifted down by one before indexing the list, so position 1 maps
                // to the first wallpaper at index 0. Only that item's id is passed to the
                // activity.
                intent.putExtra("wallpaper_model", wallpaperShowList.get(position - 1).getId());
                getActivity().startActivity(intent);
            }
        });
        wallpaperAdapter = new WallpaperFragmentAdapter(getActivity(),
                wallpaperShowList);
        xListView.setAdapter(wallpaperAdapter);
        // Empty results show the no-data panel. Otherwise num decides load-more: "9" turns it off
        // and "10" turns it on. num must parse as an integer.
        if (wallpaperShowList.isEmpty()) {
            rl_no_data.setVisibility(View.VISIBLE);
        } else {
            if (Integer.parseInt(num)<10) {
                xListView.setPullLoadEnable(false);
            }else{
                xListView.setPullLoadEnable(true);
            }
        }
    }

    @Override
    public void doInitFindView() {
    }

    @Override
    public void doInitData() {

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Requests the next "wallpaper" page for the same key, so the first request is page 2.
        // pageIndex advances only when a non-empty page arrives.
        CommandHelper.getSearchGame(aq, this, key, "wallpaper", pageIndex + 1, pageSize);
    }

    @Override
    public void onBoardCast(int commandId, Object... objects) {
        // The footer spinner is stopped on every reply, whatever its code.
        xListView.stopLoadMore();
        if (commandId == 1 && objects.length > 0) {
            try {
                // objects[1] holds the raw JSON response, and rows are read from data.dataList.
                JSONObject responseInfo = (JSONObject) objects[1];
                xListView.stopLoadMore();
                // If data is missing, the chained call throws, and the catch below only logs it.
                // If dataList alone is missing, the no-more-data branch runs.
                JSONArray specialsJson = responseInfo.optJSONObject("data").optJSONArray("dataList");
                if (specialsJson != null && specialsJson.length() > 0) {
                    List<WallpaperSpecialModel> specialModelList = JSON.parseArray(specialsJson.toString(), WallpaperSpecialModel.class);
                    wallpaperShowList.addAll(specialModelList);
                    // pageIndex advances only for a non-empty page, for example from 1 to 2 after
                    // the first load-more. An empty or failed reply leaves the next request asking
                    // for the same page.
                    pageIndex++;
                    rl_no_data.setVisibility(View.GONE);
                    // A new adapter over the same list is set instead of notifying the old one, so
                    // the list rebuilds its item views from the adapter.
                    wallpaperAdapter = new WallpaperFragmentAdapter(getActivity(),
                            wallpaperShowList);
                    xListView.setAdapter(wallpaperAdapter);

                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getString(
                                    R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    // An empty or missing page turns load-more off, and nothing in this fragment
                    // turns it back on.
                    xListView.setPullLoadEnable(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
