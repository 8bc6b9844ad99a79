package com.bravenor.common.tooltip;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

/**
 * A popup shown next to an anchor view. It is drawn in an overlay laid over the anchor's window
 * content (android.R.id.content); the content view sits beside the anchor on the side the gravity
 * names (TOP, BOTTOM, START, END), kept inside the overlay.
 */
public class Tooltip {

    /**
     * ARGB black at alpha 0x66, about 40% opacity, used to dim the screen behind the content.
     */
    private static final int OVERLAY_COLOR = 0x66000000;
    private static final long FADE_DURATION = 200;

    private final Context context;
    private final View anchorView;
    private final int gravity;
    private final boolean transparentOverlay;
    private final boolean modal;
    private final boolean animated;
    private final int contentLayout;
    private final boolean dismissOnInsideTouch;
    private final boolean dismissOnOutsideTouch;
    private final TooltipListener onShowListener;

    private ViewGroup parent;
    private OverlayLayout overlay;
    private View contentView;

    private Tooltip(TooltipBuilder builder) {
        context = builder.context;
        anchorView = builder.anchorView;
        gravity = builder.gravity;
        transparentOverlay = builder.transparentOverlay;
        modal = builder.modal;
        animated = builder.animated;
        contentLayout = builder.contentLayout;
        dismissOnInsideTouch = builder.dismissOnInsideTouch;
        dismissOnOutsideTouch = builder.dismissOnOutsideTouch;
        onShowListener = builder.onShowListener;
    }

    /**
     * Adds the overlay with the inflated content, then hands the content view to the show
     * listener. Does nothing when already showing or when the anchor has no window content.
     */
    public void show() {
        if (overlay != null) {
            return;
        }
        // The window's content frame is preferred, so the overlay covers the app's content rather
        // than the whole decor. The root view is the fallback.
        View root = anchorView.getRootView();
        View content = root.findViewById(android.R.id.content);
        if (content instanceof ViewGroup) {
            parent = (ViewGroup) content;
        } else if (root instanceof ViewGroup) {
            parent = (ViewGroup) root;
        } else {
            return;
        }

        // Setting overlay is what marks the tooltip as showing; a second show() returns at the
        // top.
        overlay = new OverlayLayout(context);
        overlay.setBackgroundColor(transparentOverlay ? Color.TRANSPARENT : OVERLAY_COLOR);

        // Inflated against the overlay but not attached. The layout root's own size is replaced by
        // the WRAP_CONTENT params given to addView, so the content always wraps.
        contentView = LayoutInflater.from(context).inflate(contentLayout, overlay, false);
        // A clickable view takes the touches that land on it, so they never reach the overlay's
        // onTouchEvent and are not taken as outside touches.
        contentView.setClickable(true);
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses when the finger lifts. Returning false otherwise keeps the content's
                // normal touch handling.
                if (dismissOnInsideTouch && event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        overlay.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // Added last, so it draws over the parent's other children and gets touches before them.
        parent.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (animated) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_DURATION);
            contentView.startAnimation(fade);
        }

