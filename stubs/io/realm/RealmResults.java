/* Stand-in for the object database library's RealmResults, written for this project: only the members the app calls. */
package io.realm;

import java.util.AbstractList;
import java.util.List;

/** The result of a query: a read-only list of stored objects. */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
	private final Realm realm;
	private final Class<E> clazz;
	private final List<E> items;

	RealmResults(Realm realm, Class<E> clazz, List<E> items) {
		this.realm = realm;
		this.clazz = clazz;
		this.items = items;
	}

	@Override
	public E get(int location) {
		return items.get(location);
	}

	@Override
	public int size() {
		return items.size();
	}

	/**
	 * Deletes these objects from the store, inside a transaction (deleteAllFromRealm); the results
	 * are then empty. Returns whether anything was deleted.
	 */
	public boolean b() {
		realm.checkInTransaction();
		if (items.isEmpty()) {
			return false;
		}
		synchronized (realm.configuration.tables) {
			List<RealmModel> table = realm.table(clazz);
			for (E item : items) {
				for (int i = 0; i < table.size(); i++) {
					if (table.get(i) == item) {
						table.remove(i);
						break;
					}
				}
			}
		}
		items.clear();
		return true;
	}
}
