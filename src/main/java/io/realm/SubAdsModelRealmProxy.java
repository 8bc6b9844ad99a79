/*
 * Maps the SubAdsModel type onto a Realm table row with twelve fields: ten String columns, two int
 * columns and one list of CatalogueModel links. Static methods create the schema and table when
 * they are absent, or check an existing table's column count, names, types and list target before
 * returning a SubAdsModelColumnInfo of column positions. Instance accessors read and write the row
 * through proxyState at those positions, each first running c() if proxyState is still null.
 * Copying a plain object runs a(Realm, ...) then b(Realm, ...), sharing one cache map so a source
 * object reached twice maps to one managed object. hashCode and equals both rest on the same three
 * values read through proxyState.
 */
package io.realm;

import com.bravenor.common.models.dbmodels.ads.CatalogueModel;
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
 * Overrides every realmGet$/realmSet$ accessor of SubAdsModel so values live in a table row rather
 * than in the superclass fields, and exposes its ProxyState through b() for RealmObjectProxy
 * callers such as the copy code below.
 */
public class SubAdsModelRealmProxy extends SubAdsModel
        implements RealmObjectProxy, SubAdsModelRealmProxyInterface {

    /**
     * Holds the column position of each of the twelve fields, looked up by name once per table so
     * accessors and checks can index the row by number. clone() and b() both go through a(), which
     * goes through the superclass b().
     */
    static final class SubAdsModelColumnInfo extends ColumnInfo
            implements Cloneable {

        /**
         * Each of these twelve values is a position, not a field value: whatever a(path, table,
         * "SubAdsModel", name) returned for that name. Every accessor and validation check indexes
         * the row with them.
         */
        public long idIndex;
        public long image_catalougeIndex;
        public long verifiedIndex;
        public long share_urlIndex;
        public long ad_reviews_urlIndex;
        public long vid_urlsIndex;
        public long aud_urlIndex;
        public long commerce_urlIndex;
        public long themeIndex;
        public long ph_numberIndex;
        public long xPercentIndex;
        public long yPercentIndex;

        /**
         * Looks up all twelve positions in FIELD_NAMES order, storing each in its own field and in
         * indicesMap under the field name, then passes the full map to a(Map). Adding a field
         * needs a new long, a lookup and a map entry here, plus a line in a(ColumnInfo).
         */
        SubAdsModelColumnInfo(String path, Table table) {
            // Sized for the twelve entries put below.
            Map<String, Long> indicesMap = new HashMap<String, Long>(12);
            this.idIndex = a(path, table, "SubAdsModel", "id");
            indicesMap.put("id", this.idIndex);

            this.image_catalougeIndex = a(path, table, "SubAdsModel", "image_catalouge");
            indicesMap.put("image_catalouge", this.image_catalougeIndex);

            this.verifiedIndex = a(path, table, "SubAdsModel", "verified");
            indicesMap.put("verified", this.verifiedIndex);

            this.share_urlIndex = a(path, table, "SubAdsModel", "share_url");
            indicesMap.put("share_url", this.share_urlIndex);

            this.ad_reviews_urlIndex = a(path, table, "SubAdsModel", "ad_reviews_url");
            indicesMap.put("ad_reviews_url", this.ad_reviews_urlIndex);

            this.vid_urlsIndex = a(path, table, "SubAdsModel", "vid_urls");
            indicesMap.put("vid_urls", this.vid_urlsIndex);

            this.aud_urlIndex = a(path, table, "SubAdsModel", "aud_url");
            indicesMap.put("aud_url", this.aud_urlIndex);

            this.commerce_urlIndex = a(path, table, "SubAdsModel", "commerce_url");
            indicesMap.put("commerce_url", this.commerce_urlIndex);

            this.themeIndex = a(path, table, "SubAdsModel", "theme");
            indicesMap.put("theme", this.themeIndex);

            this.ph_numberIndex = a(path, table, "SubAdsModel", "ph_number");
            indicesMap.put("ph_number", this.ph_numberIndex);

            this.xPercentIndex = a(path, table, "SubAdsModel", "xPercent");
            indicesMap.put("xPercent", this.xPercentIndex);

            this.yPercentIndex = a(path, table, "SubAdsModel", "yPercent");
            indicesMap.put("yPercent", this.yPercentIndex);

            // Runs only after all twelve entries are in the map, so it sees the complete
            // name-to-position set.
            a(indicesMap);
        }

        /**
         * Makes this instance match src: every position is overwritten, then src's c() map is
         * passed on. src must be a SubAdsModelColumnInfo, or the cast throws ClassCastException
         * before anything is changed.
         */
        @Override
        public final void a(ColumnInfo src) {
            SubAdsModelColumnInfo srcCasted = (SubAdsModelColumnInfo) src;

            this.idIndex = srcCasted.idIndex;
            this.image_catalougeIndex = srcCasted.image_catalougeIndex;
            this.verifiedIndex = srcCasted.verifiedIndex;
            this.share_urlIndex = srcCasted.share_urlIndex;
            this.ad_reviews_urlIndex = srcCasted.ad_reviews_urlIndex;
            this.vid_urlsIndex = srcCasted.vid_urlsIndex;
            this.aud_urlIndex = srcCasted.aud_urlIndex;
            this.commerce_urlIndex = srcCasted.commerce_urlIndex;
            this.themeIndex = srcCasted.themeIndex;
            this.ph_numberIndex = srcCasted.ph_numberIndex;
            this.xPercentIndex = srcCasted.xPercentIndex;
            this.yPercentIndex = srcCasted.yPercentIndex;

            a(srcCasted.c());
        }

        /**
         * Returns the same object a() returns, typed as the base ColumnInfo.
         */
        @Override
        public ColumnInfo b() {
            return a();
        }

        /**
         * Also returns a(), so clone() and b() give the same kind of result.
         */
        @Override
        public Object clone() {
            return a();
        }

        /**
         * Casts whatever the superclass b() returns; this holds only while that result is a
         * SubAdsModelColumnInfo.
         */
        public final SubAdsModelColumnInfo a() {
            return (SubAdsModelColumnInfo) super.b();
        }
    }

    /**
     * Set only in c(). Every getter, setter and the list code reads column positions from it.
     */
    private SubAdsModelColumnInfo columnInfo;
    /**
     * Null until c() runs. That is why every accessor checks it first, as the copy code may call
     * accessors on any instance.
     */
    private ProxyState proxyState;
    /**
     * Built by the first realmGet$image_catalouge call and returned unchanged by later calls.
     * realmSet$image_catalouge writes through a fresh LinkView and never resets this field.
     */
    private RealmList<CatalogueModel> image_catalougeRealmList;
    /**
     * Lists the field names in the same order as the SubAdsModelColumnInfo lookups and the columns
     * added in a(SharedRealm). It is wrapped as unmodifiable, so callers cannot add or remove
     * names.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("id");
        fieldNames.add("image_catalouge");
        fieldNames.add("verified");
        fieldNames.add("share_url");
        fieldNames.add("ad_reviews_url");
        fieldNames.add("vid_urls");
        fieldNames.add("aud_url");
        fieldNames.add("commerce_url");
        fieldNames.add("theme");
        fieldNames.add("ph_number");
        fieldNames.add("xPercent");
        fieldNames.add("yPercent");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The superclass constructor runs first. If it calls any accessor, c() has already run and
     * proxyState is set, so the check keeps c() from replacing that state. Either way l() is
     * called on a non-null proxyState.
     */
    SubAdsModelRealmProxy() {
        if (proxyState == null) {
            c();
        }
        proxyState.l();
    }

    /**
     * Fills both fields from BaseRealm.objectContext.get(): context.c() is cast to
     * SubAdsModelColumnInfo, and context a(), b(), d() and e() are each handed to
     * proxyState.a(...). The context must already hold this object's values when the constructor
     * or first accessor runs; a ColumnInfo of another model makes the cast throw.
     */
    private void c() {
        BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (SubAdsModelColumnInfo) context.c();
        // Made with SubAdsModel.class and this proxy, before the four context values are applied
        // to it.
        this.proxyState = new ProxyState<SubAdsModel>(SubAdsModel.class, this);
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    /**
     * Every String getter in this class has this shape with its own index: lazy c(), then e() on
     * proxyState.a(), then k() on the row at the column position, cast to String.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$id() {
        if (proxyState == null) {
            c();
        }
        // Runs before the row read, so any exception it throws stops the getter before the column
        // is touched.
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.idIndex);
    }

    /**
     * The path depends on proxyState.k(). When it is true, nothing is written unless
     * proxyState.c() is also true, and the write goes through the row's table b() with the row's
     * c() and a trailing true. When k() is false, e() runs on proxyState.a() first and the row is
     * written directly. Every String setter below repeats this layout.
     */
    @Override
    public void realmSet$id(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                // Null needs its own call because there is no value to pass: the overload without
                // a value argument is used here, and c(index) on the direct path below.
                if (value == null) {
                    row.b().a(columnInfo.idIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.idIndex, row.c(), value, true);
                }
            }
        } else {
            // On this path e() comes first, as in the getters; the k() path above skips it.
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.idIndex);
            } else {
                proxyState.b().a(columnInfo.idIndex, value);
            }
        }
    }

    /**
     * The first call wraps the LinkView from n(image_catalougeIndex) in a RealmList tied to
     * proxyState.a() and caches it. Every later call returns that same list object, so changes
     * made through it by one caller are seen by others holding it.
     */
    @Override
    public RealmList<CatalogueModel> realmGet$image_catalouge() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        // use the cached value if available
        if (image_catalougeRealmList != null) {
            return image_catalougeRealmList;
        } else {
            LinkView linkView = proxyState.b().n(columnInfo.image_catalougeIndex);
            image_catalougeRealmList = new RealmList<CatalogueModel>(CatalogueModel.class, linkView, proxyState.a());
            return image_catalougeRealmList;
        }
    }

    /**
     * Both paths end in the same relinking code. On the k() path it returns early when c() is
     * false or d() lists "image_catalouge". Otherwise, if value.a() is false, the list is rebuilt
     * first: null and managed items are kept and every other item is replaced by realm.a(item).
     * For example, [managed X, plain Y] becomes [X, realm.a(Y)], and both then pass the element
     * checks below.
     */
    @Override
    public void realmSet$image_catalouge(RealmList<CatalogueModel> value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (!proxyState.c() || proxyState.d().contains("image_catalouge")) {
                return;
            }
            // The rebuild happens only for a non-null list whose a() is false. The cast on the
            // next line requires proxyState.a() to be a Realm instance.
            if (value != null && !value.a()) {
                Realm realm = (Realm) proxyState.a();
                RealmList<CatalogueModel> original = value;
                // A new list is filled, so the caller's list object keeps its original items.
                value = new RealmList<CatalogueModel>();
                for (CatalogueModel item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.a(item);
                    } else {
                        value.a(realm.a(item));
                    }
                }
            }
        }

        // Both the k() path that did not return and the plain path reach this point.
        proxyState.a().e();
        LinkView links = proxyState.b().n(columnInfo.image_catalougeIndex);
        // links.a() is applied before the null check, so a null value returns only after that call
        // has run.
        links.a();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            // An element that is unmanaged or not valid throws IllegalArgumentException. Elements
            // earlier in the list have already been passed to links.b(), and links.a() has already
            // run, so a failure partway leaves those steps applied.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // A reference comparison of the two proxyState.a() objects: the element and this
            // object must share the same instance, not merely equal ones.
            if (((RealmObjectProxy) linkedObject).b().a() != proxyState.a()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // What gets linked is the element row's c() value, read through the element's own
            // ProxyState.
            links.b(((RealmObjectProxy) linkedObject).b().b().c());
        }
    }

    /**
     * Same read sequence as realmGet$id, at verifiedIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$verified() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.verifiedIndex);
    }

    /**
     * Same two-path write as realmSet$id, at verifiedIndex, including the separate null calls.
     */
    @Override
    public void realmSet$verified(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.verifiedIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.verifiedIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.verifiedIndex);
            } else {
                proxyState.b().a(columnInfo.verifiedIndex, value);
            }
        }
    }

    /**
     * Same read sequence as realmGet$id, at share_urlIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$share_url() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.share_urlIndex);
    }

    /**
     * Same two-path write as realmSet$id, at share_urlIndex.
     */
    @Override
    public void realmSet$share_url(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.share_urlIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.share_urlIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.share_urlIndex);
            } else {
                proxyState.b().a(columnInfo.share_urlIndex, value);
            }
        }
    }

    /**
     * Same read sequence as realmGet$id, at ad_reviews_urlIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$ad_reviews_url() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.ad_reviews_urlIndex);
    }

    @Override
    public void realmSet$ad_reviews_url(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.ad_reviews_urlIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.ad_reviews_urlIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.ad_reviews_urlIndex);
            } else {
                proxyState.b().a(columnInfo.ad_reviews_urlIndex, value);
            }
        }
    }

    /**
     * A single String column read like the others, despite the plural name.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$vid_urls() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.vid_urlsIndex);
    }

    /**
     * Writes the whole String at once; the column holds one String, not a list.
     */
    @Override
    public void realmSet$vid_urls(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.vid_urlsIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.vid_urlsIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.vid_urlsIndex);
            } else {
                proxyState.b().a(columnInfo.vid_urlsIndex, value);
            }
        }
    }

    /**
     * Same read sequence as realmGet$id, at aud_urlIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$aud_url() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.aud_urlIndex);
    }

    @Override
    public void realmSet$aud_url(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.aud_urlIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.aud_urlIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.aud_urlIndex);
            } else {
                proxyState.b().a(columnInfo.aud_urlIndex, value);
            }
        }
    }

    /**
     * Same read sequence as realmGet$id, at commerce_urlIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$commerce_url() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.commerce_urlIndex);
    }

    @Override
    public void realmSet$commerce_url(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.commerce_urlIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.commerce_urlIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.commerce_urlIndex);
            } else {
                proxyState.b().a(columnInfo.commerce_urlIndex, value);
            }
        }
    }

    /**
     * Same read sequence as realmGet$id, at themeIndex.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$theme() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.themeIndex);
    }

    @Override
    public void realmSet$theme(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.themeIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.themeIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.themeIndex);
            } else {
                proxyState.b().a(columnInfo.themeIndex, value);
            }
        }
    }

    /**
     * Same read sequence as realmGet$id, at ph_numberIndex; the value comes back as a String, not
     * a number.
     */
    @Override
    @SuppressWarnings("cast")
    public String realmGet$ph_number() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (java.lang.String) proxyState.b().k(columnInfo.ph_numberIndex);
    }

    /**
     * Same two-path write as realmSet$id, at ph_numberIndex.
     */
    @Override
    public void realmSet$ph_number(String value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.b().a(columnInfo.ph_numberIndex, row.c(), true);
                } else {
                    row.b().a(columnInfo.ph_numberIndex, row.c(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().c(columnInfo.ph_numberIndex);
            } else {
                proxyState.b().a(columnInfo.ph_numberIndex, value);
            }
        }
    }

    /**
     * Reads with f() instead of k() and narrows with an (int) cast. If f() yields a long, only the
     * low 32 bits survive, so a stored 4294967301 reads back as 5.
     */
    @Override
    public int realmGet$xPercent() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (int) proxyState.b().f(columnInfo.xPercentIndex);
    }

    /**
     * There is no null branch because an int cannot be null. Otherwise this uses the same k()/c()
     * and e() paths as the String setters, with the int passed to the a(...) overloads.
     */
    @Override
    public void realmSet$xPercent(int value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.b().a(columnInfo.xPercentIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.xPercentIndex, value);
        }
    }

    /**
     * Same as realmGet$xPercent, at yPercentIndex, with the same int narrowing.
     */
    @Override
    public int realmGet$yPercent() {
        if (proxyState == null) {
            c();
        }
        proxyState.a().e();
        return (int) proxyState.b().f(columnInfo.yPercentIndex);
    }

    /**
     * Same as realmSet$xPercent, at yPercentIndex.
     */
    @Override
    public void realmSet$yPercent(int value) {
        if (proxyState == null) {
            c();
        }
        if (proxyState.k()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.b().a(columnInfo.yPercentIndex, row.c(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().a(columnInfo.yPercentIndex, value);
        }
    }

    /**
     * Builds the SubAdsModel schema only when realmSchema.c("SubAdsModel") is false, adding the
     * twelve properties in FIELD_NAMES order. String properties are given !REQUIRED and the two
     * ints REQUIRED. When the schema already exists it is returned as found, and none of its
     * properties are checked.
     */
    public static RealmObjectSchema a(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.c("SubAdsModel")) {
            realmObjectSchema = realmSchema.b("SubAdsModel");
            realmObjectSchema.a(new Property("id", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            // Must come before the list property, which needs realmSchema.a("CatalogueModel") to
            // return the CatalogueModel schema.
            if (!realmSchema.c("CatalogueModel")) {
                CatalogueModelRealmProxy.a(realmSchema);
            }
            realmObjectSchema.a(new Property("image_catalouge", RealmFieldType.LIST, realmSchema.a("CatalogueModel")));
            realmObjectSchema.a(new Property("verified", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("share_url", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("ad_reviews_url", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("vid_urls", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("aud_url", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("commerce_url", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("theme", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("ph_number", RealmFieldType.STRING, !Property.PRIMARY_KEY, !Property.INDEXED, !Property.REQUIRED));
            realmObjectSchema.a(new Property("xPercent", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
            realmObjectSchema.a(new Property("yPercent", RealmFieldType.INTEGER, !Property.PRIMARY_KEY, !Property.INDEXED, Property.REQUIRED));
        } else {
            // An existing schema is returned without comparing it to the properties above.
            realmObjectSchema = realmSchema.a("SubAdsModel");
        }
        return realmObjectSchema;
    }

    /**
     * Same pattern for storage: "class_SubAdsModel" is created only when sharedRealm.a reports it
     * absent. Columns are added in FIELD_NAMES order, so a fresh table holds them at positions 0
     * to 11. The String columns get true as the last argument and the int columns false, matching
     * the opposite a(index) checks in the validation below.
     */
    public static Table a(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.a("class_SubAdsModel")) {
            table = sharedRealm.b("class_SubAdsModel");
            table.a(RealmFieldType.STRING, "id", true);
            // The CatalogueModel table is created first so the list column below can be given it.
            if (!sharedRealm.a("class_CatalogueModel")) {
                CatalogueModelRealmProxy.a(sharedRealm);
            }
            // The list column is tied to the CatalogueModel table fetched by name.
            table.a(RealmFieldType.LIST, "image_catalouge", sharedRealm.b("class_CatalogueModel"));
            table.a(RealmFieldType.STRING, "verified", true);
            table.a(RealmFieldType.STRING, "share_url", true);
            table.a(RealmFieldType.STRING, "ad_reviews_url", true);
            table.a(RealmFieldType.STRING, "vid_urls", true);
            table.a(RealmFieldType.STRING, "aud_url", true);
            table.a(RealmFieldType.STRING, "commerce_url", true);
            table.a(RealmFieldType.STRING, "theme", true);
            table.a(RealmFieldType.STRING, "ph_number", true);
            table.a(RealmFieldType.INTEGER, "xPercent", false);
            table.a(RealmFieldType.INTEGER, "yPercent", false);
            table.b("");
        } else {
            // An existing table is returned with no column check; that check is the job of
            // a(SharedRealm, boolean).
            table = sharedRealm.b("class_SubAdsModel");
        }
        return table;
    }

    /**
     * Stops at the first mismatch with RealmMigrationNeededException. It checks in order: the
     * table exists, the column count is right, then for each field its name, type and the a(index)
     * result, plus the link target for the list. On success it returns the positions found by
     * name, so columns may sit in any order.
     */
    public static SubAdsModelColumnInfo a(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_SubAdsModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "The 'SubAdsModel' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_SubAdsModel");
        final long columnCount = table.c();
        // Exactly 12 skips this block. For example, 11 always throws, and 13 throws unless
        // allowExtraColumns is true, in which case it is only logged at debug level.
        if (columnCount != 12) {
            if (columnCount < 12) {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is less than expected - expected 12 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 12 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.i(), "Field count is more than expected - expected 12 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Every column position is read, so a field may sit at any index, extra columns included.
        for (long i = 0; i < columnCount; i++) {
            // Keyed by name, so if two columns share a name only the type of the later one is
            // kept.
            columnTypes.put(table.b(i), table.c(i));
        }

        // Built before the per-field checks, so every check below indexes by looked-up position
        // rather than by declaration order.
        final SubAdsModelColumnInfo columnInfo = new SubAdsModelColumnInfo(sharedRealm.i(), table);

        if (!columnTypes.containsKey("id")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'id' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("id") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'id' in existing Realm file.");
        }
        // For the String columns a false table.a(index) throws. The two int columns below throw on
        // true instead, so the two kinds must give opposite results.
        if (!table.a(columnInfo.idIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'id' is required. Either set @Required to field 'id' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("image_catalouge")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'image_catalouge'");
        }
        if (columnTypes.get("image_catalouge") != RealmFieldType.LIST) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'CatalogueModel' for field 'image_catalouge'");
        }
        // The CatalogueModel table must exist before its identity can be compared with the list
        // column's target.
        if (!sharedRealm.a("class_CatalogueModel")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing class 'class_CatalogueModel' for field 'image_catalouge'");
        }
        Table catalogueTable = sharedRealm.b("class_CatalogueModel");
        // Compares the list column's e() target table with the CatalogueModel table through
        // a(...). The message shows both tables' j() values.
        if (!table.e(columnInfo.image_catalougeIndex).a(catalogueTable)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid RealmList type for field 'image_catalouge': '" + table.e(columnInfo.image_catalougeIndex).j() + "' expected - was '" + catalogueTable.j() + "'");
        }
        if (!columnTypes.containsKey("verified")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'verified' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("verified") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'verified' in existing Realm file.");
        }
        if (!table.a(columnInfo.verifiedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'verified' is required. Either set @Required to field 'verified' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("share_url")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'share_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("share_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'share_url' in existing Realm file.");
        }
        if (!table.a(columnInfo.share_urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'share_url' is required. Either set @Required to field 'share_url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("ad_reviews_url")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'ad_reviews_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ad_reviews_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'ad_reviews_url' in existing Realm file.");
        }
        if (!table.a(columnInfo.ad_reviews_urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'ad_reviews_url' is required. Either set @Required to field 'ad_reviews_url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("vid_urls")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'vid_urls' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("vid_urls") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'vid_urls' in existing Realm file.");
        }
        if (!table.a(columnInfo.vid_urlsIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'vid_urls' is required. Either set @Required to field 'vid_urls' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("aud_url")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'aud_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("aud_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'aud_url' in existing Realm file.");
        }
        if (!table.a(columnInfo.aud_urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'aud_url' is required. Either set @Required to field 'aud_url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("commerce_url")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'commerce_url' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("commerce_url") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'commerce_url' in existing Realm file.");
        }
        if (!table.a(columnInfo.commerce_urlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'commerce_url' is required. Either set @Required to field 'commerce_url' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("theme")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'theme' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("theme") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'theme' in existing Realm file.");
        }
        if (!table.a(columnInfo.themeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'theme' is required. Either set @Required to field 'theme' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("ph_number")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'ph_number' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("ph_number") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'String' for field 'ph_number' in existing Realm file.");
        }
        if (!table.a(columnInfo.ph_numberIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'ph_number' is required. Either set @Required to field 'ph_number' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("xPercent")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'xPercent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("xPercent") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'int' for field 'xPercent' in existing Realm file.");
        }
        // The opposite condition to the String columns: here a true table.a(index) is the failing
        // case.
        if (table.a(columnInfo.xPercentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'xPercent' does support null values in the existing Realm file. Use corresponding boxed type for field 'xPercent' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("yPercent")) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Missing field 'yPercent' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("yPercent") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Invalid type 'int' for field 'yPercent' in existing Realm file.");
        }
        // Same inverted condition as xPercent.
        if (table.a(columnInfo.yPercentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.i(), "Field 'yPercent' does support null values in the existing Realm file. Use corresponding boxed type for field 'yPercent' or migrate using RealmObjectSchema.setNullable().");
        }
        return columnInfo;
    }

    /**
     * Must stay equal to the "class_SubAdsModel" literal used in the table and validation methods
     * above.
     */
    public static String a() {
        return "class_SubAdsModel";
    }

    /**
     * Returns a managed SubAdsModel for object. A proxy whose realm has a different c value
     * throws. A proxy whose realm f() equals realm.f() comes back unchanged. Anything else comes
     * from the cache or a fresh copy by b(). A plain SubAdsModel is not a RealmObjectProxy, so it
     * skips both checks, as does a proxy whose proxyState.a() is null.
     */
    public static SubAdsModel a(Realm realm, SubAdsModel object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).b().a() != null && ((RealmObjectProxy)object).b().a().c != realm.c) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).b().a() != null && ((RealmObjectProxy)object).b().a().f().equals(realm.f())) {
            return object;
        }
        final BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        // Cache hits return the managed object already made for this source, so a source reached
        // twice in one copy maps to one object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SubAdsModel) cachedRealmObject;
        } else {
            return b(realm, object, update, cache);
        }
    }

    /**
     * Creates the target with realm.a(SubAdsModel.class, false, empty list) and copies every field
     * through the proxy accessors, id first, then the list, then the rest. The update flag is not
     * used for this object itself; it is only passed on to CatalogueModelRealmProxy.a for list
     * items.
     */
    public static SubAdsModel b(Realm realm, SubAdsModel newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SubAdsModel) cachedRealmObject;
        } else {
            SubAdsModel realmObject = realm.a(SubAdsModel.class, false, Collections.<String>emptyList());
            // Registered before any field is copied, so a later lookup of newObject during the
            // list copy finds this object instead of starting a second copy.
            cache.put(newObject, (RealmObjectProxy) realmObject);

            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$id(((SubAdsModelRealmProxyInterface) newObject).realmGet$id());

            // A null source list leaves the target's list as created, with nothing appended.
            RealmList<CatalogueModel> sourceList = ((SubAdsModelRealmProxyInterface) newObject).realmGet$image_catalouge();
            if (sourceList != null) {
                RealmList<CatalogueModel> targetList = ((SubAdsModelRealmProxyInterface) realmObject).realmGet$image_catalouge();
                // Each item becomes the cached copy if one exists, or else whatever
                // CatalogueModelRealmProxy.a returns with the same update flag and cache. For
                // example, a source of [C1, C1] appends two entries to targetList; the second is
                // the cached copy when the first call put C1 in the cache.
                for (int i = 0; i < sourceList.size(); i++) {
                    CatalogueModel item = sourceList.b(i);
                    CatalogueModel cacheitem = (CatalogueModel) cache.get(item);
                    if (cacheitem != null) {
                        targetList.a(((CatalogueModel) cacheitem));
                    } else {
                        targetList.a(CatalogueModelRealmProxy.a(realm, sourceList.b(i), update, cache));
                    }
                }
            }

            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$verified(((SubAdsModelRealmProxyInterface) newObject).realmGet$verified());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$share_url(((SubAdsModelRealmProxyInterface) newObject).realmGet$share_url());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$ad_reviews_url(((SubAdsModelRealmProxyInterface) newObject).realmGet$ad_reviews_url());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$vid_urls(((SubAdsModelRealmProxyInterface) newObject).realmGet$vid_urls());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$aud_url(((SubAdsModelRealmProxyInterface) newObject).realmGet$aud_url());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$commerce_url(((SubAdsModelRealmProxyInterface) newObject).realmGet$commerce_url());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$theme(((SubAdsModelRealmProxyInterface) newObject).realmGet$theme());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$ph_number(((SubAdsModelRealmProxyInterface) newObject).realmGet$ph_number());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$xPercent(((SubAdsModelRealmProxyInterface) newObject).realmGet$xPercent());
            ((SubAdsModelRealmProxyInterface) realmObject).realmSet$yPercent(((SubAdsModelRealmProxyInterface) newObject).realmGet$yPercent());
            // Returned after every setter above has run, so all twelve fields hold the source
            // values.
            return realmObject;
        }
    }

    /**
     * Returns proxyState without the lazy c() call the accessors make; the constructor has already
     * run c() if the field was null.
     */
    @Override
    public ProxyState b() {
        return proxyState;
    }

    /**
     * Uses the 17/31 scheme over the same three values equals compares: the f() string, the
     * table's j() string and the row's c() index, with each null string counting as 0. For
     * example, both strings null and row 5 give 17, then 527, then 16337, then 31*16337+5 =
     * 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().b().j();
        long rowIndex = proxyState.b().c();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // XORs the high half of the long index into the low half before the int cast, so indices
        // that differ only above bit 31 still change the hash.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * True only for the exact same proxy class with equal f() values, equal table j() names and
     * the same row c() index. These are the inputs hashCode uses, so equal objects always get
     * equal hash codes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() comparison excludes subclasses and plain SubAdsModel objects, even when their
        // values match.
        if (o == null || getClass() != o.getClass()) return false;

        SubAdsModelRealmProxy aSubAdsModel = (SubAdsModelRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aSubAdsModel.proxyState.a().f();
        // Null-safe: two null strings count as equal, and a null against a non-null does not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().b().j();
        String otherTableName = aSubAdsModel.proxyState.b().b().j();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // A primitive comparison of the two row indices; different rows with identical field
        // values are still unequal.
        if (proxyState.b().c() != aSubAdsModel.proxyState.b().c()) return false;

        return true;
    }

}
