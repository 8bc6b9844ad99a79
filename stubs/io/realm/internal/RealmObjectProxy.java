/* Stand-in for the object database library's RealmObjectProxy, written for this project: the interface the generated proxies implement. */
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {
	/** The proxy's row binding. */
	@SuppressWarnings("rawtypes")
	ProxyState b();
}
