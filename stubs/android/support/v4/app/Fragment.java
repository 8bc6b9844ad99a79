/* Stand-in for the support library class android.support.v4.app.Fragment, written for this project: only the members the app calls. */
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * A fragment hosted by a {@link FragmentActivity} through a {@link FragmentManager}. The manager
 * moves it through the states below and calls the lifecycle methods in the platform's order.
 */
public class Fragment {

	static final int INITIALIZING = 0;
	static final int CREATED = 1;
	static final int ACTIVITY_CREATED = 2;
	static final int STARTED = 3;
	static final int RESUMED = 4;

	int mState = INITIALIZING;
	FragmentActivity mActivity;
	FragmentManager mFragmentManager;
	Fragment mParentFragment;
	// Read and cleared by name through reflection (see TourFragment.onDetach), so it stays a
	// private field declared on this class.
	private FragmentManager mChildFragmentManager;

	Bundle mArguments;
	Bundle mSavedFragmentState;
	SparseArray<Parcelable> mSavedViewState;
	int mFragmentId;
	int mContainerId;
	String mTag;
	ViewGroup mContainer;
	// The container a pager adapter handed over directly; used while it is in the host's views.
	ViewGroup mContainerHint;
	View mView;
	boolean mAdded;
	boolean mRemoving;
	boolean mHidden;
	boolean mDetached;
	boolean mHasMenu;
	boolean mMenuVisible = true;
	boolean mUserVisibleHint = true;

	public Fragment() {
	}

	/** Saved state of a fragment, as handed out by {@link FragmentManager#saveFragmentInstanceState}. */
	public static class SavedState implements Parcelable {
		final Bundle mState;

		SavedState(Bundle state) {
			mState = state;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeBundle(mState);
		}

