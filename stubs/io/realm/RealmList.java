/* Stand-in for the object database library's RealmList, written for this project: only the members the app and the generated proxies use. */
package io.realm;

import io.realm.internal.LinkView;

import java.util.ArrayList;

/** A list of model objects: an ordinary ArrayList, never bound to the store. */
public class RealmList<E extends RealmModel> extends ArrayList<E> {
	private static final long serialVersionUID = 1L;

	public RealmList() {
	}

	/** A list bound to a row's links: there are no rows in the in-memory store. */
	RealmList(Class<E> clazz, LinkView linkView, BaseRealm realm) {
		throw new UnsupportedOperationException("The in-memory store has no rows");
	}

	/** Whether the list is bound to the store (isManaged): never. */
	public boolean a() {
		return false;
	}

	/** Same as {@link #add(Object)}. */
	public boolean a(E object) {
		// Accepts null, unlike Realm's RealmList, which rejects null elements.
		return add(object);
	}

	/** Same as {@link #get(int)}. */
	public E b(int location) {
		return get(location);
	}
}
