/*
 * Popup window, full width and wrapping its height, built from a layout with three tappable
 * entries. Any tap first dismisses the popup, then calls the matching OnPopClickListener method if
 * one is set.
 */
package com.briratec.momo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.briratec.momo.R;

public class ChatHandyPop extends PopupWindow implements View.OnClickListener {

	/**
	 * Assigned inside the super(...) argument, where instance fields cannot yet be set. Being
	 * static, it holds the layout of the most recently built popup, which initView reads.
	 */
	private static View view;
	private View toWeibo;
	private View toBook;
	private View toShare;

	private OnPopClickListener listener;

	public ChatHandyPop(Context context) {
		super(view = LayoutInflater.from(context).inflate(
				R.layout.chat_winbo_book_share_ope_ly, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		initView();
	}

	public void initView() {
		toWeibo = view.findViewById(R.id.id_ly_weibo);
		toBook = view.findViewById(R.id.id_ly_book);
		toShare = view.findViewById(R.id.id_ly_share);
		toWeibo.setOnClickListener(this);
		toBook.setOnClickListener(this);
		toShare.setOnClickListener(this);
	}

	public void setOnPopClickListener(OnPopClickListener listener) {
		this.listener = listener;
	}

	public void toWeibo(View v) {
		if (listener != null) {
			listener.weiboClick(v);
		}
	}

	public void toBook(View v) {
		if (listener != null) {
			listener.bookClick(v);
		}
	}

	public void toShare(View v) {
		if (listener != null) {
			listener.shareClick(v);
		}
	}

	@Override
	public void onClick(View v) {
		// Dismissing before dispatch closes the popup even when no listener is set.
		dismiss();
		switch (v.getId()) {
		case R.id.id_ly_weibo:
			toWeibo(v);
			break;
		case R.id.id_ly_book:
			toBook(v);
			break;
		case R.id.id_ly_share:
			toShare(v);
			break;
		}
	}

	public interface OnPopClickListener {
		void weiboClick(View v);

		void bookClick(View v);

		void shareClick(View v);
	}

}
