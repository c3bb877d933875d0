/*
 * Shows a grid of tags in a full-width popup dropped below an anchor view. The constructor builds
 * the popup at once and hands the same tag list to RingTagShowAdapter. When that list is empty, it
 * requests tags from the server, with this object as the response receiver. onBoardCast then
 * refills the shared list in place and refreshes the adapter. showOpWindow and
 * setOnDismissListener keep an ImageView's selected state in step with whether the popup is open.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.adapter.RingTagShowAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.utils.CommandHelper;

import java.util.List;

/**
 * 标签弹窗
 **/
public class TagPopupWindow implements IResponse {

	private Context context;
	private View view, popWindowView;
	private PopupWindow opWindow;
	private LayoutInflater inflater;
	/**
	 * num is passed to getTagShowLists as the first count argument, next to the literal 5.
	 */
	private int num = 20;
	private AQuery aq;
	private RingTagShowAdapter tagAdapter;
	private List<String> tagList;
	private String type;
	private GridView ring_tv_tag;

	public TagPopupWindow(Context context, View view, List<String> tagList, String type) {

		this.context = context;
		this.view = view;
		this.type = type;
		this.tagList = tagList;
		init();
	}

	/** 初始化 */
	public void init() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		popWindowView = inflater.inflate(R.layout.item_popwindow_set_ring, null);
		ring_tv_tag = (GridView) popWindowView.findViewById(R.id.ring_tv_tag);

		// 创建弹窗
		opWindow = new PopupWindow(popWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// A background is set so that setOutsideTouchable lets touches outside the popup dismiss
		// it.
		opWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		opWindow.update();
		opWindow.setOutsideTouchable(true);
		opWindow.setFocusable(true);
		// The adapter receives the same list object and the popup window itself.
		tagAdapter = new RingTagShowAdapter(context, tagList, type, opWindow);

		ring_tv_tag.setAdapter(tagAdapter);
		tagAdapter.notifyDataSetChanged();

		// 没有标签时从服务器获取
		if (tagList == null || tagList.size() <= 0) {

			aq = new AQuery(context);
			CommandHelper.getTagShowLists(aq, this, num, 5, type, context);
		}

	}

	/** 显示 */
	public void showOpWindow(final ImageView imageView) {
		// The guard keeps a second call from re-showing an open popup; the selected state is
		// cleared by the listener from setOnDismissListener.
		if (!opWindow.isShowing()) {
			imageView.setSelected(true);
			opWindow.showAsDropDown(view, 0, 0);
		}
	}

	/** 隐藏 */
	public void dismissOpWindow() {
		if (opWindow != null && opWindow.isShowing()) {
			opWindow.dismiss();
			// Nulling the window means this instance cannot be shown again, and showOpWindow or
			// setOnDismissListener would then throw.
			opWindow = null;
		}

	}

	/** 关闭后 */
	public void setOnDismissListener(final ImageView imageView) {
		opWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				imageView.setSelected(false);

			}
		});

	}

	@Override
	public void doInitFindView() {

	}

	@Override
	public void doInitData() {

	}

	@Override
	public void onBoardCast(int msg_type, Object... params) {
		// Type 1 is a tag-list response; params[0] must be the tag-show URL key so replies to
		// other requests are ignored, and params[2] holds the list.
		switch (msg_type) {
		case 1:
			// 标签列表
			if (params.length < 1) {
				return;
			}

			if (!params[0].equals(CommandHelper.URL_KEYWORD_TAG_SHOW)) {
				return;
			}
			if (params[2] != null) {
				List<String> temp = (List<String>) params[2];
				// Clearing and refilling keeps the same list object the adapter holds, so
				// notifyDataSetChanged shows the new tags.
				tagList.clear();
				tagList.addAll(temp);
				tagAdapter.notifyDataSetChanged();

			}

			break;

		default:
			break;
		}

	}
}
