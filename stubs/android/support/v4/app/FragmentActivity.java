/* Stand-in for the support library class android.support.v4.app.FragmentActivity, written for this project: only the members the app calls. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * An activity that hosts support fragments: it moves them with its own lifecycle, lets the back
 * key pop their back stack and hands activity and permission results back to the fragment that
 * asked.
 */
public class FragmentActivity extends Activity {

	final FragmentManager mFragments = new FragmentManager(this, null);
	// Fragments waiting for a result, keyed by the upper 16 bits of the request code sent out.
	private final SparseArray<Fragment> mPendingRequests = new SparseArray<Fragment>();
	private int mNextRequestIndex = 1;

	public FragmentActivity() {
	}

	public FragmentManager getSupportFragmentManager() {
		return mFragments;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragments.dispatchState(Fragment.CREATED);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
		mFragments.executePendingTransactions();
		mFragments.dispatchState(Fragment.STARTED);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		mFragments.dispatchState(Fragment.RESUMED);
		mFragments.executePendingTransactions();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mFragments.dispatchState(Fragment.STARTED);
	}

	@Override
	protected void onStop() {
		super.onStop();
		mFragments.dispatchState(Fragment.ACTIVITY_CREATED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mFragments.dispatchState(Fragment.INITIALIZING);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mFragments.dispatchSaveInstanceState();
	}

	/** Back pops the fragment back stack first; only an empty stack lets the activity handle it. */
	@Override
	public void onBackPressed() {
		if (!mFragments.popBackStackImmediate()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment f = takeRequest(requestCode);
		if (f != null) {
			f.onActivityResult(requestCode & 0xffff, resultCode, data);
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Fragment f = takeRequest(requestCode);
		if (f != null) {
			f.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
			return;
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		if (requestCode == -1) {
			startActivityForResult(intent, -1);
			return;
		}
		startActivityForResult(intent, makeRequest(fragment, requestCode));
	}

	void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
		requestPermissions(permissions, makeRequest(fragment, requestCode));
	}

	private int makeRequest(Fragment fragment, int requestCode) {
		if ((requestCode & 0xffff0000) != 0) {
			throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
		}
		int index = mNextRequestIndex;
		mNextRequestIndex = mNextRequestIndex >= 0x7fff ? 1 : mNextRequestIndex + 1;
		mPendingRequests.put(index, fragment);
		return (index << 16) | requestCode;
	}

	private Fragment takeRequest(int requestCode) {
		int index = (requestCode >> 16) & 0x7fff;
		if (index == 0) {
			return null;
		}
		Fragment f = mPendingRequests.get(index);
		mPendingRequests.remove(index);
		return f;
	}
}
