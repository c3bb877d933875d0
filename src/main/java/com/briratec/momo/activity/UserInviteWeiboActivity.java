/*
 * Loads the user's Sina Weibo friends page by page through ShareSDK, shows them in a list, and on
 * a tap posts a weibo that mentions the chosen friend together with the invite text. The activity
 * itself is the listener for both the friend listing and the share, and isSendWeibo tells the
 * callbacks which of the two they are answering. Callbacks do not touch views; they post a code
 * through UIHandler to handleMessage, where 0 shows the list and 1 to 3 report a failed,
 * successful or cancelled invite.
 */
package com.briratec.momo.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.adapter.UserInviteWeiboAdapter;
import com.briratec.momo.interfaces.IResponse;
import com.briratec.momo.model.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 从微博邀请
 */
public class UserInviteWeiboActivity extends ITMOBaseActivity implements
		IResponse, PlatformActionListener, Handler.Callback,
		AdapterView.OnItemClickListener {
	private UserInviteWeiboAdapter adapter;
	private ListView listView;
	private LinearLayout ly_loading, ly_back;
	private RelativeLayout ry_noData;
	private TextView tv_title;
	private List<Contact> list;
	private Platform weibo;
	private ProgressDialog progressDialog;
	/**
	 * Becomes true on the first tap and is never reset, so from then on every callback is read as
	 * a share result, including any late friend-page reply.
	 */
	private boolean isSendWeibo = false;
	/**
	 * Each listing request asks for up to 100 friends; the page index starts at 0 and grows by one
	 * per non-empty page.
	 */
	private final int weibo_max_count = 100;
	private int weibo_pageindex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_invite_weibo);
		initView();
		getWeiBoFriendList();
	}

	private void initView() {
		ly_loading = (LinearLayout) findViewById(R.id.lay_loading);
		ry_noData = (RelativeLayout) findViewById(R.id.rl_no_data);
		ly_back = (LinearLayout) findViewById(R.id.lay_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.lv_user_invite_weibo);
		listView.setOnItemClickListener(this);
		ry_noData.setVisibility(View.GONE);
		tv_title.setText("从微博邀请");
		ly_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressDialog = new ProgressDialog(this);
	}

	private void getWeiBoFriendList() {
		ShareSDK.initSDK(this);
		weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.SSOSetting(false);
		// Starts the chain: onComplete requests each following page until one comes back empty or
		// missing.
		weibo.listFriend(weibo_max_count, weibo_pageindex, null);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (isSendWeibo) {
			UIHandler.sendEmptyMessage(3, this);
		} else {
			// Cancelling the friend listing closes the activity, since there is nothing to show.
			finish();
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		Log.d("lcb", "res = " + res);
		if (null != res) {
			if (isSendWeibo) {
				UIHandler.sendEmptyMessage(2, this);
			} else {
				try {
					if (list == null) {
						list = new ArrayList<Contact>();
					}
					// Each friend map contributes id, name and avatar_large, converted with
					// String.valueOf, so a missing key becomes the text null rather than a null
					// field.
					List<Map<String, Object>> mapList = (List<Map<String, Object>>) res
							.get("users");
					if (mapList != null && mapList.size() > 0) {
						for (Map<String, Object> map : mapList) {
							if (map != null) {
								Contact contact = new Contact();
								contact.setId(String.valueOf(map.get("id")));
								contact.setName(String.valueOf(map.get("name")));
								contact.setAvatar_large(String.valueOf(map.get("avatar_large")));
								list.add(contact);
							}
						}
						// 继续请求下一页好友
						weibo.listFriend(weibo_max_count, ++weibo_pageindex,
								null);
						// Returning here keeps the list hidden; only an empty or missing page ends
						// the chain and posts code 0. If pages bring 100, 100 and 30 friends, the
						// fourth, empty reply shows all 230.
						return;
					}
					int count = list.size();
					StringBuilder sb = new StringBuilder();
					// Joins every loaded id, each followed by a comma, so ids 7 and 9 give 7,9,.
					for (int i = 0; i < count; i++) {
						sb.append(String.valueOf(list.get(i).getId()) + ",");
					}
					UIHandler.sendEmptyMessage(0, this);
				} catch (Exception e) {
					Log.d("lcb", "e.getMessage() = " + e.getMessage());
				}
			}
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Share errors are reported. A failed friend listing shows what was loaded so far.
		if (isSendWeibo) {
			UIHandler.sendEmptyMessage(1, this);
		} else {
			if (list == null) {
				list = new ArrayList<Contact>();
			}
			UIHandler.sendEmptyMessage(0, this);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every code closes the progress dialog before its own handling.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (msg.what == 0) {
			adapter = new UserInviteWeiboAdapter(this, list);
			listView.setAdapter(adapter);
			ly_loading.setVisibility(View.GONE);
			if (list.size() == 0) {
				ry_noData.setVisibility(View.VISIBLE);
			}
		} else if (msg.what == 1) {
			Toast.makeText(this, "邀请失败，请重试", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 2) {
			Toast.makeText(this, "邀请成功", Toast.LENGTH_SHORT).show();
		} else if (msg.what == 3) {
			Toast.makeText(this, "邀请被取消", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		progressDialog.setTitle(null);
		progressDialog.setMessage("正在邀请，请稍等...");
		// Not cancelable, so the dialog stays until a share callback posts code 1, 2 or 3.
		progressDialog.setCancelable(false);
		progressDialog.show();
		isSendWeibo = true;
		// weibo is normally set by getWeiBoFriendList; this branch fetches the platform again only
		// if it is still null.
		if (weibo == null) {
			ShareSDK.initSDK(this);
			weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		}
		if (null != weibo) {
			weibo.setPlatformActionListener(this);
			weibo.SSOSetting(false);
			Platform.ShareParams params = new Platform.ShareParams();
			// A friend named A yields the text @A followed by a space and the invite string, so
			// the post mentions that friend.
			params.setText("@" + list.get(position).getName() + " "
					+ getResources().getString(R.string.momo_invite));
			params.setShareType(Platform.SHARE_TEXT);// 设置为分享文本类型
			weibo.share(params);
		}

	}
}
