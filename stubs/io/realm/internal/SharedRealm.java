/* Stand-in for the object database library's SharedRealm, written for this project: only the members the generated proxies call. */
package io.realm.internal;

public interface SharedRealm {
	boolean a(String tableName);

	Table b(String tableName);

	String i();
}
