/*
 * Shows one catalogue item as a gallery image page. The item is picked from a list shared by all
 * instances through a static field, using the "position" argument.
 */
package com.bravenor.ads.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.ads.presenters.GalleryImageView;
import com.bravenor.common.models.dbmodels.ads.CatalogueModel;

import io.realm.RealmList;

public class CatalogueFragment extends Fragment {

    private static final String TAG = CatalogueFragment.class.getSimpleName();
    private GalleryImageView mImageView;
    private static Fragment instance;
    public static RealmList<CatalogueModel> sCatalogueList = null;

    /**
     * The shared list is stored only on the first call while it is still null; any list passed on
     * a later call is ignored.
     */
    public static Fragment newInstance(RealmList<CatalogueModel> catalogueList) {
        instance = new CatalogueFragment();
        if (sCatalogueList == null) {
            sCatalogueList = catalogueList;
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The caller must set the arguments. With position 2 the page shows the third catalogue
        // entry, and without the key it shows the first.
        int position = getArguments().getInt("position", 0);
        mImageView = new GalleryImageView(getActivity(), inflater, container, this, sCatalogueList.get(position));
        return mImageView.getView();
    }
}
