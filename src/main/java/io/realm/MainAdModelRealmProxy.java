/*
 * Binds MainAdModel's four fields to a Realm table row. Every realmGet$/realmSet$ accessor reads
 * or writes the column whose index is stored in a MainAdModelColumnInfo, going through a
 * ProxyState that c() builds from BaseRealm.objectContext. The static helpers do four jobs. They
 * build the schema and the class_MainAdModel table, creating the MainAdDataModel and SubAdsModel
 * parts first when these are absent. They check an existing table against the four expected
 * columns. They copy a MainAdModel into a Realm, using a cache so that each source object maps to
 * one copy. Equality and hashing use three values: proxyState.a().f(), the row's table name j(),
 * and the row index c().
 */
package io.realm;

import com.bravenor.common.models.dbmodels.ads.MainAdDataModel;
import com.bravenor.common.models.dbmodels.ads.MainAdModel;
import com.bravenor.common.models.dbmodels.ads.SubAdsModel;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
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
 * A MainAdModel whose fields live in a table row rather than in Java fields. A superclass
 * constructor may call the overridden accessors before this class's constructor body runs, so the
 * constructor and every accessor call c() whenever proxyState is still null.
 */
public class MainAdModelRealmProxy extends MainAdModel
        implements RealmObjectProxy, MainAdModelRealmProxyInterface {

    /**
     * Holds the column index of each of the four fields, each found by name in the table. It also
     * builds a name-to-index map and passes it to the inherited a(Map).
     */
    static final class MainAdModelColumnInfo extends ColumnInfo
            implements Cloneable {

        public long stringIdIndex;
        public long timestampIndex;
        public long mainAdDataModelIndex;
        public long subAdsModelIndex;

        /**
         * Each index comes from the inherited lookup a(path, table, "MainAdModel", fieldName). The
         * map is sized for exactly four entries and is filled in the same order as FIELD_NAMES.
         */
        MainAdModelColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.stringIdIndex = a(path, table, "MainAdModel", "stringId");
            indicesMap.put("stringId", Long.valueOf(this.stringIdIndex));
            this.timestampIndex = a(path, table, "MainAdModel", "timestamp");
            indicesMap.put("timestamp", Long.valueOf(this.timestampIndex));
            this.mainAdDataModelIndex = a(path, table, "MainAdModel", "mainAdDataModel");
            indicesMap.put("mainAdDataModel", Long.valueOf(this.mainAdDataModelIndex));
            this.subAdsModelIndex = a(path, table, "MainAdModel", "subAdsModel");
            indicesMap.put("subAdsModel", Long.valueOf(this.subAdsModelIndex));

            a(indicesMap);
        }

        /**
         * Copies all four indices from src, then passes src.c() to a(...). The cast throws
         * ClassCastException if src is any other ColumnInfo subclass.
         */
        @Override
        public final void a(ColumnInfo src) {
            final MainAdModelColumnInfo src1 = (MainAdModelColumnInfo) src;
            this.stringIdIndex = src1.stringIdIndex;
            this.timestampIndex = src1.timestampIndex;
            this.mainAdDataModelIndex = src1.mainAdDataModelIndex;
            this.subAdsModelIndex = src1.subAdsModelIndex;

            a(src1.c());
        }

        /**
         * Both b() and clone() delegate to a(). That method casts the result of super.b() back to
         * MainAdModelColumnInfo, so the cast fails unless super.b() yields an instance of this
         * type.
         */
        @Override
        public ColumnInfo b() {
            return a();
        }

        @Override
        public Object clone() {
            return a();
        }

        public final MainAdModelColumnInfo a() {
            return (MainAdModelColumnInfo) super.b();
        }

    }

    /**
     * Column indices for this object's table, taken from the object context in c(). They are
     * shared by every accessor below.
     */
    private MainAdModelColumnInfo columnInfo;
    /**
     * Carries the row and the values read in c(). It is null until c() runs.
     */
    private ProxyState<MainAdModel> proxyState;
    /**
     * Filled on the first realmGet$subAdsModel call and returned from then on. Repeated calls
     * therefore hand back the same RealmList instance, not a new wrapper.
     */
    private RealmList<SubAdsModel> subAdsModelRealmList;

    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("stringId");
        fieldNames.add("timestamp");
        fieldNames.add("mainAdDataModel");
        fieldNames.add("subAdsModel");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * proxyState.l() runs only after c() is guaranteed to have run. The null check skips a second
     * c() when an accessor called from a superclass constructor has already set things up.
     */
    MainAdModelRealmProxy() {
        if (proxyState == null) {
            c();
        }
        proxyState.l();
    }

    /**
     * Casts context.c() to MainAdModelColumnInfo, so the object context must hold this class's
     * column info whenever a proxy is created. It then copies four more context values into the
     * new ProxyState through its a(...) overloads.
     */
    private void c() {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (MainAdModelColumnInfo) context.c();
        this.proxyState = new ProxyState<MainAdModel>(MainAdModel.class, this);

        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public String realmGet$stringId() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        // Reads the string at the cached stringId index. proxyState.a().e() has already run, which
        // every getter in this class does before it touches the row.
        return proxyState.b().k(columnInfo.stringIdIndex);
    }

    @Override
    public void realmSet$stringId(String value) {
        if (proxyState == null) {
            c();
        }
        // There are two write paths. When proxyState.k() is true, the write happens only if
        // proxyState.c() is also true, and it goes through the row's table with the row index and
        // a trailing true. Otherwise proxyState.a().e() runs first and the row is written
        // directly. A null value takes its own call on both paths.
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.stringIdIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.stringIdIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.stringIdIndex);
            } else {
                proxyState.b().a(columnInfo.stringIdIndex, value);
            }
        }
    }

    @Override
    public long realmGet$timestamp() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        // The same read pattern as stringId. The stored value comes back through f() and is cast
        // to long.
        return (long) proxyState.b().f(columnInfo.timestampIndex);
    }

    @Override
    public void realmSet$timestamp(long value) {
        if (proxyState == null) {
            c();
        }
        // Uses the same two paths as realmSet$stringId. A primitive long can never be null, so
        // there is no null branch.
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.b().a(columnInfo.timestampIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.timestampIndex, value);
        }
    }

    @Override
    public MainAdDataModel realmGet$mainAdDataModel() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        // When a(index) reports the link as empty, the getter returns null without touching
        // MainAdDataModel. Otherwise it builds the object from the linked row index returned by
        // m(), passing false and an empty list.
        if (proxyState.b().a(columnInfo.mainAdDataModelIndex)) {
            return null;
        }
        return proxyState.a().a(MainAdDataModel.class, proxyState.b().m(columnInfo.mainAdDataModelIndex), false, Collections.<String>emptyList());
    }

    @Override
    public void realmSet$mainAdDataModel(MainAdDataModel value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                // On the k() path, a field named in proxyState.d() is left untouched, so this
                // setter returns without writing mainAdDataModel.
                if (proxyState.d().contains("mainAdDataModel")) {
                    return;
                }

                // An unmanaged value is replaced by the result of a(value) on proxyState.a(), cast
                // to Realm, so it can pass the managed-object checks below. A managed value is
                // used as it is.
                if (value != null) {
                    final boolean isManaged = RealmObject.isManaged(value);
                    value = isManaged ? value :((Realm) proxyState.a()).a(value);
                }

                Row row = proxyState.b();
                if (value == null) {
                    row.o(columnInfo.mainAdDataModelIndex);
                } else {
                    // The target must be valid, and its proxy state's a() must be the very same
                    // instance as ours. This is an identity comparison, not equals.
                    if (!RealmObject.isValid(value)) {
                        throw new IllegalArgumentException("'value' is not a valid managed object.");
                    }
                    if (((RealmObjectProxy)value).b().a() != proxyState.a()) {
                        throw new IllegalArgumentException("'value' belongs to a different Realm.");
                    }
                    // The link stores the target row's index, read from the target's proxy as
                    // b().b().c(), together with our row index and a trailing true.
                    row.b().b(columnInfo.mainAdDataModelIndex, row.c(), ((RealmObjectProxy)value).b().b().c(), true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().o(columnInfo.mainAdDataModelIndex);
            } else {
                // On this path an unmanaged value is rejected with IllegalArgumentException
                // instead of being converted as on the k() path.
                if (!RealmObject.isManaged(value) || !RealmObject.isValid(value)) {
                    throw new IllegalArgumentException("'value' is not a valid managed object.");
                }
                if (((RealmObjectProxy)value).b().a() != proxyState.a()) {
                    throw new IllegalArgumentException("'value' belongs to a different Realm.");
                }
                proxyState.b().b(columnInfo.mainAdDataModelIndex, ((RealmObjectProxy)value).b().b().c());
            }
        }
    }

    @Override
    public RealmList<SubAdsModel> realmGet$subAdsModel() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        // use the cached value if available
        if (subAdsModelRealmList != null) {
            return subAdsModelRealmList;
        } else {
            // The list wraps the link view returned by n() for this column. Because it is cached,
            // the first call fixes the wrapper that all later calls on this proxy return.
            LinkView linkView = proxyState.b().n(columnInfo.subAdsModelIndex);
            subAdsModelRealmList = new RealmList<SubAdsModel>(SubAdsModel.class, linkView, proxyState.a());
            return subAdsModelRealmList;
        }
    }

    @Override
    public void realmSet$subAdsModel(RealmList<SubAdsModel> value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            // On the k() path the setter returns without writing unless c() is true and
            // subAdsModel is not named in d().
            if (!proxyState.c() || proxyState.d().contains("subAdsModel")) {
                return;
            }

            // When value.a() is false, the list is rebuilt. Null and managed items are kept, and
            // each unmanaged item is replaced by realm.a(item). For example, [managed X, unmanaged
            // Y] becomes [X, realm.a(Y)], so the checks below can accept it.
            if (value != null && !value.a()) {
                Realm realm = (Realm) proxyState.a();
                RealmList<SubAdsModel> original = value;
                value = new RealmList<SubAdsModel>();
                for (SubAdsModel item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.a(item);
                    } else {
                        value.a(realm.a(item));
                    }
                }
            }
        }

        // Both paths meet here. links.a() is called before the null check, so a null value still
        // triggers that call and then returns with nothing added.
        proxyState.a().e();
        LinkView links = proxyState.b().n(columnInfo.subAdsModelIndex);
        links.a();
        if (value == null) {
            return;
        }
        // Each item is checked just before its row index goes to links.b(). If the third item
        // fails, the exception comes after the first two b() calls have already been made.
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            if (((RealmObjectProxy) linkedObject).b().a() != proxyState.a()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            links.b(((RealmObjectProxy) linkedObject).b().b().c());
        }
    }

    /**
     * Builds the MainAdModel object schema only when realmSchema.c finds none; otherwise it
     * returns the existing one unchanged. The linked classes are built first when absent, because
     * the OBJECT and LIST properties take their target from realmSchema.a(name).
     */
    public static RealmObjectSchema a(RealmSchema realmSchema) {
        if (!realmSchema.c("MainAdModel")) {
            RealmObjectSchema realmObjectSchema = realmSchema.b("MainAdModel");
            // stringId is nullable, with no key and no index. timestamp below differs only in
            // being REQUIRED, which matches its primitive long accessor.
            realmObjectSchema.a(new Property("stringId", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("timestamp", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            if (!realmSchema.c("MainAdDataModel")) {
                MainAdDataModelRealmProxy.a(realmSchema);
            }
            realmObjectSchema.a(new Property("mainAdDataModel", RealmFieldType.OBJECT, realmSchema.a("MainAdDataModel")));
            if (!realmSchema.c("SubAdsModel")) {
                SubAdsModelRealmProxy.a(realmSchema);
            }
            realmObjectSchema.a(new Property("subAdsModel", RealmFieldType.LIST, realmSchema.a("SubAdsModel")));
            return realmObjectSchema;
        }
        return realmSchema.a("MainAdModel");
    }

    /**
     * Creates class_MainAdModel when it is absent, adding columns in the same order as the schema.
     * The link target tables are created first, so sharedRealm.b(name) can hand them to the OBJECT
     * and LIST columns. An existing table is returned as it is.
     */
    public static Table a(SharedRealm sharedRealm) {
        if (!sharedRealm.a("class_MainAdModel")) {
            Table table = sharedRealm.b("class_MainAdModel");
            table.a(RealmFieldType.STRING, "stringId", true);
            table.a(RealmFieldType.INTEGER, "timestamp", false);
            if (!sharedRealm.a("class_MainAdDataModel")) {
                MainAdDataModelRealmProxy.a(sharedRealm);
            }
            table.a(RealmFieldType.OBJECT, "mainAdDataModel", sharedRealm.b("class_MainAdDataModel"));
            if (!sharedRealm.a("class_SubAdsModel")) {
                SubAdsModelRealmProxy.a(sharedRealm);
            }
            table.a(RealmFieldType.LIST, "subAdsModel", sharedRealm.b("class_SubAdsModel"));
            table.b("");
            return table;
        }
        return sharedRealm.b("class_MainAdModel");
    }

    /**
     * Validates an existing class_MainAdModel table and returns new column info for it. Every
     * mismatch throws RealmMigrationNeededException with sharedRealm.i() as its first argument,
     * and the checks stop at the first failure.
     */
    public static MainAdModelColumnInfo a(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_MainAdModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "The 'MainAdModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_MainAdModel");
        final long columnCount = table.c();
        // Exactly four columns are expected. Fewer always fails; more passes only when
        // allowExtraColumns is true, and then every column is read into columnTypes.
        if (columnCount != 4) {
            if (columnCount < 4) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 4 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // All columns are scanned, so with extra columns allowed a field may sit at any index.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.b(i), table.c(i));
        }

        // The column info is built before the per-field checks because the nullability and
        // link-target checks below read the indices it stores.
        final MainAdModelColumnInfo columnInfo = new MainAdModelColumnInfo(sharedRealm.i(), table);

        if (!columnTypes.containsKey("stringId")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'stringId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("stringId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'stringId' in existing Realm file.");
        }
        // stringId throws when table.a(index) is false, while timestamp throws when it is true.
        // The two fields are held to opposite results of the same check, in line with the REQUIRED
        // flags in the schema.
        if (!table.a(columnInfo.stringIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'stringId' is required. Either set @Required to field 'stringId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("timestamp")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'timestamp' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("timestamp") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'long' for field 'timestamp' in existing Realm file.");
        }
        if (table.a(columnInfo.timestampIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'timestamp' does support null values in the existing Realm file. Use corresponding boxed type for field 'timestamp' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mainAdDataModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'mainAdDataModel' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mainAdDataModel") != RealmFieldType.OBJECT) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'MainAdDataModel' for field 'mainAdDataModel'");
        }
        if (!sharedRealm.a("class_MainAdDataModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing class 'class_MainAdDataModel' for field 'mainAdDataModel'");
        }
        Table table_1 = sharedRealm.b("class_MainAdDataModel");
        // The link column's target, table.e(index), must satisfy a(...) against the
        // class_MainAdDataModel table. On failure, the message names both tables by j().
        if (!table.e(columnInfo.mainAdDataModelIndex).a(table_1)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid RealmObject for field 'mainAdDataModel': '" + table.e(columnInfo.mainAdDataModelIndex).j() + "' expected - was '" + table_1.j() + "'");
        }
        if (!columnTypes.containsKey("subAdsModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'subAdsModel'");
        }
        if (columnTypes.get("subAdsModel") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'SubAdsModel' for field 'subAdsModel'");
        }
        if (!sharedRealm.a("class_SubAdsModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing class 'class_SubAdsModel' for field 'subAdsModel'");
        }
        Table table_2 = sharedRealm.b("class_SubAdsModel");
        // Applies the same target-table check as for mainAdDataModel, here for the list column
        // against class_SubAdsModel.
        if (!table.e(columnInfo.subAdsModelIndex).a(table_2)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid RealmList type for field 'subAdsModel': '" + table.e(columnInfo.subAdsModelIndex).j() + "' expected - was '" + table_2.j() + "'");
        }
        return columnInfo;
    }

    /**
     * The same name that a(SharedRealm) creates and that the validation method looks up.
     */
    public static String a() {
        return "class_MainAdModel";
    }

    /**
     * The checks run in order. If the object's proxy state has an a() whose c differs from
     * realm.c, it throws. If that a() has the same f() string as realm, the object is returned as
     * it is. Otherwise a cached copy is returned if one exists, or b(...) makes one. The update
     * flag is not used to find an existing row here; it is only passed on.
     */
    public static MainAdModel a(Realm realm, MainAdModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).b().a() != null && ((RealmObjectProxy)object).b().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).b().a() != null && ((RealmObjectProxy)object).b().a().f().equals(realm.f())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (MainAdModel) cachedRealmObject;
        } else {
            return b(realm, object, update, cache);
        }
    }

    /**
     * Always creates a new row unless newObject is already in cache. The scalars are copied first,
     * then the single link, then the list items.
     */
    public static MainAdModel b(Realm realm, MainAdModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (MainAdModel) cachedRealmObject;
        }

        MainAdModel realmObject = realm.a(MainAdModel.class, false, Collections.<String>emptyList());
        // The entry is stored before any field is copied, so a linked object that leads back to
        // newObject finds this copy in cache instead of starting another.
        cache.put(newObject, (RealmObjectProxy) realmObject);

        ((MainAdModelRealmProxyInterface) realmObject).realmSet$stringId(((MainAdModelRealmProxyInterface) newObject).realmGet$stringId());

        ((MainAdModelRealmProxyInterface) realmObject).realmSet$timestamp(((MainAdModelRealmProxyInterface) newObject).realmGet$timestamp());

        MainAdDataModel mainAdDataModelObj = ((MainAdModelRealmProxyInterface) newObject).realmGet$mainAdDataModel();
        if (mainAdDataModelObj != null) {
            // A linked object that was already copied during this pass is reused. Two MainAdModels
            // sharing one MainAdDataModel therefore both link to the same copied row.
            MainAdDataModel cachemainAdDataModel = (MainAdDataModel) cache.get(mainAdDataModelObj);
            if (cachemainAdDataModel != null) {
                ((MainAdModelRealmProxyInterface) realmObject).realmSet$mainAdDataModel(cachemainAdDataModel);
            } else {
                ((MainAdModelRealmProxyInterface) realmObject).realmSet$mainAdDataModel(MainAdDataModelRealmProxy.a(realm, mainAdDataModelObj, update, cache));
            }
        } else {
            ((MainAdModelRealmProxyInterface) realmObject).realmSet$mainAdDataModel(null);
        }

        // List items are appended to the new object's list in source order. An item already
        // present in cache is appended as its cached copy, and any other item is passed to
        // SubAdsModelRealmProxy.a with the same update flag and cache.
        RealmList<SubAdsModel> subAdsModelRealmList = ((MainAdModelRealmProxyInterface) newObject).realmGet$subAdsModel();
        if (subAdsModelRealmList != null) {
            RealmList<SubAdsModel> subAdsModelRealmList_0 = ((MainAdModelRealmProxyInterface) realmObject).realmGet$subAdsModel();
            for (int i = 0; i < subAdsModelRealmList.size(); i++) {
                SubAdsModel item = subAdsModelRealmList.b(i);
                SubAdsModel cacheSubAdsModel = (SubAdsModel) cache.get(item);
                if (cacheSubAdsModel != null) {
                    subAdsModelRealmList_0.a(cacheSubAdsModel);
                } else {
                    subAdsModelRealmList_0.a(SubAdsModelRealmProxy.a(realm, subAdsModelRealmList.b(i), update, cache));
                }
            }
        }

        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object prints a fixed marker without reading any column. Otherwise the link
        // shows only its class name or null, and the list shows only its size, for example
        // MainAdModel =
        // [{stringId:x},{timestamp:5},{mainAdDataModel:null},{subAdsModel:RealmList<SubAdsModel>[2]}].
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("MainAdModel = [");
        stringBuilder.append("{stringId:");
        stringBuilder.append(realmGet$stringId() != null ? realmGet$stringId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{timestamp:");
        stringBuilder.append(realmGet$timestamp());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{mainAdDataModel:");
        stringBuilder.append(realmGet$mainAdDataModel() != null ? "MainAdDataModel" : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{subAdsModel:");
        stringBuilder.append("RealmList<SubAdsModel>[").append(realmGet$subAdsModel().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the field directly, without the c() call the accessors make.
     */
    @Override
    public ProxyState b() {
        return proxyState;
    }

    /**
     * Folds a().f(), the table name and the row index into 17, multiplying by 31 at each step,
     * with a null string counting as 0. The long index is reduced by XOR of its two halves. For
     * example, rowIndex 5 contributes 5, and rowIndex 2^32 gives 2^32 ^ 1, which contributes 1
     * after the int cast.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().j();
        long rowIndex = proxyState.b().c();

        int realmNameHashCode = realmName != null ? realmName.hashCode() : 0;
        int tableNameHashCode = tableName != null ? tableName.hashCode() : 0;
        int rowIndexHashCode = (int) (rowIndex ^ (rowIndex >>> 32));

        int result = 17;
        result = 31 * result + realmNameHashCode;
        result = 31 * result + tableNameHashCode;
        result = 31 * result + rowIndexHashCode;
        return result;
    }

    /**
     * Compares the same three values as hashCode, so equal proxies hash alike. Two null f()
     * strings or two null table names count as equal. Neither method calls c(), so both rely on
     * proxyState having been set by the constructor.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MainAdModelRealmProxy aMainAdModel = (MainAdModelRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aMainAdModel.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().j();
        String otherTableName = aMainAdModel.proxyState.b().b().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().c() != aMainAdModel.proxyState.b().c()) return false;

        return true;
    }

}
