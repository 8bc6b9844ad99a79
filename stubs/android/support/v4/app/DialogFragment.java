/* Stand-in for the support library class android.support.v4.app.DialogFragment, written for this project: only the members the app calls. */
package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A fragment shown as a dialog. show() adds it without a container; its dialog is created by
 * onCreateDialog before onCreateView runs, takes the fragment's view (when there is one) as its
 * content, is shown while the fragment is started and is dismissed with the fragment's view.
 */
public class DialogFragment extends Fragment implements DialogInterface.OnCancelListener,
		DialogInterface.OnDismissListener {

	private Dialog mDialog;
	private boolean mCancelable = true;
	private boolean mShowsDialog = true;
	private boolean mViewDestroyed;
	private boolean mDismissed = true;
	private FragmentManager mShowManager;

	public DialogFragment() {
	}

	public void show(FragmentManager manager, String tag) {
		mDismissed = false;
		mShowManager = manager;
		manager.beginTransaction().add(this, tag).commit();
	}

	public void dismiss() {
		if (mDismissed) {
			return;
		}
		mDismissed = true;
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mViewDestroyed = true;
		FragmentManager fm = getFragmentManager() != null ? getFragmentManager() : mShowManager;
		if (fm != null) {
			fm.beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	public Dialog getDialog() {
		return mDialog;
	}

	public void setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		if (mDialog != null) {
			mDialog.setCancelable(cancelable);
		}
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new Dialog(getActivity());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (!mViewDestroyed) {
			dismiss();
		}
	}

	@Override
	LayoutInflater getLayoutInflaterInternal(Bundle savedInstanceState) {
		mShowsDialog = mContainerId == 0 && mContainerHint == null;
		if (!mShowsDialog) {
			return super.getLayoutInflaterInternal(savedInstanceState);
		}
		mDialog = onCreateDialog(savedInstanceState);
		if (mDialog == null) {
			return super.getLayoutInflaterInternal(savedInstanceState);
		}
		return (LayoutInflater) mDialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mShowsDialog || mDialog == null) {
			return;
		}
		View view = getView();
		if (view != null) {
			if (view.getParent() != null) {
				throw new IllegalStateException("DialogFragment can not be attached to a container view");
			}
			mDialog.setContentView(view);
		}
		mDialog.setOwnerActivity(getActivity());
		mDialog.setCancelable(mCancelable);
		mDialog.setOnCancelListener(this);
		mDialog.setOnDismissListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mDialog != null) {
			mViewDestroyed = false;
			mDialog.show();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mDialog != null) {
			mDialog.hide();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mDialog != null) {
			mViewDestroyed = true;
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
