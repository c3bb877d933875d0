/*
 * Binds a list of TopicInfo objects to rows showing the author, a masked name, the time, the text,
 * an image grid and collect, comment and like counters, and sends collect, like and delete
 * requests from those rows. getView fills a cached ViewHolder and attaches click handlers. The
 * three request methods parse the server reply into a BaseModel, change the shared list entry on
 * success and call notifyDataSetChanged so getView redraws. Flags set by the constructors and by
 * hasSelect decide whether delete, cancel-collect, the bottom bar and row clicks are active.
 */
package com.briratec.momo.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.R;
import com.briratec.momo.activity.CollectionActivity;
import com.briratec.momo.activity.GameDetailsImageActivity;
import com.briratec.momo.activity.StrategyTopicDetailActivity;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.BaseModel;
import com.briratec.momo.model.TopicInfo;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.ninegridview.NineGridImageView;
import com.briratec.momo.view.ninegridview.NineGridImageViewAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.util.ArrayList;
import java.util.List;

public class StrategyTopicAdapter extends BaseAdapter implements CollectionActivity.EditorClickListenerT{
	private Context context;
	private List<TopicInfo> list;
	/**
	 * Icon resources are picked once per adapter. When CommandHelper.isJp equals version_cn, the
	 * _cn variants are used for the active collect and like icons; each inactive icon has a single
	 * resource.
	 */
	private final int BG_COLLECT = ((CommandHelper.isJp==CommandHelper.version_cn)? R.drawable.icon_collect_top_cn:R.drawable.icon_collect_top);
	private final int BG_UN_COLLECT = R.drawable.icon_uncollect_top;
	private final int BG_ZAN = ((CommandHelper.isJp==CommandHelper.version_cn)? R.drawable.icon_zan_1_cn:R.drawable.icon_zan_1);
	private final int BG_UN_ZAN = R.drawable.icon_zan_0;
	
	/**
	 * When true, rows hide the counter bar and its divider lines, and tapping a row does not open
	 * the detail screen.
	 */
	private boolean isDetail = false;
	/**
	 * A non-zero value shows the delete button on every row; 100 is a marker handled in the
	 * constructor.
	 */
	private int isMyList = 0;
	/**
	 * Set through hasSelect. It shows the cancel-collect button, and it makes a successful
	 * un-collect also remove the topic from the list.
	 */
	private boolean showCancelCollect = false;
	
	public StrategyTopicAdapter(Context context, List<TopicInfo> list){
		this.context=context;
		this.list = list;
	}
	/**
	 * @param context
	 * @param list
	 * @param isMyList 0:不显示删除其他：显示删除
	 */
	public StrategyTopicAdapter(Context context, List<TopicInfo> list,int isMyList){
		this.context=context;
		this.isMyList = isMyList;
		this.list = list;
		// The value 100 registers this adapter as the editor listener of the hosting
		// CollectionActivity, so context must be that activity or the cast throws. isMyList is
		// then reset to 0, which hides the delete button.
		if (isMyList==100) {
			((CollectionActivity)context).setEditorClickListenerT(this);
			this.isMyList = 0;
		}
	}
	public StrategyTopicAdapter(Context context, List<TopicInfo> list,boolean isDetail){
		this.context=context;
		this.isDetail = isDetail;
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions, so they change when a topic is removed.
		return position;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "NewApi" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final TopicInfo topInfo = list.get(position);
		// Views are inflated and looked up once per new row; later calls reuse the ViewHolder
		// stored in the tag.
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_strategy_topic, null);
			holder = new ViewHolder();
			holder.img_collect = (ImageView) convertView.findViewById(R.id.img_topic_collect);
			holder.img_icon = (ImageView) convertView.findViewById(R.id.img_topic_user_icon);
			holder.img_zan = (ImageView) convertView.findViewById(R.id.img_topic_zan);
			
			holder.ly_bottom = (LinearLayout) convertView.findViewById(R.id.ly_topic_count);
			holder.ly_collect = (LinearLayout) convertView.findViewById(R.id.ly_topic_collect);
			holder.ly_comment = (LinearLayout) convertView.findViewById(R.id.ly_topic_comment);
			holder.ly_zan = (LinearLayout) convertView.findViewById(R.id.ly_topic_zan);
			
