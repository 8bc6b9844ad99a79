/*
 * Process-wide singleton holding a Realm configuration and the Realm opened from it. init must run
 * first, because getConfiguration and getRealm return null until it has.
 */
package com.bravenor.common.database;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmManager {
    private static RealmManager instance = new RealmManager();
    private Realm realm;
    private Context context;
    private RealmConfiguration realmConfiguration;

    public static RealmManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        realmConfiguration = new RealmConfiguration.Builder()
                .schemaVersion(1L)
                .migration(new MigrationHandler())
                .build();
        realm = io.realm.Realm.getInstance(realmConfiguration);
    }

    public RealmConfiguration getConfiguration() {
        return realmConfiguration;
    }

    public io.realm.Realm getRealm() {
        return realm;
    }
}
