/* Stand-in for the object database library's Table, written for this project: only the members the generated proxies call. No tables exist in the in-memory store. */
package io.realm.internal;

import io.realm.RealmFieldType;

public interface Table {
	void a(long columnIndex, long rowIndex, boolean isDefault);

	void a(long columnIndex, long rowIndex, String value, boolean isDefault);

	void a(long columnIndex, long rowIndex, long value, boolean isDefault);

	void b(long columnIndex, long rowIndex, long value, boolean isDefault);

	long a(RealmFieldType type, String name, boolean isNullable);

	long a(RealmFieldType type, String name, Table table);

	void b(String fieldName);

	long c();

	String b(long columnIndex);

	RealmFieldType c(long columnIndex);

	boolean a(long columnIndex);

	Table e(long columnIndex);

	boolean a(Table table);

	String j();
}
