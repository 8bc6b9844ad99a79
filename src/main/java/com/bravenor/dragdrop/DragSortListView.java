package com.bravenor.dragdrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged to another place. A DragController (set as the float view
 * manager and touch listener) starts a drag when a row's handle is touched; the list then draws
 * a copy of the row under the finger, marks where it would land, and on release reports the move
 * to the drop listener as data positions (header rows not counted).
 */
public class DragSortListView extends ListView {

	/**
	 * Drop listener: the row at data position {@code from} was dropped at {@code to}.
	 */
	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener dropListener;
	private DragController floatViewManager;
	private boolean dragEnabled = true;

	private boolean dragging;
	private int dragFrom;
	private int dragTo;
	private int touchOffsetY;
	private int floatTop;
	private Bitmap floatBitmap;
	private View hiddenRow;
	private final Paint floatPaint = new Paint();
	private final Paint markerPaint = new Paint();

	public DragSortListView(Context context) {
		this(context, null);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// An alpha of 200 out of 255 keeps the rows under the floating picture faintly visible.
		floatPaint.setAlpha(200);
		markerPaint.setColor(0xFF0072BB);
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setFloatViewManager(DragController manager) {
		floatViewManager = manager;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
		// Turning drag off in the middle of a drag cancels it without a drop.
		if (!enabled && dragging) {
			stopDrag(false);
		}
	}

	public boolean isDragEnabled() {
		return dragEnabled;
	}

	public boolean isDragging() {
		return dragging;
	}

	/** Number of data rows (headers and footers not counted). */
	int getDataCount() {
		// For example, 12 rows with 1 header and 1 footer give 10 data rows.
		return getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	/**
	 * Starts dragging the row at data position {@code position}, grabbed at list y {@code y}.
	 */
	boolean startDrag(int position, int y) {
		// Only one drag runs at a time, and a position outside the data rows is refused.
		if (!dragEnabled || dragging || position < 0 || position >= getDataCount()) {
			return false;
		}
		// Data position to child index: add the headers, then subtract the first visible position.
		// A row scrolled off screen has no child, so no drag starts.
		View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
		if (row == null) {
			return false;
		}
		floatBitmap = floatViewManager != null ? floatViewManager.onCreateFloatView(row) : null;
		dragging = true;
		dragFrom = position;
		dragTo = position;
		// Keeps the grab point under the finger. If the row was grabbed 20 px below its top, the
		// picture is drawn 20 px above the finger.
		touchOffsetY = y - row.getTop();
		floatTop = row.getTop();
		hiddenRow = row;
		// The real row is hidden so only the floating picture is seen. stopDrag and layoutChildren
		// make it visible again.
		row.setVisibility(View.INVISIBLE);
		if (getParent() != null) {
			// Stops a scrolling parent from taking the gesture while the row is dragged.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		invalidate();
		return true;
	}

	/** Moves the dragged row to list y {@code y} and updates where it would land. */
	void dragTo(int y) {
		if (!dragging) {
			return;
		}
		floatTop = y - touchOffsetY;
		int position = rowAt(y);
		int last = getDataCount() - 1;
		// The landing place is clamped to the data rows, so a finger over a header or footer lands
		// on the first or last data row. Above the first child or below the last, the first or
		// last visible row becomes the target. A gap between rows keeps the previous target.
		if (position != INVALID_POSITION) {
			dragTo = Math.max(0, Math.min(last, position - getHeaderViewsCount()));
		} else if (getChildCount() > 0 && y < getChildAt(0).getTop()) {
			dragTo = Math.max(0, Math.min(last, getFirstVisiblePosition() - getHeaderViewsCount()));
		} else if (getChildCount() > 0 && y > getChildAt(getChildCount() - 1).getBottom()) {
			dragTo = Math.max(0, Math.min(last, getLastVisiblePosition() - getHeaderViewsCount()));
		}
		// Scroll when the finger nears the top or bottom edge
		int edge = getHeight() / 8;
		// The edge zone is one eighth of the height, and each step scrolls a quarter of that, at
		// least 1 px. A list 800 px high gives a 100 px zone and 25 px per move.
		if (y < edge) {
			scrollListBy(-Math.max(1, edge / 4));
		} else if (y > getHeight() - edge) {
			scrollListBy(Math.max(1, edge / 4));
		}
		invalidate();
	}

	/** Ends the drag; when {@code drop} is true the move is reported to the drop listener. */
	void stopDrag(boolean drop) {
		if (!dragging) {
			return;
		}
		dragging = false;
		// The row is shown again and the picture freed before the drop is reported, so the
		// listener sees the list drawn normally.
		if (hiddenRow != null) {
			hiddenRow.setVisibility(View.VISIBLE);
			hiddenRow = null;
		}
		if (floatBitmap != null) {
			// floatBitmap is nulled after recycling, so dispatchDraw never draws a recycled
			// bitmap.
			floatBitmap.recycle();
			floatBitmap = null;
		}
		// Dropping a row back on its starting place reports nothing.
		if (drop && dropListener != null && dragFrom != dragTo) {
			dropListener.drop(dragFrom, dragTo);
		}
		invalidate();
	}

	/**
	 * List position of the row at list y {@code y}, hidden row included (pointToPosition skips
	 * rows that are not visible).
	 */
	int rowAt(int y) {
		// Children are matched by their bounds. A y in a gap between rows, or past the last row,
		// gives INVALID_POSITION.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (y >= child.getTop() && y < child.getBottom()) {
				return getFirstVisiblePosition() + i;
			}
		}
		return INVALID_POSITION;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a row is dragged the list itself must get every event, not its rows
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		if (dragging) {
			// Rows are reused while scrolling: keep only the dragged row hidden
			if (hiddenRow != null) {
				hiddenRow.setVisibility(View.VISIBLE);
			}
			// After a relayout, a different child may show data row dragFrom. This is null if that
			// row is scrolled off.
			hiddenRow = getChildAt(dragFrom + getHeaderViewsCount() - getFirstVisiblePosition());
			if (hiddenRow != null) {
				hiddenRow.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!dragging) {
			return;
		}
		// Marker line on the edge where the row would land
		View target = getChildAt(dragTo + getHeaderViewsCount() - getFirstVisiblePosition());
		if (target != null && dragTo != dragFrom) {
			// The line sits on the target's top when the row moves up and on its bottom when it
			// moves down, which is the side it would be inserted on.
			int lineY = dragTo < dragFrom ? target.getTop() : target.getBottom();
			// 2 dp thick and centred on the edge. At density 3 this is a 6 px band.
			float thickness = 2 * getResources().getDisplayMetrics().density;
			canvas.drawRect(0, lineY - thickness / 2, getWidth(), lineY + thickness / 2, markerPaint);
		}
		if (floatBitmap != null) {
			// Drawn after the children so the picture sits on top. x is always 0, so the picture
			// moves only vertically.
			canvas.drawBitmap(floatBitmap, 0, floatTop, floatPaint);
		}
	}
}
