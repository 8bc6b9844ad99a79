/*
 * Maps MainAdDataModel, with ten String fields, onto a table named class_MainAdDataModel, and lets
 * instances read and write those columns through a row instead of Java fields. The nested
 * column-info class looks up each field's column index once per table. A proxy binds itself to the
 * current object context through c() before it first touches a column, and each accessor then
 * reads or writes the column at its index. Static helpers declare the schema, create the table,
 * check an existing table against the ten expected string columns, and copy plain objects into a
 * realm. The copy uses a cache so that one source object yields one copy.
 */
package io.realm;

import com.bravenor.common.models.dbmodels.ads.MainAdDataModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclass whose realmGet$ and realmSet$ methods go to stored columns instead of inherited fields.
 * Its proxyState and columnInfo fields are filled together by c() the first time either is needed.
 */
public class MainAdDataModelRealmProxy extends MainAdDataModel
        implements RealmObjectProxy, MainAdDataModelRealmProxyInterface {

    /**
     * Holds the column index of each of the ten fields for one table. The constructor resolves
     * them, a(ColumnInfo) overwrites them from another instance, and b(), clone() and a() all
     * return super.b() cast to this class.
     */
    static final class MainAdDataModelColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * Each index is set once by the constructor and replaced as a group by a(ColumnInfo). The
         * accessors and the validator read these fields directly by name.
         */
        public long mainIdIndex;
        public long categoryIndex;
        public long titleIndex;
        public long sourceIndex;
        public long thumbUrlIndex;
        public long logo_urlIndex;
        public long ad_rel_imgIndex;
        public long app_imgIndex;
        public long urlIndex;
        public long bg_imgIndex;

        MainAdDataModelColumnInfo(String path, Table table) {
            // Name-to-index map created with initial capacity 10, one slot per field. It is handed
            // on only after all ten entries are in.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(10);
            // Each index comes from a(path, table, "MainAdDataModel", field name) and is then
            // stored in the map under the same field name. The ten fields and the map keys must
            // therefore be kept in step when a field is added or renamed.
            this.mainIdIndex = a(path, table, "MainAdDataModel", "mainId");
            indicesMap.put("mainId", this.mainIdIndex);

            this.categoryIndex = a(path, table, "MainAdDataModel", "category");
            indicesMap.put("category", this.categoryIndex);

            this.titleIndex = a(path, table, "MainAdDataModel", "title");
            indicesMap.put("title", this.titleIndex);

            this.sourceIndex = a(path, table, "MainAdDataModel", "source");
            indicesMap.put("source", this.sourceIndex);

            this.thumbUrlIndex = a(path, table, "MainAdDataModel", "thumbUrl");
            indicesMap.put("thumbUrl", this.thumbUrlIndex);

            this.logo_urlIndex = a(path, table, "MainAdDataModel", "logo_url");
            indicesMap.put("logo_url", this.logo_urlIndex);

            this.ad_rel_imgIndex = a(path, table, "MainAdDataModel", "ad_rel_img");
            indicesMap.put("ad_rel_img", this.ad_rel_imgIndex);

            this.app_imgIndex = a(path, table, "MainAdDataModel", "app_img");
            indicesMap.put("app_img", this.app_imgIndex);

            this.urlIndex = a(path, table, "MainAdDataModel", "url");
            indicesMap.put("url", this.urlIndex);

            this.bg_imgIndex = a(path, table, "MainAdDataModel", "bg_img");
            indicesMap.put("bg_img", this.bg_imgIndex);

            // Runs last so that the inherited a(...) receives the map with all ten entries, not a
            // partial one.
            a(indicesMap);
        }

        @Override
        public final void a(ColumnInfo src) {
            // The cast assumes src is this same column-info type. Any other ColumnInfo subclass
            // throws ClassCastException here, before any index is overwritten.
            final MainAdDataModelColumnInfo src1 = (MainAdDataModelColumnInfo) src;
            this.mainIdIndex = src1.mainIdIndex;
            this.categoryIndex = src1.categoryIndex;
            this.titleIndex = src1.titleIndex;
            this.sourceIndex = src1.sourceIndex;
            this.thumbUrlIndex = src1.thumbUrlIndex;
            this.logo_urlIndex = src1.logo_urlIndex;
            this.ad_rel_imgIndex = src1.ad_rel_imgIndex;
            this.app_imgIndex = src1.app_imgIndex;
            this.urlIndex = src1.urlIndex;
            this.bg_imgIndex = src1.bg_imgIndex;

            // The ten indices are copied first, then src1.c() is handed to the inherited a(...). A
            // new field needs its own assignment line above this call.
            a(src1.c());
        }

        @Override
        public ColumnInfo b() {
            // Delegates to a(), as clone() does, so all three return the same narrowed result.
            return a();
        }

        @Override
        public Object clone() {
            return a();
        }

        public final MainAdDataModelColumnInfo a() {
            // The class is final, so narrowing super.b() here has exactly one target type. A
            // result of any other type would throw ClassCastException.
            return (MainAdDataModelColumnInfo) super.b();
        }
    }

    /**
     * Both fields stay null until c() runs. The constructor and every realmGet$ and realmSet$
     * method check proxyState and call c() first.
     */
    private MainAdDataModelColumnInfo columnInfo;
    private ProxyState proxyState;
    /**
     * Field names in the same order used by the column info, the schema properties and the table
     * columns. The list is wrapped unmodifiable so callers cannot alter the shared static list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        final List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mainId");
        fieldNames.add("category");
        fieldNames.add("title");
        fieldNames.add("source");
        fieldNames.add("thumbUrl");
        fieldNames.add("logo_url");
        fieldNames.add("ad_rel_img");
        fieldNames.add("app_img");
        fieldNames.add("url");
        fieldNames.add("bg_img");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState may already be set here if the superclass constructor called one of the
     * overridden accessors, because these fields have no initializers to reset them. The null
     * check keeps c() from running twice, and proxyState.l() then runs on whichever state was
     * bound.
     */
    MainAdDataModelRealmProxy() {
        if (proxyState == null) {
            c();
        }
        proxyState.l();
    }

    // Binds this proxy to the realm, row and column info of the current object context.
    private void c() {
        // The column info and the four proxy-state inputs all come from this one context object,
        // so a proxy must be created or first used while that context is filled. If context.c() is
        // not a MainAdDataModelColumnInfo, the cast fails.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (MainAdDataModelColumnInfo) context.c();
        proxyState = new ProxyState(MainAdDataModel.class, this);

        // The results of context.a(), b(), d() and e() are passed in turn to proxyState.a
        // overloads. This fills the new state from the same context that supplied columnInfo.
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public ProxyState b() {
        // Never null once the constructor has finished, since the constructor calls c() whenever
        // proxyState is missing.
        return proxyState;
    }

    @Override
    public String realmGet$mainId() {
        // Every getter takes the same three steps: bind if needed, call proxyState.a().e(), then
        // read the string at its own index from the row given by proxyState.b(). Only the index
        // differs among the ten getters.
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.mainIdIndex);
    }

    @Override
    public void realmSet$mainId(String value) {
        if (proxyState == null) {
            c();
        }
        // Setters have two paths. When proxyState.k() is true, a write happens only if
        // proxyState.c() is also true, and it goes through the row's table b() using the row's c()
        // and a trailing true. If c() is false on that path, nothing is written. When k() is
        // false, proxyState.a().e() runs first and the row itself is written.
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // On both paths a null value uses its own call, without a string argument, so null
                // is never passed where a string is expected.
                if (value == null) {
                    row.b().a(columnInfo.mainIdIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.mainIdIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.mainIdIndex);
            } else {
                proxyState.b().a(columnInfo.mainIdIndex, value);
            }
        }
    }

    /**
     * Same steps as realmGet$mainId, reading at categoryIndex.
     */
    @Override
    public String realmGet$category() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.categoryIndex);
    }

    /**
     * Follows the mainId setter exactly, with categoryIndex. A change to the two-path pattern has
     * to be repeated in all ten setters.
     */
    @Override
    public void realmSet$category(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.categoryIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.categoryIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.categoryIndex);
            } else {
                proxyState.b().a(columnInfo.categoryIndex, value);
            }
        }
    }

    /**
     * Reads the title column at titleIndex through the same bind-then-read steps.
     */
    @Override
    public String realmGet$title() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.titleIndex);
    }

    /**
     * Same two-path write as the other setters, with titleIndex. A null value uses the separate
     * null call.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.titleIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.titleIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.titleIndex);
            } else {
                proxyState.b().a(columnInfo.titleIndex, value);
            }
        }
    }

    /**
     * Reads the source column at sourceIndex after the usual binding and proxyState.a().e() call.
     */
    @Override
    public String realmGet$source() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.sourceIndex);
    }

    /**
     * Writes source at sourceIndex through the same branches on proxyState.k() and proxyState.c().
     */
    @Override
    public void realmSet$source(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.sourceIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.sourceIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.sourceIndex);
            } else {
                proxyState.b().a(columnInfo.sourceIndex, value);
            }
        }
    }

    /**
     * Reads thumbUrl at thumbUrlIndex through the shared getter pattern.
     */
    @Override
    public String realmGet$thumbUrl() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.thumbUrlIndex);
    }

    /**
     * Writes thumbUrl at thumbUrlIndex. When k() is true and c() is false, nothing is written, as
     * in the other setters.
     */
    @Override
    public void realmSet$thumbUrl(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.thumbUrlIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.thumbUrlIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.thumbUrlIndex);
            } else {
                proxyState.b().a(columnInfo.thumbUrlIndex, value);
            }
        }
    }

    /**
     * Reads logo_url at logo_urlIndex through the shared getter pattern.
     */
    @Override
    public String realmGet$logo_url() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.logo_urlIndex);
    }

    /**
     * Writes logo_url at logo_urlIndex through the same two-path logic.
     */
    @Override
    public void realmSet$logo_url(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.logo_urlIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.logo_urlIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.logo_urlIndex);
            } else {
                proxyState.b().a(columnInfo.logo_urlIndex, value);
            }
        }
    }

    /**
     * Reads ad_rel_img at ad_rel_imgIndex.
     */
    @Override
    public String realmGet$ad_rel_img() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.ad_rel_imgIndex);
    }

    /**
     * Writes ad_rel_img at ad_rel_imgIndex. Null and non-null values take different calls on each
     * path.
     */
    @Override
    public void realmSet$ad_rel_img(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.ad_rel_imgIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.ad_rel_imgIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.ad_rel_imgIndex);
            } else {
                proxyState.b().a(columnInfo.ad_rel_imgIndex, value);
            }
        }
    }

    /**
     * Reads app_img at app_imgIndex.
     */
    @Override
    public String realmGet$app_img() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.app_imgIndex);
    }

    /**
     * Writes app_img at app_imgIndex through the shared setter pattern.
     */
    @Override
    public void realmSet$app_img(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.app_imgIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.app_imgIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.app_imgIndex);
            } else {
                proxyState.b().a(columnInfo.app_imgIndex, value);
            }
        }
    }

    /**
     * Reads url at urlIndex.
     */
    @Override
    public String realmGet$url() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.urlIndex);
    }

    /**
     * Writes url at urlIndex through the shared setter pattern.
     */
    @Override
    public void realmSet$url(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.urlIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.urlIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.urlIndex);
            } else {
                proxyState.b().a(columnInfo.urlIndex, value);
            }
        }
    }

    /**
     * Reads bg_img at bg_imgIndex, the last of the ten getters.
     */
    @Override
    public String realmGet$bg_img() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return proxyState.b().k(columnInfo.bg_imgIndex);
    }

    /**
     * Writes bg_img at bg_imgIndex. It is the last setter, and b(Realm, ...) calls it last while
     * copying.
     */
    @Override
    public void realmSet$bg_img(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.bg_imgIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.bg_imgIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.bg_imgIndex);
            } else {
                proxyState.b().a(columnInfo.bg_imgIndex, value);
            }
        }
    }

    /**
     * When realmSchema.c("MainAdDataModel") is false, builds a new object schema from
     * realmSchema.b and adds the ten properties. Otherwise it returns realmSchema.a on the same
     * name without adding anything.
     */
    public static RealmObjectSchema a(RealmSchema realmSchema) {
        if (!realmSchema.c("MainAdDataModel")) {
            final RealmObjectSchema realmObjectSchema = realmSchema.b("MainAdDataModel");
            // All ten properties are STRING and pass the negated PRIMARY_KEY, INDEXED and REQUIRED
            // constants. Every field therefore gets the same flags, and none is a primary key.
            realmObjectSchema.a(new Property("mainId", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("category", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("title", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("source", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("thumbUrl", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("logo_url", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("ad_rel_img", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("app_img", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("url", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("bg_img", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            return realmObjectSchema;
        }
        return realmSchema.a("MainAdDataModel");
    }

    /**
     * When sharedRealm.a("class_MainAdDataModel") is false, takes the table from sharedRealm.b and
     * adds the ten STRING columns with a true flag, in FIELD_NAMES order. Both branches return
     * sharedRealm.b on the same name.
     */
    public static Table a(SharedRealm sharedRealm) {
        if (!sharedRealm.a("class_MainAdDataModel")) {
            Table table = sharedRealm.b("class_MainAdDataModel");
            table.a(RealmFieldType.STRING, "mainId", true);
            table.a(RealmFieldType.STRING, "category", true);
            table.a(RealmFieldType.STRING, "title", true);
            table.a(RealmFieldType.STRING, "source", true);
            table.a(RealmFieldType.STRING, "thumbUrl", true);
            table.a(RealmFieldType.STRING, "logo_url", true);
            table.a(RealmFieldType.STRING, "ad_rel_img", true);
            table.a(RealmFieldType.STRING, "app_img", true);
            table.a(RealmFieldType.STRING, "url", true);
            table.a(RealmFieldType.STRING, "bg_img", true);
            table.b("");
            return table;
        }
        return sharedRealm.b("class_MainAdDataModel");
    }

    /**
     * Checks an existing table before it is used. The table must exist, and it must have exactly
     * ten columns, or more only when allowExtraColumns is true. Each field must then be found by
     * name, be of type STRING and pass table.a on its index. The first failure throws
     * RealmMigrationNeededException built from sharedRealm.i() and a message; on success the
     * column info built here is returned.
     */
    public static MainAdDataModelColumnInfo a(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_MainAdDataModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "The 'MainAdDataModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_MainAdDataModel");
        final long columnCount = table.c();
        // Example: a table with 9 columns throws the "less than expected" message whatever the
        // flag. With 12 columns, allowExtraColumns true only logs at debug and continues, while
        // false throws. With exactly 10 columns, both checks are skipped.
        if (columnCount != 10) {
            if (columnCount < 10) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is less than expected - expected 10 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 10 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is more than expected - expected 10 but was " + columnCount);
            }
        }
        final Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column position is read into the map, so a field stored at any position in a
        // wider table is found below.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.b(i), table.c(i));
        }

        // Built before the per-field checks because each field's third check passes its resolved
        // index from this object to table.a.
        final MainAdDataModelColumnInfo columnInfo = new MainAdDataModelColumnInfo(sharedRealm.i(), table);

        // mainId is checked by name, then by type, then by table.a on its index, and the first
        // failure ends validation. The nine blocks below repeat these three checks in the same
        // order.
        if (!columnTypes.containsKey("mainId")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mainId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mainId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'mainId' in existing Realm file.");
        }
        if (!table.a(columnInfo.mainIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'mainId' is required. Either set @Required to field 'mainId' or migrate using RealmObjectSchema.setNullable().");
        }


        // category gets the same three checks. Its index comes from columnInfo, not from its
        // position in the loop over columns.
        if (!columnTypes.containsKey("category")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'category' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("category") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'category' in existing Realm file.");
        }
        if (!table.a(columnInfo.categoryIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'category' is required. Either set @Required to field 'category' or migrate using RealmObjectSchema.setNullable().");
        }


        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        if (!table.a(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'title' is required. Either set @Required to field 'title' or migrate using RealmObjectSchema.setNullable().");
        }


        if (!columnTypes.containsKey("source")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'source' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("source") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'source' in existing Realm file.");
        }
        if (!table.a(columnInfo.sourceIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'source' is required. Either set @Required to field 'source' or migrate using RealmObjectSchema.setNullable().");
        }


        // thumbUrl gets the same three checks. A column with this name but another type fails the
        // second check even when the column count is right.
        if (!columnTypes.containsKey("thumbUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'thumbUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumbUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'thumbUrl' in existing Realm file.");
        }
        if (!table.a(columnInfo.thumbUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'thumbUrl' is required. Either set @Required to field 'thumbUrl' or migrate using RealmObjectSchema.setNullable().");
        }


        if (!columnTypes.containsKey("logo_url")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'logo_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("logo_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'logo_url' in existing Realm file.");
        }
        if (!table.a(columnInfo.logo_urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'logo_url' is required. Either set @Required to field 'logo_url' or migrate using RealmObjectSchema.setNullable().");
        }


        if (!columnTypes.containsKey("ad_rel_img")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'ad_rel_img' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ad_rel_img") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'ad_rel_img' in existing Realm file.");
        }
        if (!table.a(columnInfo.ad_rel_imgIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'ad_rel_img' is required. Either set @Required to field 'ad_rel_img' or migrate using RealmObjectSchema.setNullable().");
        }


        if (!columnTypes.containsKey("app_img")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'app_img' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("app_img") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'app_img' in existing Realm file.");
        }
        if (!table.a(columnInfo.app_imgIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'app_img' is required. Either set @Required to field 'app_img' or migrate using RealmObjectSchema.setNullable().");
        }


        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        if (!table.a(columnInfo.urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'url' is required. Either set @Required to field 'url' or migrate using RealmObjectSchema.setNullable().");
        }


        // bg_img is the last field checked. Reaching the return means all ten names, types and
        // table.a checks passed.
        if (!columnTypes.containsKey("bg_img")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'bg_img' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("bg_img") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'bg_img' in existing Realm file.");
        }
        if (!table.a(columnInfo.bg_imgIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'bg_img' is required. Either set @Required to field 'bg_img' or migrate using RealmObjectSchema.setNullable().");
        }


        return columnInfo;
    }

    /**
     * Returns the same literal table name used by table creation and by the validator, so a rename
     * must change all three.
     */
    public static String a() {
        return "class_MainAdDataModel";
    }

    /**
     * The first check throws IllegalArgumentException when the object is a proxy whose realm's c
     * field differs from realm.c. Because this runs before the f() comparison, such a proxy throws
     * even if its f() would match. A proxy whose realm's f() equals realm.f() is returned
     * unchanged. A plain object that is not a proxy skips both checks and goes to the cache, then
     * to b.
     */
    public static MainAdDataModel a(Realm realm, MainAdDataModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).b().a() != null && ((RealmObjectProxy)object).b().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).b().a() != null && ((RealmObjectProxy)object).b().a().f().equals(realm.f())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MainAdDataModel) cachedRealmObject;
        } else {
            return b(realm, object, update, cache);
        }
    }

    /**
     * Creates a new object with realm.a(MainAdDataModel.class, false, empty list) and puts it in
     * cache before copying, so another call with the same source returns this object. The ten
     * values are then copied one by one through the proxy-interface getters and setters, which
     * means newObject must implement MainAdDataModelRealmProxyInterface for the casts to succeed.
     */
    public static MainAdDataModel b(Realm realm, MainAdDataModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MainAdDataModel) cachedRealmObject;
        } else {
            MainAdDataModel realmObject = realm.a(MainAdDataModel.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$mainId(((MainAdDataModelRealmProxyInterface) newObject).realmGet$mainId());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$category(((MainAdDataModelRealmProxyInterface) newObject).realmGet$category());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$title(((MainAdDataModelRealmProxyInterface) newObject).realmGet$title());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$source(((MainAdDataModelRealmProxyInterface) newObject).realmGet$source());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$thumbUrl(((MainAdDataModelRealmProxyInterface) newObject).realmGet$thumbUrl());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$logo_url(((MainAdDataModelRealmProxyInterface) newObject).realmGet$logo_url());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$ad_rel_img(((MainAdDataModelRealmProxyInterface) newObject).realmGet$ad_rel_img());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$app_img(((MainAdDataModelRealmProxyInterface) newObject).realmGet$app_img());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$url(((MainAdDataModelRealmProxyInterface) newObject).realmGet$url());
            ((MainAdDataModelRealmProxyInterface) realmObject).realmSet$bg_img(((MainAdDataModelRealmProxyInterface) newObject).realmGet$bg_img());
            return realmObject;
        }
    }

    @Override
    public int hashCode() {
        // Combines the realm's f() string, the table's j() name and the row's c() value with the
        // 17/31 scheme, using the same three values that equals compares so that equal proxies
        // hash alike.
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().j();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long by xoring its two 32-bit halves. For example, rowIndex 5 adds 5, and
        // rowIndex 2^32 gives 2^32+1 after the xor and casts to 1.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal only if they have the same runtime class and matching realm f()
        // strings, table j() names and row c() values. For either string, null equals only null.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MainAdDataModelRealmProxy aMainAdDataModel = (MainAdDataModelRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aMainAdDataModel.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().j();
        String otherTableName = aMainAdDataModel.proxyState.b().b().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aMainAdDataModel.proxyState.b().c()) return false;

        return true;
    }

}