		public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR = new Parcelable.ClassLoaderCreator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in.readBundle());
			}

			@Override
			public SavedState createFromParcel(Parcel in, ClassLoader loader) {
				return new SavedState(in.readBundle(loader));
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}

	// ---- state and host access ----

	public final FragmentActivity getActivity() {
		return mActivity;
	}

	public Context getContext() {
		return mActivity;
	}

	public final Resources getResources() {
		if (mActivity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
		return mActivity.getResources();
	}

	public void setArguments(Bundle args) {
		if (mState > INITIALIZING) {
			throw new IllegalStateException("Fragment already active");
		}
		mArguments = args;
	}

	public final Bundle getArguments() {
		return mArguments;
	}

	public void setInitialSavedState(SavedState state) {
		mSavedFragmentState = state != null ? state.mState : null;
	}

	public final FragmentManager getFragmentManager() {
		return mFragmentManager;
	}

	public final FragmentManager getChildFragmentManager() {
		if (mChildFragmentManager == null) {
			mChildFragmentManager = new FragmentManager(null, this);
			mChildFragmentManager.mCurState = mState;
		}
		return mChildFragmentManager;
	}

	public View getView() {
		return mView;
	}

	public final boolean isAdded() {
		return mActivity != null && mAdded;
	}

	public final boolean isResumed() {
		return mState >= RESUMED;
	}

	public void setHasOptionsMenu(boolean hasMenu) {
		// Only stores the flag; the support library also invalidates the host's options menu when
		// the fragment is added and not hidden.
		mHasMenu = hasMenu;
	}

	public void setMenuVisibility(boolean menuVisible) {
		// Only stores the flag; the support library also invalidates the options menu when the
		// fragment has a menu and is added and not hidden.
		mMenuVisible = menuVisible;
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only stores the hint; the support library also uses it to defer or run a pending start.
		mUserVisibleHint = isVisibleToUser;
	}

	// ---- actions routed through the activity ----

	public void startActivity(Intent intent) {
		checkAttached();
		mActivity.startActivity(intent);
	}

	public void startActivityForResult(Intent intent, int requestCode) {
		checkAttached();
		mActivity.startActivityFromFragment(this, intent, requestCode);
	}

	public final void requestPermissions(String[] permissions, int requestCode) {
		checkAttached();
		mActivity.requestPermissionsFromFragment(this, permissions, requestCode);
	}

	private void checkAttached() {
		if (mActivity == null) {
			throw new IllegalStateException("Fragment " + this + " not attached to Activity");
		}
	}

	// ---- lifecycle callbacks, in the order the manager calls them ----

	public void onAttach(Context context) {
		if (context instanceof Activity) {
			onAttach((Activity) context);
		}
	}

	@Deprecated
	public void onAttach(Activity activity) {
	}

	/**
	 * These callbacks are empty and nothing checks that an override calls super, whereas the
	 * support library throws SuperNotCalledException when an override omits it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
	}

	public void onActivityCreated(Bundle savedInstanceState) {
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroyView() {
	}

	public void onDestroy() {
	}

	public void onDetach() {
	}

	public void onHiddenChanged(boolean hidden) {
	}

	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}

	// ---- called by the manager ----

	/** Clears what belongs to one stay in a manager, so a removed fragment can be added again. */
	void initState() {
		mState = INITIALIZING;
		mActivity = null;
		mFragmentManager = null;
		mParentFragment = null;
		mChildFragmentManager = null;
		mFragmentId = 0;
		mContainerId = 0;
		mTag = null;
		mContainer = null;
		mContainerHint = null;
		mAdded = false;
		mRemoving = false;
		mHidden = false;
		mDetached = false;
	}

	FragmentManager peekChildFragmentManager() {
		return mChildFragmentManager;
	}

	/** The inflater for onCreateView; DialogFragment creates its dialog here. */
	LayoutInflater getLayoutInflaterInternal(Bundle savedInstanceState) {
		return mActivity.getLayoutInflater();
	}

	/** Runs once the view returned by onCreateView is known; ListFragment binds its list here. */
	void onViewCreatedInternal(View view) {
	}

	void performAttach(FragmentActivity activity, FragmentManager fm, Fragment parent) {
		mActivity = activity;
		mFragmentManager = fm;
		mParentFragment = parent;
		onAttach((Context) activity);
	}

	void performCreate() {
		if (mSavedFragmentState != null) {
			mSavedFragmentState.setClassLoader(getClass().getClassLoader());
			mSavedViewState = mSavedFragmentState.getSparseParcelableArray("android:view_state");
		}
		mState = CREATED;
		onCreate(mSavedFragmentState);
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(CREATED);
		}
	}

	void performCreateView(ViewGroup container) {
		mContainer = container;
		mView = onCreateView(getLayoutInflaterInternal(mSavedFragmentState), container, mSavedFragmentState);
		if (mView != null) {
			onViewCreatedInternal(mView);
			if (container != null) {
				container.addView(mView);
				Animation anim = onCreateAnimation(0, true, 0);
				if (anim != null) {
					mView.startAnimation(anim);
				}
			}
			if (mHidden) {
				mView.setVisibility(View.GONE);
			}
			onViewCreated(mView, mSavedFragmentState);
		}
	}

	void performActivityCreated() {
		mState = ACTIVITY_CREATED;
		onActivityCreated(mSavedFragmentState);
		if (mView != null && mSavedViewState != null) {
			mView.restoreHierarchyState(mSavedViewState);
		}
		mSavedViewState = null;
		mSavedFragmentState = null;
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(ACTIVITY_CREATED);
		}
	}

	void performStart() {
		mState = STARTED;
		onStart();
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(STARTED);
		}
	}

	void performResume() {
		mState = RESUMED;
		onResume();
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(RESUMED);
		}
	}

	void performPause() {
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(STARTED);
		}
		mState = STARTED;
		onPause();
	}

	void performStop() {
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(ACTIVITY_CREATED);
		}
		mState = ACTIVITY_CREATED;
		onStop();
	}

	void performDestroyView() {
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(CREATED);
		}
		mState = CREATED;
		if (mView != null) {
			mSavedViewState = new SparseArray<Parcelable>();
			mView.saveHierarchyState(mSavedViewState);
		}
		onDestroyView();
		if (mView != null && mContainer != null) {
			final View view = mView;
			final ViewGroup container = mContainer;
			Animation anim = onCreateAnimation(0, false, 0);
			if (anim != null) {
				// The view stays drawn until its exit animation ends.
				container.startViewTransition(view);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						container.endViewTransition(view);
					}
				});
				view.startAnimation(anim);
			}
			container.removeView(view);
		}
		mView = null;
		mContainer = null;
	}

	void performDestroy() {
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchState(INITIALIZING);
		}
		mState = INITIALIZING;
		onDestroy();
	}

	void performDetach() {
		onDetach();
	}

	Bundle performSaveInstanceState() {
		Bundle state = new Bundle();
		onSaveInstanceState(state);
		if (mChildFragmentManager != null) {
			mChildFragmentManager.dispatchSaveInstanceState();
		}
		if (mView != null) {
			SparseArray<Parcelable> views = new SparseArray<Parcelable>();
			mView.saveHierarchyState(views);
			state.putSparseParcelableArray("android:view_state", views);
		}
		return state;
	}

	@Override
	public String toString() {
		// Shows only the class name, hash and tag, whereas the support library also adds the
		// fragment's index and hex id when they are set.
		return getClass().getSimpleName() + "{" + Integer.toHexString(System.identityHashCode(this))
				+ (mTag != null ? " " + mTag : "") + "}";
	}
}
