/*
 * Renders a looping, self-advancing banner of AdvertModel entries: each page shows the entry's
 * image stretched over the view and its title left-aligned on a dark bottom strip, with a dot row
 * marking the current entry. Page positions run over 1000 copies of the list and are reduced with
 * modulo wherever an entry is looked up, so with 4 entries page 9 shows entry 9 % 4 = 1. A Handler
 * keeps reposting a delayed message that moves one page forward; attach, setAdvertList and
 * setScroll(true) restart it, and detach cancels it. Data arrives through setAdvertList and taps
 * leave through OnAdvertItemClickListener.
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
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.briratec.momo.R;
import com.briratec.momo.model.AdvertModel;
import com.briratec.momo.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertViewMsg extends FrameLayout {

    /**
     * Code of the auto-advance message; it is removed before each (re)start, which keeps a single
     * chain of delayed advances pending.
     */
    private static final int WHAT_CHANGE_IMG = 100;

    private int currentItem = 0;

    private Context context;

    private IndexViewPage viewPager;

    private AdvertPagerAdapter advertPagerAdapter;

    private LinearLayout dotLayout;

    /**
     * Holds a dot per entry in list order; stays empty for lists shorter than two.
     */
    private List<ImageView> dots = new ArrayList<ImageView>();

    private List<AdvertModel> advertList;

    /**
     * Milliseconds between automatic advances.
     */
    private int scrollInterval = 5000;

    private boolean isScroll = true;

    private Bitmap defaultImg = null;

    private OnAdvertItemClickListener onAdvertItemClickListener;

    public AdvertViewMsg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AdvertViewMsg(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * The adapter reads advertList while being constructed, which is why the list is created
     * first.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.advertview_msg, this);
        viewPager = (IndexViewPage) view.findViewById(R.id.vp);
        dotLayout = (LinearLayout) view.findViewById(R.id.ll_dot);
        advertList = new ArrayList<AdvertModel>();
        advertPagerAdapter = new AdvertPagerAdapter();
        viewPager.setOnPageChangeListener(new AdvertPagerChangeListener());
        viewPager.setAdapter(advertPagerAdapter);

    }

    /**
     * Clears and recreates the dots for the current list; nothing appears for zero or one entry.
     */
    private void getDotData() {
        dotLayout.removeAllViews();
        dots.clear();

        if (advertList != null && advertList.size() > 1) {
            for (int i = 0; i < advertList.size(); i++) {
                ImageView img = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(8, 4, 8, 4);
                img.setLayoutParams(lp);
                img.setBackgroundResource(R.drawable.ic_dot_normal);
                dots.add(img);
                // Focus goes to the first dot only while the pager is on page 0; in any other case
                // all dots stay normal until a page selection repaints them.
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

    /**
     * Tied to the Looper of the thread that built the view; every handled message shifts the pager
     * ahead by one page and queues the next shift.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_CHANGE_IMG) {
                synchronized (viewPager) {
                    // An empty list stops the loop here without reposting; only setAdvertList,
                    // setScroll(true) or reattaching starts it again.
                    if(advertPagerAdapter==null ||advertPagerAdapter.getCount()==0)
                        return;
                    // Advancing to the next raw page rather than wrapping works because the page
                    // count is the list size times 1000; e.g. 5 entries give 5000 pages.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG,
                                                    scrollInterval);
                }
            }
        };

    };

    PointF downP = new PointF();

    PointF curP = new PointF();

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing the pending advance first keeps a repeated attach from running two loops.
        handler.removeMessages(WHAT_CHANGE_IMG);
        if (isScroll)
            handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Halts the automatic advance while the view is detached.
        handler.removeMessages(WHAT_CHANGE_IMG);
        super.onDetachedFromWindow();
    }

    /**
     * Copies data's elements in place of the current entries; data must not be null, as
     * ArrayList.addAll throws on null. The dot row is rebuilt before the adapter is notified, so
     * it already matches the new entries when pages are selected.
     */
    public void setAdvertList(List<? extends AdvertModel> data) {
        advertList.clear();
        advertList.addAll(data);
        getDotData();
        // getItemPosition answers POSITION_NONE, so every live page is discarded and rebuilt from
        // the new list.
        advertPagerAdapter.notifyDataSetChanged();

        currentItem = 0;
        // The timer restarts so the first automatic move comes one full interval after the new
        // data arrives.
        handler.removeMessages(WHAT_CHANGE_IMG);
        if (isScroll)
            handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
    }
    class AdvertPagerChangeListener implements
            android.support.v4.view.ViewPager.OnPageChangeListener {

        //图片不重复更换
        private int oldPosition = 0;
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Reduces the page number to an entry index and shifts the focused dot from the old entry
         * to the new one; focus starts on dot 0, matching getDotData. Pages that map to the same
         * entry cause no repaint.
         */
        @Override
        public void onPageSelected(int position) {
            if (position >= advertList.size())
                position = position % advertList.size();
            if(position != oldPosition){
            	currentItem = position;
            	dots.get(oldPosition).setBackgroundResource(R.drawable.ic_dot_normal);
            	dots.get(position).setBackgroundResource(R.drawable.ic_dot_focused);
            	oldPosition = position;         	
            }            
                                    
        }
    }

    /**
     * Creates each page on demand, adds it straight to the pager, and returns that page view as
     * its key.
     */
    public class AdvertPagerAdapter extends PagerAdapter {
        private int mCount = 3;

        private AQuery aQuery = new AQuery(context);

        public AdvertPagerAdapter() {
            mCount = advertList.size();
        }

        @Override
        public int getCount() {
            // Reports 1000 copies of the list so forward paging keeps finding pages; for an empty
            // list the count is 0, which also stops the auto-advance loop.
            return advertList == null ? 0 : advertList.size() * 1000;
        }

        @SuppressLint("NewApi")
        @Override
        public Object instantiateItem(View view, int position) {
            RelativeLayout Layout = new RelativeLayout(getContext());
            Layout.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            TextView textView = new TextView(getContext());
            RelativeLayout.LayoutParams lpt = new RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // This bottom rule applies because the text is added with lpt, which replaces the
            // FrameLayout params assigned just below.
            lpt.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            textView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setBackgroundColor(context.getResources().getColor(
                    R.color.black_70));
            textView.setTextColor(context.getResources().getColor(R.color.white));
            textView.setTextSize(16);
            textView.setGravity(Gravity.LEFT);
            textView.setPadding(5, 10, 5, 10);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine();

            // Turns the pager position into an entry index, e.g. position 2003 with 4 entries
            // gives 2003 % 4 = 3.
            if (position >= advertList.size()) {
                position = position % advertList.size();
                mCount++;
            }
            if (position < 0) {
                position = -position;
                mCount--;
            }
            String img = advertList.get(position).getImg();
            if (img != null) {
                PhotoUtil.displayWidthsImage(img, imageView);
            }
            if (advertList.get(position).getTitle() != null)
                textView.setText(advertList.get(position).getTitle());

            // Stores the reduced entry index, so the callback gets a position between 0 and size-1
            // along with the tapped image.
            imageView.setOnClickListener(new MyOnclickListener(imageView,
                    position));
            Layout.addView(imageView);
            Layout.addView(textView, lpt);

            ((ViewPager) view).addView(Layout);
            return Layout;
        }

        private class MyOnclickListener implements OnClickListener {
            private int position = 0;

            private ImageView imageView;

            public MyOnclickListener(ImageView imageView, int position) {
                this.position = position;
                this.imageView = imageView;
            }

            @Override
            public void onClick(View v) {
                if (onAdvertItemClickListener != null)
                    onAdvertItemClickListener.onClick(imageView, position);

            }

        }

        /**
         * Only the page view passed in by the pager is used to remove the page.
         */
        @Override
        public void destroyItem(View view, int postion, Object object) {
            if (advertList.size() > 0 && postion >= advertList.size()) {
                postion = postion % advertList.size();
            }
            if (postion < 0) {
                postion = -postion;
            }
            ((ViewPager) view).removeView((View) object);
        }

        /**
         * Treats every page as stale, so notifyDataSetChanged always rebuilds them.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * True only for the page layout that instantiateItem returned as the key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }
    }

    /**
     * Called with the tapped image view and its entry index.
     */
    public interface OnAdvertItemClickListener {
        void onClick(View v, int position);
    }

    public void setOnAdvertItemClickListener(
            OnAdvertItemClickListener onAdvertItemClickListener) {
        this.onAdvertItemClickListener = onAdvertItemClickListener;
    }

    /**
     * Applies the flag immediately, always cancelling any pending advance before an optional
     * restart.
     */
    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
        handler.removeMessages(WHAT_CHANGE_IMG);
        if (isScroll)
            handler.sendEmptyMessageDelayed(WHAT_CHANGE_IMG, scrollInterval);
    }

    /**
     * Used from the next scheduled advance onward; an already pending advance keeps the previous
     * delay.
     */
    public void setScrollInterval(int scrollInterval) {
        this.scrollInterval = scrollInterval;
    }

    public void setDefaultImg(Bitmap defaultImg) {
        this.defaultImg = defaultImg;
    }
}
