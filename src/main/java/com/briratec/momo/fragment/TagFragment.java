/*
 * Lets the user arrange the main-page tags: a draggable grid shows the chosen tags (tags) and a
 * second grid shows the tags not yet added (tags2). Both lists start from objects stored under
 * "mainTang" and "mainTangNotAdd". Tapping a tag moves it between the two lists and dragging
 * reorders the chosen ones, and each such edit sets isChange. Position 0 of the chosen list is
 * fixed, and tags whose nickname is "system" cannot be removed. When broadcast 31 carries
 * "action_tag_change_finish", the chosen list is written to the channel database, sent through
 * CommandHelper.SaveMainTag, and "action_tag_change_finishs" is broadcast.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOActivityManager;
import com.briratec.momo.ITMOAppliaction;
import com.briratec.momo.R;
import com.briratec.momo.adapter.TagAdapter;
import com.briratec.momo.model.ChannelItem;
import com.briratec.momo.model.ChannelManage;
import com.briratec.momo.model.TagModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.DragGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 栏目管理fragment
 * **/
@SuppressLint("HandlerLeak")
public class TagFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnTouchListener {
    private View mRootView;
    private DragGridView mDragGridView;
    private GridView mGridView;
    private TagAdapter adapter,adapters;
    /**
     * tags backs the draggable grid and tags2 the grid of tags that can be added; being public
     * static, both are shared by every instance of this class.
     */
    public static List<ChannelItem> tags,tags2;
    /**
     * Set to true by every reorder, add, removal or accepted long press; nothing in this class
     * sets it back to false.
     */
    public static boolean isChange = false;
    private ChannelItem tag_add;