			holder.tv_collect = (TextView) convertView.findViewById(R.id.tv_topic_collect_num);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_topic_comment_num);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_topic_content);
			
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_topic_creat_time);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_topic_delete);
			holder.tv_userName = (TextView) convertView.findViewById(R.id.tv_topic_user_name);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_topic_zan_num);
			
			holder.img_nine = (NineGridImageView<String>) convertView.findViewById(R.id.gv_topic_imgs);
			holder.line_bottom = convertView.findViewById(R.id.line_topic_bottom);
			holder.line_count = convertView.findViewById(R.id.line_topic_list_count);
			holder.tv_cancel_collect = (TextView) convertView.findViewById(R.id.tv_topic_cancel_collect);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//设置用户icon
		PhotoUtil.displayUserIcon(topInfo.getIcon(), holder.img_icon);
		
		// An 11-character name made of 1, then 3, 5, 7 or 8, then nine digits is shown with its
		// last four characters hidden, e.g. 15012345678 becomes 1501234****. Other names,
		// including null, are set unchanged.
		if (topInfo.getUser_name()!=null&&topInfo.getUser_name().length()==11&&topInfo.getUser_name().matches("[1][3578]\\d{9}")) {
			holder.tv_userName.setText(topInfo.getUser_name().subSequence(0, 7)+"****");
		}else {
			holder.tv_userName.setText(topInfo.getUser_name());	
		}
		holder.tv_time.setText(topInfo.getCreate_time()+"\t\t发布话题");
		// 删除按钮是否显示
		holder.tv_delete.setVisibility(isMyList==0?View.GONE:View.VISIBLE);
		holder.tv_cancel_collect.setVisibility(showCancelCollect?View.VISIBLE:View.GONE);
		holder.tv_content.setText(topInfo.getContent());
		// The grid appears only for a non-empty image list: 1, 2 or 4 images use show style 1, and
		// any other count uses style 0. A new grid adapter is made on every bind so its click
		// handler refers to this row's topic.
		if (topInfo.getImage()!=null&&topInfo.getImage().size()>0) {
			if (topInfo.getImage().size()==1||topInfo.getImage().size()==2||topInfo.getImage().size()==4) {
				holder.img_nine.setShowStyle(1);
			}else {
				holder.img_nine.setShowStyle(0);
			}
			NineGridImageViewAdapter<String> adapter = new NineGridImageViewAdapter<String>() {
			      @Override
			      protected void onDisplayImage(Context context, ImageView imageView, String url){
			    	  PhotoUtil.displayImage(url, imageView);
			      }
			      @Override
		          protected void onItemImageClick(Context context, int index, List<String> list) {
		            Intent intent = new Intent(StrategyTopicAdapter.this.context,GameDetailsImageActivity.class);
		            intent.putExtra("selected", index);
		            // The cast requires getImage to return an ArrayList. The viewer gets the whole
		            // list along with the tapped index.
		            intent.putStringArrayListExtra("image_list", (ArrayList<String>) topInfo.getImage());
		            StrategyTopicAdapter.this.context.startActivity(intent);
		          }
			    };
			holder.img_nine.setAdapter(adapter);
			holder.img_nine.setImagesData(topInfo.getImage());
			holder.img_nine.setVisibility(View.VISIBLE);
		}else {
			holder.img_nine.setVisibility(View.GONE);
		}
		
		// A count of zero shows the action label in place of the number.
		if (topInfo.getCollect()==0) {
			holder.tv_collect.setText("收藏");
		}else {
			holder.tv_collect.setText(topInfo.getCollect()+"");			
		}
		if (topInfo.getComment()==0) {
			holder.tv_comment.setText("评论");
		}else {
			holder.tv_comment.setText(topInfo.getComment()+"");
		}
		if (topInfo.getLikes()==0) {
			holder.tv_zan.setText("点赞");
		}else {
			holder.tv_zan.setText(topInfo.getLikes()+"");
		}
		
		// An is_collect or is_like of 1 switches the icon to the active resource and the text to
		// the theme colour; any other value uses the inactive look.
		if (topInfo.getIs_collect()==1) {
			holder.img_collect.setBackgroundResource(BG_COLLECT);
			holder.tv_collect.setTextColor(UIUtils.getThemeColor());
		}else {
			holder.img_collect.setBackgroundResource(BG_UN_COLLECT);
			holder.tv_collect.setTextColor(UIUtils.getTextGrayColor());
		}
		if (topInfo.getIs_like()==1) {
			holder.img_zan.setBackgroundResource(BG_ZAN);
			holder.tv_zan.setTextColor(UIUtils.getThemeColor());
		}else {
			holder.img_zan.setBackgroundResource(BG_UN_ZAN);
			holder.tv_zan.setTextColor(UIUtils.getTextGrayColor());
		}
		if (isDetail) {
			holder.ly_bottom.setVisibility(View.GONE);
			holder.line_bottom.setVisibility(View.GONE);
			holder.line_count.setVisibility(View.GONE);
		}else{
			holder.ly_bottom.setVisibility(isMyList==100?View.GONE:View.VISIBLE);
			holder.line_bottom.setVisibility(isMyList==100?View.GONE:View.VISIBLE);
			holder.line_count.setVisibility(isMyList==100?View.GONE:View.VISIBLE);		}
		
		// Handlers are reattached on every bind because recycled views keep the listeners of the
		// previous row, and they read list.get(position) when clicked, not when bound. Delete,
		// cancel-collect, collect and like act only when CommonUtil.isLogin returns true.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isLogin(context)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("是否确认删除此话题？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							delete(list.get(position).getId(),position);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		});
		
		// The cancel-collect button and the collect area send the same toggle request; the server
		// status decides whether the topic ends up collected or not.
		holder.tv_cancel_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isLogin(context)) {
					collect(list.get(position).getId(),position);					
				}
			}
		});
		
		holder.ly_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isLogin(context)) {
					collect(list.get(position).getId(),position);					
				}
			}
		});
		holder.ly_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comment area opens the detail screen with the bound topic even when isDetail
				// is set, unlike the row click below.
				StrategyTopicAdapter.this.context.startActivity(
					new Intent(StrategyTopicAdapter.this.context,StrategyTopicDetailActivity.class).putExtra(StrategyTopicDetailActivity.INFOMSG, topInfo));
			}
		});
		holder.ly_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (CommonUtil.isLogin(context)) {
					zan(list.get(position).getId(),position);	
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isDetail) {
					StrategyTopicAdapter.this.context.startActivity(
							new Intent(context,StrategyTopicDetailActivity.class).putExtra(StrategyTopicDetailActivity.INFOMSG, topInfo));					
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Like requests toggle. On status 1 the local is_like flips and the count moves with it, e.g.
	 * is_like 0 with 4 likes becomes is_like 1 with 5. The entry is looked up by position when the
	 * reply arrives, and the server message is shown for any parsed reply.
	 */
	private void zan(String id, final int position) {
		HttpRequestHelper.zanStrategyTopic(id, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// A null or empty body is reported and not parsed; otherwise the status and
				// message are read from the object at data.dataList.
				if (responseInfo.result==null||responseInfo.result.equals("")) {
					CommonUtil.showToastShort(context, "服务器请求结果为空,请重试");
					return;
				}
				JSONObject object = JSONObject.parseObject(responseInfo.result);
				JSONObject data = object.getJSONObject("data");
				JSONObject obj = data.getJSONObject("dataList");
				BaseModel info = JSON.parseObject(obj.toString(), BaseModel.class);
				if (info.getStatus()==1) {
					if (list.get(position).getIs_like()==0) {
						list.get(position).setIs_like(1);
						list.get(position).setLikes(list.get(position).getLikes()+1);
					}else {
						list.get(position).setIs_like(0);
						list.get(position).setLikes(list.get(position).getLikes()-1);
					}
					notifyDataSetChanged();
				}
				CommonUtil.showToastShort(context, info.getMsg());
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtil.showToastShort(context, "请求服务器失败,请重试");
			}
		});
		
	}
	private void collect(String id, final int position) {
		// The topic is captured before the request so the reply updates and removes that object
		// even if positions shift meanwhile.
		final TopicInfo topic = list.get(position);
		HttpRequestHelper.collectStrategyTopic(id, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result==null||responseInfo.result.equals("")) {
					CommonUtil.showToastShort(context, "服务器请求结果为空,请重试");
					return;
				}
				JSONObject object = JSONObject.parseObject(responseInfo.result);
				JSONObject data = object.getJSONObject("data");
				JSONObject obj = data.getJSONObject("dataList");
				BaseModel info = JSON.parseObject(obj.toString(), BaseModel.class);
				// Status 1 means the topic is now collected and adds one to the count. Status 2
				// means it was un-collected and subtracts one, and the topic also leaves the list
				// while showCancelCollect is set. Other statuses only show the message.
				if (info.getStatus()==1) {
					topic.setIs_collect(1);
					topic.setCollect(topic.getCollect()+1);
					notifyDataSetChanged();
				}else if (info.getStatus()==2) {
					topic.setIs_collect(0);
					topic.setCollect(topic.getCollect()-1);
					if (showCancelCollect) {
						list.remove(topic);
					}
					notifyDataSetChanged();
				}
				CommonUtil.showToastShort(context, info.getMsg());
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtil.showToastShort(context, "请求服务器失败,请重试");
			}
		});
	}
	/**
	 * Deletes the user's own topic. Only status 1 removes that topic from the list; the message is
	 * shown in every case.
	 */
	private void delete(String topic_id,final int position) {
		// Captured before the request so that, on status 1, list.remove takes out this topic
		// object rather than whatever then sits at position.
		final TopicInfo topic = list.get(position);
		HttpRequestHelper.deleteMyTopic(topic_id, new IApiCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (responseInfo.result==null||responseInfo.result.equals("")) {
					CommonUtil.showToastShort(context, "服务器请求结果为空,请重试");
					return;
				}
				JSONObject object = JSONObject.parseObject(responseInfo.result);
				JSONObject data = object.getJSONObject("data");
				JSONObject obj = data.getJSONObject("dataList");
				BaseModel info = JSON.parseObject(obj.toString(), BaseModel.class);
				if (info.getStatus()==1) {
					list.remove(topic);
					notifyDataSetChanged();
				}
				CommonUtil.showToastShort(context, info.getMsg());
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtil.showToastShort(context, "请求服务器失败,请重试");
			}
		});
	}

	/**
	 * Holds a row's child views so getView looks them up only when that row is first inflated.
	 */
	public class ViewHolder{
		private ImageView img_icon,img_collect,img_zan;
		private TextView tv_delete,tv_zan,tv_collect,tv_comment,tv_userName,tv_time,tv_content,tv_cancel_collect;
		private NineGridImageView<String> img_nine;
		private LinearLayout ly_bottom,ly_zan,ly_collect,ly_comment;
		private View line_count,line_bottom;
	}

	@Override
	public void hasSelect(boolean flag) {
		showCancelCollect = flag;
		notifyDataSetChanged();
	}
	
}
