/*
 * Shows the details of one game taken from a GameModel passed in the fragment arguments. These
 * include a horizontal strip of screenshots, the description with an expand/collapse toggle, a
 * grid of related games, attribute badges and a link to a strategy page. onCreate reads the model,
 * and onActivityCreated binds the views once and then fills each section. Tapping a screenshot
 * opens GameDetailsImageActivity at that index. Tapping a related game logs a StatService event
 * and opens that game's detail.
 */
package com.briratec.momo.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.briratec.momo.ITMOBaseFragment;
import com.briratec.momo.R;
import com.briratec.momo.activity.GameDetailsImageActivity;
import com.briratec.momo.activity.VideoActivity;
import com.briratec.momo.activity.WebViewActivity;
import com.briratec.momo.adapter.GameRecommendAdapter;
import com.briratec.momo.interfaces.IDialog;
import com.briratec.momo.model.GameModel;
import com.briratec.momo.model.RelatedModel;
import com.briratec.momo.utils.CommandHelper;
import com.briratec.momo.utils.CommonUtil;
import com.briratec.momo.utils.DialogHelper;
import com.briratec.momo.utils.NetWorkUtil;
import com.briratec.momo.utils.PreferencesUtil;
import com.briratec.momo.utils.UIUtils;
import com.briratec.momo.view.ColumnHorizontalScrollView;
import com.briratec.momo.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class DetailFragment extends ITMOBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String GAME_MODEL = "gameModel";

	private Context context;
	private GameModel gameModel;

	private LinearLayout llDetailsIntroduce;
	private ColumnHorizontalScrollView svDetailsIntroduce;
	private TextView mTextViewContent;

	private TextView tv_content_show;

	private LinearLayout mLinearLayoutRecommend;
	private MyGridView mGridViewRecommend;
	private GameRecommendAdapter recommendAdapter;
	private LinearLayout ll_game_course;// 游戏攻略

	private TextView tv_gameAuthor;// 游戏作者
	private TextView tv_gameVersion;// 游戏版本
	private TextView tv_gameUptime;// 更新时间
	private TextView tv_gameSize;// 游戏大小
	private TextView tv_gameOs;// Os评分
	private ImageView img_CN, img_Google, img_VPN, img_network, img_buy;
	private TextView tv_CN, tv_Google, tv_VPN, tv_netWork, tv_buy;

	/**
	 * Each badge drawable is chosen when the instance is built: the _cn variants when
	 * CommandHelper.isJp equals version_cn, otherwise the plain ones.
	 */
	private final int BG_NEED_VPN = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_game_vpn_need_cn
			: R.drawable.icon_game_vpn_need;
	private final int BG_IS_CN = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_game_cn_need_cn
			: R.drawable.icon_game_cn_need;
	private final int BG_NEED_NETWORK = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_game_network_need_cn
			: R.drawable.icon_game_network_need;
	private final int BG_BUY = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_game_buy_cn
			: R.drawable.icon_game_buy;
	private final int BG_NEED_GOOGLE = CommandHelper.isJp == CommandHelper.version_cn ? R.drawable.icon_game_google_need_cn
			: R.drawable.icon_game_google_need;
	private View mRootView;
	public boolean isFirst = true;
	protected DisplayImageOptions options;

	public static DetailFragment newInstance(GameModel distilModel) {
		DetailFragment f = new DetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(GAME_MODEL, distilModel);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here, so the fragment is expected to be created through
		// newInstance; context is the activity as of onCreate.
		gameModel = (GameModel) getArguments().getSerializable(GAME_MODEL);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Caches the root view and detaches it from a previous parent so it can be returned again
		// after the view is recreated.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_game_detail, null);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first because every later init step uses the fields it assigns; the
		// isFirst guard keeps the sections from being rebuilt on the reused root view.
		if (isFirst) {
			initView();
			isFirst = false;
			initHorizontalScrollView(gameModel);
			initContent(gameModel);
			initRecommend(gameModel);
			initHeader(gameModel);
			setData();
		}
	}

	private void initView() {
		llDetailsIntroduce = (LinearLayout) mRootView.findViewById(R.id.ll_detail_introduce);
		svDetailsIntroduce = (ColumnHorizontalScrollView) mRootView.findViewById(R.id.sv_detail_introduce);
		mTextViewContent = (TextView) mRootView.findViewById(R.id.tv_detail_content);
		tv_content_show = (TextView) mRootView.findViewById(R.id.tv_content_show);
		tv_content_show.setTextColor(UIUtils.getThemeColor());
		mLinearLayoutRecommend = (LinearLayout) mRootView.findViewById(R.id.ll_detail_recommend);
		mGridViewRecommend = (MyGridView) mRootView.findViewById(R.id.gv_detail_recommend);
		ll_game_course = (LinearLayout) mRootView.findViewById(R.id.ll_game_course);
		tv_gameAuthor = (TextView) mRootView.findViewById(R.id.tv_game_detail_author);
		tv_gameVersion = (TextView) mRootView.findViewById(R.id.tv_game_detail_version);
		tv_gameUptime = (TextView) mRootView.findViewById(R.id.tv_game_detail_uptime);
		tv_gameSize = (TextView) mRootView.findViewById(R.id.tv_game_detail_size);
		tv_gameOs = (TextView) mRootView.findViewById(R.id.tv_game_detail_os);
		img_CN = (ImageView) mRootView.findViewById(R.id.img_game_detail_language);
		img_Google = (ImageView) mRootView.findViewById(R.id.img_game_detail_need_google);
		img_VPN = (ImageView) mRootView.findViewById(R.id.img_game_detail_need_vpn);
		img_network = (ImageView) mRootView.findViewById(R.id.img_game_detail_need_network);
		img_buy = (ImageView) mRootView.findViewById(R.id.img_game_detail_buy);
		tv_CN = (TextView) mRootView.findViewById(R.id.tv_game_detail_language);
		tv_Google = (TextView) mRootView.findViewById(R.id.tv_game_detail_need_google);
		tv_VPN = (TextView) mRootView.findViewById(R.id.tv_game_detail_need_vpn);
		tv_netWork = (TextView) mRootView.findViewById(R.id.tv_game_detail_need_network);
		tv_buy = (TextView) mRootView.findViewById(R.id.tv_game_detail_buy);

		ll_game_course.setOnClickListener(this);
		tv_content_show.setOnClickListener(this);
		mGridViewRecommend.setOnItemClickListener(this);
	}

	/**
	 * Fills the text fields and colours each badge: theme colour and the highlighted drawable mean
	 * the attribute applies, gray means it does not.
	 */
	private void setData() {
		tv_gameAuthor.setText(gameModel.getAuthor());
		tv_gameUptime.setText(gameModel.getUtime());
		tv_gameVersion.setText(gameModel.getApk_version());
		tv_gameSize.setText(gameModel.getSize());
		tv_gameOs.setText(gameModel.getScore());

		// 国服判定
		if (gameModel.getArea() != null && gameModel.getArea().equals("jp")) {
			img_CN.setBackgroundResource(R.drawable.icon_game_cn);
			tv_CN.setTextColor(UIUtils.getTextGrayColor());
		} else {
			img_CN.setBackgroundResource(BG_IS_CN);
			tv_CN.setTextColor(UIUtils.getThemeColor());
		}
		// 是否需要vpn
		if (gameModel.getIs_need_vpn().equals("1")) {
			img_VPN.setBackgroundResource(BG_NEED_VPN);
			tv_VPN.setTextColor(UIUtils.getThemeColor());
		} else {
			img_VPN.setBackgroundResource(R.drawable.icon_game_vpn);
			tv_VPN.setTextColor(UIUtils.getTextGrayColor());
		}
		// 谷歌账号
		if (gameModel.getIs_need_google_play() != null && gameModel.getIs_need_google_play().equals("1")) {
			img_Google.setBackgroundResource(BG_NEED_GOOGLE);
			tv_Google.setTextColor(UIUtils.getThemeColor());
		} else {
			img_Google.setBackgroundResource(R.drawable.icon_game_google);
			tv_Google.setTextColor(UIUtils.getTextGrayColor());
		}
		// 是否需要联网
		if (gameModel.getIs_online() != 2) {
			img_network.setBackgroundResource(BG_NEED_NETWORK);
			tv_netWork.setTextColor(UIUtils.getThemeColor());
		} else {
			img_network.setBackgroundResource(R.drawable.icon_game_network);
			tv_netWork.setTextColor(UIUtils.getTextGrayColor());
		}
		// 是否付费
		img_buy.setBackgroundResource(BG_BUY);
		tv_buy.setTextColor(UIUtils.getThemeColor());
	}

	private void initRecommend(GameModel gameMode) {
		// A null or empty related list hides the whole recommendation section.
		if (gameMode.getRelatedList() != null && gameMode.getRelatedList().size() > 0) {
			mLinearLayoutRecommend.setVisibility(View.VISIBLE);
			if (recommendAdapter == null) {
				recommendAdapter = new GameRecommendAdapter(getActivity(), gameMode.getRelatedList());
				mGridViewRecommend.setAdapter(recommendAdapter);
			} else {
				recommendAdapter.notifyDataSetChanged();
			}
		} else {
			mLinearLayoutRecommend.setVisibility(View.GONE);
		}
	}

	private void initHeader(GameModel gameMode) {
		// Reads the gameModel field rather than its parameter; onActivityCreated passes that same
		// field. The strategy entry is shown only for area "jp" with a non-empty jpgonglue URL,
		// which onClick later opens.
		if(!TextUtils.isEmpty(gameModel.getArea())){
			if (gameModel.getArea().equals("jp") && !TextUtils.isEmpty(gameModel.getJpgonglue())) {
				ll_game_course.setVisibility(View.VISIBLE);
			} else {
				ll_game_course.setVisibility(View.GONE);
			}
		}else{
			ll_game_course.setVisibility(View.GONE);
		}
		
	}

	private void initContent(GameModel gameModel) {
		// Leading and trailing whitespace is trimmed so the collapsed three-line view is not taken
		// up by blank lines.
		mTextViewContent.setText(gameModel.getContent().trim());
	}

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private void initHorizontalScrollView(final GameModel gameModel) {
		// Uses stub and fallback images, no memory cache and a disk cache; the later
		// imageScaleType call replaces the earlier one, so IN_SAMPLE_INT is the scale type that
		// applies.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_default_itmo_widthss)
				.showImageForEmptyUri(R.drawable.icon_default_itmo).showImageOnFail(R.drawable.icon_default_itmo)
				.imageScaleType(ImageScaleType.EXACTLY).cacheInMemory(false).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer()).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// The URLs are copied into an ArrayList because doOnClickImage casts the list to ArrayList
		// for putStringArrayListExtra.
		ArrayList<String> model = new ArrayList<String>();
		
		model.addAll(gameModel.getImage());
		int i = 0;
		// Clears earlier thumbnails so that screenshots do not pile up if this method runs again.
		llDetailsIntroduce.removeAllViews();
		int count = model.size();
		// Gives the scroll view the screen width and its content layout; the remaining arguments
		// are left null.
		svDetailsIntroduce.setParam((Activity) context, CommonUtil.getWidth(context), llDetailsIntroduce, null, null,
				null);
		for (i = 0; i < count; i++) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Ten-pixel margins on each side space the screenshots apart.
			layoutParams.leftMargin = 10;
			layoutParams.rightMargin = 10;
			LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_scroll_view,
					null);
			ImageView mImageViewScreen = (ImageView) itemLayout.findViewById(R.id.iv_screen);
			imageLoader.displayImage(model.get(i), mImageViewScreen, options, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// 按图片宽高比缩放到固定高度500
					ImageView iv = (ImageView) view;
					float width = loadedImage.getWidth();
					float height = loadedImage.getHeight();
					// Keeps the aspect ratio at a fixed height of 500 px: a 1280x720 image gives
					// scale 1.778 and width (int) 888.
					float scale = width / height;
					int mWidth = (int) (500 * scale);
					// The cast expects the image's parent inside item_scroll_view to be a
					// LinearLayout.
					LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
					ivParams.width = mWidth;
					ivParams.height = 500;
					iv.setLayoutParams(ivParams);
					iv.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});
			llDetailsIntroduce.addView(itemLayout, layoutParams);
			// Binds the tap on this screenshot to its own index and the shared URL list.
			doOnClickImage(mImageViewScreen, i, model);
		}
	}

	/**
	 * When not on Wi-Fi and the Wi-Fi lock preference is on, a confirmation dialog is shown first,
	 * and its callback codes 1 and 2 both start playback. Otherwise VideoActivity starts at once
	 * with the URL under "path_string".
	 */
	private void PlayVideo(ImageView mImageViewScreen, final String url) {
		mImageViewScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetWorkWifi(getActivity()) && PreferencesUtil.getWifiLock()) {
					DialogHelper.showTipDialog(getActivity(), getActivity().getString(R.string.sure_to_play_the_video),
							new IDialog() {

								@Override
								public void onBoardCast(int what) {
									switch (what) {
									case 1:
									case 2:
										Intent intent = new Intent(getActivity(), VideoActivity.class);
										intent.putExtra("path_string", url);
										startActivity(intent);
										break;
									default:
										break;
									}
								}
							});

				} else {
					Intent intent = new Intent(getActivity(), VideoActivity.class);
					intent.putExtra("path_string", url);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * The index and list are captured so GameDetailsImageActivity opens on the tapped screenshot
	 * with all the others available.
	 */
	private void doOnClickImage(ImageView mImageViewScreen, final int i, final List<String> model) {
		mImageViewScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(getActivity(), GameDetailsImageActivity.class);
				mIntent.putExtra("selected", i);
				mIntent.putStringArrayListExtra("image_list", (ArrayList<String>) model);
				startActivity(mIntent);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.gv_detail_recommend:
			// isJp equal to 1 selects the Japanese-server event id; every other value logs the
			// general recommendation event.
			if (CommandHelper.isJp == 1) {
				StatService.onEvent(getActivity(), "jp_game_recommend", "日服游戏内页相关推荐", 1);
			} else {
				StatService.onEvent(getActivity(), "game_recommend", "游戏内页相关推荐", 1);
			}
			// Adapter items are cast to RelatedModel, and only their id is passed on to open the
			// next detail page.
			RelatedModel models = (RelatedModel) parent.getAdapter().getItem(position);
			CommonUtil.openGameDetail(DetailFragment.this.getActivity(), models.getId());
			break;
		}
	}

	/**
	 * getMaxLines needs API 16, and the NewApi suppression silences the lint check for that call.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_content_show:
			// A max of 3 lines counts as collapsed, so the text expands to 100 lines. Any other
			// value collapses it to 3, which means the first tap collapses if the layout did not
			// start at 3.
			if (mTextViewContent.getMaxLines() == 3) {
				mTextViewContent.setMaxLines(100);
				tv_content_show.setText("收起");
			} else {
				tv_content_show.setText("显示全部");
				mTextViewContent.setMaxLines(3);
			}
			break;
		case R.id.ll_game_course:
			Intent intent_course = new Intent(getActivity(), WebViewActivity.class);
			// Opens the jpgonglue URL in a web view titled with the course string; the entry is
			// visible only when initHeader found that URL.
			intent_course.putExtra("url", gameModel.getJpgonglue());
			intent_course.putExtra("title", getString(R.string.main_course));
			startActivity(intent_course);
			break;
		}
	}
}
