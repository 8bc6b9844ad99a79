package com.bravenor.dragdrop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener and float view manager of a DragSortListView: a touch that lands on a row's
 * handle (the view with the handle id) starts dragging that row, moving the finger moves it and
 * lifting it drops the row there.
 */
public class DragController implements View.OnTouchListener {

	private final DragSortListView listView;
	private int handleId;
	private boolean sortEnabled = true;
	private final Rect hitRect = new Rect();

	public DragController(DragSortListView listView) {
		this.listView = listView;
	}

	/** Id of the view inside each row that starts a drag when touched. */
	public void setHandleId(int id) {
		handleId = id;
	}

	public void setSortEnabled(boolean enabled) {
		sortEnabled = enabled;
	}

	/** Picture of the row drawn under the finger while it is dragged. */
	Bitmap onCreateFloatView(View row) {
		// A row that hasn't been laid out has zero size, and createBitmap would throw. The drag
		// then runs without a picture.
		if (row.getWidth() <= 0 || row.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on DOWN leaves the whole gesture to the list, so normal scrolling
			// and clicks still work.
			if (!sortEnabled || !listView.isDragEnabled()) {
				return false;
			}
			int position = listView.rowAt(y);
			if (position == DragSortListView.INVALID_POSITION) {
				return false;
			}
			// rowAt gives a list position. Subtracting the first visible position turns it into a
			// child index.
			View row = listView.getChildAt(position - listView.getFirstVisiblePosition());
			if (row == null || !isOnHandle(row, x, y)) {
				return false;
			}
			// startDrag expects a data position, so header rows are taken off. With 2 headers,
			// list position 5 is data row 3.
			return listView.startDrag(position - listView.getHeaderViewsCount(), y);
		case MotionEvent.ACTION_MOVE:
			if (listView.isDragging()) {
				listView.dragTo(y);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (listView.isDragging()) {
				// The last move is applied before dropping, so the landing place matches where the
				// finger lifted.
				listView.dragTo(y);
				listView.stopDrag(true);
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (listView.isDragging()) {
				// A cancelled gesture ends the drag without reporting a move.
				listView.stopDrag(false);
				return true;
			}
			return false;
		default:
			// Other actions are consumed only while a drag is running.
			return listView.isDragging();
		}
	}

	/** Whether list point (x, y) lies on the handle of {@code row}. */
	private boolean isOnHandle(View row, int x, int y) {
		// A handle id of 0 means no handle is set, so no touch starts a drag.
		View handle = handleId != 0 ? row.findViewById(handleId) : null;
		if (handle == null) {
			return false;
		}
		handle.getHitRect(hitRect);
		if (handle == row) {
			return hitRect.contains(x, y);
		}
		// Hit rect is in the handle's parent coordinates: walk up to the row
		View parent = (View)handle.getParent();
		while (parent != null && parent != row) {
			hitRect.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View)parent.getParent() : null;
		}
		// Finally shifted into list coordinates, because x and y come from the list's touch event.
		hitRect.offset(row.getLeft(), row.getTop());
		return hitRect.contains(x, y);
	}
}
