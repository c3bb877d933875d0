/*
 * Shipping-info screen for the points mall: on open it fetches the saved email, phone and address
 * and fills the fields, and the title bar's right button posts the trimmed field values back. Both
 * replies are read as data.dataList, where status "1" means success. A successful save ends the
 * screen with RESULT_OK so the caller can react, while back finishes without saving.
 */
package com.briratec.momo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 积分商城-收货信息（邮箱、手机、地址）
 * 
 */
public class MallAcceptAddressActivity extends ITMOBaseActivity implements View.OnClickListener {

	// 标题栏
	private LinearLayout ly_title;
	/** 返回按钮 */
	private LinearLayout ly_back;
	/** 标题 */
	private TextView tv_title;
	/** 保存 */
	private TextView tv_save;

	private EditText et_mail, et_phone, et_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_mall_address);
		// Order matters: the callback started by doInitData writes into the EditTexts that
		// doInitFindView looks up.
		doInitFindView();
		doInitData();
	}

	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.mall_address_title);
		// The layout's generic right title view serves as the save button; onClick matches it by
		// R.id.tv_title_right.
		tv_save = (TextView) findViewById(R.id.tv_title_right);

		et_mail = (EditText) findViewById(R.id.et_mall_address_mail);
		et_phone = (EditText) findViewById(R.id.et_mall_address_phone);
		et_address = (EditText) findViewById(R.id.et_mall_address_address);

		ly_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
	}

	/**
	 * 读取已保存的收货信息，status 为 "1" 时填入输入框
	 */
	@Override
	public void doInitData() {
		HttpRequestHelper.getShopUserinfo(new IApiCallBack() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				// An empty body leaves the fields blank with no message, unlike a network failure,
				// which shows a toast.
				if (response.result == null || response.result.equals("")) {
					return;
				}
				try {
					// A missing key or a body that isn't JSON throws and is caught below, leaving
					// the fields as they were; for example dataList {"status":"0"} fills nothing,
					// while status "1" copies datas.email, phone and address.
					JSONObject dataList = JSONObject.parseObject(response.result)
							.getJSONObject("data").getJSONObject("dataList");
					if ("1".equals(dataList.getString("status"))) {
						JSONObject datas = dataList.getJSONObject("datas");
						et_mail.setText(datas.getString("email"));
						et_phone.setText(datas.getString("phone"));
						et_address.setText(datas.getString("address"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				CommonUtil.showToastShort(MallAcceptAddressActivity.this, "服务器请求失败，请重试");
			}
		});
	}

	/**
	 * 保存收货信息，成功后返回 RESULT_OK 并关闭
	 */
	private void saveInfo() {
		// The dialog is dismissed in both callbacks, and the base class's onDestroy dismisses it
		// too if the screen closes first.
		showProgressDialog("正在保存...");
		HttpRequestHelper.setShopUserinfo(et_mail.getText().toString().trim(),
				et_phone.getText().toString().trim(), et_address.getText().toString().trim(),
				new IApiCallBack() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						closeProgressDialog();
						if (response.result == null || response.result.equals("")) {
							CommonUtil.showToastShort(MallAcceptAddressActivity.this, "保存失败，请重试");
							return;
						}
						try {
							JSONObject dataList = JSONObject.parseObject(response.result)
									.getJSONObject("data").getJSONObject("dataList");
							// The server's msg is shown whatever the status, so the reason for a
							// refusal reaches the user; only status "1" closes the screen.
							CommonUtil.showToastShort(MallAcceptAddressActivity.this, dataList.getString("msg"));
							if ("1".equals(dataList.getString("status"))) {
								setResult(RESULT_OK);
								finish();
							}
						} catch (Exception e) {
							// A malformed reply is only logged, and the screen stays open for
							// another try.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeProgressDialog();
						CommonUtil.showToastShort(MallAcceptAddressActivity.this, "服务器请求失败，请重试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_back:
			finish();
			break;
		case R.id.tv_title_right:
			saveInfo();
			break;
		default:
			break;
		}
	}
}
