/*
 * Confirmation dialog for a mall exchange that shows a title, item name, integral value and
 * delivery method in the theme colour. The constructor first inflates and binds the layout in
 * initDialog, then sets it as content and centres the window at four fifths of the screen width.
 * Callers fill the fields through setters that ignore null. Pressing OK dismisses the dialog and
 * then calls dialogConfirm on the registered listener.
 */
package com.briratec.momo.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.briratec.momo.R;
import com.briratec.momo.utils.UIUtils;

public class CustomMallExchangeComfirmDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Receives dialogConfirm when OK is pressed. It may stay null, and the dialog then only
	 * closes.
	 */
	private OnExchangeComfirmClickListener mOnPicturesClickListener;

	private View dialog_layout;
	private TextView tv_title, tv_name, tv_integral, tv_getWay;
	private TextView bt_ok;

	public CustomMallExchangeComfirmDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// initDialog must run before setContentView, because it is what creates dialog_layout.
		initDialog();

		setContentView(dialog_layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		// On a screen 1080 px wide this gives 1080 * 4 / 5 = 864 px. Integer division drops any
		// fraction.
		params.width = getScreenWidth(context) * 4 / 5;
		window.setAttributes(params);
	}

	private void initDialog() {
		dialog_layout = inflater.inflate(R.layout.dialog_mall_exchange_confirm, null);

		tv_title = (TextView) dialog_layout.findViewById(R.id.tv_dialog_exchange_comfirm_title);
		tv_name = (TextView) dialog_layout.findViewById(R.id.tv_dialog_exchange_comfirm_name);
		tv_integral = (TextView) dialog_layout.findViewById(R.id.tv_dialog_exchange_comfirm_integral);
		tv_getWay = (TextView) dialog_layout.findViewById(R.id.tv_dialog_exchange_comfirm_method);
		bt_ok = (TextView) dialog_layout.findViewById(R.id.tv_dialog_exchange_comfirm_ok);

		// The button background and all value texts take the current theme from UIUtils, so they
		// match the rest of the app.
		bt_ok.setBackgroundResource(UIUtils.getBgTheme10Conner());
		bt_ok.setTextColor(UIUtils.getThemeColor());
		tv_name.setTextColor(UIUtils.getThemeColor());
		tv_integral.setTextColor(UIUtils.getThemeColor());
		tv_getWay.setTextColor(UIUtils.getThemeColor());

		bt_ok.setOnClickListener(this);
	}

	/**
	 * Returns the default display's width in pixels, read from its DisplayMetrics.
	 */
	private static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		manager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * A null argument leaves the text already in the view unchanged. The other setters follow the
	 * same rule.
	 */
	public void setTitle(String title) {
		if (title != null) {
			tv_title.setText(title);
		}
	}

	public void setName(String name) {
		if (name != null) {
			tv_name.setText(name);
		}
	}

	public void setIntegral(String integral) {
		if (integral != null) {
			tv_integral.setText(integral);
		}
	}

	/**
	 * Maps the codes "1", "2" and "3" to the three delivery labels. Any other value, like null,
	 * keeps the previous text.
	 */
	public void setGetWay(String getWay) {
		if (getWay != null) {
			if (getWay.equals("1")) {
				tv_getWay.setText("邮件发送");
			} else if (getWay.equals("2")) {
				tv_getWay.setText("手机充值");
			} else if (getWay.equals("3")) {
				tv_getWay.setText("快递");
			}
		}
	}

	public void setExchangeComfirmClickListener(
			OnExchangeComfirmClickListener onExchangeComfirmListener) {
		this.mOnPicturesClickListener = onExchangeComfirmListener;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener runs. Only bt_ok is registered, so the check below
		// always matches for clicks handled here.
		this.dismiss();
		if (v == bt_ok) {
			if (mOnPicturesClickListener != null) {
				mOnPicturesClickListener.dialogConfirm();
			}
		}
	}

	public interface OnExchangeComfirmClickListener {
		public void dialogConfirm();
	}
}
