/* Stand-in for the object database library's ColumnInfo, written for this project: only the members the generated proxies use. */
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

/** Column indices of one class's table, by field name. */
public abstract class ColumnInfo {
	private Map<String, Long> indicesMap;

	/** The index of the named column of the table. */
	protected final long a(String realmPath, Table table, String className, String columnName) {
		long count = table.c();
		for (long i = 0; i < count; i++) {
			if (columnName.equals(table.b(i))) {
				return i;
			}
		}
		throw new RealmMigrationNeededException(realmPath, "Field '" + columnName + "' not found for type " + className);
	}

	public void a(Map<String, Long> indicesMap) {
		this.indicesMap = indicesMap;
	}

	public Map<String, Long> c() {
		return indicesMap;
	}

	/** Copies the indices of another ColumnInfo of the same class. */
	public abstract void a(ColumnInfo src);

	/** A copy of this object. */
	public ColumnInfo b() {
		try {
			// Works only for subclasses declaring Cloneable; Realm's ColumnInfo itself implements
			// Cloneable.
			return (ColumnInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new UnsupportedOperationException(e);
		}
	}
}
