/*
 * Hosts the ads screen by building an AdsViewController each time the view is created and
 * returning that controller's view. reload hands control back to the same controller to leave list
 * mode.
 */
package com.bravenor.ads.controllers;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravenor.ads.presenters.AdsViewController;

/**
 * Converts ads model into views
 *
 */
public class AdsFragment extends Fragment {

    public AdsViewController mAdsFragment;
    private static Fragment instance;

    /**
     * Each call creates a new fragment and stores it in the static instance field, replacing the
     * previous one.
     */
    public static Fragment newInstance() {
        instance = new AdsFragment();
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mAdsFragment = new AdsViewController((AppCompatActivity)getActivity(), inflater, container);
        setHasOptionsMenu(true);
        return mAdsFragment.getView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Works only after onCreateView has run, because mAdsFragment is assigned there.
     */
    public void reload() {
        mAdsFragment.exitListMode();
    }
}
