/* Stand-in for the object database library's RealmConfiguration, written for this project: only the members the app calls. */
package io.realm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A configuration, which here also holds its database: an in-memory store of objects per class,
 * shared by every Realm opened with this configuration and gone with the process. The store
 * starts empty at the configured schema version, so the migration never has to run.
 */
public class RealmConfiguration {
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
