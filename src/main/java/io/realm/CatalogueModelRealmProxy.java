/*
 * Maps the three String fields url, caption and img of CatalogueModel onto a Realm table row.
 * Static helpers declare the schema and the table, and check an existing table's columns. That
 * check builds a CatalogueModelColumnInfo of column indices, which each proxy instance later takes
 * from the object context in c(). Every accessor calls c() if needed, then reads or writes the row
 * at the index cached in columnInfo. Copying goes through a(Realm, ...) and b(Realm, ...), which
 * share a cache keyed by the source object, so one source yields one managed copy per call chain.
 */
package io.realm;

import com.bravenor.common.models.dbmodels.ads.CatalogueModel;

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

public class CatalogueModelRealmProxy extends CatalogueModel
    implements RealmObjectProxy, CatalogueModelRealmProxyInterface {

    /**
     * Holds the column index of each of the three fields of one table. The constructor looks each
     * index up by name, and a(ColumnInfo) copies them field by field from another instance.
     */
    static final class CatalogueModelColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each index is set by the constructor or by a(ColumnInfo), and the accessors pass it
         * straight to the row.
         */
        public long urlIndex;
        public long captionIndex;
        public long imgIndex;

        CatalogueModelColumnInfo(String path, Table table) {
            // Sized for the three fields. The same name-to-index pairs are handed to the base
            // class through a(indicesMap), so the named fields and the map hold the same values.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(3);
            this.urlIndex = a(path, table, "CatalogueModel", "url");
            indicesMap.put("url", this.urlIndex);
            this.captionIndex = a(path, table, "CatalogueModel", "caption");
            indicesMap.put("caption", this.captionIndex);
            this.imgIndex = a(path, table, "CatalogueModel", "img");
            indicesMap.put("img", this.imgIndex);

            a(indicesMap);
        }

        @Override
        public final void a(ColumnInfo src) {
            // The cast throws ClassCastException if src is any other ColumnInfo subclass, so
            // callers must pass an instance built for this model.
            final CatalogueModelColumnInfo srcInfo = (CatalogueModelColumnInfo) src;
            this.urlIndex = srcInfo.urlIndex;
            this.captionIndex = srcInfo.captionIndex;
            this.imgIndex = srcInfo.imgIndex;

            // After the three indices, the source's c() value is passed to a(...), as the
            // constructor does with its map.
            a(srcInfo.c());
        }

        @Override
        public final ColumnInfo b() {
            return a();
        }

        public final CatalogueModelColumnInfo a() {
            // Both b() and clone() end here, so each returns whatever super.b() yields, cast to
            // this type.
            return (CatalogueModelColumnInfo) super.b();
        }

        @Override
        public Object clone() {
            return a();
        }
    }
    /**
     * Both stay null until c() runs. The constructor and every accessor check proxyState and call
     * c() first.
     */
    private CatalogueModelColumnInfo columnInfo;
    private ProxyState proxyState;
    private static final List<String> FIELD_NAMES;
    static {
        // Field names in the same order as the columns added by the schema and table helpers.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("url");
        fieldNames.add("caption");
        fieldNames.add("img");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    CatalogueModelRealmProxy() {
        // proxyState has no initializer, so a binding made by an accessor called during the
        // superclass constructor is kept. The null check then avoids binding a second time.
        if (proxyState == null) {
            c();
        }
        // l() is called on every construction, after binding, so it always sees the context values
        // copied in c().
        proxyState.l();
    }

    // Binds this proxy to the object context of the current thread.
    private void c() {
        // The column info and the four values passed to proxyState all come from this one context
        // object, read once.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        columnInfo = (CatalogueModelColumnInfo) context.c();
        // The ProxyState is created for CatalogueModel with this proxy as its owner. It then
        // receives the context's a(), b(), d() and e() values in that order.
        proxyState = new ProxyState<CatalogueModel>(CatalogueModel.class, this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @SuppressWarnings("cast")
    public String realmGet$url() {
        if (proxyState == null) {
            c();
        }
        // proxyState.a().e() is called before every read. The raw value at urlIndex is then cast
        // to String, and the cast passes null through unchanged.
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.urlIndex);
    }

    public void realmSet$url(String value) {
        if (proxyState == null) {
            c();
        }
        // Two write paths are chosen by proxyState.k(). When k() is true, the value is written
        // only if proxyState.c() also holds, through row.b() with the row's c() index and a
        // trailing true. When k() is false, proxyState.a().e() runs first and the row is written
        // directly.
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                // In both paths, null gets its own call with no value argument instead of going
                // through the String overload.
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

    @SuppressWarnings("cast")
    public String realmGet$caption() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        // Same read path as url, at captionIndex.
        return (java.lang.String) proxyState.b().k(columnInfo.captionIndex);
    }

    public void realmSet$caption(String value) {
        if (proxyState == null) {
            c();
        }
        // Same branching as realmSet$url; only the column index differs. A change to one setter's
        // logic has to be repeated in all three.
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.captionIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.captionIndex, row.c(), value, true);
                }
            }

        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.captionIndex);
            } else {
                proxyState.b().a(columnInfo.captionIndex, value);
            }
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$img() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        // Same read path as url, at imgIndex.
        return (java.lang.String) proxyState.b().k(columnInfo.imgIndex);
    }

    public void realmSet$img(String value) {
        if (proxyState == null) {
            c();
        }
        // Same branching again, with imgIndex, for both the null and non-null cases.
        if (proxyState.k()) {
            if (proxyState.c()) {
                final Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.imgIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.imgIndex, row.c(), value, true);
                }
            }

        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.imgIndex);
            } else {
                proxyState.b().a(columnInfo.imgIndex, value);
            }
        }
    }

    public static RealmObjectSchema a(RealmSchema realmSchema) {
        // Declares the class only when realmSchema.c reports it absent, adding each property as
        // String, not primary key, not indexed and not required. An existing declaration is
        // returned as found, and its properties are not checked.
        if (!realmSchema.c("CatalogueModel")) {
            final RealmObjectSchema realmObjectSchema = realmSchema.b("CatalogueModel");
            realmObjectSchema
                .a(new Property("url",
                    RealmFieldType.STRING,
                    !Property.PRIMARY_KEY,
                    !Property.INDEXED,
                    !Property.REQUIRED));
            realmObjectSchema
                .a(new Property("caption",
                    RealmFieldType.STRING,
                    !Property.PRIMARY_KEY,
                    !Property.INDEXED,
                    !Property.REQUIRED));
            realmObjectSchema
                .a(new Property("img",
                    RealmFieldType.STRING,
                    !Property.PRIMARY_KEY,
                    !Property.INDEXED,
                    !Property.REQUIRED));
            return realmObjectSchema;
        }
        return realmSchema.a("CatalogueModel");
    }

    public static Table a(SharedRealm sharedRealm) {
        // Table names carry a class_ prefix, the same literal that a() returns. An existing table
        // is returned unchanged with no column check, which is left to the validation method
        // below.
        if (!sharedRealm.a("class_CatalogueModel")) {
            Table table = sharedRealm.b("class_CatalogueModel");
            // Columns are added in the order url, caption, img, each as String with true as the
            // third argument.
            table.a(RealmFieldType.STRING, "url", true);
            table.a(RealmFieldType.STRING, "caption", true);
            table.a(RealmFieldType.STRING, "img", true);
            table.b("");
            return table;
        }
        return sharedRealm.b("class_CatalogueModel");
    }

    public static CatalogueModelColumnInfo a(SharedRealm sharedRealm, boolean allowExtraColumns) {
        // Throws RealmMigrationNeededException at the first mismatch, in this order: table absent,
        // column count, then for each field in turn its presence, its STRING type, and
        // table.a(index) returning true.
        if (!sharedRealm.a("class_CatalogueModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "The 'CatalogueModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_CatalogueModel");
        final long columnCount = table.c();
        // Example: a table with 2 columns throws at once. With 4 columns, it only logs a debug
        // line when allowExtraColumns is true and throws otherwise. Exactly 3 columns skips both
        // branches.
        if (columnCount != 3) {
            if (columnCount < 3) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is less than expected - expected 3 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 3 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is more than expected - expected 3 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column is read, including any extra ones.
        for (long i = 0; i < columnCount; i++) {
            // Extra columns are recorded too, so a field of this model sitting beyond index 2 is
            // still found.
            columnTypes.put(table.b(i), table.c(i));
        }

        // Built after the count check but before the per-field checks, because the table.a calls
        // below use its indices.
        final CatalogueModelColumnInfo columnInfo = new CatalogueModelColumnInfo(sharedRealm.i(), table);

        if (!columnTypes.containsKey("url")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'url' in existing Realm file.");
        }
        // A column that exists and is STRING still fails here when table.a returns false for its
        // index.
        if (!table.a(columnInfo.urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'url' is required. Either set @Required to field 'url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("caption")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'caption' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("caption") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'caption' in existing Realm file.");
        }
        if (!table.a(columnInfo.captionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'caption' is required. Either set @Required to field 'caption' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("img")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'img' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("img") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'img' in existing Realm file.");
        }
        if (!table.a(columnInfo.imgIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'img' is required. Either set @Required to field 'img' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * The same table name that the two helpers above spell out inline.
     */
    public static String a() {
        return "class_CatalogueModel";
    }

    // Returns the object itself when it already belongs to this realm, else a cached or new copy.
    public static CatalogueModel a(Realm realm, CatalogueModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies are checked against the target realm. A plain CatalogueModel, or a proxy
        // whose proxyState.a() is null, goes straight to the cache lookup.
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy realmObjectProxy = (RealmObjectProxy) object;
            final ProxyState proxyState = realmObjectProxy.b();
            if (proxyState.a() != null) {
                // A proxy whose realm's c field differs from realm.c is refused with
                // IllegalArgumentException before the cache is used. One whose f() value matches
                // realm.f() is returned as is, with no copy.
                if (proxyState.a().c != realm.c) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                            " threads cannot be copied into this Realm instance.");
                }
                if (proxyState.a().f().equals(realm.f())) {
                    return object;
                }
            }
        }
        BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A hit means this source was already copied with the same cache, so the earlier managed
        // object is returned and no row is added.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CatalogueModel) cachedRealmObject;
        } else {
            return b(realm, object, update, cache);
        }
    }

    public static CatalogueModel b(Realm realm, CatalogueModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // The cache is checked here too, so a direct call to b with a source already in the cache
        // returns the existing copy.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CatalogueModel) cachedRealmObject;
        } else {
            // A new managed object is created with false and an empty list as its other arguments.
            CatalogueModel realmObject = realm.a(CatalogueModel.class, false, Collections.<String>emptyList());
            // The source object maps to the new proxy, and the entry is stored before any field is
            // copied.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((CatalogueModelRealmProxyInterface) realmObject).realmSet$url(((CatalogueModelRealmProxyInterface) newObject).realmGet$url());
            ((CatalogueModelRealmProxyInterface) realmObject).realmSet$caption(((CatalogueModelRealmProxyInterface) newObject).realmGet$caption());
            ((CatalogueModelRealmProxyInterface) realmObject).realmSet$img(((CatalogueModelRealmProxyInterface) newObject).realmGet$img());
            // Fields are copied through the accessor interface, so the source can be a proxy or a
            // plain object, as long as the cast to the interface succeeds.
            return realmObject;
        }
    }

    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // Example: url "a", caption null and img "b" give CatalogueModel =
        // [{url:a},{caption:null},{img:b}]. Each getter is called twice per field, once for the
        // null test and once for the value.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("CatalogueModel = [");
        stringBuilder.append("{url:");
        stringBuilder.append(realmGet$url() != null ? realmGet$url() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{caption:");
        stringBuilder.append(realmGet$caption() != null ? realmGet$caption() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{img:");
        stringBuilder.append(realmGet$img() != null ? realmGet$img() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState b() {
        // Returns the state bound in c(). a(Realm, ...) reads its a() to compare realms.
        return proxyState;
    }

    @Override
    public int hashCode() {
        // Mixes three values with the 17/31 scheme: the f() string, the table's j() name, and the
        // row index folded from 64 to 32 bits. Example: both strings null and row 5 give
        // 17*31=527, then 527*31=16337, then 16337*31+5=506452.
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().j();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Two proxies are equal when they share a class and agree on the f() string, the table's
        // j() name and the row's c() index. These are the three values hashCode mixes, so equal
        // proxies hash alike. A null string matches only null.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CatalogueModelRealmProxy aCatalogueModel = (CatalogueModelRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aCatalogueModel.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().j();
        String otherTableName = aCatalogueModel.proxyState.b().b().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aCatalogueModel.proxyState.b().c()) return false;

        return true;
    }
}
