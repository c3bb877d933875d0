/*
 * Shows a one-tap feedback form for a single game that arrives in the launching Intent under
 * TAG_GAME, with four mutually exclusive problem checkboxes and a free-text box. onCreate inflates
 * the layout, wires views and clicks in doInitFindView, then reads the game in doInitData.
 * Checkbox clicks go through setItemPick, which clears the other three boxes, and the commit
 * button goes through commitSuggestion. That method maps the checked box to a server type code,
 * validates the input and sends it through HttpRequestHelper.addSuggestion, closing the screen
 * only when the server reports status 1.
 */
package com.briratec.momo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.https.HttpRequestHelper;
import com.briratec.momo.https.IApiCallBack;
import com.briratec.momo.model.BaseModel;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 游戏反馈快捷页面
 */
public class SuggestionQuickActivity extends ITMOBaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key under which callers put a Serializable GameModel; doInitData reads it back.
	 */
	public static String TAG_GAME = "gameModel";

	private LinearLayout ly_title;
	private TextView tv_title;
	private LinearLayout ly_back;
	// 反馈选项：开启服务失败 1，提交实名认证信息失败 2，游戏玩不了 3，其他问题 4
	private CheckBox cb_item1, cb_item2, cb_item3, cb_item4;

	private EditText et_content;
	private TextView tv_commit;
	/**
	 * Server type code set by commitSuggestion; 0 means no box is checked and blocks submission.
	 */
	private int type = 0;// 选择的类型
	private String description = "";

	private TextView tv_gameName;
	private ImageView img_gameIcon;

	/**
	 * Stays null if the extra was absent; commitSuggestion reads its id, furl and apk version
	 * fields when sending.
	 */
	private GameModel gameModel;// 反馈的游戏

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion_quick);

		doInitFindView();
		// doInitData must run after doInitFindView because it writes into tv_gameName and
		// img_gameIcon, which are found there.
		doInitData();
	}

	@SuppressLint("CutPasteId")
	@Override
	public void doInitFindView() {
		ly_title = (LinearLayout) findViewById(R.id.ly_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		ly_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("一键反馈");

		cb_item1 = (CheckBox) findViewById(R.id.cb_item1);
		cb_item2 = (CheckBox) findViewById(R.id.cb_item2);
		cb_item3 = (CheckBox) findViewById(R.id.cb_item3);
		cb_item4 = (CheckBox) findViewById(R.id.cb_item4);

		et_content = (EditText) findViewById(R.id.et_suggestion_content);
		tv_commit = (TextView) findViewById(R.id.tv_suggestion_commit);
		tv_commit.setBackgroundResource(UIUtils.getBgTheme5());

		tv_gameName = (TextView) findViewById(R.id.tv_suggesion_game_name);
		img_gameIcon = (ImageView) findViewById(R.id.img_suggesion_game_icon);

		ly_back.setOnClickListener(this);
		tv_commit.setOnClickListener(this);

		cb_item1.setOnClickListener(this);
		cb_item2.setOnClickListener(this);
		cb_item3.setOnClickListener(this);
		cb_item4.setOnClickListener(this);
	}

	@Override
	public void doInitData() {
		gameModel = (GameModel) getIntent().getSerializableExtra(TAG_GAME);
		if (gameModel == null) {
			// Only a toast is shown; the activity stays open and the name and icon views are left
			// unfilled.
			CommonUtil.showToastShort(this, "游戏信息不全");
		} else {
			tv_gameName.setText(gameModel.getName());
			PhotoUtil.displayImage(gameModel.getCover(), img_gameIcon);
		}
	}

	@Override
	public void onClick(View v) {
		// By the time onClick runs, the CheckBox has already toggled itself, so tapping a checked
		// box leaves all four unchecked.
		switch (v.getId()) {
		case R.id.cb_item1:// 开启服务失败
			setItemPick(1);
			break;

		case R.id.cb_item2:// 提交实名认证
			setItemPick(2);
			break;
		case R.id.cb_item3:// 游戏玩不了
			setItemPick(3);
			break;
		case R.id.cb_item4:// 其他问题
			setItemPick(4);
			break;
		case R.id.tv_suggestion_commit:// 提交反馈
			commitSuggestion();
			break;
		case R.id.ll_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选择的反馈按钮，只能选择其一
	 * 
	 * @param which
	 */
	private void setItemPick(int which) {
		// The box for which is never touched, so it keeps the state the click gave it; any which
		// outside 1..4 changes nothing.
		switch (which) {
		case 1:
			cb_item2.setChecked(false);
			cb_item3.setChecked(false);
			cb_item4.setChecked(false);
			break;
		case 2:
			cb_item1.setChecked(false);
			cb_item3.setChecked(false);
			cb_item4.setChecked(false);
			break;
		case 3:
			cb_item1.setChecked(false);
			cb_item2.setChecked(false);
			cb_item4.setChecked(false);
			break;
		case 4:
			cb_item1.setChecked(false);
			cb_item2.setChecked(false);
			cb_item3.setChecked(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交反馈请求
	 */
	private void commitSuggestion() {
		// Maps the visible option to the server code: item1 to 3, item2 to 5, item3 to 2, item4 to
		// 1. Boxes are tested in order, so the first checked one wins; for example, item3 alone
		// gives type 2.
		if (cb_item1.isChecked()) {
			type = 3;
		} else if (cb_item2.isChecked()) {
			type = 5;
		} else if (cb_item3.isChecked()) {
			type = 2;
		} else if (cb_item4.isChecked()) {
			type = 1;
		} else {
			type = 0;
		}

		if (type == 0) {
			CommonUtil.showToastShort(SuggestionQuickActivity.this, "请选择问题类型");
		} else {
			description = et_content.getText().toString();
			// isEmpty does not trim, so a description of only spaces passes; for the other codes
			// an empty description is sent as is.
			if (type == 1) {// 选择其他问题，必须要填写问题描述
				if (TextUtils.isEmpty(description)) {
					CommonUtil.showToastShort(this, "请输入你遇到的问题描述");
					return;
				}
			}

			// 去提交反馈信息
			HttpRequestHelper.addSuggestion(type, gameModel.getId(),
					gameModel.getFurl(), gameModel.getApk_version(),
					gameModel.getApk_version_code(), description,
					new IApiCallBack() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {

							// An empty body counts as a server error; a non-empty one is parsed as
							// BaseModel, and its msg is toasted whatever the status.
							if (!TextUtils.isEmpty(responseInfo.result)) {
								BaseModel baseModel = JSON.parseObject(
										responseInfo.result, BaseModel.class);
								if (baseModel != null) {
									CommonUtil.showToastShort(
											SuggestionQuickActivity.this,
											baseModel.getMsg());
									if (baseModel.getStatus() == 1) {// 提交反馈成功
										finish();
									}
								}

							} else {
								CommonUtil.showToastShort(
										SuggestionQuickActivity.this, "反馈失败，服务器出错");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Network or HTTP failures keep the activity open so the form can be
							// sent again.
							CommonUtil.showToastShort(
									SuggestionQuickActivity.this, "反馈失败，服务器请求失败");
						}
					});
		}
	}
}
