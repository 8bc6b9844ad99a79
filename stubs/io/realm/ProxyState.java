/* Stand-in for the object database library's ProxyState, written for this project: only the members the generated proxies use. */
package io.realm;

import io.realm.internal.Row;

import java.util.List;

/** The row binding of a generated proxy object. */
public final class ProxyState<E extends RealmModel> {
	private final Class<? extends RealmModel> clazz;
	private final E model;
	private BaseRealm realm;
	private Row row;
	private boolean acceptDefaultValue;
	private List<String> excludeFields;
	private boolean underConstruction = true;

	public ProxyState(Class<? extends RealmModel> clazz, E model) {
		this.clazz = clazz;
		this.model = model;
	}

	BaseRealm a() {
		return realm;
	}

	void a(BaseRealm realm) {
		this.realm = realm;
	}

	Row b() {
		return row;
	}

	void a(Row row) {
		this.row = row;
	}

	boolean c() {
		return acceptDefaultValue;
	}

	void a(boolean acceptDefaultValue) {
		this.acceptDefaultValue = acceptDefaultValue;
	}

	List<String> d() {
		return excludeFields;
	}

	void a(List<String> excludeFields) {
		this.excludeFields = excludeFields;
	}

	boolean k() {
		return underConstruction;
	}

	void l() {
		underConstruction = false;
	}
}
