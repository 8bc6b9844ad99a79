/* Stand-in for the object database library's Realm, written for this project: an in-memory store with the members the app and the generated proxies use. */
package io.realm;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A view of the in-memory store held by its configuration. Writes happen inside
 * {@link #a(Transaction)}, one thread at a time; a transaction that throws leaves the store as it
 * was before (the set of stored objects; objects changed in place stay changed). Stored objects are
 * plain instances of the model classes, never proxies.
 */
public class Realm extends BaseRealm {

	public interface Transaction {
		void execute(Realm realm);
	}

	private Realm(RealmConfiguration configuration) {
		super(configuration);
	}

	public static Realm getInstance(RealmConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
		}
		// Every call gives a new instance here, whereas Realm hands back one cached,
		// reference-counted instance per thread and configuration.
		return new Realm(configuration.store());
	}

	/** Runs the transaction at once on this thread as one write transaction (executeTransaction). */
	public void a(Transaction transaction) {
		if (transaction == null) {
			throw new IllegalArgumentException("Transaction should not be null");
		}
		Map<Class<?>, List<RealmModel>> tables = configuration.tables;
		synchronized (tables) {
			if (configuration.writer == Thread.currentThread()) {
				throw new IllegalStateException("Nested transactions are not allowed.");
			}
			Map<Class<?>, List<RealmModel>> before = new HashMap<Class<?>, List<RealmModel>>();
			for (Map.Entry<Class<?>, List<RealmModel>> entry : tables.entrySet()) {
				before.put(entry.getKey(), new ArrayList<RealmModel>(entry.getValue()));
			}
			configuration.writer = Thread.currentThread();
			try {
				transaction.execute(this);
			} catch (RuntimeException | Error e) {
				tables.clear();
				tables.putAll(before);
				throw e;
			} finally {
				configuration.writer = null;
			}
		}
	}

	public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
		return new RealmQuery<E>(this, clazz);
	}

	/** Closes this instance; the in-memory store holds nothing open, so there is nothing to release. */
	public void close() {
	}

	/**
	 * Stores a deep copy of the object (copyToRealm): the object and every model object and list
	 * it reaches are copied, each copy stored under its own class. Returns the stored copy.
	 */
	public <E extends RealmModel> E a(E object) {
		if (object == null) {
			throw new IllegalArgumentException("Null objects cannot be copied into the store.");
		}
		checkInTransaction();
		return copy(object, new IdentityHashMap<Object, Object>());
	}

	/** Creates and stores a new object of the class (createObject). */
	<E extends RealmModel> E a(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
		checkInTransaction();
		E object = newInstance(clazz);
		table(clazz).add(object);
		return object;
	}

	void checkInTransaction() {
		synchronized (configuration.tables) {
			if (configuration.writer != Thread.currentThread()) {
				throw new IllegalStateException("Changing stored data can only be done from inside a transaction.");
			}
		}
	}

	/** The stored objects of the class; call with the store locked. */
	List<RealmModel> table(Class<?> clazz) {
		List<RealmModel> table = configuration.tables.get(clazz);
		if (table == null) {
			table = new ArrayList<RealmModel>();
			configuration.tables.put(clazz, table);
		}
		return table;
	}

	@SuppressWarnings("unchecked")
	private <E extends RealmModel> E copy(E object, Map<Object, Object> copies) {
		Object done = copies.get(object);
		if (done != null) {
			return (E) done;
		}
		Class<E> type = (Class<E>) object.getClass();
		E copy = newInstance(type);
		copies.put(object, copy);
		for (Class<?> c = type; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(copy, copyValue(field.get(object), copies));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException("Cannot copy field " + field, e);
				}
			}
		}
		// No primary-key check is made, so a second object with the same key is also stored, where
		// Realm throws.
		table(type).add(copy);
		return copy;
	}

	private Object copyValue(Object value, Map<Object, Object> copies) {
		if (value instanceof RealmModel) {
			return copy((RealmModel) value, copies);
		}
		if (value instanceof RealmList) {
			RealmList<RealmModel> list = new RealmList<RealmModel>();
			for (Object item : (RealmList<?>) value) {
				list.add(item instanceof RealmModel ? copy((RealmModel) item, copies) : null);
			}
			return list;
		}
		return value;
	}

	private static <E> E newInstance(Class<E> clazz) {
		try {
			Constructor<E> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
		}
	}
}
