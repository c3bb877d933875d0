/*
 * A ViewPager that intercepts a touch only when both the stock ViewPager logic and a gesture
 * detector agree. The detector rejects gestures whose scroll step is at least as vertical as it is
 * horizontal. canSroll is shared by onInterceptTouchEvent and the detector callback: once a scroll
 * step sets it false, it stays false until ACTION_UP resets it.
 */
package com.briratec.momo.view.hunk;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class MGViewPager extends ViewPager {
    private GestureDetector mGestureDetector;
    private boolean canSroll;

    public MGViewPager(Context context) {
        super(context);
        init();
    }

    public MGViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(new VGViewPagerDetector());
        canSroll = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The reset at the end of a gesture lets the next drag be judged afresh.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            canSroll = true;
        }

        // Because && short-circuits, the detector is fed only those events for which the stock
        // logic already wants to intercept.
        return super.onInterceptTouchEvent(ev)
                && mGestureDetector.onTouchEvent(ev);
    }

    private static void log(String info) {
    }

    private class VGViewPagerDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // While the flag is true, each step is re-tested; ties count as vertical, so distanceX
            // 3 and distanceY 3 give false, which then holds until ACTION_UP.
            if (canSroll)
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canSroll = false;
                } else {
                    canSroll = true;
                }

            return canSroll;
        }
    }
}