    /**
     * Time of the last "cannot delete" toast, or 0 when none is pending; message 9 clears it 2
     * seconds later, so that toast shows at most once per 2 seconds.
     */
    private long mExitTime=0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 关闭栏目管理时主页广播 action_tag_change_finish，收到后保存栏目
        ITMOActivityManager.getInstance().add(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so broadcasts stop reaching a destroyed fragment.
        ITMOActivityManager.getInstance().remove(this);
        // Re-added after removal, the fragment reads its lists anew, so it makes new adapters too.
        adapter = null;
        adapters = null;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //防止重复创建view
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_tag, null);
        }
          // A view can have only one parent, so a reused root view is detached from its previous
          // container before it is returned; adding it again while still attached would throw.
          ViewGroup p = (ViewGroup) mRootView.getParent();
        mRootView.setOnTouchListener(this);
        if (p != null) {
            p.removeView(mRootView);
        }
        return mRootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be looked up before doInitData, which sets adapters and listeners on them.
        doInitFindView();
        doInitData();
    }
    private void init(){
        tags = new ArrayList<ChannelItem>();
        tags2 = new ArrayList<ChannelItem>();
        adapter = new TagAdapter(getActivity(),tags);
        adapters = new TagAdapter(getActivity(),tags2);
    }
    @Override
    public void doInitFindView() {
        mDragGridView = (DragGridView) mRootView.findViewById(R.id.dragGridView);
        mGridView = (GridView) mRootView.findViewById(R.id.GridViews);

        mDragGridView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    public void doInitData() {
        tags = new ArrayList<ChannelItem>();
        tags2 = new ArrayList<ChannelItem>();
        // The chosen tags come from "mainTang" and the not-yet-added tags from "mainTangNotAdd",
        // replacing the lists made just above.
        tags = (List<ChannelItem>) CommandHelper.readObject("mainTang");
        tags2 = (List<ChannelItem>) CommandHelper.readObject("mainTangNotAdd");
        // With nothing stored, the not-added list falls back to the default channel list and is
        // saved, so the next read finds it.
        if(tags2==null||tags2.size()==0){
            tags2 = (ArrayList<ChannelItem>) ChannelManage.defaultMainNotAddChannel;
			CommandHelper.saveObject((Serializable) tags2,"mainTangNotAdd");
        }
        // Adapters are created on the first call after the fragment is created. Later calls just
        // refresh the existing adapters.
        if (adapter == null) {
            adapter = new TagAdapter(getActivity(),tags);
            mDragGridView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
        if (adapters == null) {
            adapters = new TagAdapter(getActivity(),tags2);
            mGridView.setAdapter(adapters);
        }else{
            adapters.notifyDataSetChanged();
        }
        //条目拖拽监听
        mDragGridView.setOnChangeListener(new DragGridView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                // Position 0 is locked: a drag that starts or ends there is refused with a toast.
                if (from != 0 && to != 0) {
                    // Moving from 1 to 3 swaps (1,2) then (2,3): the dragged item ends at 3 and
                    // the items that were at 2 and 3 shift to 1 and 2; moving from 3 to 1 walks
                    // the other way.
                    ChannelItem temp = tags.get(from);
                    /*逐个交换，把条目移动到目标位置*/
                    if(from<to){
                       for(int i=from; i<to; i++){
                            Collections.swap(tags, i, i + 1);
                       }
                    }else if(from>to){
                        for(int i=from; i>to; i--){
                             Collections.swap(tags, i, i - 1);
                       }
                    }
                    tags.set(to, temp);
                    adapter.notifyDataSetChanged();
                    isChange = true;
                }else {
                    ToastUtil.showShort(getActivity(), "该栏目不能更变");
                }
            }
        });
        //条目拖拽时，长按监听
        mDragGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int postion, long id) {
                boolean flag = true;
                // A long press on position 0 disables dragging and returns true to consume the
                // event; any other position enables dragging and returns false, leaving the event
                // unconsumed.
                if (postion < 1) {
                    mDragGridView.onSetDrag(false);
                    ToastUtil.showShort(getActivity(), "该栏目不能更变");
                } else {
                    isChange = true;
                    mDragGridView.onSetDrag(true);
                    flag = false;
                }
                return flag;
            }

        });
    }

    @Override
    public void onBoardCast(int what, Object... params) {
        // Save request: runs only for code 31 with "action_tag_change_finish" as the first
        // parameter.
        if(what == 31&&params.length>0&&params[0].equals("action_tag_change_finish")){
            ArrayList<ChannelItem> userChannelList=new ArrayList<ChannelItem>();
            // The stored "main" channels are deleted and rewritten only when tags is non-empty;
            // each tag except the one named "首页" is copied with the fixed value 1 and channel
            // "main".
            if(tags.size()>0){
                ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper()).deleteWhereChannel("main");
                for(ChannelItem i:tags){
                    if(i.getName().equals("首页")){
                    }else{
                        userChannelList.add(new ChannelItem(i.getId(),i.getNickname(),i.getName(),i.getOrderId(),1,i.getContent(),"main"));
                    }
                }
                ChannelManage.getManage(ITMOAppliaction.getInstance().getSQLHelper()).saveUserChannel(userChannelList);
            }
			// Runs even when tags is empty, then passes on "action_tag_change_finishs" under code
			// 31 so other listeners learn the save was issued.
			CommandHelper.SaveMainTag(new AQuery(getActivity()),this,getActivity(),userChannelList);
            ITMOActivityManager.getInstance().boardCast(31,"action_tag_change_finishs");
        }
        if (what == 1) {
            // A "main_tags" response replaces the addable list with the TagModel list in
            // params[1], each mapped to a ChannelItem in channel "mains".
            if (params.length > 0 && params[3].equals("main_tags")) {
                tags2.clear();
                List<TagModel> temp2=(List<TagModel>) params[1];
                for(TagModel i:temp2){
                    tags2.add(new ChannelItem(i.getId(),i.getType(), i.getName(), i.getCode(), 1, i.getContent(), "mains"));
                }
                adapters.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
    /**
     * GridView 的onItemClick监听事件
     * 点击增加删除
     * */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        switch (parent.getId()) {
            case R.id.dragGridView:
                //点击删除
                Integer p=(Integer) parent.getAdapter().getItem(postion);
                if(p==0){
                    ToastUtil.showShort(getActivity(), "该栏目不能更变");
                }else if(tags.get(p).getNickname()!=null&&tags.get(p).getNickname().toString().equals("system")){
                    // While a toast is pending (mExitTime non-zero), further taps on a system tag
                    // do nothing.
                    if(mExitTime==0){
                        mExitTime=System.currentTimeMillis();
                        handler.sendEmptyMessageDelayed(9, 2000);
                        ToastUtil.showShort(getActivity(), "该栏目不能删除");
                    }
                }else{
					// Removal: the tag is appended to tags2, then tags is rebuilt from a copy
					// without every element equal to it.
					tags2.add(tags.get(p));
                    ChannelItem temp = tags.get(p);
                    List<ChannelItem> tempList = new ArrayList<ChannelItem>();
                    tempList.addAll(tags);
                    tags.clear();
                    for (int i = 0; i < tempList.size(); i++) {
                        if (!tempList.get(i).equals(temp)
                                ) {
                            tags.add(tempList.get(i));
                        }
                    }
                    adapter.notifyDataSetChanged();
					adapters.notifyDataSetChanged();
                    isChange = true;
                }
                break;
            case R.id.GridViews:
                //点击增加
                Integer p2=(Integer) parent.getAdapter().getItem(postion);
				//判断是否重复
                for(int i=0;i<tags.size();i++){
					if(tags.get(i).equals(tags2.get(p2))){
						Toast.makeText(getActivity(),"标签已存在，不可重复添加哦~",Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// The tag is appended to tags, and tags2 is rebuilt from a copy without every
				// element equal to it.
				tags.add(tags2.get(p2));
                tag_add=tags2.get(p2);
				List<ChannelItem> temp2List = new ArrayList<ChannelItem>();
				temp2List.addAll(tags2);
				tags2.clear();
				for (int i = 0; i < temp2List.size(); i++) {
					if (!temp2List.get(i).equals(tag_add)
							) {
						tags2.add(temp2List.get(i));
					}
				}
                adapter.notifyDataSetChanged();
                adapters.notifyDataSetChanged();
                isChange = true;
                break;
            default:
                break;
        }
    }
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    // Ends the 2-second window started in onItemClick, so the next tap on a system
                    // tag shows the toast again.
                    mExitTime=0;
                    break;

                default:
                    break;
            }
        }};
    /**
     * touch事件
     * 防止点击穿透
     * */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes the touch, so it never reaches views lying beneath this
        // fragment.
        return true;
    }
}
