/*
 * ScrollView that reports scroll and over-scroll changes to a ScrollViewListener and keeps focus
 * changes from an AdView child from reaching the ScrollView. It takes a touch gesture from its
 * children only when the gesture moves mostly vertically. A GestureDetector, fed from
 * onInterceptTouchEvent, classifies each scroll step through ScrollGestureListener. Fading edges
 * are turned off at construction.
 */
package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdView;

public class CustomScrollView extends ScrollView {

    private static final String TAG = "CustomScrollView";

    /**
     * onScrollDelta receives new minus old offsets, onScrollChanged2 the raw offsets, and
     * onOverScrolled2 the over-scroll position with the clamped flags.
     */
    public interface ScrollViewListener {
        int onScrollDelta(View scrollView, float dx, float dy);

        void onScrollChanged2(int left, int top, int oldLeft, int oldTop);

        void onOverScrolled2(View scrollView, int left, int top, boolean clampedX, boolean clampedY);
    }

    private ScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new ScrollGestureListener());
        this.setFadingEdgeLength(0);
    }

    @Override
    public void requestChildFocus(View child, View focused) {

        // Focus requests for an AdView are dropped, so the ScrollView does not scroll to bring the
        // ad into view.
        if (!(focused instanceof AdView)) {
            super.requestChildFocus(child, focused);
        }
    }

    @Override
    protected void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        if (scrollViewListener != null) {
            scrollViewListener.onScrollDelta(this, l - oldl, t - oldt);
            scrollViewListener.onScrollChanged2(l, t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setScrollViewListener(final ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        if (scrollViewListener != null) {
            scrollViewListener.onOverScrolled2(this, scrollX, scrollY, clampedX, clampedY);
        }

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    private GestureDetector mGestureDetector;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("Coord", "Scroll = (" + getScrollX() + ", " + getScrollY() + ")");
        try {
            // The detector runs first, and super is consulted only when it returns true. A down
            // event passes because onDown returns true; on a move, dx=4, dy=12 counts as vertical
            // and reaches super, while dx=12, dy=4 returns false without calling super.
            return mGestureDetector.onTouchEvent(ev) && super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            // Any exception during this check is treated as a request to intercept.
            return true;
        }
    }

    class ScrollGestureListener implements GestureDetector.OnGestureListener {
        boolean vertical = false;

        public boolean onDown(MotionEvent e) {
            return true;
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Equal distances count as horizontal and give false.
            if (Math.abs(distanceY) > Math.abs(distanceX)) {
                vertical = true;
            } else {
                vertical = false;
            }

            return vertical;
        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        public void onLongPress(MotionEvent e) {
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

    }

    boolean scrollHandled = false;
    public MotionEvent previous;

    public int cumulativeDistance = 0;

}
