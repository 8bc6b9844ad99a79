/* Stand-in for the support library class android.support.v4.view.ViewPager, written for this project: only the members the app and the page indicator library call. */
package android.support.v4.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal pager over a {@link PagerAdapter}: each page is as wide as the pager, the current
 * page and offscreenPageLimit pages on each side of it are kept, and pages are changed by
 * swiping, by setCurrentItem or by a fake drag.
 */
public class ViewPager extends ViewGroup {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	private static final int MAX_SETTLE_DURATION = 600;
	private static final int MIN_FLING_DISTANCE_DIP = 25;

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static class ItemInfo {
		Object object;
		int position;
	}

	private final ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	private PagerAdapter mAdapter;
	private int mCurItem;
	private int mOffscreenPageLimit = 1;
	private int mPageMargin;
	private Drawable mMarginDrawable;
	private boolean mFirstLayout = true;

	private OnPageChangeListener mOnPageChangeListener;
	private final List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<OnPageChangeListener>();
	private int mScrollState = SCROLL_STATE_IDLE;

	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	private final int mFlingDistance;
	private boolean mIsBeingDragged;
	private boolean mIsUnableToDrag;
	private boolean mFakeDragging;
	private float mInitialMotionX;
	private float mInitialMotionY;
	private float mLastMotionX;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataSetChanged();
		}

		@Override
		public void onInvalidated() {
			dataSetChanged();
		}
	};

	// Moves a settling scroll on frame by frame, then ends it.
	private final Runnable mSettleRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScrollState != SCROLL_STATE_SETTLING) {
				return;
			}
			boolean more = mScroller.computeScrollOffset();
			int x = mScroller.getCurrX();
			if (x != getScrollX()) {
				scrollTo(x, 0);
				pageScrolled(x);
			}
			if (more && !mScroller.isFinished()) {
				postOnAnimation(this);
			} else {
				completeScroll();
			}
		}
	};

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		setFocusable(true);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledPagingTouchSlop();
		mMinimumVelocity = (int) (400 * context.getResources().getDisplayMetrics().density);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		mFlingDistance = (int) (MIN_FLING_DISTANCE_DIP * context.getResources().getDisplayMetrics().density);
	}

	// ---- adapter and pages ----

	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
			mAdapter.startUpdate(this);
			for (ItemInfo ii : mItems) {
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
			mAdapter.finishUpdate(this);
			// The support library also removes any page views still left in the pager here; this
			// stub leaves removing them to the adapter's destroyItem.
			mItems.clear();
			mCurItem = 0;
			scrollTo(0, 0);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
			populate();
		}
		requestLayout();
	}

	public PagerAdapter getAdapter() {
		return mAdapter;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItemInternal(item, !mFirstLayout, false, 0);
	}

	public void setCurrentItem(int item, boolean smoothScroll) {
		setCurrentItemInternal(item, smoothScroll, false, 0);
	}

	public void setOffscreenPageLimit(int limit) {
		if (limit < 1) {
			limit = 1;
		}
		if (limit != mOffscreenPageLimit) {
			mOffscreenPageLimit = limit;
			populate();
		}
	}

	public void setPageMargin(int marginPixels) {
		mPageMargin = marginPixels;
		scrollTo(pageLeft(mCurItem), 0);
		requestLayout();
	}

	public void setPageMarginDrawable(Drawable d) {
		mMarginDrawable = d;
		invalidate();
	}

	public void setPageMarginDrawable(int resId) {
		setPageMarginDrawable(getContext().getResources().getDrawable(resId, getContext().getTheme()));
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListeners.add(listener);
	}

	void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		// With an empty adapter this stub resets mCurItem to 0 and populates; the support library
		// returns without touching mCurItem.
		if (count <= 0) {
			mCurItem = 0;
			populate();
			return;
		}
		if (!always && mCurItem == item && !mItems.isEmpty()) {
			return;
		}
		item = Math.max(0, Math.min(item, count - 1));
		boolean dispatchSelected = mCurItem != item;
		mCurItem = item;
		populate();
		if (mFirstLayout || getWidth() == 0) {
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
			requestLayout();
		} else {
			scrollToItem(item, smoothScroll, velocity, dispatchSelected);
		}
	}

	/** Keeps the pages from mCurItem - limit to mCurItem + limit and destroys the others. */
	void populate() {
		if (mAdapter == null) {
			return;
		}
		// The support library throws an IllegalStateException when the count differs from the one
		// it last saw without notifyDataSetChanged having been called; this stub makes no such
		// check and simply uses the new count.
		int count = mAdapter.getCount();
		int start = Math.max(0, mCurItem - mOffscreenPageLimit);
		int end = Math.min(count - 1, mCurItem + mOffscreenPageLimit);
		mAdapter.startUpdate(this);
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			if (ii.position < start || ii.position > end) {
				mItems.remove(i);
				mAdapter.destroyItem(this, ii.position, ii.object);
			}
		}
		for (int pos = start; pos <= end; pos++) {
			if (infoForPosition(pos) == null) {
				ItemInfo ii = new ItemInfo();
				ii.position = pos;
				ii.object = mAdapter.instantiateItem(this, pos);
				mItems.add(ii);
			}
		}
		ItemInfo cur = infoForPosition(mCurItem);
		mAdapter.setPrimaryItem(this, mCurItem, cur != null ? cur.object : null);
		mAdapter.finishUpdate(this);
		requestLayout();
	}

	private void dataSetChanged() {
		int count = mAdapter.getCount();
		int newCurItem = mCurItem;
		boolean updating = false;
		for (int i = mItems.size() - 1; i >= 0; i--) {
			ItemInfo ii = mItems.get(i);
			int newPos = mAdapter.getItemPosition(ii.object);
			if (newPos == PagerAdapter.POSITION_UNCHANGED) {
				continue;
			}
			if (newPos == PagerAdapter.POSITION_NONE) {
				mItems.remove(i);
				if (!updating) {
					mAdapter.startUpdate(this);
					updating = true;
				}
				mAdapter.destroyItem(this, ii.position, ii.object);
				continue;
			}
			if (ii.position != newPos) {
				if (ii.position == mCurItem) {
					newCurItem = newPos;
				}
				ii.position = newPos;
			}
		}
		if (updating) {
			mAdapter.finishUpdate(this);
		}
		// Populating again drops the pages now past the end and makes the missing ones.
		setCurrentItemInternal(Math.max(0, Math.min(newCurItem, count - 1)), false, true, 0);
	}

	private ItemInfo infoForPosition(int position) {
		for (ItemInfo ii : mItems) {
			if (ii.position == position) {
				return ii;
			}
		}
		return null;
	}

	private ItemInfo infoForChild(View child) {
		for (ItemInfo ii : mItems) {
			if (mAdapter.isViewFromObject(child, ii.object)) {
				return ii;
			}
		}
		return null;
	}

	// ---- measuring, layout and drawing ----

	private int getClientWidth() {
		return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
	}

	/** The scroll position at which the page is shown. */
	private int pageLeft(int position) {
		// Every page here is the full client width; the stub ignores PagerAdapter.getPageWidth,
		// which the support library uses to size and place each page.
		return position * (getClientWidth() + mPageMargin);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, getClientWidth()), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(
				Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				child.measure(childWidth, childHeight);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w != oldw && mScrollState != SCROLL_STATE_SETTLING) {
			scrollTo(pageLeft(mCurItem), 0);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getClientWidth();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE || mAdapter == null) {
				continue;
			}
			ItemInfo ii = infoForChild(child);
			if (ii != null) {
				int left = getPaddingLeft() + pageLeft(ii.position);
				child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
			}
		}
		if (mFirstLayout) {
			mFirstLayout = false;
			scrollTo(pageLeft(mCurItem), 0);
			pageScrolled(getScrollX());
		} else if (mScrollState == SCROLL_STATE_IDLE && getScrollX() != pageLeft(mCurItem)) {
			scrollTo(pageLeft(mCurItem), 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mPageMargin > 0 && mMarginDrawable != null && mAdapter != null) {
			int count = mAdapter.getCount();
			int width = getClientWidth();
			for (ItemInfo ii : mItems) {
				if (ii.position < count - 1) {
					int left = getPaddingLeft() + pageLeft(ii.position) + width;
					mMarginDrawable.setBounds(left, 0, left + mPageMargin, getHeight());
					mMarginDrawable.draw(canvas);
				}
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFirstLayout = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mSettleRunnable);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		super.onDetachedFromWindow();
	}

	// ---- scrolling ----

	private void scrollToItem(int item, boolean smoothScroll, int velocity, boolean dispatchSelected) {
		int destX = pageLeft(item);
		if (smoothScroll) {
			smoothScrollTo(destX, velocity);
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
		} else {
			if (dispatchSelected) {
				dispatchOnPageSelected(item);
			}
			completeScroll();
			scrollTo(destX, 0);
			pageScrolled(destX);
		}
	}

	private void smoothScrollTo(int x, int velocity) {
		int sx = getScrollX();
		int dx = x - sx;
		if (dx == 0) {
			completeScroll();
			populate();
			setScrollState(SCROLL_STATE_IDLE);
			return;
		}
		setScrollState(SCROLL_STATE_SETTLING);
		int width = Math.max(1, getClientWidth());
		int duration;
		velocity = Math.abs(velocity);
		if (velocity > 0) {
			duration = 4 * Math.round(1000 * Math.abs(dx / (float) velocity));
		} else {
			duration = (int) ((Math.abs(dx) / (float) (width + mPageMargin) + 1) * 100);
		}
		mScroller.startScroll(sx, 0, dx, 0, Math.min(duration, MAX_SETTLE_DURATION));
		removeCallbacks(mSettleRunnable);
		postOnAnimation(mSettleRunnable);
	}

	/** Ends a settling scroll at its target page. */
	private void completeScroll() {
		if (mScrollState != SCROLL_STATE_SETTLING) {
			return;
		}
		removeCallbacks(mSettleRunnable);
		mScroller.abortAnimation();
		int x = mScroller.getFinalX();
		if (x != getScrollX()) {
			scrollTo(x, 0);
			pageScrolled(x);
		}
		setScrollState(SCROLL_STATE_IDLE);
		populate();
	}

	private void pageScrolled(int xpos) {
		int widthWithMargin = getClientWidth() + mPageMargin;
		if (widthWithMargin <= 0) {
			return;
		}
		int position = xpos / widthWithMargin;
		int offsetPixels = xpos - position * widthWithMargin;
		dispatchOnPageScrolled(position, offsetPixels / (float) widthWithMargin, offsetPixels);
	}

	/** Scrolls by the finger's movement, held within the first and last page. */
	private void performDrag(float deltaX) {
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		float scrollX = getScrollX() + deltaX;
		// Dragging past the first or last page just stops at the end; unlike the support library,
		// the stub draws no edge glow there.
		scrollX = Math.max(0, Math.min(scrollX, pageLeft(Math.max(0, count - 1))));
		scrollTo((int) scrollX, 0);
		pageScrolled((int) scrollX);
	}

	private int determineTargetPage(int velocity, int deltaX) {
		int widthWithMargin = Math.max(1, getClientWidth() + mPageMargin);
		int currentPage = getScrollX() / widthWithMargin;
		float pageOffset = (getScrollX() - currentPage * widthWithMargin) / (float) widthWithMargin;
		int target;
		if (Math.abs(deltaX) > mFlingDistance && Math.abs(velocity) > mMinimumVelocity) {
			target = velocity > 0 ? currentPage : currentPage + 1;
		} else {
			// This stub rounds at the halfway point either way; the support library moves on at
			// 0.4 of a page when dragging forward past mCurItem and at 0.6 when dragging back, so
			// a short drag settles differently.
			target = (int) (currentPage + pageOffset + 0.5f);
		}
		return Math.max(0, Math.min(target, mAdapter.getCount() - 1));
	}

	private void setScrollState(int newState) {
		if (mScrollState == newState) {
			return;
		}
		mScrollState = newState;
		for (OnPageChangeListener l : listeners()) {
			l.onPageScrollStateChanged(newState);
		}
	}

	private void dispatchOnPageScrolled(int position, float offset, int offsetPixels) {
		for (OnPageChangeListener l : listeners()) {
			l.onPageScrolled(position, offset, offsetPixels);
		}
	}

	private void dispatchOnPageSelected(int position) {
		for (OnPageChangeListener l : listeners()) {
			l.onPageSelected(position);
		}
	}

	/** The listener that was set, then the added ones. */
	private List<OnPageChangeListener> listeners() {
		List<OnPageChangeListener> all = new ArrayList<OnPageChangeListener>();
		if (mOnPageChangeListener != null) {
			all.add(mOnPageChangeListener);
		}
		all.addAll(mOnPageChangeListeners);
		return all;
	}

	// ---- touch ----

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		if (action != MotionEvent.ACTION_DOWN) {
			if (mIsBeingDragged) {
				return true;
			}
			if (mIsUnableToDrag) {
				return false;
			}
		}
		if (action == MotionEvent.ACTION_DOWN) {
			mLastMotionX = mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			mIsUnableToDrag = false;
			if (mScrollState == SCROLL_STATE_SETTLING
					&& Math.abs(mScroller.getFinalX() - mScroller.getCurrX()) > mTouchSlop) {
				mScroller.abortAnimation();
				mIsBeingDragged = true;
				requestParentDisallowInterceptTouchEvent();
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				completeScroll();
				mIsBeingDragged = false;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			float x = ev.getX();
			float dx = x - mLastMotionX;
			float xDiff = Math.abs(x - mInitialMotionX);
			float yDiff = Math.abs(ev.getY() - mInitialMotionY);
			if (dx != 0 && canScroll(this, false, (int) dx, (int) x, (int) ev.getY())) {
				mIsUnableToDrag = true;
				return false;
			}
			if (xDiff > mTouchSlop && xDiff * 0.5f > yDiff) {
				startDrag(x);
			} else if (yDiff > mTouchSlop) {
				mIsUnableToDrag = true;
			}
		}
		trackVelocity(ev);
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mFakeDragging) {
			return true;
		}
		if (mAdapter == null || mAdapter.getCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		// Only the event's first pointer is followed here; ACTION_POINTER_DOWN and
		// ACTION_POINTER_UP fall through to default, whereas the support library tracks the active
		// pointer across multi-touch.
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.abortAnimation();
			mLastMotionX = mInitialMotionX = ev.getX();
			mInitialMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				float xDiff = Math.abs(ev.getX() - mInitialMotionX);
				float yDiff = Math.abs(ev.getY() - mInitialMotionY);
				if (xDiff > mTouchSlop && xDiff > yDiff) {
					startDrag(ev.getX());
				}
			}
			if (mIsBeingDragged) {
				float x = ev.getX();
				performDrag(mLastMotionX - x);
				mLastMotionX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				int totalDelta = (int) (ev.getX() - mInitialMotionX);
				setCurrentItemInternal(determineTargetPage(velocity, totalDelta), true, true, velocity);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				scrollToItem(mCurItem, true, 0, false);
			}
			endDrag();
			break;
		default:
			break;
		}
		return true;
	}

	private void startDrag(float x) {
		mIsBeingDragged = true;
		requestParentDisallowInterceptTouchEvent();
		setScrollState(SCROLL_STATE_DRAGGING);
		mLastMotionX = x;
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void requestParentDisallowInterceptTouchEvent() {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	/** Whether a child under (x, y) can itself scroll horizontally by dx. */
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && v.canScrollHorizontally(-dx);
	}

	// ---- fake drag, used by the page indicators ----

	public boolean beginFakeDrag() {
		if (mIsBeingDragged) {
			return false;
		}
		mFakeDragging = true;
		setScrollState(SCROLL_STATE_DRAGGING);
		mInitialMotionX = mLastMotionX = 0;
		mScroller.abortAnimation();
		return true;
	}

	public void fakeDragBy(float xOffset) {
		if (!mFakeDragging) {
			throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
		}
		mLastMotionX += xOffset;
		performDrag(-xOffset);
	}

	public void endFakeDrag() {
		if (!mFakeDragging) {
			throw new IllegalStateException("No fake drag in progress. Call beginFakeDrag first.");
		}
		mFakeDragging = false;
		if (mAdapter != null && mAdapter.getCount() > 0) {
			// The stub passes a velocity of 0, so a fake drag always settles by the rounded offset
			// and never as a fling; the support library feeds the fake drag to the VelocityTracker
			// and uses its velocity here.
			int target = determineTargetPage(0, (int) (mLastMotionX - mInitialMotionX));
			setCurrentItemInternal(target, true, true, 0);
		} else {
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	public boolean isFakeDragging() {
		return mFakeDragging;
	}

	// ---- saved state ----

	public static class SavedState extends BaseSavedState {
		int position;
		Parcelable adapterState;
		ClassLoader loader;

		public SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in, ClassLoader loader) {
			super(in, loader);
			position = in.readInt();
			adapterState = in.readParcelable(loader);
			this.loader = loader;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(position);
			out.writeParcelable(adapterState, flags);
		}

		public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in, SavedState.class.getClassLoader());
			}

			@Override
			public SavedState createFromParcel(Parcel in, ClassLoader loader) {
				return new SavedState(in, loader != null ? loader : SavedState.class.getClassLoader());
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	@Override
	public Parcelable onSaveInstanceState() {
		SavedState ss = new SavedState(super.onSaveInstanceState());
		ss.position = mCurItem;
		if (mAdapter != null) {
			ss.adapterState = mAdapter.saveState();
		}
		return ss;
	}

	/** A null state (or one that is not the pager's) leaves the pager as it is. */
	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}
		SavedState ss = (SavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		// With no adapter yet the saved position and adapter state are dropped; the support
		// library keeps them and applies them when setAdapter is later called.
		if (mAdapter != null) {
			mAdapter.restoreState(ss.adapterState, ss.loader);
			setCurrentItemInternal(ss.position, false, true, 0);
		}
	}
}
