/*
 * Provides a centred, untitled dialog with an icon, title, message and a single OK button. The
 * constructor inflates the views in init, sets them as content and sizes the window to the screen
 * width minus 100dp. Callers adjust the title and message text, visibility and color through small
 * setters addressed by tag (0 title, 1 content). Clicking OK dismisses the dialog and then calls
 * the registered OnOkClickListener, if any.
 */
package com.briratec.momo.view.xlistview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratec.momo.R;

public class AppointmentDialog extends Dialog implements View.OnClickListener {

	private View view;
	public Context context;
	private LayoutInflater inflater;

	public ImageView img_icon;
	public TextView content;
	public TextView bt_ok;
	public TextView title;

	/** 确定区域的触发事件 */
	private OnOkClickListener onOkClickListener;

	public AppointmentDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		inflater = LayoutInflater.from(context);

		// init must run before setContentView because it creates the view being set.
		init();
		// Window features must be requested before content is added, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		// For example, a 1080px-wide screen at density 3.0 gives 100dp as 300px, so the dialog is
		// 780px wide.
		lp.width = getScreenWidth(context) - Dp2Px(context, 100);
		dialogWindow.setAttributes(lp);
	}

	@SuppressLint("InflateParams")
	protected void init() {
		view = inflater.inflate(R.layout.custom_view_appiontment_toast, null);
		img_icon = (ImageView) view.findViewById(R.id.img_lcb_icon);
		content = (TextView) view.findViewById(R.id.tv_lcb_content);
		title = (TextView) view.findViewById(R.id.tv_lcb_title);
		bt_ok = (TextView) view.findViewById(R.id.tv_lcb_bt_ok);
		bt_ok.setOnClickListener(this);

	}

	private static int getScreenWidth(Context context) {

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	private static int Dp2Px(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 100dp at 1.5 gives 150.5,
		// which becomes 150.
		return (int) (dp * scale + 0.5f);
	}

	/** 设置标题内容 */
	public void setDialogTitle(String title) {
		this.title.setText(title);

	}

	/** 设置对话框内容 */
	public void setDialogContent(String content) {
		this.content.setText(content);

	}

	/**
	 * tag 0 targets the title and tag 1 the content; any other tag is ignored, and hidden views
	 * use GONE so they take no space.
	 */
	public void setDialogTextVisibility(int tag, boolean isShow) {

		if (tag == 0) {

			if (isShow) {
				this.title.setVisibility(View.VISIBLE);
			} else {
				this.title.setVisibility(View.GONE);
			}
		} else if (tag == 1) {

			if (isShow) {
				this.content.setVisibility(View.VISIBLE);
			} else {
				this.content.setVisibility(View.GONE);
			}

		}
	}

	public void setDialogTextColor(int tag, int textColor) {

		if (tag == 0) {
			this.title.setTextColor(textColor);
		} else if (tag == 1) {
			this.content.setTextColor(textColor);
		}
	}

	/** 设置确定按钮监听 */
	public void setOnOKButtonClickListener(OnOkClickListener okListener) {
		this.onOkClickListener = okListener;
	}

	public interface OnOkClickListener {
		void OnOKClick(View v);
	}

	@Override
	public void onClick(View v) {
		// Any click dismisses first; the listener is called only for the OK button and only when
		// one is set.
		dismiss();
		if (v == bt_ok && onOkClickListener != null) {
			onOkClickListener.OnOKClick(v);
		}

	}

}
