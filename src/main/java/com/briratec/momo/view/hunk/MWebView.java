/*
 * A WebView whose onInterceptTouchEvent combines the stock result with a gesture detector. The
 * detector accepts mostly vertical scroll steps and latches false on the first step that is not,
 * until ACTION_UP resets canSroll. onTouchEvent also moves the scroll position by one pixel and
 * back on each ACTION_DOWN before normal handling.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MWebView extends WebView {
    private GestureDetector detector;
    private boolean canSroll;

    public MWebView(Context context) {
        super(context);
        init();
    }

    public MWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        detector = new GestureDetector(new VGWebDetector());
        canSroll = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The end of a gesture clears the latch so the next drag is tested again.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            canSroll = true;
        }

        // The detector only sees events for which the stock WebView already wants to intercept,
        // because && short-circuits.
        return super.onInterceptTouchEvent(ev) && detector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The position is moved down one pixel and then restored to the saved Y, so the
            // visible position ends where it started.
            int temp_Srolly = getScrollY();
            this.scrollTo(getScrollX(), getScrollY() + 1);
            this.scrollTo(getScrollX(), temp_Srolly);
        }

        return super.onTouchEvent(ev);
    }

    private static void log(String info) {
        Log.i("VGWebView", info);
    }

    private class VGWebDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // The comparison is strict, so a tie such as distanceX 4 and distanceY 4 counts as
            // horizontal and latches false, unlike MGViewPager, where ties count as vertical.
            if (canSroll)
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    canSroll = true;
                } else {
                    canSroll = false;
                }

            return canSroll;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Flings keep the default handling.
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
