/*
 * Shows an about screen with a themed title bar, a version label and a grid of five contact and
 * sharing entries. The version label joins the package version name with a channel value read from
 * the app's manifest meta-data. The grid adapter reads two parallel arrays, img_text for labels
 * and imgs for icons, at the same position. The position also chooses each cell's click action:
 * opening a web page, copying an identifier to the clipboard, or opening a share dialog. The back
 * row finishes the activity with a slide animation.
 */
package com.briratec.momo.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.ITMOBaseActivity;
import com.briratec.momo.R;
import com.briratec.momo.utils.ShareUtil;
import com.briratec.momo.utils.ToastUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.MyGridView;

public class AboutActivity extends ITMOBaseActivity {
	private MyGridView myGridVeiw;
	private TextView tvLay;
	private LinearLayout lay_back;
	private UserGridsAdapter gridAdapter;
	/**
	 * Labels are indexed in step with imgs; getCount uses this array's length, so imgs needs at
	 * least as many entries, and the click switch in setResource handles positions 0 to 4 only.
	 */
	public String img_text[] = { "官网  示例应用", "微信号 exampleGame", "qq群 100000001",
			"微博  示例应用", "分享给好友" };
	public int imgs[] = { R.drawable.about_img1, R.drawable.about_img2,
			R.drawable.about_img3, R.drawable.about_img4, R.drawable.about_img5 };
	private LinearLayout ly_title;
	private TextView tvVersion;
	private AQuery aq;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		aq = new AQuery(this);
		ly_title =  (LinearLayout) findViewById(R.id.about_title);
		ly_title.setBackgroundColor(UIUtils.getThemeColor());
		tvVersion = (TextView) findViewById(R.id.tv_about_version);
		lay_back = (LinearLayout) findViewById(R.id.lay_back);
		tvLay = (TextView) findViewById(R.id.tv_title);
		gridAdapter = new UserGridsAdapter(this);
		myGridVeiw = (MyGridView) findViewById(R.id.gridview);
		myGridVeiw.setAdapter(gridAdapter);
		tvLay.setText(getResources().getString(R.string.about));
		lay_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.download_in_left, R.anim.download_out_left);
			}
		});
		
		try {
			// Flag 0 is enough for versionName; the meta-data needs GET_META_DATA on the second
			// lookup.
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);     
			String channel = ai.metaData.getString("BaiduMobAd_CHANNEL");
			// The label is set only when both the version and the channel are non-empty; otherwise
			// it keeps its layout text.
			if(!TextUtils.isEmpty(version) && !TextUtils.isEmpty(channel)){
				tvVersion.setText("版本号："+version +" " +channel);
			}
        } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the label also keeps its layout text.
                e.printStackTrace();
        }

	}
	
	@Override
	public void onResume() {
		super.onResume();
		doInitFindView();
	}

	class UserGridsAdapter extends BaseAdapter {
		private Context mContext;
		public UserGridsAdapter(Context mContext) {
			this.mContext = mContext;
		}
		@Override
		public int getCount() {
			return img_text.length;
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a label; callers wanting the text must index
			// img_text.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolders holder;
			// Inflates only when no recycled row is offered; recycled rows carry their holder as
			// the tag, so the child views are not looked up again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.about_item, null);
				holder = new GridViewHolders();
				holder.rl_gridView = (RelativeLayout) convertView
						.findViewById(R.id.rl_gridView);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_item);
				holder.iv_user = (ImageView) convertView
						.findViewById(R.id.iv_item);
				convertView.setTag(holder);
			} else {
				holder = (GridViewHolders) convertView.getTag();
			}
			// Binding runs for both new and recycled rows, so a reused cell gets the icon, text
			// and click action of its new position.
			setResource(holder, position);
			return convertView;
		}
		private void setResource(GridViewHolders holder, final int position) {
			holder.iv_user.setBackgroundResource(imgs[position]);
			holder.tv_name.setText(img_text[position]);
			// A new listener replaces the previous one on each bind, and the final position
			// captured here is the one the click acts on.
			holder.rl_gridView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it;
					// Positions 0 and 3 open web pages via ACTION_VIEW, 1 and 2 copy an identifier
					// and confirm with a toast, and 4 opens the share dialog; any other position
					// does nothing.
					switch (position) {
					case 0:
						Uri uri = Uri.parse("http://m.app.example/");
						it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						break;
					case 1:// 复制内容
						ClipboardManager wxClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						wxClip.setText("examplegame");
						ToastUtil.showShort(AboutActivity.this, "已复制到粘贴板");
						break;
					case 2:// qq
						ClipboardManager qqClip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						qqClip.setText("100000001");
						ToastUtil.showShort(AboutActivity.this, "已复制到粘贴板");
						break;
					case 3:// 微博
						Uri weibo = Uri.parse("http://weibo.com/u/1000000001");
						Intent it_weibo = new Intent(Intent.ACTION_VIEW, weibo);
						startActivity(it_weibo);
						break;
					case 4:// 分享给好友
						// mContext is the activity passed to the adapter's constructor.
						ShareUtil.showShare(aq,mContext,"","http://www.app.example/images/share.png","","","");
						break;
					}
				}
			});
		}
	}
	/**
	 * Holds one cell's child views and is stored as that row's tag.
	 */
	class GridViewHolders {
		public RelativeLayout rl_gridView;
		public ImageView iv_user;
		public TextView tv_name;
	}

}
