package com.bravenor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A ViewGroup that places its children evenly on a circle, the first one at the top and the rest
 * clockwise. The circle is as large as fits: its radius runs from the centre of this view to the
 * centre of each child, leaving room for the largest child inside the bounds.
 */
public class CircularLayout extends ViewGroup {

    public CircularLayout(Context context) {
        super(context);
    }

    public CircularLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces all children with the given views, in order, and lays them out on the circle.
     */
    public void layoutCircle(List<View> views) {
        // Old children go first, so each call replaces the circle rather than adding to it.
        removeAllViews();
        for (View view : views) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Children may be at most this view's size, or unlimited on an unspecified side, so the
        // largest child is known before this view picks its own size.
        int childSpecW = MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int childSpecH = MeasureSpec.makeMeasureSpec(height,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                        ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        // The bigger side of the biggest visible child; GONE children are neither measured nor
        // counted.
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpecW, childSpecH);
            largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // A wrap_content side takes the room the children need: a circle three children wide.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // For example, a largest child of 40 px gives a side of 120 px.
            width = largest * 3;
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = largest * 3;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = 0;
        int largest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                count++;
                largest = Math.max(largest, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        // With no visible children there is nothing to place.
        if (count == 0) {
            return;
        }
        int width = r - l;
        int height = b - t;
        int centreX = width / 2;
        int centreY = height / 2;
        // The radius leaves half the largest child inside the shorter side. In a 300 x 200 view
        // with a 40 px child, 200 / 2 - 40 / 2 = 80. It is clamped at 0 when the child is larger
        // than the view.
        int radius = Math.max(0, Math.min(width, height) / 2 - largest / 2);
        // Only visible children share the circle, so GONE ones leave no gap. With 4 children the
        // step is 90 degrees: top, right, bottom, left.
        double step = 2 * Math.PI / count;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Angle 0 is straight up; a single child sits at the centre.
            double angle = index * step;
            int x = count == 1 ? centreX : centreX + (int) Math.round(radius * Math.sin(angle));
            // y subtracts the cosine because screen y grows downward. Together with the sine on x,
            // this puts index 0 at the top and moves clockwise.
            int y = count == 1 ? centreY : centreY - (int) Math.round(radius * Math.cos(angle));
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Each child is centred on its point at its measured size, so it may reach past the
            // bounds when the radius was clamped to 0.
            child.layout(x - childWidth / 2, y - childHeight / 2,
                    x - childWidth / 2 + childWidth, y - childHeight / 2 + childHeight);
            index++;
        }
    }
}
