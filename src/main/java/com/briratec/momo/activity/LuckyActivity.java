/*
 * Runs a prize-wheel screen: it fetches a draw result from the server, lets the user spin and stop
 * the wheel, then commits the draw back. Network replies arrive in onBoardCast, which stores the
 * result fields and calls doInitData. Both doInitData and the wheel's stop callback post
 * WHAT_LUCK_NUM or WHAT_UNLUCK_NUM to the handler, which updates the result overlay and sends a
 * commit. luck_num picks the branch everywhere: below 5 takes the lucky path, and 5 or more takes
 * the unlucky one. Taps on id_imge step through wel_num stages that end in the contact dialog or
 * in closing the screen.
 */
package com.briratec.momo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.PhotoUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.view.CommitDialog;
import com.briratec.momo.view.LuckyPanView;

public class LuckyActivity extends ITMOBaseActivity implements View.OnClickListener, CommitDialog.OnCommitClickListener,
		LuckyPanView.OnStopListener {
	private LuckyPanView mLuckyPanView;
	private ImageView mStartBtn;
	private ImageView id_imge;
	private ImageView img_conversion;
	private TextView tv_luck;
	private int luck_num;
	private int wel_num;
	private TextView tvRefresh;
	private RelativeLayout rl_wel_luckypan;
	private TextView tvLay;
	private RelativeLayout rl_netword_error;
	private LinearLayout lay_loading;
	private AQuery aq;
	private CommitDialog dialog;
	/**
	 * Id and type of the draw, taken from the lucky-pan reply and sent back with every commit.
	 */
	private int choujiang_id, choujiang_type;
	private final int WHAT_LUCK_NUM = 1;
	private final int WHAT_UNLUCK_NUM = 2;
	private final int WHAT_LUCK_STOP = 3;
	/**
	 * isEnd marks that the final-stage tap on id_imge has been handled, so the next tap finishes.
	 * isEnds is set when the server status is 1, and it makes doInitData skip the welcome stages.
	 */
	private boolean isEnd = false;
	private boolean isEnds = false;
	private boolean isStop = false;
	private boolean isCommit = false;
	private int resultStatus;
	private String msgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky);
		doInitFindView();
		aq = new AQuery(this);
		CommandHelper.getLuckyPan(aq, this);
	}

	@Override
	public void doInitFindView() {
		dialog = new CommitDialog(this);
		rl_wel_luckypan = (RelativeLayout) findViewById(R.id.rl_wel_luckypan);
		rl_netword_error = (RelativeLayout) findViewById(R.id.rl_netword_error);
		lay_loading = (LinearLayout) findViewById(R.id.lay_loading);
		tvRefresh = (TextView) findViewById(R.id.tv_netword_error_refresh);
		tvLay = (TextView) findViewById(R.id.tv_title);
		tv_luck = (TextView) findViewById(R.id.tv_luck);
		mLuckyPanView = (LuckyPanView) findViewById(R.id.id_luckypan);
		mStartBtn = (ImageView) findViewById(R.id.id_start_btn);
		id_imge = (ImageView) findViewById(R.id.id_imge);
		img_conversion = (ImageView) findViewById(R.id.img_conversion);
		id_imge.setImageBitmap(PhotoUtil.readBitMap(this, R.drawable.bg_user));
		mStartBtn.setOnClickListener(this);
		id_imge.setOnClickListener(this);
		tvRefresh.setOnClickListener(this);
		mLuckyPanView.setOnStopListener(this);
		dialog.setOnCommitClickListener(this);
	}

	/**
	 * With isEnds set, jumps wel_num to stage 5 and posts the result message. That message runs
	 * after this method returns, so the handler's VISIBLE on rl_wel_luckypan overrides the GONE
	 * set here. Otherwise the welcome sequence restarts at stage 1 with the overlay shown.
	 */
	@Override
	public void doInitData() {
		if (isEnds) {
			wel_num = 5;
			if (luck_num >= 5) {
				Message msg = new Message();
				msg.what = WHAT_UNLUCK_NUM;
				msg.obj = "";
				handler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.what = WHAT_LUCK_NUM;
				msg.obj = "";
				handler.sendMessage(msg);
			}
			rl_wel_luckypan.setVisibility(View.GONE);
		} else {
			wel_num = 1;
			rl_wel_luckypan.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBoardCast(int what, Object... params) {
		lay_loading.setVisibility(View.GONE);
		rl_netword_error.setVisibility(View.GONE);
		// The lucky-pan reply is read as [0] url, [1] luck_num, [2] draw id, [3] message, [4]
		// status and [5] draw type. Status -1 opens the login screen and finishes.
		if (what == 1 && params.length > 0) {
			if (params[0].equals(CommandHelper.URL_LUCKY)) {
				msgs = (String) params[3];
				resultStatus = (Integer) params[4];
				if (resultStatus == -1) {
					startActivity(new Intent(this, LoginActivity.class));
					finish();
				} else {
					if (resultStatus == 1) {
						isEnds = true;
					}
					luck_num = (Integer) params[1];
					choujiang_id = (Integer) params[2];
					choujiang_type = (Integer) params[5];

				}
				doInitData();
			}
		}
		if (what == 1 && params.length > 0) {
			if (params[0].equals(CommandHelper.URL_COMMIT)) {
				String commit_msgs = (String) params[1];
				// The handler also sends commits with empty contacts. Only a commit from the
				// contact dialog sets isCommit, so only that reply is shown as a toast.
				if (isCommit) {
					ToastUtil.showShort(this, commit_msgs);
				}
				closeProgressDialog();
			}
		}
		// Results 2 and 3 are handled the same way: the error panel appears, and its refresh text
		// repeats the lucky-pan request.
		if (what == 2) {
			rl_netword_error.setVisibility(View.VISIBLE);
			closeProgressDialog();
		}
		if (what == 3) {
			rl_netword_error.setVisibility(View.VISIBLE);
			closeProgressDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_start_btn:
			// The first tap starts the spin for luck_num and schedules WHAT_LUCK_STOP after 2000
			// ms as an automatic stop. A later tap stops the wheel by hand and sets isStop, so the
			// delayed message then does nothing.
			if (!mLuckyPanView.isStart()) {
				mStartBtn.setImageResource(R.drawable.stop);
				mLuckyPanView.luckyStart(luck_num);
				handler.sendEmptyMessageDelayed(WHAT_LUCK_STOP, 2000);
			} else {
				if (!mLuckyPanView.isShouldEnd()) {
					isStop = true;
					mStartBtn.setImageResource(R.drawable.start);
					mLuckyPanView.luckyEnd();
				}
			}
			break;
		case R.id.id_imge:
			// wel_num counts taps: stages 1 to 3 redraw the image, stage 4 hides the overlay, and
			// stage 5 onward ends the flow. Starting from 1, the fourth tap hides the overlay.
			if (wel_num == 1) {
				id_imge.setImageBitmap(PhotoUtil.readBitMap(this, R.drawable.bg_user));
				wel_num++;

			} else if (wel_num == 2) {
				id_imge.setImageBitmap(PhotoUtil.readBitMap(this, R.drawable.bg_user));
				wel_num++;
			} else if (wel_num == 3) {
				id_imge.setImageBitmap(PhotoUtil.readBitMap(this, R.drawable.bg_user));
				wel_num++;
			} else if (wel_num == 4) {
				rl_wel_luckypan.setVisibility(View.GONE);
				wel_num++;
			} else {
				// In the final stage, the first tap sets isEnd and, when luck_num is below 5,
				// opens the contact dialog. The next tap clears isEnd and finishes.
				if (luck_num < 5 && !isEnd) {
					isEnd = true;
					tv_luck.setVisibility(View.GONE);
					img_conversion.setVisibility(View.GONE);
					id_imge.setImageBitmap(PhotoUtil.readBitMap(this, R.drawable.bg_user));
					dialog.show();
				} else {
					if (luck_num >= 5 && !isEnd) {
						isEnd = true;
						id_imge.setImageBitmap(PhotoUtil.readBitMap(this, R.drawable.bg_user));
					} else {
						if (isEnd) {
							isEnd = false;
							finish();
						}
					}
				}
			}
			break;
		case R.id.tv_netword_error_refresh:
			rl_netword_error.setVisibility(View.GONE);
			lay_loading.setVisibility(View.VISIBLE);
			CommandHelper.getLuckyPan(aq, this);
			break;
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

	@Override
	public void commit(String contacts, String qq) {
		dialog.dismiss();
		showProgressDialog("提交信息");
		// Set before the request so that onBoardCast shows the commit reply as a toast.
		isCommit = true;
		CommandHelper.getCommit(aq, this, choujiang_type, choujiang_id, contacts, qq);

	}

	@Override
	public void onStop(int position, String text) {
		// Uses the same luck_num threshold as doInitData, so a manual or an automatic stop leads
		// to the same result message.
		if (luck_num >= 5) {
			Message msg = new Message();
			msg.what = WHAT_UNLUCK_NUM;
			msg.obj = text;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = WHAT_LUCK_NUM;
			msg.obj = text;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Created while the activity is constructed, so it is bound to the UI thread's looper and its
	 * messages can touch the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Shows the server message msgs stored from the lucky-pan reply, then commits the draw
			// with empty contact fields.
			case WHAT_LUCK_NUM:
				id_imge.setImageBitmap(PhotoUtil.readBitMap(LuckyActivity.this, R.drawable.bg_user));
				tv_luck.setVisibility(View.VISIBLE);
				img_conversion.setVisibility(View.VISIBLE);
				rl_wel_luckypan.setVisibility(View.VISIBLE);
				tv_luck.setText(msgs);
				CommandHelper.getCommit(aq, LuckyActivity.this, choujiang_type, choujiang_id, "", "");
				break;
			case WHAT_UNLUCK_NUM:
				id_imge.setImageBitmap(PhotoUtil.readBitMap(LuckyActivity.this, R.drawable.bg_user));
				tv_luck.setVisibility(View.GONE);
				img_conversion.setVisibility(View.GONE);
				rl_wel_luckypan.setVisibility(View.VISIBLE);
				CommandHelper.getCommit(aq, LuckyActivity.this, choujiang_type, choujiang_id, "", "");
				break;
			case WHAT_LUCK_STOP:
				// stop the wheel automatically unless the user already stopped it
				if (!isStop) {
					mStartBtn.setImageResource(R.drawable.start);
					mLuckyPanView.luckyEnd();
				}
				break;
			}
		}
	};

}
