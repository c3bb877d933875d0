/*
 * Shows a forum screen with a list of top posts and a grid of forum sections. On create it injects
 * the views, restores both lists from the local cache, shows them through setData, and then asks
 * the server for fresh data with getBBSData. A successful reply replaces both lists, writes any
 * non-empty list back to the cache and calls setData again. The loading and error panels appear
 * only while either shown list is empty, so cached content stays visible during a refresh. The
 * refresh button on the error panel runs the request again.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.BbsTopAdapter;
import com.briratec.momo.adapter.BbsZhuanquAdapter;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.BBSTop;
import com.briratec.momo.model.BBSZhuanqu;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.JsonUtils;
import com.briratec.momo.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BBSActivity extends ITMOBaseActivity {

    /**
     * Cache keys for posts and forum sections; the same key is used to read in onCreate and to
     * save in onSuccess.
     */
    private String SAVEPOST = "BBSActivityPOST";
    private String SAVEFORUM = "BBSActivityFORUM";

    /**
     * 控件
     */
    //加载出错
    @ViewInject(R.id.rl_netword_error)
    private RelativeLayout ry_error;
    //加载控件
    @ViewInject(R.id.lay_loading)
    private LinearLayout ly_loading;
    //标题
    private LinearLayout ly_title;
    /**
     * ly_title has no injection annotation, so doInitFindView looks it up by hand.
     */
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    //列表
    @ViewInject(R.id.lv_bbs_top)
    private ListView lv_top;
    @ViewInject(R.id.gv_bbs_zhuanqu)
    private GridView gv_zhuanqu;

    /**
     * 请求参数
     */
    private int size = 4;

    /**
     * list 数据
     */
    private List<BBSTop> listTops;
    /**
     * The lists the adapters hold. setData creates them once and then clears and refills them in
     * place, so the adapters keep the same references and notifyDataSetChanged is enough.
     */
    private List<BBSZhuanqu> listZhuanqus;

    /**
     * list 获取数据
     */
    private List<BBSTop> getListTops;
    /**
     * Latest loaded data, from the cache or the server. These may be null until setData swaps a
     * null for an empty list.
     */
    private List<BBSZhuanqu> getListZhuanqus;

    /**
     * 适配器
     */
    private BbsTopAdapter adapterTop;
    private BbsZhuanquAdapter adapterZhuanqu;

    @OnClick({R.id.img_back,R.id.tv_netword_error_refresh})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_netword_error_refresh:
                doInitData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs_forum);
        ViewUtils.inject(this);

        // Runs after ViewUtils.inject, because it writes to the injected tv_title.
        doInitFindView();

        /**
         * 加载缓存数据
         */
        getListTops = (List<BBSTop>) CommandHelper.readObject(SAVEPOST);
        // readObject can give null, for example when nothing has been cached yet; setData turns
        // that into an empty list.
        getListZhuanqus = (List<BBSZhuanqu>)CommandHelper.readObject(SAVEFORUM);
        // Must run before doInitData. doInitData reads listTops.size(), and listTops is only
        // created here.
        setData();

        doInitData();
    }

    @Override
    public void doInitFindView() {
        ly_title = (LinearLayout)findViewById(R.id.ly_title);
        ly_title.setBackgroundColor(UIUtils.getThemeColor());
        tv_title.setText("论坛社区");

    }

    @Override
    public void doInitData() {
        // With cached items on screen the spinner stays hidden. For example, 3 cached posts and 5
        // sections means the refresh runs silently.
        if(listTops.size() == 0||listZhuanqus.size() == 0) {
            showLoading(2);
        }
        HttpRequestHelper.getBBSData(size, new IApiCallBack() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hides the panels on any success, even when the body is empty.
                showLoading(1);
                if(responseInfo.result != null && responseInfo.result.length() > 0){
                    JSONObject jsonObject = JsonUtils.jsonDataListJsonObject(responseInfo.result);
                    JSONArray jsonArrayTop =jsonObject.getJSONArray("post");
                    JSONArray jsonArrayZhuanqu = jsonObject.getJSONArray("forum");

                    // Both lists are replaced even when empty, but the cache is written only for
                    // non-empty lists. An empty reply therefore clears the screen while the
                    // previous cache stays in place for the next launch.
                    getListTops  = JSON.parseArray(jsonArrayTop.toString(), BBSTop.class);
                    getListZhuanqus  = JSON.parseArray(jsonArrayZhuanqu.toString(), BBSZhuanqu.class);

                    if(getListTops != null && getListTops.size()>0){
                        CommandHelper.saveObject((Serializable) getListTops,SAVEPOST);
                    }
                    if(getListZhuanqus != null && getListZhuanqus.size()>0){
                        CommandHelper.saveObject((Serializable) getListZhuanqus,SAVEFORUM);
                    }
                    setData();
                }else {
                    CommonUtil.showToastShort(BBSActivity.this, "服务器异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                    // A failure shows the error panel only when there is nothing to display;
                    // otherwise it is silent.
                    if (listTops.size() == 0 || listZhuanqus.size() == 0) {
                        showLoading(3);
                    }
            }
        });
    }

    private void setData(){
        if(getListTops == null)getListTops = new ArrayList<>();
        if(getListZhuanqus == null)getListZhuanqus = new ArrayList<>();
        if(listTops == null)listTops = new ArrayList<>();
        if(listZhuanqus == null) listZhuanqus = new ArrayList<>();
        listTops.clear();
        listTops.addAll(getListTops);
        listZhuanqus.clear();
        listZhuanqus.addAll(getListZhuanqus);

        // The adapter is built on the first call and only notified on later calls.
        if(adapterTop == null){
            adapterTop = new BbsTopAdapter(BBSActivity.this,listTops);
            lv_top.setAdapter(adapterTop);
        }else{
            adapterTop.notifyDataSetChanged();
        }
        if(adapterZhuanqu == null){
            adapterZhuanqu = new BbsZhuanquAdapter(BBSActivity.this,listZhuanqus);
            gv_zhuanqu.setAdapter(adapterZhuanqu);
        }else{
            adapterZhuanqu.notifyDataSetChanged();
        }
    }

    /**
     * 加载条设置
     * @param which 加载状态
     */
    private void showLoading(int which) {
        // 1 hides both panels, 2 shows loading, 3 shows the error panel. Any other value leaves
        // visibility unchanged.
        switch (which) {
            case 1://隐藏
                ly_loading.setVisibility(View.GONE);
                ry_error.setVisibility(View.GONE);
                break;
            case 2://显示
                ly_loading.setVisibility(View.VISIBLE);
                ry_error.setVisibility(View.GONE);
                break;
            case 3://错误
                ry_error.setVisibility(View.VISIBLE);
                ly_loading.setVisibility(View.GONE);
                break;
        }
    }
}
