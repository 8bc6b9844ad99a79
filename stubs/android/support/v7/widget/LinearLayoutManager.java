/* Stand-in for the support library class android.support.v7.widget.LinearLayoutManager, written for this project: only the members the app calls. */
package android.support.v7.widget;

import android.content.Context;

/** Lays the items out one under the other, in adapter order. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

	public LinearLayoutManager(Context context) {
	}
}
