package com.bravenor.common.database;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;

/**
 * Handles schema upgrades; migrate makes no changes, so any model change needs steps added there.
 */
public class MigrationHandler implements RealmMigration {
    private static String TAG = MigrationHandler.class.getSimpleName();

    /**
     * There may be updates in Model objects in subsequent versions of application.
     * Make sure to perform Migration Operations in this method covering all those cases
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // DynamicRealm exposes an editable schema
    }

    /**
     * Realm compares migrations when reopening a configuration; equality by type keeps the
     * configurations compatible.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MigrationHandler;
    }
}