        // The listener runs once the content is attached. The content is positioned on the next
        // layout pass, which also handles content the listener makes larger.
        if (onShowListener != null) {
            onShowListener.onShow(contentView);
        }
    }

    /**
     * Removes the overlay; safe to call more than once.
     */
    public void dismiss() {
        // parent is null when show() returned early. Clearing overlay lets show() run again.
        if (overlay != null && parent != null) {
            parent.removeView(overlay);
        }
        overlay = null;
    }

    /**
     * Full-size layer holding the content view. It places the content beside the anchor on every
     * layout pass (the content grows once the show listener has filled it), and handles touches
     * that land outside the content.
     */
    private class OverlayLayout extends FrameLayout {

        OverlayLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            // super places the content at the top-left first; it is moved below.
            super.onLayout(changed, left, top, right, bottom);
            if (contentView == null) {
                return;
            }
            int[] overlayPos = new int[2];
            int[] anchorPos = new int[2];
            getLocationInWindow(overlayPos);
            anchorView.getLocationInWindow(anchorPos);
            // Both positions are in window coordinates, so the difference gives the anchor
            // relative to the overlay.
            int anchorLeft = anchorPos[0] - overlayPos[0];
            int anchorTop = anchorPos[1] - overlayPos[1];
            int anchorRight = anchorLeft + anchorView.getWidth();
            int anchorBottom = anchorTop + anchorView.getHeight();

            int width = contentView.getMeasuredWidth();
            int height = contentView.getMeasuredHeight();
            int centreX = (anchorLeft + anchorRight) / 2;
            int centreY = (anchorTop + anchorBottom) / 2;
            // START and END turn into LEFT or RIGHT according to the layout direction.
            int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());

            int x;
            int y;
            // Only exactly LEFT or RIGHT after resolving puts the content at the side. TOP puts it
            // above, and any other value puts it below. Example: an 80x30 content under a 100x40
            // anchor at (50, 200) goes to x = 100 - 40 = 60, y = 240.
            if (side == Gravity.LEFT || side == Gravity.RIGHT) {
                x = side == Gravity.LEFT ? anchorLeft - width : anchorRight;
                y = centreY - height / 2;
            } else {
                x = centreX - width / 2;
                y = side == Gravity.TOP ? anchorTop - height : anchorBottom;
            }

            // Keeps the content inside the overlay. In a 400 px wide overlay, an 80 px content
            // wanting x = 350 is moved to 320. Content larger than the overlay is pinned at 0 and
            // runs past the right or bottom edge.
            int maxX = (right - left) - width;
            int maxY = (bottom - top) - height;
            x = Math.max(0, Math.min(x, maxX));
            y = Math.max(0, Math.min(y, maxY));
            contentView.layout(x, y, x + width, y + height);
        }

        /**
         * A touch that reaches the overlay itself missed the content. It dismisses the tooltip when
         * asked to; a modal tooltip keeps the touch, a non-modal one lets the views below get it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Dismisses on ACTION_DOWN because a view only gets the rest of a gesture when it
            // takes the down. When it returns false, views under the overlay get the touch.
            if (dismissOnOutsideTouch && event.getAction() == MotionEvent.ACTION_DOWN) {
                dismiss();
            }
            return modal;
        }
    }

    /**
     * Collects the tooltip's settings; build() makes the tooltip, show() puts it on screen.
     */
    public static class TooltipBuilder {

        private final Context context;
        private View anchorView;
        /**
         * Defaults: below the anchor, no dimming, modal, no fade, and any touch dismisses.
         */
        private int gravity = Gravity.BOTTOM;
        private boolean transparentOverlay = true;
        private boolean modal = true;
        private boolean animated = false;
        /**
         * No default layout; contentView() must be set before show() inflates it.
         */
        private int contentLayout;
        private boolean dismissOnInsideTouch = true;
        private boolean dismissOnOutsideTouch = true;
        private TooltipListener onShowListener;

        public TooltipBuilder(Context context) {
            this.context = context;
        }

        /**
         * Required; show() and every layout pass use the anchor without a null check.
         */
        public TooltipBuilder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        /** One of Gravity.TOP, BOTTOM, START, END (or LEFT, RIGHT). */
        public TooltipBuilder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TooltipBuilder transparentOverlay(boolean transparentOverlay) {
            this.transparentOverlay = transparentOverlay;
            return this;
        }

        public TooltipBuilder modal(boolean modal) {
            this.modal = modal;
            return this;
        }

        public TooltipBuilder animated(boolean animated) {
            this.animated = animated;
            return this;
        }

        /** The layout inflated as the tooltip's content. */
        public TooltipBuilder contentView(int layoutId) {
            this.contentLayout = layoutId;
            return this;
        }

        public TooltipBuilder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        public TooltipBuilder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public TooltipBuilder onShowListener(TooltipListener listener) {
            this.onShowListener = listener;
            return this;
        }

        /**
         * Nothing is checked here; missing settings only show up in show().
         */
        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
