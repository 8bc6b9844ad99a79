/* Stand-in for the object database library's RealmQuery, written for this project: only the members the app calls. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A query over the stored objects of one class, by the values of their String fields. */
public class RealmQuery<E extends RealmModel> {
	private final Realm realm;
	private final Class<E> clazz;
	private final List<Field> fields = new ArrayList<Field>();
	private final List<String> values = new ArrayList<String>();

	RealmQuery(Realm realm, Class<E> clazz) {
		this.realm = realm;
		this.clazz = clazz;
	}

	/** Keeps the objects whose String field fieldName equals value (equalTo). */
	public RealmQuery<E> a(String fieldName, String value) {
		Field field = null;
		for (Class<?> c = clazz; field == null && c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				// Dotted paths through linked objects are not supported, unlike Realm.
				field = c.getDeclaredField(fieldName);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		if (field == null || field.getType() != String.class) {
			throw new IllegalArgumentException("Invalid query: " + clazz.getSimpleName()
					+ " has no String field '" + fieldName + "'");
		}
		field.setAccessible(true);
		fields.add(field);
		values.add(value);
		return this;
	}

	/** The matching objects (findAll). */
	public RealmResults<E> a() {
		// A snapshot that, unlike Realm's results, never updates as the store changes.
		List<E> found = new ArrayList<E>();
		synchronized (realm.configuration.tables) {
			for (RealmModel object : realm.table(clazz)) {
				if (matches(object)) {
					found.add(clazz.cast(object));
				}
			}
		}
		return new RealmResults<E>(realm, clazz, found);
	}

	private boolean matches(RealmModel object) {
		for (int i = 0; i < fields.size(); i++) {
			Object actual;
			try {
				actual = fields.get(i).get(object);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			String expected = values.get(i);
			if (expected == null ? actual != null : !expected.equals(actual)) {
				return false;
			}
		}
		return true;
	}
}
