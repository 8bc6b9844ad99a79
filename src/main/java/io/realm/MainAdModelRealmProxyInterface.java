/*
 * Declares the get and set pairs for MainAdModel's four fields. MainAdModelRealmProxy implements
 * them, and its copy method casts both the source and the new row to this interface to move each
 * value across.
 */
package io.realm;

import com.bravenor.common.models.dbmodels.ads.MainAdDataModel;
import com.bravenor.common.models.dbmodels.ads.SubAdsModel;

/**
 * Field accessors the proxy overrides.
 */
public interface MainAdModelRealmProxyInterface {
    public String realmGet$stringId();
    public void realmSet$stringId(String value);
    public long realmGet$timestamp();
    public void realmSet$timestamp(long value);
    public MainAdDataModel realmGet$mainAdDataModel();
    public void realmSet$mainAdDataModel(MainAdDataModel value);
    public io.realm.RealmList<SubAdsModel> realmGet$subAdsModel();
    public void realmSet$subAdsModel(io.realm.RealmList<SubAdsModel> value);
}
