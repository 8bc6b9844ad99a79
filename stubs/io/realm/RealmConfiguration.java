/* Stand-in for the object database library's RealmConfiguration, written for this project: only the members the app calls. */
package io.realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration, which here also holds its database: an in-memory store of objects per class,
 * shared by every Realm opened, as the default Realm's file would be, and gone with the process.
 * The store starts empty at the configured schema version, so the migration never has to run.
 */
public class RealmConfiguration {
	/** The first configuration opened, which holds the default Realm's store; the app names no other Realm. */
	private static RealmConfiguration defaultStore;
	private final long schemaVersion;
	private final RealmMigration migration;

	/** The stored objects per class; guarded by itself. */
	final Map<Class<?>, List<RealmModel>> tables = new HashMap<Class<?>, List<RealmModel>>();
	/** The thread running a write transaction, or null; guarded by {@link #tables}. */
	Thread writer;

	private RealmConfiguration(Builder builder) {
		this.schemaVersion = builder.schemaVersion;
		this.migration = builder.migration;
	}

	/** The configuration holding the default Realm's store. */
	RealmConfiguration store() {
		synchronized (RealmConfiguration.class) {
			if (defaultStore == null) {
				// Later configurations' settings are ignored; in Realm, a configuration naming
				// another file opens a separate store.
				defaultStore = this;
			}
			return defaultStore;
		}
	}

	public static class Builder {
		private long schemaVersion;
		private RealmMigration migration;

		public Builder() {
		}

		public Builder schemaVersion(long schemaVersion) {
			if (schemaVersion < 0) {
				throw new IllegalArgumentException("Schema version numbers must be 0 or higher, not " + schemaVersion);
			}
			this.schemaVersion = schemaVersion;
			return this;
		}

		public Builder migration(RealmMigration migration) {
			if (migration == null) {
				throw new IllegalArgumentException("A non-null migration must be provided");
			}
			this.migration = migration;
			return this;
		}

		public RealmConfiguration build() {
			return new RealmConfiguration(this);
		}
	}
}
