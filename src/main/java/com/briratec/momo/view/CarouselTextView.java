/*
 * Cycles a list of AdvertBase titles as single-line text pages in a ViewPager. It uses the same
 * thousand-pages-per-item looping and Handler-driven advance as AdvertView, with a default
 * interval of ten seconds. The dot row is hidden and the text color is passed in with each list.
 * ViewPager's private scroller is replaced by reflection with a SpeedScroller whose duration is
 * set to 500 after each automatic advance. A tap on a page reports the title's item index to
 * OnCarouselItemClickListener.
 */
package com.briratec.momo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.interfaces.AdvertBase;
import com.briratec.momo.utils.SpeedScroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CarouselTextView extends FrameLayout {
	private static final int WHAT_CHANGE_IMG = 100;

	private IndexViewPage viewPager;

	private LinearLayout dotLayout;

	private List<AdvertBase> advertList;

	private AdvertPagerAdapter advertPagerAdapter;

	private OnCarouselItemClickListener onAdvertItemClickListener;

	/**
	 * Ten seconds between automatic advances by default. A new value applies from the next message
	 * posted.
	 */
	private int scrollInterval = 10000;

	private boolean isScroll = true;

	/**
	 * Installed into the pager by reflection in initView, and stays null if that reflection
	 * throws.
	 */
	private SpeedScroller mScroller;

	// 颜色
	private int color;

	/**
	 * 当前点
	 */
	PointF downP = new PointF();
	/**
	 * 触碰点
	 */
	PointF curP = new PointF();

	private Context context;

	public CarouselTextView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CarouselTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.advertview, this);

		viewPager = (IndexViewPage) view.findViewById(R.id.vp);
		dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot);
		// 把点布局藏起来
		dotLayout.setVisibility(View.GONE);

		advertList = new ArrayList<AdvertBase>();
		advertPagerAdapter = new AdvertPagerAdapter();

		viewPager.setOnPageChangeListener(new AdvertPagerChangeListener());
		viewPager.setScanScroll(false);
		viewPager.setAdapter(advertPagerAdapter);

		// 首先拿到viewPager的mScroller字段
		try {
			// Reads ViewPager's private mScroller field and replaces its value, so page changes
			// animate through SpeedScroller with an accelerating interpolator. On failure the
			// stack trace is printed and the pager keeps its own scroller.
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);

			mScroller = new SpeedScroller(viewPager.getContext(),
					new AccelerateInterpolator());
			mField.set(viewPager, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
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

	/**
	 * 设置广告列表项
	 * 
	 * @param data
	 */
	public void setAdvertList(List<? extends AdvertBase> data, int c) {
		advertList.clear();
		advertList.addAll(data);
		// The adapter keeps PagerAdapter's default getItemPosition, so pages already built keep
		// their old title and color. Only pages created afterwards use the new list and the color
		// stored just below.
		advertPagerAdapter.notifyDataSetChanged();
		color = c;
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
	public void setOnCarouselItemClickListener(
			OnCarouselItemClickListener onAdvertItemClickListener) {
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

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.removeMessages(WHAT_CHANGE_IMG);
		// Unlike setAdvertList and setScroll, attaching schedules nothing while the list is empty.
		if (isScroll && advertPagerAdapter.getCount() > 0) {
			handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending messages stops the advance while the view is off screen.
		handler.removeMessages(WHAT_CHANGE_IMG);
		super.onDetachedFromWindow();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_CHANGE_IMG) {
				synchronized (viewPager) {
					// With no items the chain ends without re-posting until setAdvertList or
					// setScroll is called again, or the view is attached again.
					if (advertPagerAdapter == null
							|| advertPagerAdapter.getCount() == 0) {
						return;
					}
					// With 4 items, the pager moving from page 7 to page 8 shows item 8 % 4 = 0
					// next.
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					mScroller.setmDuration(500);
					sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
				}
			}
		}
	};

	class AdvertPagerChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Only tracks the item index; nothing visible changes here because the dots are
			// hidden.
			if (position >= advertList.size()) {
				position %= advertList.size();
			}
			if (position != oldPosition) {
				oldPosition = position;
			}
		}
	}

	/**
	 * 跑马灯适配器
	 */
	public class AdvertPagerAdapter extends PagerAdapter {
		private int mCount = 3;

		private AQuery aQuery = new AQuery(context);

		public AdvertPagerAdapter() {
			mCount = advertList.size();
		}

		@Override
		public int getCount() {
			// A thousand pages per item, or 0 for an empty list, which ends the timer chain.
			return advertList == null ? 0 : advertList.size() * 1000;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressLint("NewApi")
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(View container, int position) {
			TextView textView = new TextView(getContext());
			// 单行显示，超出部分以省略号结尾
			textView.setSingleLine();
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTextColor(color);
			// Each page gets its own background drawable and a fade_in animation loaded from
			// resources.
			textView.setBackground(context.getResources().getDrawable(
					R.drawable.selector_onclick_wiki_bg));
			textView.setAnimation(AnimationUtils.loadAnimation(context,
					R.anim.fade_in));
			textView.setLayoutParams(new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			// Reduces the page position to an item index by modulo, e.g. position 5 with 2 items
			// reads title 1.
			int index = position;
			if (position >= advertList.size()) {
				index = position % advertList.size();
				mCount += 1;
			}
			if (index < 0) {
				index = -index;
				mCount -= 1;
			}
			String title = advertList.get(index).getTitle();
			textView.setText(title);
			// The click listener receives the item index computed above, not the pager position.
			MyOnclickListener onclickListener = new MyOnclickListener(
					textView, index);
			textView.setOnClickListener(onclickListener);
			((ViewPager) container).addView(textView);
			return textView;
		}

		/**
		 * Removes the page view, which is also the key object returned by instantiateItem.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			int index = position;
			if (position >= advertList.size()) {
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
			private TextView textView;

			public MyOnclickListener(TextView textView, int index) {
				this.position = index;
				this.textView = textView;
			}

			@Override
			public void onClick(View v) {
				System.out.println("进入了。");
				// Without a listener a tap only prints the console line.
				if (onAdvertItemClickListener != null) {
					onAdvertItemClickListener.onTextViewClick(textView,
							position);
				}
			}
		}
	}

	/**
	 * 广告条目点击事件
	 * 
	 */
	public interface OnCarouselItemClickListener {
		void onTextViewClick(View view, int position);
	}

}
