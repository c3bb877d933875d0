/*
 * Shows a list of AdvertBase items as an image carousel in a ViewPager that loops by reporting a
 * thousand pages per item and mapping each page to an item by modulo. A Handler message chain
 * advances one page every scrollInterval milliseconds. It is restarted by setAdvertList, setScroll
 * and attaching to the window, and cleared on detach. A row of dot images marks the shown item
 * when there are at least two items, and a tap on a page reports that item's index to
 * OnAdvertItemClickListener.
 */
package com.briratec.momo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.AdvertBase;
import com.briratec.momo.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertView extends FrameLayout {

	private static final int WHAT_CHANGE_IMG = 100;

	private IndexViewPage viewPager;

	private LinearLayout dotLayout;

	private List<AdvertBase> advertList;

	private AdvertPagerAdapter advertPagerAdapter;

	private int currentItem = 0;

	private List<ImageView> dots = new ArrayList<ImageView>();

	private OnAdvertItemClickListener onAdvertItemClickListener;

	/**
	 * Milliseconds between automatic advances. A new value takes effect from the next message
	 * posted, and a pending one keeps its old delay.
	 */
	private int scrollInterval = 5000;

	private boolean isScroll = true;

	private Bitmap defaultImg = null;

	/**
	 * 当前点
	 */
	PointF downP = new PointF();
	/**
	 * 触碰点
	 */
	PointF curP = new PointF();

	private Context context;

	public AdvertView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AdvertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Passing this as root attaches the inflated children to this FrameLayout, so vp and
		// ll_dot are found through the returned view.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.advertview, this);

		viewPager = (IndexViewPage) view.findViewById(R.id.vp);
		dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot);

		// Must be created before the adapter, whose constructor reads its size.
		advertList = new ArrayList<AdvertBase>();
		advertPagerAdapter = new AdvertPagerAdapter();

		viewPager.setOnPageChangeListener(new AdvertPagerChangeListener());
		viewPager.setAdapter(advertPagerAdapter);
	}

	/**
	 * 得到点的资源
	 */
	private void getDotData() {
		// Rebuilds the dots from scratch on each call, and with zero or one item none are shown.
		// The first dot is focused only while the pager is on page 0, e.g. three items at page 0
		// give focused, normal, normal.
		dotLayout.removeAllViews();
		dots.clear();
		if (advertList != null && advertList.size() > 1) {
			for (int i = 0; i < advertList.size(); i++) {
				ImageView img = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(8, 4, 8, 4);
				img.setLayoutParams(lp);
				img.setBackgroundResource(R.drawable.ic_dot_normal);
				dots.add(img);
				if (viewPager.getCurrentItem() == 0) {
					if (i == 0) {
						dots.get(i).setBackgroundResource(
								R.drawable.ic_dot_focused);
					} else {
						dots.get(i).setBackgroundResource(
								R.drawable.ic_dot_normal);
					}
				}
				dotLayout.addView(dots.get(i));
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			break;

		case MotionEvent.ACTION_MOVE:

			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Clearing any pending message first keeps a single timer chain; without it every
		// re-attach would add another chain and pages would advance faster.
		handler.removeMessages(WHAT_CHANGE_IMG);
		if (isScroll) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(WHAT_CHANGE_IMG);
		super.onDetachedFromWindow();
	}

	/**
	 * 设置广告列表项
	 * 
	 * @param data
	 */
	public void setAdvertList(List<? extends AdvertBase> data) {
		// Items are copied into this view's own list, and dots are rebuilt before
		// notifyDataSetChanged so that page selection can index them.
		advertList.clear();
		advertList.addAll(data);
		getDotData();
		advertPagerAdapter.notifyDataSetChanged();
		currentItem = 0;
		handler.removeMessages(WHAT_CHANGE_IMG);
		if (isScroll) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}
	}

	/**
	 * 设置广告条目的点击事件
	 * 
	 * @param onAdvertItemClickListener
	 */
	public void setOnAdvertItemClickListener(
			OnAdvertItemClickListener onAdvertItemClickListener) {
		this.onAdvertItemClickListener = onAdvertItemClickListener;
	}

	/**
	 * 设置是否自动滑动
	 * 
	 * @param isScroll
	 */
	public void setScroll(boolean isScroll) {
		this.isScroll = isScroll;
		handler.removeMessages(WHAT_CHANGE_IMG);
		if (isScroll) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}
	}

	/**
	 * 设置滑动频率 单位毫秒
	 * 
	 * @param scrollInterval
	 */
	public void setScrollInterval(int scrollInterval) {
		this.scrollInterval = scrollInterval;
	}

	/**
	 * 设置默认图片
	 * 
	 * @param img
	 */
	public void setDefaultImg(Bitmap img) {
		this.defaultImg = img;
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_CHANGE_IMG) {
				synchronized (viewPager) {
					// With no ads the chain ends without re-posting; it restarts through
					// setAdvertList, setScroll or a new attach to the window.
					if (advertPagerAdapter == null
							|| advertPagerAdapter.getCount() == 0) {
						return;
					}
					// Advancing by one relies on the adapter's inflated count to keep going; with
					// 3 items, page 5 shows item 5 % 3 = 2.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
				}
			}
		}
	};

	class AdvertPagerChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Index of the dot that is currently focused.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps the pager position to an item index, e.g. 4 items and position 9 give 1, then
			// moves the focus from the old dot to the new one.
			if (position >= advertList.size()) {
				position %= advertList.size();
			}
			if (position != oldPosition) {
				currentItem = position;
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.ic_dot_normal);
				dots.get(position).setBackgroundResource(
						R.drawable.ic_dot_focused);
				oldPosition = position;
			}
		}
	}

	/**
	 * 轮播图广告页适配器
	 */
	public class AdvertPagerAdapter extends PagerAdapter {
		private int mCount = 3;

		private AQuery aQuery = new AQuery(context);

		public AdvertPagerAdapter() {
			mCount = advertList.size();
		}

		@Override
		public int getCount() {
			// A thousand pages per item lets swiping and auto-advance run far before reaching an
			// end. An empty list gives 0, which stops the handler chain.
			return advertList == null ? 0 : advertList.size() * 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged drop and recreate every existing page, so a
			// new list replaces the images already shown.
			return POSITION_NONE;
		}

		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			// The page position is reduced to an item index by modulo, e.g. position 7 with 3
			// items shows item 1.
			int index = position;
			if (position >= advertList.size()) {
				index = position % advertList.size();
				mCount += 1;
			}
			if (index < 0) {
				index = -index;
				mCount -= 1;
			}
			// The getAdImg URL is preferred, and getImg is the fallback when it is null.
			String url = advertList.get(index).getAdImg();
			String originUrl = advertList.get(index).getImg();
			if (url != null)
				PhotoUtil.displayWidthsImage(url, imageView);
			else
				PhotoUtil.displayWidthsImage(originUrl, imageView);
			// The listener receives the item index, not the pager position.
			MyOnclickListener onclickListener = new MyOnclickListener(
					imageView, index);
			imageView.setOnClickListener(onclickListener);
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		/**
		 * Removes the page view. Because instantiateItem returns the view itself, the object is
		 * that view, matching isViewFromObject.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			int index = position;
			if (advertList.size() > 0 && position >= advertList.size()) {
				index = position % advertList.size();
			}
			if (index < 0) {
				index = -position;
			}
			((ViewPager) container).removeView((View) object);
		}

		/**
		 * 创建点击事件 从0开始
		 */
		private class MyOnclickListener implements OnClickListener {

			private int position = 0;
			private ImageView imageView;

			public MyOnclickListener(ImageView imageView, int index) {
				this.position = index;
				this.imageView = imageView;
			}

			@Override
			public void onClick(View v) {
				System.out.println("进入了。");
				// Without a listener the tap is ignored apart from the console line.
				if (onAdvertItemClickListener != null) {
					onAdvertItemClickListener.onClick(imageView, position);
				}
			}
		}
	}

	/**
	 * 广告条目点击事件
	 * 
	 */
	public interface OnAdvertItemClickListener {
		void onClick(View view, int position);
	}

}
