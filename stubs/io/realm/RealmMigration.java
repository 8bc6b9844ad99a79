/* Stand-in for the object database library's RealmMigration, written for this project. */
package io.realm;

public interface RealmMigration {
	void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
