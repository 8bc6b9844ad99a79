/* Stand-in for the object database library's BaseRealm, written for this project: only the members the generated proxies use. */
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

/** Common part of a Realm: its configuration (which holds the store) and owning thread. */
public abstract class BaseRealm {
	/** The row-binding context of the generated proxies; never set, as no rows exist here. */
	static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>();

	/** Id of the thread that opened this instance. */
	final long c;
	final RealmConfiguration configuration;

	BaseRealm(RealmConfiguration configuration) {
		this.configuration = configuration;
		// The thread is recorded but never checked here, unlike Realm, which rejects use from
		// another thread.
		this.c = Thread.currentThread().getId();
	}

	/** Checks that the instance can be used; an in-memory instance always can. */
	void e() {
	}

	/** The name of the store. */
	String f() {
		return "memory:" + Integer.toHexString(System.identityHashCode(configuration));
	}

	/** The object of a row: there are no rows in the in-memory store. */
	<E extends RealmModel> E a(Class<E> clazz, long rowIndex, boolean acceptDefaultValue, List<String> excludeFields) {
		throw new UnsupportedOperationException("The in-memory store has no rows");
	}

	/** The context of a row binding; none is ever set here, so all parts are empty. */
	static final class RealmObjectContext {

		BaseRealm a() {
			return null;
		}

		Row b() {
			return null;
		}

		ColumnInfo c() {
			return null;
		}

		boolean d() {
			return false;
		}

		List<String> e() {
			return null;
		}
	}
}
