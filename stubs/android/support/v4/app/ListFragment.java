/* Stand-in for the support library class android.support.v4.app.ListFragment, written for this project: only the members the app calls. */
package android.support.v4.app;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A fragment around a list: the ListView with id android.R.id.list in the view from onCreateView
 * (android.R.id.empty, when present, shows while the list is empty). An adapter set before the
 * view exists is put on the list once it does; item clicks reach onListItemClick.
 */
public class ListFragment extends Fragment {

	private ListAdapter mAdapter;
	private ListView mList;

	private final AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			onListItemClick((ListView) parent, v, position, id);
		}
	};

	public ListFragment() {
	}

	/** Without an override, the view is a list over an empty-text view. */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This default view has no progress indicator, unlike the support library's, which also
		// wraps the list in a container for setListShown.
		FrameLayout root = new FrameLayout(getActivity());
		TextView empty = new TextView(getActivity());
		empty.setId(android.R.id.empty);
		empty.setGravity(Gravity.CENTER);
		root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ListView list = new ListView(getActivity());
		list.setId(android.R.id.list);
		root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return root;
	}

	@Override
	void onViewCreatedInternal(View view) {
		ensureList(view);
	}

	@Override
	public void onDestroyView() {
		mList = null;
		super.onDestroyView();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public void setListAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (mList != null) {
			mList.setAdapter(adapter);
		}
	}

	public ListView getListView() {
		ensureList(getView());
		return mList;
	}

	private void ensureList(View root) {
		if (mList != null) {
			return;
		}
		if (root == null) {
			throw new IllegalStateException("Content view not yet created");
		}
		if (root instanceof ListView) {
			mList = (ListView) root;
		} else {
			View list = root.findViewById(android.R.id.list);
			if (!(list instanceof ListView)) {
				throw new RuntimeException("Your content must have a ListView whose id attribute is 'android.R.id.list'");
			}
			mList = (ListView) list;
			View empty = root.findViewById(android.R.id.empty);
			if (empty != null) {
				mList.setEmptyView(empty);
			}
		}
		mList.setOnItemClickListener(mOnClickListener);
		if (mAdapter != null) {
			mList.setAdapter(mAdapter);
		}
	}
}
