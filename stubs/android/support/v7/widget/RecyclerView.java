/* Stand-in for the support library class android.support.v7.widget.RecyclerView, written for this project: only the members the app calls. */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * A plain vertically scrolling list: once it has both an adapter and a layout manager it holds one
 * view holder per adapter item, created and bound by the adapter, and builds them again when the
 * adapter reports a change. Views are not recycled.
 */
public class RecyclerView extends ScrollView {

	private final LinearLayout mItems;
	private Adapter mAdapter;
	private LayoutManager mLayout;

	public RecyclerView(Context context) {
		this(context, null);
	}

	public RecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mItems = new LinearLayout(context);
		mItems.setOrientation(LinearLayout.VERTICAL);
		super.addView(mItems, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setLayoutManager(LayoutManager layout) {
		mLayout = layout;
		rebuild();
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.mObservers.remove(this);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.mObservers.add(this);
		}
		rebuild();
	}

	@SuppressWarnings("unchecked")
	void rebuild() {
		mItems.removeAllViews();
		if (mAdapter == null || mLayout == null) {
			return;
		}
		int count = mAdapter.getItemCount();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			ViewHolder holder = mAdapter.onCreateViewHolder(mItems, type);
			mAdapter.onBindViewHolder(holder, i);
			mItems.addView(holder.itemView);
		}
	}

	public abstract static class Adapter<VH extends ViewHolder> {
		final ArrayList<RecyclerView> mObservers = new ArrayList<RecyclerView>();

		public Adapter() {
		}

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public int getItemViewType(int position) {
			return 0;
		}

		public final void notifyDataSetChanged() {
			for (RecyclerView view : new ArrayList<RecyclerView>(mObservers)) {
				view.rebuild();
			}
		}
	}

	public abstract static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			if (itemView == null) {
				throw new IllegalArgumentException("itemView may not be null");
			}
			this.itemView = itemView;
		}
	}

	public abstract static class LayoutManager {
	}

	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
