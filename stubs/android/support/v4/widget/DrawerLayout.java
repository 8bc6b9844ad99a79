/* Stand-in for the support library class android.support.v4.widget.DrawerLayout, written for this project: only the members the app calls. */
package android.support.v4.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame whose children with a horizontal layout_gravity (start/left or end/right) are drawers:
 * kept off screen at their edge until opened, by openDrawer or by dragging from the edge, and
 * closed again by closeDrawer, by dragging them back or by a tap on the dimmed content.
 */
public class DrawerLayout extends FrameLayout {

	public static final int STATE_IDLE = 0;
	public static final int STATE_DRAGGING = 1;
	public static final int STATE_SETTLING = 2;

	private static final int SCRIM_COLOR = 0x99000000;
	private static final int EDGE_SIZE_DIP = 20;
	private static final int BASE_SETTLE_DURATION = 256;

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		float onScreen;
		boolean knownOpen;
		ValueAnimator animator;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams source) {
			super(source);
		}

		public LayoutParams(FrameLayout.LayoutParams source) {
			super(source);
		}
	}

	private DrawerListener mListener;
	private Drawable mShadowLeft;
	private Drawable mShadowRight;
	private final Paint mScrimPaint = new Paint();
	private final int mEdgeSize;
	private final int mTouchSlop;
	private int mDrawerState = STATE_IDLE;

	private View mDragView;
	private float mDownX;
	private float mDownY;
	private float mDragStartOnScreen;
	private boolean mDragging;
	private boolean mScrimTouch;

	public DrawerLayout(Context context) {
		this(context, null);
	}

	public DrawerLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mEdgeSize = (int) (EDGE_SIZE_DIP * context.getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
	}

	public void setDrawerListener(DrawerListener listener) {
		mListener = listener;
	}

	public void setDrawerShadow(int resId, int gravity) {
		Drawable shadow = getResources().getDrawable(resId, getContext().getTheme());
		int absGravity = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
		if ((absGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
			mShadowRight = shadow;
		} else {
			mShadowLeft = shadow;
		}
		invalidate();
	}

	public boolean isDrawerOpen(View drawer) {
		checkDrawerView(drawer);
		return ((LayoutParams) drawer.getLayoutParams()).knownOpen;
	}

	public void openDrawer(View drawer) {
		checkDrawerView(drawer);
		settleTo(drawer, 1f);
	}

	public void closeDrawer(View drawer) {
		checkDrawerView(drawer);
		settleTo(drawer, 0f);
	}

	// ---- layout params ----

	@Override
	protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected FrameLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		if (p instanceof FrameLayout.LayoutParams) {
			return new LayoutParams((FrameLayout.LayoutParams) p);
		}
		if (p instanceof ViewGroup.MarginLayoutParams) {
			return new LayoutParams((ViewGroup.MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	// ---- drawers ----

	/** Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
	private int drawerEdge(View child) {
		if (!(child.getLayoutParams() instanceof LayoutParams)) {
			return 0;
		}
		int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
		if (gravity == -1) {
			return 0;
		}
		int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT ? horizontal : 0;
	}

	private void checkDrawerView(View drawer) {
		if (drawerEdge(drawer) == 0) {
			throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
		}
	}

	private View findOpenDrawer() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerEdge(child) != 0 && ((LayoutParams) child.getLayoutParams()).onScreen > 0) {
				return child;
			}
		}
		return null;
	}

	private View findDrawerAtEdge(int edge) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerEdge(child) == edge) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (drawerEdge(child) != 0) {
				positionDrawer(child);
			}
		}
	}

	private void positionDrawer(View drawer) {
		LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		int width = drawer.getMeasuredWidth();
		int childLeft;
		if (drawerEdge(drawer) == Gravity.LEFT) {
			childLeft = -width + (int) (width * lp.onScreen);
		} else {
			childLeft = getWidth() - (int) (width * lp.onScreen);
		}
		drawer.layout(childLeft, drawer.getTop(), childLeft + width, drawer.getTop() + drawer.getMeasuredHeight());
		int visibility = lp.onScreen > 0 ? VISIBLE : INVISIBLE;
		if (drawer.getVisibility() != visibility) {
			drawer.setVisibility(visibility);
		}
	}

	private void setDrawerOffset(View drawer, float onScreen) {
		LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		onScreen = Math.max(0f, Math.min(1f, onScreen));
		if (onScreen == lp.onScreen) {
			return;
		}
		lp.onScreen = onScreen;
		positionDrawer(drawer);
		invalidate();
		if (mListener != null) {
			mListener.onDrawerSlide(drawer, onScreen);
		}
	}

	private void setDrawerState(int state) {
		if (state != mDrawerState) {
			mDrawerState = state;
			if (mListener != null) {
				mListener.onDrawerStateChanged(state);
			}
		}
	}

	/** Animates the drawer to fully open (1) or closed (0) and reports the end. */
	private void settleTo(final View drawer, final float target) {
		final LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		if (lp.animator != null) {
			lp.animator.cancel();
		}
		if (lp.onScreen == target) {
			finishSettle(drawer, target);
			return;
		}
		setDrawerState(STATE_SETTLING);
		ValueAnimator animator = ValueAnimator.ofFloat(lp.onScreen, target);
		animator.setDuration((long) (BASE_SETTLE_DURATION * Math.abs(target - lp.onScreen)) + 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setDrawerOffset(drawer, (Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean mCanceled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCanceled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (lp.animator == animation) {
					lp.animator = null;
				}
				if (!mCanceled) {
					setDrawerOffset(drawer, target);
					finishSettle(drawer, target);
				}
			}
		});
		lp.animator = animator;
		animator.start();
	}

	private void finishSettle(View drawer, float target) {
		LayoutParams lp = (LayoutParams) drawer.getLayoutParams();
		setDrawerState(STATE_IDLE);
		if (target == 1f && !lp.knownOpen) {
			lp.knownOpen = true;
			if (mListener != null) {
				mListener.onDrawerOpened(drawer);
			}
		} else if (target == 0f && lp.knownOpen) {
			lp.knownOpen = false;
			if (mListener != null) {
				mListener.onDrawerClosed(drawer);
			}
		}
	}

	// ---- drawing: dim the content under an open drawer, shadow at the drawer's edge ----

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		View open = findOpenDrawer();
		if (open == null) {
			return result;
		}
		float onScreen = ((LayoutParams) open.getLayoutParams()).onScreen;
		if (drawerEdge(child) == 0) {
			int alpha = (int) (((SCRIM_COLOR & 0xff000000) >>> 24) * onScreen);
			mScrimPaint.setColor((alpha << 24) | (SCRIM_COLOR & 0xffffff));
			canvas.drawRect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mScrimPaint);
		} else if (child == open) {
			Drawable shadow = drawerEdge(child) == Gravity.LEFT ? mShadowLeft : mShadowRight;
			if (shadow != null) {
				int w = shadow.getIntrinsicWidth() > 0 ? shadow.getIntrinsicWidth() : mEdgeSize / 2;
				if (drawerEdge(child) == Gravity.LEFT) {
					shadow.setBounds(child.getRight(), child.getTop(), child.getRight() + w, child.getBottom());
				} else {
					shadow.setBounds(child.getLeft() - w, child.getTop(), child.getLeft(), child.getBottom());
				}
				shadow.setAlpha((int) (255 * onScreen));
				shadow.draw(canvas);
			}
		}
		return result;
	}

	// ---- touch: drag from the edge, drag back, tap the dimmed content ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mDragView = findOpenDrawer();
			mScrimTouch = false;
			if (mDragView != null) {
				mScrimTouch = mDownX < mDragView.getLeft() || mDownX >= mDragView.getRight();
			} else if (mDownX < mEdgeSize) {
				mDragView = findDrawerAtEdge(Gravity.LEFT);
			} else if (mDownX > getWidth() - mEdgeSize) {
				mDragView = findDrawerAtEdge(Gravity.RIGHT);
			}
			if (mDragView != null) {
				mDragStartOnScreen = ((LayoutParams) mDragView.getLayoutParams()).onScreen;
			}
			return mScrimTouch;
		case MotionEvent.ACTION_MOVE:
			return mDragView != null && checkDragStart(ev);
		default:
			return mDragging;
		}
	}

	private boolean checkDragStart(MotionEvent ev) {
		if (!mDragging) {
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mDragging = true;
				mScrimTouch = false;
				LayoutParams lp = (LayoutParams) mDragView.getLayoutParams();
				if (lp.animator != null) {
					lp.animator.cancel();
					lp.animator = null;
				}
				mDragStartOnScreen = lp.onScreen;
				mDownX = ev.getX();
				setDrawerState(STATE_DRAGGING);
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragView == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (checkDragStart(ev)) {
				int width = Math.max(1, mDragView.getWidth());
				float dx = ev.getX() - mDownX;
				float delta = drawerEdge(mDragView) == Gravity.LEFT ? dx / width : -dx / width;
				setDrawerOffset(mDragView, mDragStartOnScreen + delta);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				float onScreen = ((LayoutParams) mDragView.getLayoutParams()).onScreen;
				settleTo(mDragView, onScreen > 0.5f ? 1f : 0f);
			} else if (mScrimTouch) {
				closeDrawer(mDragView);
			}
			mDragging = false;
			mDragView = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				settleTo(mDragView, mDragStartOnScreen > 0.5f ? 1f : 0f);
			}
			mDragging = false;
			mDragView = null;
			break;
		default:
			break;
		}
		return true;
	}
}
