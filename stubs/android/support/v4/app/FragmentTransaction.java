/* Stand-in for the support library class android.support.v4.app.FragmentTransaction, written for this project: only the members the app calls. */
package android.support.v4.app;

import android.view.ViewGroup;

import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * A list of fragment operations that its manager runs together once committed. On the back stack
 * it can be undone by popping.
 */
public class FragmentTransaction {

	public static final int TRANSIT_NONE = 0;
	public static final int TRANSIT_FRAGMENT_OPEN = 4097;
	public static final int TRANSIT_FRAGMENT_CLOSE = 8194;
	public static final int TRANSIT_FRAGMENT_FADE = 4099;

	private static final int OP_ADD = 1;
	private static final int OP_REPLACE = 2;
	private static final int OP_REMOVE = 3;
	private static final int OP_HIDE = 4;
	private static final int OP_SHOW = 5;
	private static final int OP_DETACH = 6;
	private static final int OP_ATTACH = 7;

	private static class Op {
		int cmd;
		Fragment fragment;
		int containerId;
		String tag;
		ViewGroup container;
		ArrayList<Fragment> removed;
	}

	private final FragmentManager mManager;
	private final ArrayList<Op> mOps = new ArrayList<Op>();
	private boolean mAddToBackStack;
	private boolean mCommitted;
	private int mTransition;

	FragmentTransaction(FragmentManager manager) {
		mManager = manager;
	}

	public FragmentTransaction add(Fragment fragment, String tag) {
		return addOp(OP_ADD, fragment, 0, tag, null);
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment) {
		return addOp(OP_ADD, fragment, containerViewId, null, null);
	}

	public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
		return addOp(OP_ADD, fragment, containerViewId, tag, null);
	}

	/** For the pager adapters: the fragment's view goes into this very container. */
	FragmentTransaction add(ViewGroup container, Fragment fragment, String tag) {
		return addOp(OP_ADD, fragment, container.getId(), tag, container);
	}

	/**
	 * Unlike the library, which throws IllegalArgumentException for a container id of zero, this
	 * stub accepts zero.
	 */
	public FragmentTransaction replace(int containerViewId, Fragment fragment) {
		return addOp(OP_REPLACE, fragment, containerViewId, null, null);
	}

	public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
		return addOp(OP_REPLACE, fragment, containerViewId, tag, null);
	}

	public FragmentTransaction remove(Fragment fragment) {
		return addOp(OP_REMOVE, fragment, 0, null, null);
	}

	public FragmentTransaction hide(Fragment fragment) {
		return addOp(OP_HIDE, fragment, 0, null, null);
	}

	public FragmentTransaction show(Fragment fragment) {
		return addOp(OP_SHOW, fragment, 0, null, null);
	}

	public FragmentTransaction detach(Fragment fragment) {
		return addOp(OP_DETACH, fragment, 0, null, null);
	}

	public FragmentTransaction attach(Fragment fragment) {
		return addOp(OP_ATTACH, fragment, 0, null, null);
	}

	/**
	 * Nothing in this stub reads the stored transition, so no animation runs, unlike the library.
	 */
	public FragmentTransaction setTransition(int transit) {
		mTransition = transit;
		return this;
	}

	/**
	 * The name is ignored in this stub, unlike the library, which keeps it so that the back stack
	 * can be popped by name.
	 */
	public FragmentTransaction addToBackStack(String name) {
		mAddToBackStack = true;
		return this;
	}

	/** Runs the operations soon, on the main looper; returns the back stack position or -1. */
	public int commit() {
		if (mCommitted) {
			throw new IllegalStateException("commit already called");
		}
		mCommitted = true;
		mManager.enqueue(this);
		return mAddToBackStack ? mManager.mNextIndex++ : -1;
	}

	/** The same as commit(): this host keeps no saved fragment state that a late commit could lose. */
	public int commitAllowingStateLoss() {
		return commit();
	}

	private FragmentTransaction addOp(int cmd, Fragment fragment, int containerId, String tag, ViewGroup container) {
		if (fragment == null) {
			throw new NullPointerException("fragment is null");
		}
		// as in the library: a fragment that is added must be one that can be created again by name
		Class<?> type = fragment.getClass();
		if ((cmd == OP_ADD || cmd == OP_REPLACE) && (type.isAnonymousClass() || !Modifier.isPublic(type.getModifiers())
				|| (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())))) {
			throw new IllegalStateException("Fragment " + type.getName() + " must be a public static class");
		}
		// Unlike the library, which throws IllegalStateException when a fragment already has a
		// different tag or container id, this stub makes no such check.
		Op op = new Op();
		op.cmd = cmd;
		op.fragment = fragment;
		op.containerId = containerId;
		op.tag = tag;
		op.container = container;
		mOps.add(op);
		return this;
	}

	private void place(Op op) {
		Fragment f = op.fragment;
		if (!f.mAdded) {
			f.mContainerId = op.containerId;
			f.mFragmentId = op.containerId;
			f.mContainerHint = op.container;
			if (op.tag != null) {
				f.mTag = op.tag;
			}
		}
		mManager.addFragment(f);
	}

	void execute() {
		for (Op op : mOps) {
			Fragment f = op.fragment;
			switch (op.cmd) {
			case OP_ADD:
				place(op);
				break;
			case OP_REPLACE:
				op.removed = new ArrayList<Fragment>();
				for (Fragment old : new ArrayList<Fragment>(mManager.mAdded)) {
					if (old != f && old.mContainerId == op.containerId) {
						op.removed.add(old);
						mManager.removeFragment(old, mAddToBackStack);
					}
				}
				place(op);
				break;
			case OP_REMOVE:
				mManager.removeFragment(f, mAddToBackStack);
				break;
			case OP_HIDE:
				mManager.hideFragment(f);
				break;
			case OP_SHOW:
				mManager.showFragment(f);
				break;
			case OP_DETACH:
				mManager.detachFragment(f);
				break;
			case OP_ATTACH:
				mManager.attachFragment(f);
				break;
			default:
				break;
			}
		}
		if (mAddToBackStack) {
			mManager.mBackStack.add(this);
		}
	}

	/** Undoes the operations in reverse order. */
	void popFromBackStack() {
		for (int i = mOps.size() - 1; i >= 0; i--) {
			Op op = mOps.get(i);
			Fragment f = op.fragment;
			switch (op.cmd) {
			case OP_ADD:
				mManager.removeFragment(f, false);
				break;
			case OP_REPLACE:
				mManager.removeFragment(f, false);
				if (op.removed != null) {
					for (Fragment old : op.removed) {
						mManager.addFragment(old);
					}
				}
				break;
			case OP_REMOVE:
				mManager.addFragment(f);
				break;
			case OP_HIDE:
				mManager.showFragment(f);
				break;
			case OP_SHOW:
				mManager.hideFragment(f);
				break;
			case OP_DETACH:
				mManager.attachFragment(f);
				break;
			case OP_ATTACH:
				mManager.detachFragment(f);
				break;
			default:
				break;
			}
		}
	}
}
