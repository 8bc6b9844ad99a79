/*
 * Declares the get and set pairs for SubAdsModel's fields: nine String fields, one RealmList of
 * CatalogueModel, and two ints. The MainAdModel proxy never calls these accessors directly. It
 * reaches SubAdsModel only through SubAdsModelRealmProxy's static a(RealmSchema), a(SharedRealm)
 * and copy helper, which run when MainAdModel builds its schema or table or copies its subAdsModel
 * list.
 */
package io.realm;

import com.bravenor.common.models.dbmodels.ads.CatalogueModel;

/**
 * Field accessors for SubAdsModel. xPercent and yPercent are
 * primitive ints, so their columns cannot hold null.
 */
public interface SubAdsModelRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$ph_number();
    public void realmSet$ph_number(String value);
    public String realmGet$theme();
    public void realmSet$theme(String value);
    public String realmGet$vid_urls();
    public void realmSet$vid_urls(String value);
    public String realmGet$aud_url();
    public void realmSet$aud_url(String value);
    public String realmGet$commerce_url();
    public void realmSet$commerce_url(String value);
    public String realmGet$share_url();
    public void realmSet$share_url(String value);
    public String realmGet$ad_reviews_url();
    public void realmSet$ad_reviews_url(String value);
    public RealmList<CatalogueModel> realmGet$image_catalouge();
    public void realmSet$image_catalouge(RealmList<CatalogueModel> value);
    public String realmGet$verified();
    public void realmSet$verified(String value);
    public int realmGet$xPercent();
    public void realmSet$xPercent(int value);
    public int realmGet$yPercent();
    public void realmSet$yPercent(int value);
}
