/*
 * Fragment whose view comes from a GalleryView built anew on every onCreateView, with the fragment
 * itself passed to it.
 */
package com.bravenor.ads.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.ads.presenters.GalleryView;

public class GalleryFragment extends Fragment {

    private static final String TAG = GalleryFragment.class.getSimpleName();
    private GalleryView mGalleryFrag;
    private static Fragment instance;

    /**
     * Each call creates a new fragment and keeps it in the static instance field.
     */
    public static Fragment newInstance() {
        instance = new GalleryFragment();
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mGalleryFrag = new GalleryView(getActivity(), inflater, container, this);
        return mGalleryFrag.getView();
    }
}
