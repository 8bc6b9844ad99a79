/*
 * Ties one MainAdDataModel to a list of SubAdsModel entries under a string id and a timestamp, all
 * stored through Realm. The sub-ad list starts out null on an object made with new and is created
 * on first use by addSubAdsModel or setSubAdsModel.
 */
package com.bravenor.common.models.dbmodels.ads;

import io.realm.RealmList;
import io.realm.RealmObject;

public class MainAdModel extends RealmObject {

    String stringId;

    long timestamp;

    MainAdDataModel mainAdDataModel;

    RealmList<SubAdsModel> subAdsModel;

    public String getStringId() {
        return stringId;
    }

    public void setStringId(String stringId) {
        this.stringId = stringId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public MainAdDataModel getMainAdDataModel() {
        return mainAdDataModel;
    }

    public void setMainAdDataModel(MainAdDataModel mainAdDataModel) {
        this.mainAdDataModel = mainAdDataModel;
    }

    public RealmList<SubAdsModel> getSubAdsModel() {
        return subAdsModel;
    }

    public void setSubAdsModel(RealmList<SubAdsModel> subAdsModel) {
        if(this.subAdsModel==null)
            this.subAdsModel = new RealmList<>();
        if(subAdsModel!=null){
            for(SubAdsModel subAdsModel1: subAdsModel){
                this.subAdsModel.add(subAdsModel1);
            }
        }
        this.subAdsModel = subAdsModel;
    }
    /**
     * Appends one entry, creating the list first when it is still null, so calls in a row on a new
     * object build up the list.
     */
    public void addSubAdsModel(SubAdsModel subAdsModel) {
        if(this.subAdsModel==null)
            this.subAdsModel = new RealmList<>();
        this.subAdsModel.add(subAdsModel);
    }
}
