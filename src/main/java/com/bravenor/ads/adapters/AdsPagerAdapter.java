/*
 * Supplies a ViewPager with one CatalogueFragment page per CatalogueModel in a Realm list. Every
 * page is built from the whole list plus its own index, which is stored as a "position" argument.
 * A null list yields zero pages.
 */
package com.bravenor.ads.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravenor.ads.controllers.CatalogueFragment;
import com.bravenor.common.models.dbmodels.ads.CatalogueModel;

import io.realm.RealmList;

public class AdsPagerAdapter extends FragmentStatePagerAdapter {

    RealmList<CatalogueModel> catalogues;

    public AdsPagerAdapter(FragmentManager fm, RealmList<CatalogueModel> catalogues) {
        super(fm);
        // Resets the static catalogue list on CatalogueFragment whenever an adapter is
        // constructed, before any page is made.
        CatalogueFragment.sCatalogueList = null;
        this.catalogues = catalogues;
    }

    @Override
    public Fragment getItem(int position) {
        // Every page gets the same full list and differs only in the "position" int set below.
        Fragment fragment = CatalogueFragment.newInstance(catalogues);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return catalogues != null ? catalogues.size() : 0;
    }
}
