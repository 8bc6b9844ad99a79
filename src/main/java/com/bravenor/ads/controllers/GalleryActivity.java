package com.bravenor.ads.controllers;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.bravenor.R;
import com.bravenor.common.launcher.ActivityUtils;

public class GalleryActivity extends AppCompatActivity {

    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The layout is set before the gallery fragment is added, so the activity's views exist
        // when the fragment is attached.
        setContentView(R.layout.activity_gallery);
        // A new fragment is built only on the first creation; after a recreation the restored one is kept.
        if (savedInstanceState == null) {
            fragment = GalleryFragment.newInstance();

            ActivityUtils.addFragment(this, fragment);
        }
    }
}
